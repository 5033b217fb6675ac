/*
 * Shows one column's content pictures and titles in a two-column grid, fetched page by page from
 * the server and appended as the user scrolls. onCreate resolves the column id, sets up the grid
 * and requests page 0. The scroll listener calls getData again whenever the last cell comes into
 * view, and getData's loading and noMore flags drop the extra calls. Each reply with items is
 * appended to list, which GridAdapter reads directly, and then page moves on. Tapping a cell opens
 * ContentWebview with that item's id, title and the whole bean.
 */
package com.huewu.pla.sample;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.BaseImageLoaderActivity;
import com.pelrania.magazine.ContentWebview;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片栏目：以两列网格显示栏目 (extra "bigid" 或 "id") 的内容图片和标题，滑到底部加载下一页。
 */
public class PullToRefreshSampleActivity extends BaseImageLoaderActivity {

	/**
	 * Shared by the reply callback, which appends to it, and GridAdapter, which reads it by
	 * position, so grid positions are indexes into this list.
	 */
	private List<ContentBean> list = new ArrayList<ContentBean>();
	private GridAdapter adapter = new GridAdapter();
	private String bigid;
	/**
	 * Next page to request; it moves on only after a reply that carried items, so a failed request
	 * asks for the same page again.
	 */
	private int page = 0;
	/**
	 * loading blocks overlapping requests while one is in flight; noMore is set by an empty reply
	 * and stops every later request on this screen.
	 */
	private boolean loading, noMore;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_sample);
		bigid = getIntent().getStringExtra("bigid");
		if (bigid == null) {
			bigid = getIntent().getStringExtra("id");
		}
		// Must come after setContentView, because init looks up the title bar views in the content
		// view.
		init(getIntent().getStringExtra("title"));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pelrania).cacheInMemory(true)
				.cacheOnDisc(true).build();
		GridView grid = (GridView) findViewById(R.id.sample_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentBean bean = list.get(position);
				Intent intent = new Intent(PullToRefreshSampleActivity.this, ContentWebview.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.id);
				bundle.putString("title", bean.title);
				bundle.putSerializable("content", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// True once the last cell is on screen, e.g. first 6 + visible 4 >= total 10. The
				// total > 0 check keeps an empty grid (0 + 0 >= 0) from firing.
				if (total > 0 && first + visible >= total) {
					getData();
				}
			}
		});
		getData();
	}

	private void getData() {
		if (loading || noMore) {
			return;
		}
		loading = true;
		RequestParams params = new RequestParams();
		params.put("bigid", bigid);
		params.put("minid", "0");
		params.put("page", page + "");
		params.put("showtype", "0");
		TwitterRestClient.get(PropertyUtil.getProperty("SLIDINGMAIN_GETDATALIST"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						loading = false;
						// A reply of four characters or fewer, such as "[]" or "null", counts as
						// no more data.
						if (content == null || content.length() <= 4 || "null".equals(content)) {
							noMore = true;
							// Only an empty first page tells the user; an empty later page ends
							// paging without a message.
							if (page == 0) {
								Toast.makeText(PullToRefreshSampleActivity.this, "暂无更多信息",
										Toast.LENGTH_SHORT).show();
							}
							return;
						}
						List<ContentBean> beans = JSONUtils.fromJson(content,
								new TypeToken<List<ContentBean>>() {
								});
						list.addAll(beans);
						page++;
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable error) {
						loading = false;
						Toast.makeText(PullToRefreshSampleActivity.this, "数据获取失败,请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.pull_to_refresh_sample_item, parent, false);
			}
			ContentBean bean = list.get(position);
			String url = bean.titleimgurl;
			// A path without "http" is treated as relative and gets the media server's address in
			// front; a null url goes to the loader as is, and the options show ic_empty for it.
			if (url != null && !url.contains("http")) {
				url = "http://media-server.example" + url;
			}
			imageLoader.displayImage(url, (ImageView) view.findViewById(R.id.sample_img), options);
			((TextView) view.findViewById(R.id.sample_title)).setText(bean.title);
			return view;
		}
	}
}
