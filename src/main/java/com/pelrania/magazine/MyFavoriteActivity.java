/*
 * Shows the favorites stored in the local database through Declare.dataDB in a pull-to-refresh
 * list, where a tap or a long-press menu opens an entry and the menu can also delete one. onCreate
 * builds the image options before initData, because the adapter is created with them. initData
 * loads page i and sets the adapter and listeners only when that page has rows. Each pull
 * increments i, and GetDataTask fetches that page off the UI thread, then replaces mlist and the
 * adapter with it. The long-press listener records selectPosition and selectDateId, which
 * onItemSelected reads later, so the menu actions depend on a long press having run first.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.geek.popwindow.MenuItem;
import com.geek.popwindow.PopupMenu;
import com.pelrania.magazine.adapter.MyFavoriteAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.xmlbean.CollectionBean;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseImageLoaderActivity implements PopupMenu.OnItemSelectedListener{
	MyFavoriteAdapter dapter;
	/**
	 * Page number passed to getSCcontents; it starts at 1, each pull-down adds one before
	 * fetching, and GetDataTask reads it again to place the selection.
	 */
	int i = 1;//下拉刷新
	private ListView mListView;
	//数据记录
	ArrayList<CollectionBean> mlist = null;
	//下拉刷新
	private PullToRefreshListView mRefreshListView;   
	//长按菜单项
	/* 菜单项 */
	private static final int LOOK = 0;
	private static final int DELETE = 1;
	private TextView title;
	/**
	 * Index into mlist and id of the row last long-pressed; set by ListViewItemLongListener and
	 * read by onItemSelected.
	 */
	int selectPosition = 0;
	String selectDateId = "";
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		super.init("我的收藏");
		findViewByid();//初始化view
		//ImageLoader配置
        options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pelrania) // resource or drawable手机没有加载成功的本地图片
			.showImageForEmptyUri(R.drawable.ic_empty) // resource or
														// drawable网络获取为空的本地图片
			.showImageOnFail(R.drawable.pelrania) // resource or drawable网络获取失败的本地图片
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new FadeInBitmapDisplayer(200)).build();
		// Must run after options is built, since the adapter is created with it.
		initData();
	}
	/**
	 * 下拉刷新view
	 * 
	 */
	public void findViewByid() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh);
		// 添加下拉监听器
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新标签
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新加载更多
						i++;
						// The incremented page is the task's argument; i itself is read again
						// later in onPostExecute.
						new GetDataTask().execute(i);
					}
				});
	}
	/**
	 * 数据填充
	 */
	public void initData(){
		// Reads page i from the database on the UI thread; when the page is empty, mListView, the
		// adapter and the listeners stay unset and only a toast is shown.
		mlist = Declare.dataDB.getSCcontents(i);
		if(mlist.size()>0){
			mListView = mRefreshListView.getRefreshableView();
			dapter = new MyFavoriteAdapter(this,mlist,imageLoader,options);//设置适配器
			mListView.setAdapter(dapter);
			// On first load the list scrolls to its last row.
			mListView.setSelection(mListView.getCount()-1);
			mListView.setOnItemLongClickListener(new ListViewItemLongListener());//listview条目长按监听
			//item选择监听
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						Intent intent = new Intent();
						// List positions are one ahead of mlist indices, so position 1 maps to
						// mlist entry 0.
						CollectionBean collectionBean = mlist.get(position-1);
						String type = collectionBean.clickType;
						// Click types 6 and 8 open the product detail screen; any other type,
						// including null, opens the web view.
						if("6".equals(type) || "8".equals(type)){//跳转到详情页
							intent.setClass(MyFavoriteActivity.this, ProductDetailActivity.class);
						}else{
							intent.setClass(MyFavoriteActivity.this, ContentWebview.class);//webview
						}
						intent.putExtra("id", collectionBean.id);
						intent.putExtra("title", collectionBean.title);
						Bundle bundle = new Bundle();
						ContentBean bean = collectionBean.getContentBean(collectionBean);
						bundle.putSerializable("content", bean);
						intent.putExtra("clickType", Declare.clickType);
						intent.putExtras(bundle);
						startActivity(intent);
				}
			});
		}else{
			Toast.makeText(this,"暂无收藏记录", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 下拉刷新的线程
	 *
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, ArrayList<CollectionBean>>{
		@Override
		protected ArrayList<CollectionBean> doInBackground(Integer... params) {
			return Declare.dataDB.getSCcontents(params[0]);//获取更多数据
		}
		@Override
		protected void onPostExecute(ArrayList<CollectionBean> result) {
			// The fetched page replaces mlist rather than being added to it, so later taps and
			// menu actions index into this page only.
			mlist = result;
			if(result.size()>0){
				dapter = new MyFavoriteAdapter(MyFavoriteActivity.this,result,imageLoader,options);//设置适配器
				mListView.setAdapter(dapter);
				// Example: after the first pull i is 2, so select is 21; with 45 rows the
				// selection goes to row 24, and with 21 rows or fewer it is left where it was.
				int select = ((i-1)*20)+1;
				int end = mListView.getCount() - select;
				if(end>0)
				mListView.setSelection(mListView.getCount() - select);
				dapter.notifyDataSetChanged();
				mRefreshListView.onRefreshComplete();
			}else{
				// The refresh indicator is closed on both branches so the pull gesture works
				// again.
				mRefreshListView.onRefreshComplete();
                Toast.makeText(MyFavoriteActivity.this,"暂无更多收藏", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * 长按弹出菜单
	 */
	private class ListViewItemLongListener  implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			PopupMenu popup = new PopupMenu(MyFavoriteActivity.this);
			// Stored one lower than the list position to index mlist, matching the offset used on
			// tap.
			selectPosition = position-1;
			selectDateId = mlist.get(position-1).id;
			popup.setHeaderTitle("我的收藏："+mlist.get(position-1).title);
			popup.setOnItemSelectedListener(MyFavoriteActivity.this);
			popup.add(LOOK,R.string.look).setIcon(getResources().getDrawable(R.drawable.look));//菜单子项
			popup.add(DELETE,R.string.delete).setIcon(getResources().getDrawable(R.drawable.delete));
			
			popup.show(view);
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	}
	
	@Override
	public void onItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case LOOK:
			Intent intent = new Intent();
			String type = mlist.get(selectPosition).clickType;
			if("6".equals(type) || "8".equals(type)){//跳转到详情页
				intent.setClass(this, ProductDetailActivity.class);
			}else{
				intent.setClass(this, ContentWebview.class);//webview
			}
			CollectionBean collectionBean = mlist.get(selectPosition);
			ContentBean bean = collectionBean.getContentBean(collectionBean);
			intent.putExtra("id", mlist.get(selectPosition).id);
			intent.putExtra("title", mlist.get(selectPosition).title);
			Bundle bundle = new Bundle();
			bundle.putSerializable("content", bean);
			// Here clickType goes into the bundle, which lands in the same intent extras as the
			// putExtra form used on tap.
			bundle.putString("clickType", Declare.clickType);
			intent.putExtras(bundle);
			
			startActivity(intent);
			break;
		case DELETE:
			// Deletes by the stored id; only a positive count removes the row at selectPosition
			// from the adapter, so the list follows the database.
			int isDel = Declare.dataDB.deleteSC(selectDateId);
			if (isDel > 0) {
				Toast.makeText(MyFavoriteActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				dapter.delect(selectPosition);
			} else {
			    Toast.makeText(MyFavoriteActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}
	
}
