package com.pelrania.magazine;

import android.os.Message;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4 keeps its response handler only through a WeakReference while the reply waits in the main looper's
 * queue; the JVM's collector clears it far sooner than Android's, and the callback is lost. Under the tests the
 * handler is held strongly (robolectric.properties registers this shadow).
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {

	/**
	 * Held strongly for the shadow's whole life, so the handler lives as long as its queued
	 * replies.
	 */
	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
	}

	@Implementation
	public void handleMessage(Message msg) {
		// Reached by reflection, so the handler's own handleMessage runs whatever its access
		// level.
		ReflectionHelpers.callInstanceMethod(AsyncHttpResponseHandler.class, responder, "handleMessage",
				ClassParameter.from(Message.class, msg));
	}
}
