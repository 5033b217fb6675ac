/*
 * A dialog with no title bar, built in code: a progress spinner beside a line of text that can be
 * changed while the dialog is shown.
 */
package com.pelrania.example.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a turning sign and a line of text.
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(20, 0, 0, 0);
		mText.setText(text);
		layout.addView(mText);
		setContentView(layout);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	/**
	 * Same effect as setText.
	 */
	public void setMessage(String text) {
		setText(text);
	}
}
