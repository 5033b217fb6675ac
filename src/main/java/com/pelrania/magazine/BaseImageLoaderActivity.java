package com.pelrania.magazine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrania.example.util.FlippingLoadingDialog;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DoUploadBg;
import com.pelrania.simingtang.R;

import java.util.regex.Pattern;

/**
 * Base of the screens: the shared image loader, a loading dialog, the title bar (views top, title
 * and fanhui) and the input checks.
 */
public class BaseImageLoaderActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected FlippingLoadingDialog mLoadingDialog;
	protected TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so subclasses can show it any time after super.onCreate.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	/**
	 * Fills the title bar of the content view: the title text, the back button that closes the
	 * screen, and the bar's configured background.
	 */
	protected void init(String text) {
		// Call after setContentView; the layout must contain the title view.
		title = (TextView) findViewById(R.id.title);
		title.setText(text);
		View back = findViewById(R.id.fanhui);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the starting intent as the result, so the caller gets its own extras
					// back.
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
		}
		View top = findViewById(R.id.top);
		// The picture background needs Declare's uploadbg and isshow set and a RelativeLayout top;
		// otherwise the plain title color is used.
		if (Declare.uploadbg != null && Declare.isshow != null && top instanceof RelativeLayout) {
			new DoUploadBg().doUpload(this, imageLoader, (RelativeLayout) top, title, text);
		} else if (top != null) {
			top.setBackgroundColor(Declare.titilebgcolor);
		}
	}

	protected void initTitle(String text) {
		init(text);
	}

	/**
	 * A null text keeps the current dialog message.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	protected boolean isPhoneNumberValid(String phone) {
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}
}
