/*
 * Shows one category screen in one of three forms: a DataView built from the intent extras, a
 * DataView fed with server data, or a tappable list of subcategories. When the "flag" extra is
 * true, onCreate builds the DataView at once; otherwise loadData sends bigid and fenleiid to the
 * configured URL. The reply then picks the form. An empty-looking reply gives a DataView with
 * fenleiid "0", a first element whose typefl is "0" gives a DataView holding the raw reply, and
 * anything else is parsed into SortBean rows. A failed request shows an error layout whose button
 * calls loadData again.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dodola.model.SortBean;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.ClassificationAdapter;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataViewActivity extends BaseImageLoaderActivity {
	private ListView listView;
	private View dView;
	private String bigid;
	private String title;
	private String isShow;
	/**
	 * Created once in onCreate and only appended to by initData, so each parsed row adds to
	 * whatever earlier parsing left in it.
	 */
	private ArrayList<SortBean> list;
	private ClassificationAdapter adapter;
	private Button tryagin;
	/** 8：搜索 */
	private String click_type;
	private String fenleiid;
	private Boolean isshowtabbar = true;
	private ImageView back;
	private ImageView more;
	/**
	 * When true, onCreate never touches the network.
	 */
	boolean flag;
	
	/**
	 * Raw reply body, kept so that either the DataView or initData can parse the same text.
	 */
	private String contentInfo;
	/**
	 * typefl of the first reply element; it stays null if parsing throws, and "0".equals(null) is
	 * false, so that case takes the list branch.
	 */
	private String type;
	
	private String url = PropertyUtil.getProperty("DATAVIEW_MINTYPE");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		list = new ArrayList<SortBean>();
		// Shown before any branch. It is dismissed by initData or onFailure, or handed to a
		// DataView in the other branches.
		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();
		Intent intent = getIntent();
		bigid = intent.getStringExtra("bigid");		
		title = intent.getStringExtra("title");
		click_type = intent.getStringExtra("click_type");
		fenleiid = intent.getStringExtra("fenleiid");
		flag = intent.getBooleanExtra("flag", false);
		isshowtabbar = intent.getBooleanExtra("isshowtabbar", true);
		isShow = intent.getStringExtra("isShow");
		isShow = "1";
		if(isShow != null){
			if("0".equals(isShow)){
				isShow = "0";
			}
		}
		if(flag){
			// Both trailing arguments are empty strings, so this DataView gets no preloaded
			// category id or content.
			dView = new DataView(DataViewActivity.this, click_type, bigid, title,
					mLoadingDialog,isshowtabbar,isShow,"","");
			this.setContentView(dView);
		}else{
			loadData();
		}
		
	}
	public void loadData(){
		RequestParams params = new RequestParams();
		params.put("bigid", bigid);
		params.put("fenleiid", fenleiid);
		
		// The reply arrives asynchronously, and until a callback calls setContentView the activity
		// has no layout of its own beyond the dialog.
		TwitterRestClient.get(url,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// A short reply counts as empty: for example "[]" has length 2, which is at most
				// 5, so it lands here.
				if(content == null || "null".equals(content) || content.length() <= 5 ){
					
					// This overwrites the field itself, so any later loadData call on this
					// instance sends fenleiid "0".
					fenleiid = "0";
					Log.i("MyTag", isShow + "====" + 5555);
					dView = new DataView(DataViewActivity.this, click_type, bigid, title,
							mLoadingDialog,isshowtabbar,isShow,fenleiid,"");
					setContentView(dView);
				}else{
					
					contentInfo = content;
					try {
						JSONArray jsonArray = new JSONArray(content);
						// Only the first element decides the layout; a body longer than five
						// characters that is not a JSON array throws here and leaves type
						// unchanged.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						type = jsonObject.getString("typefl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("0".equals(type)){
						dView = new DataView(DataViewActivity.this, click_type, bigid, title,
								mLoadingDialog,isshowtabbar,isShow,"",contentInfo);
						setContentView(dView);
						// Looked up inside the DataView's hierarchy, because it has just replaced
						// the activity's content.
						back = (ImageView) dView.findViewById(R.id.back);
						more = (ImageView) dView.findViewById(R.id.more);
						// Search mode (click_type "8") turns back into a search icon that opens
						// SearchActivity instead of closing this screen.
						if("8".equals(click_type)){
							back.setVisibility(View.VISIBLE);
							back.setImageResource(R.drawable.search);
						}
						back.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if("8".equals(click_type)){
									Intent intent = new Intent(DataViewActivity.this,SearchActivity.class);
									startActivity(intent);
								}else{
									finish();
								}
							}
						});
					}else{
						// Any type other than "0" uses the list layout; initData parses
						// contentInfo itself, and listView must be found first because
						// initListview uses it.
						setContentView(R.layout.sort_main);
						initTitle(title);
						listView = (ListView) findViewById(R.id.fication_list);
						initData(bigid,"0",contentInfo);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				Toast.makeText(DataViewActivity.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
				setContentView(R.layout.view_error1);
				tryagin = (Button)findViewById(R.id.buttonError);
				tryagin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// loadData does not show the loading dialog again, so the retry runs
						// without it.
						loadData();
					}
				});
			}
			
		});
		
		
	}
	
	

	/**
	 * Dismisses the dialog, then turns each element's id and title into a SortBean. A
	 * JSONException stops the loop but keeps the rows already added. For example, with
	 * [{"id":"3","title":"A"},{"id":"4"}] one bean is added, and the missing title then throws.
	 * The list is shown in both cases.
	 */
	public void initData(String bigId,String fenleiId,String contentInfo) {
		mLoadingDialog.dismiss();
		try{
			JSONArray objData = new JSONArray(contentInfo);
			for(int i = 0 ; i < objData.length() ; i++){
				JSONObject object = objData.getJSONObject(i);
				String id = object.getString("id");
				String title = object.getString("title");
				SortBean sortBean = new SortBean(id, title);
				list.add(sortBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initListview();
	}

	protected void initListview() {
		// The adapter wraps the same list instance that item clicks index into, so positions
		// match.
		adapter = new ClassificationAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens a new instance of this screen with the tapped id as fenleiid and the same
				// click_type. No "flag" extra is sent, so that instance loads over the network.
				SortBean bean = list.get(position);
				Intent intent = new Intent();
				intent.setClass(DataViewActivity.this, DataViewActivity.class);
				intent.putExtra("fenleiid", bean.id);
				intent.putExtra("title", bean.title);
				intent.putExtra("bigid", bigid);
				intent.putExtra("ishow", isShow);
				intent.putExtra("isshowtabbar", isshowtabbar.booleanValue());
				intent.putExtra("click_type", click_type);
				DataViewActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reports bigid with "0" on every resume, including returns from the child screens opened
		// by item taps.
		TwitterRestClient.UserTongJi(bigid, "0");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
