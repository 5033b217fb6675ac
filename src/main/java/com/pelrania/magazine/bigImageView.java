/*
 * Full-screen activity that shows one image under a title bar styled from Declare globals, driven
 * by the intent extras "title", "imageurl" and "type". For type "0" it fetches a JSON config, from
 * a local cache or else by HTTP GET. That config supplies the image URL and an external link,
 * after which the image loads. For any other type it shows imageurl directly and hides the link
 * button. onClick handles the back button, which returns RESULT_OK with the launching intent, and
 * the link button, which opens bcpurl in a viewer. Umeng analytics sessions are started and
 * stopped in onResume and onPause.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.ImageManager2;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bigImageView extends BaseImageLoaderActivity {
	private String imageurl;
	private ImageView iv;
	private TextView title;
	private Button bcp;
	private String bcpurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bigimgview);
		Intent intent = getIntent();
		String titleName = intent.getStringExtra("title");
		imageurl = intent.getStringExtra("imageurl");
		String type = intent.getStringExtra("type");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		String uploadbg = Declare.uploadbg;
		// A custom title background is used only when a path longer than one character is set and
		// isshow is "1". The path is cut after its last '/', e.g. "x/y/top.png" becomes "top.png".
		// If that file exists it is loaded from the download folder; otherwise, as in every other
		// case, a plain colour is used.
		if (uploadbg.length() > 1 && Declare.isshow.equals("1")) {
			int j = uploadbg.lastIndexOf("/");
			uploadbg = uploadbg.substring(j + 1);
			Log.i("图片的截取以后的>>>>>>>>>66>>>>>>>>>>", uploadbg);
			boolean flag = FileUtils.isExists(uploadbg);
			final String uploadPath = "/sdcard/magazine/download/" + uploadbg;
			if (flag) {
				Drawable d = Drawable.createFromPath(uploadPath);
				top.setBackgroundDrawable(d);
			} else {
				top.setBackgroundColor(Declare.titilebgcolor);
			}
		} else {
			top.setBackgroundColor(Declare.titilebgcolor);
		}

		title = (TextView) findViewById(R.id.title);
		// isShowtitle "0" blanks the title; any other value shows the intent's title.
		if ("0".equals(Declare.isShowtitle)) {
			title.setText("");
		} else {
			title.setText(titleName);
		}
		bcp = (Button) findViewById(R.id.bcp);
		iv = (ImageView) findViewById(R.id.bigimage);
		if (type.equals("0")) {
			getGuanYuConfig();
		} else {
			// A picture opened without a link has no use for the external-link button.
			bcp.setVisibility(View.GONE);
			// The image is decoded to fit the screen width and the screen height less 50, with the
			// pelrania drawable as placeholder.
			ImageManager2.from(getApplicationContext()).displayImage(iv,
					imageurl, R.drawable.pelrania, Declare.screenWidth,
					Declare.screenHeight - 50);
		}
	}

	private void getGuanYuConfig() {
		// The group id forms part of the URL and is also sent as a query parameter. The MD5 of the
		// full URL is the cache key, so each group has its own cached config.
		String CONFIG_URL = PropertyUtil.getProperty("BIG_IMAGEVIEW_GUANYU")
				+ Declare.groupid;
		final String md5 = MD5Util.encode(CONFIG_URL);
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		// A cache hit is parsed at once and no request is made.
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString);
		} else {
			RequestParams params = new RequestParams();
			params.put("groupid", Declare.groupid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					// Responses of four characters or fewer are neither cached nor parsed.
					// Failures are ignored too, leaving the image empty and bcpurl null.
					if (result != null && result.length() > 4) {
						// Caching before parsing means the next opening of this screen is served
						// from the cache without a request.
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result);
					}

				}

				@Override
				public void onFailure(Throwable error) {

				}
			});
		}

	}

	public void JSONAnalysis(String mystring) {
		try {
			// Strings of ten characters or fewer are ignored, leaving the image and link
			// unchanged.
			if(mystring.length()>10){
				JSONArray jsonbr = new JSONArray(mystring);
				// Each element overwrites the previous values, so only the last object in the
				// array supplies the image and link.
				for (int i = 0; i < jsonbr.length(); i++) {
					JSONObject jsonb = jsonbr.getJSONObject(i);
					imageurl = jsonb.getString("content");
					bcpurl = jsonb.getString("bcpurl");
				}
				// A link shorter than five characters counts as no link and hides the button.
				if (bcpurl.length() < 5) {
					bcp.setVisibility(View.GONE);
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.loading)
						.showImageOnFail(R.drawable.geekonbig)
						.considerExifParams(true).resetViewBeforeLoading(true)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new FadeInBitmapDisplayer(200)).build();

				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(imageurl, iv, options);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.fanhui:
			// Hands the launching intent back unchanged as the result before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.bcp:
			// bcpurl is set only by JSONAnalysis; until then (or if the request fails) the button does nothing.
			if (bcpurl == null)
				break;
			// ACTION_VIEW lets whichever installed app handles the URI's scheme open it.
			Uri uri = Uri.parse(bcpurl);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs, which these two
		// overrides provide.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
