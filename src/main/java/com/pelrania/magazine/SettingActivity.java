/*
 * Provides the settings menu. Each row either starts another screen, checks for a newer version,
 * or clears cached data. The version check shows the loading dialog, queries the configured
 * endpoint with groupid, type and current version, and hands the body to JSONAnalysis.
 * JSONAnalysis either offers an update dialog or shows an up-to-date toast, then closes the
 * loading dialog. The appointment row is hidden when is_yuyue is "0".
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
@ContentView(R.layout.settingmain)
public class SettingActivity extends BaseImageLoaderActivity {

	/** 个人信息 **/
	@ViewInject(R.id.person)
	private TextView person;
	/** 位置 **/
	@ViewInject(R.id.rl_location)
	private RelativeLayout mLocation;
	/** 我的收藏 **/
	@ViewInject(R.id.rl_collect)
	private RelativeLayout rlCollect;
	/** 我的预约 **/
	@ViewInject(R.id.rl_yuyue)
	private RelativeLayout yuyue;
	/** 联系我们 **/
	@ViewInject(R.id.rl_contactUs)
	private RelativeLayout mContactUs;
	/** 检查更新 **/
	@ViewInject(R.id.rl_update)
	private RelativeLayout mUpdate;
	/** 清除缓存 **/
	@ViewInject(R.id.rl_clearCanche)
	private RelativeLayout mClearCanche;
	/** 关于我们 **/
	@ViewInject(R.id.rl_aboutUs)
	private RelativeLayout mAboutUs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init("更多");
		Log.e("yuyue", Declare.is_yuyue);
		// Hiding with GONE removes the appointment row from layout, so the rows below move up
		// rather than leaving a gap.
		if(Declare.is_yuyue.equals("0")){
			yuyue.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.person, R.id.rl_location, R.id.rl_aboutUs, R.id.rl_update,
			R.id.rl_contactUs, R.id.rl_clearCanche, R.id.rl_collect ,R.id.rl_yuyue})
	public void onClick(View view) {
		// One Intent is shared by every case. Each branch sets its own target class before
		// starting it, and the update and cache rows never use it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.person:
			intent.setClass(this, PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_location:
			intent.setClass(this, OverlayDemo.class);
			startActivity(intent);
			break;
		case R.id.rl_aboutUs:
			// The about row sends type "0", imageurl "0" and a title to bigImageView.
			intent.setClass(this, bigImageView.class);
			intent.putExtra("type", "0");
			intent.putExtra("imageurl", "0");
			intent.putExtra("title", "关于");
			startActivity(intent);
			break;
		case R.id.rl_update:
			// The loading dialog is closed at the end of JSONAnalysis, or by onFailure.
			mLoadingDialog.setText("正在查找新版本，请稍后....");
			getNewsVerConfig();
			break;
		case R.id.rl_contactUs:
			intent.setClass(this, LianxiMiViewActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_clearCanche:
			// Clears the config cache and both image loader caches, memory and disc, before
			// confirming with a short toast.
			ConfigCache.clearCache();
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			Toast.makeText(getApplicationContext(), "当前应用缓存清除成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_collect:
			intent.setClass(this, MyFavoriteActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_yuyue://我的预约
			intent.setClass(this, AppointmentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getNewsVerConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("SETTING_GETNEWVER");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		// Type is fixed to "0", and ver sends the installed version so the server can compare it.
		params.put("type", "0");
		params.put("ver", Declare.version);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				// A null body skips JSONAnalysis, so the loading dialog is closed only on the
				// other paths.
				if (result != null) {
					JSONAnalysis(result);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				Toast.makeText(SettingActivity.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void JSONAnalysis(String str) {
		try {
			// Any exception while parsing, such as a body that is not a JSON array or a missing
			// remark, falls to the catch and is reported as already up to date.
			JSONArray jsonArray = new JSONArray(str);
			if (jsonArray.length() > 0) {
				// Only the first array entry is used. Its remark becomes the dialog message, and
				// an empty array shows neither a dialog nor a toast.
				final JSONObject jsonBean = jsonArray.getJSONObject(0);
				new AlertDialog.Builder(this).setTitle("发现新版本")
						.setMessage(jsonBean.getString("remark"))
						.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setNegativeButton("马上更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// The download URL is read only when the update button is
									// tapped and is opened with ACTION_VIEW. A missing dowurl is
									// printed and nothing opens.
									Uri uri = Uri.parse(jsonBean.getString("dowurl"));
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(it);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		} catch(Exception e1) {
			Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
		// Reached after both the dialog branch and the catch, so every response that reaches
		// JSONAnalysis closes the loading dialog.
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs Umeng analytics session reporting with the activity lifecycle, marking this screen
		// as shown in onResume and hidden in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
