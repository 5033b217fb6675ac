/*
 * Turns two kinds of JPush broadcast into a JPushContentActivity launch. An opened notification
 * passes its whole extras bundle on with type "0"; a custom message passes only its message and
 * extra fields with type "1". Any other action is ignored.
 */
package com.pelrania.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 接收器：用户点开通知或收到自定义消息时，打开 JPushContentActivity 显示。
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Intent i = new Intent(context, JPushContentActivity.class);
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 通知：标题、内容、附加字段都在原 Bundle 里
			i.putExtras(bundle);
			i.putExtra(JPushContentActivity.KEY_TYPE, "0");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息
			i.putExtra(JPushContentActivity.KEY_TYPE, "1");
			i.putExtra(JPushContentActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			i.putExtra(JPushContentActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			return;
		}
		// Needed because a receiver's context is not an activity, and Android needs a new task to
		// start an activity from such a context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
