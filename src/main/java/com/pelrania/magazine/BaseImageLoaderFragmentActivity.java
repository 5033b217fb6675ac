package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelrania.example.util.FlippingLoadingDialog;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;

import java.util.regex.Pattern;

/**
 * Base of the screens that show picker fragments: a loading dialog, the title bar (views top,
 * title and fanhui) and the input checks.
 */
public class BaseImageLoaderFragmentActivity extends FragmentActivity {

	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so subclasses can show it any time after super.onCreate.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	/**
	 * Sets the title text and makes the back button close the screen.
	 */
	protected void init(String text) {
		((TextView) findViewById(R.id.title)).setText(text);
		View back = findViewById(R.id.fanhui);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
		}
		// Only the plain title color; this base never loads the picture background.
		View top = findViewById(R.id.top);
		if (top != null) {
			top.setBackgroundColor(Declare.titilebgcolor);
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	protected boolean isPhoneNumberValid(String phone) {
		// Exactly 11 digits, so 10- or 12-digit numbers fail.
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	protected void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the screen with no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
}
