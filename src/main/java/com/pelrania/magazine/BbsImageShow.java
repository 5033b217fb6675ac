/*
 * Shows a large image with its title and content, all taken from the launching intent's extras,
 * under a header bar styled from Declare. The header uses a downloaded background file when
 * Declare enables it and the file exists locally; otherwise it uses Declare's title colour.
 * ImageManager2 loads the image into the view, and returnBitMap is a separate static helper that
 * fetches a bitmap over HTTP. onResume and onPause report to MobclickAgent.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.ImageManager2;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BbsImageShow extends BaseImageLoaderActivity {

	private ImageView iv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbsimgshow);
		findview();
	}

	private void findview() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String imgSrc = bundle.getString("imgSrc");
		String titleName = bundle.getString("title");
		String content_str = bundle.getString("content");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		String uploadbg = Declare.uploadbg;
		// The background is used only when uploadbg is longer than one character and isshow is
		// "1". The file name is the text after the last "/", so "x/y/bg.png" gives "bg.png". With
		// no "/", lastIndexOf returns -1 and the whole string is used.
		if (uploadbg.length() > 1 && Declare.isshow.equals("1")) {
			int j = uploadbg.lastIndexOf("/");
			String img = uploadbg.substring(j + 1);// 图片截取以后的
			Log.i("图片的截取以后的>>>>>>>>>83>>>>>>>>>>", img);
			boolean flag = FileUtils.isExists(img);
			String uploadPath = "/sdcard/magazine/download/" + img;
			if (flag) {
				Drawable drawable = Drawable.createFromPath(uploadPath);
				top.setBackgroundDrawable(drawable);
			} else {
				top.setBackgroundColor(Declare.titilebgcolor);
			}
		} else {
			top.setBackgroundColor(Declare.titilebgcolor);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleName);
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(content_str);
		iv = (ImageView) findViewById(R.id.ivbig);
		// The placeholder drawable is shown until the image at imgSrc has been loaded.
		ImageManager2.from(getApplicationContext())
		.displayImage(iv, imgSrc, R.drawable.bg_touming);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Opens a connection, decodes the response stream and returns the bitmap. An IOException is
	 * printed and leaves the result null, and a stream that cannot be decoded also gives null.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			// Hands the launching intent back unchanged with RESULT_OK before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		// The super call comes first, and the session resume is then reported; onPause below
		// closes the session in the same order.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
