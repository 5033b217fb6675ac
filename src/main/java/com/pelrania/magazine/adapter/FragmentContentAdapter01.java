/*
 * Backs a ListView of ContentBean rows, optionally preceded by an image carousel row. When
 * showguanggao is 1, position 0 builds an AbSlidingPlayView and calls getNewsList. getNewsList
 * reads a cached JSON response keyed by the MD5 of CONFIG_URL, or else fetches the response over
 * HTTP and caches it. parsonJsonArray then turns the JSON into NewsBean items, and initPlayView
 * adds one page per item to the carousel. Other positions inflate a row with a title, a subtitle
 * and an image, and each image load toggles that row's progress bar through an
 * ImageLoadingListener.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.playview.AbOnItemClickListener;
import com.pelrania.playview.AbSlidingPlayView;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentContentAdapter01  extends BaseAdapter{
	
	Context context;
	private ImageLoader loader ;
	private DisplayImageOptions options;
	private List<ContentBean> list;
	private LayoutInflater inflater;
	/**
	 * When this is 1, an extra carousel row sits at position 0; the five-argument constructor sets
	 * it to 0, so that adapter has no carousel.
	 */
	private int showguanggao ;
	private String bigid;
	private String minid;
	/**
	 * Endpoint for the network fetch of carousel news; getNewsList adds the query values through
	 * RequestParams rather than in this string.
	 */
	private String newsurl = "http://media-server.example/app/server/getNews.php?";
	/**
	 * "1" makes getNewsList delete the cached news response before loading; getNewsList then
	 * clears the flag, so later loads on this adapter read the cache again.
	 */
	private String isRefresh;
	/**
	 * Its MD5 names the cache entry for the carousel JSON. Only the full constructor sets it; with
	 * the short constructor showguanggao is 0, so getView never reaches getNewsList.
	 */
	String CONFIG_URL = "";
	
	private AbSlidingPlayView playView;// 轮播图
	/**
	 * Parsed carousel items, replaced by a new list on each parse.
	 */
	private List<NewsBean> drawablesList = new ArrayList<NewsBean>();
	
	/**
	 * Handed to the carousel through setParentListView in initPlayView.
	 */
	private ListView listView;

	public FragmentContentAdapter01(List<ContentBean> list,
			Context context,ImageLoader loader,int showguanggao,String bigid,String minid,
			DisplayImageOptions options,ListView listView,String isRefresh) {
		this.list = list;
		this.context = context;
		this.loader = loader;
		this.showguanggao = showguanggao;
		this.bigid = bigid ;
		this.minid = minid ;
		this.options = options;
		this.listView = listView;
		this.isRefresh = isRefresh;
		// The key URL is a configured prefix plus bigid, minid, showtype=1 and Declare.groupid;
		// for bigid "3" and minid "7" it ends in "3&minid=7&showtype=1&groupid=" followed by the
		// group id.
		this.CONFIG_URL = PropertyUtil.getProperty("FRAGMENTCONTENT_GETNEWSBIGID") + bigid + "&minid="+minid+"&showtype=1&groupid="+Declare.groupid;
		inflater = LayoutInflater.from(context);
	}
	
	public FragmentContentAdapter01 (List<ContentBean> list,
			Context context,ImageLoader loader, DisplayImageOptions options,String isRefresh) {
		this.showguanggao = 0;
		this.list = list;
		this.context = context;
		this.loader = loader;
		this.options = options;
		this.isRefresh = isRefresh;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra row for the carousel: 10 items with showguanggao 1 give 11 rows, and with 0
		// they give 10.
		return showguanggao == 1 ? list.size() + 1 : list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read rows from the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
			// Position 0 with the carousel enabled gets a new AbSlidingPlayView on each call, 190
			// scaled by Declare.HeightRatio tall; getNewsList fills it either at once from cache
			// or later when the HTTP reply arrives.
			if(showguanggao == 1 && position == 0){
				playView = new AbSlidingPlayView(context);
				playView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int) (190 * Declare.HeightRatio)));
				getNewsList();
				return playView;
			}else{
				// Each call inflates a new row, and convertView is not used, so the carousel view
				// and item views are never exchanged through recycling.
				view = inflater.inflate(R.layout.fragment_content_item, null);
				
				ImageView img = (ImageView)view.findViewById(R.id.fragment_img);
				TextView txt = (TextView)view.findViewById(R.id.fragment_txt) ;
				TextView subTxt = (TextView)view.findViewById(R.id.fragment_subtxt);
				
				// Shown when the image load starts and hidden on failure, completion or
				// cancellation.
				final ProgressBar bar=(ProgressBar)view.findViewById(R.id.pgr_webload); //响应进度条 
				// the first row is the carousel, so list items are shifted by one
				int item_pos = position;
				// With the carousel at row 0, row 1 shows list item 0, row 2 shows item 1, and so
				// on.
				if(showguanggao == 1)
					item_pos = position-1;
				txt.setText(list.get(item_pos).title);
				subTxt.setText(list.get(item_pos).subtitle);
				 String imgurl  = list.get(item_pos).titleimgurl;
				// A URL containing "http" is loaded as is; otherwise it is treated as a
				// server-relative path and the fixed server host is prepended, so "/img/a.jpg"
				// becomes the host followed by "/img/a.jpg".
				if(imgurl.contains("http")){
					loader.displayImage(imgurl, img, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                         	bar.setVisibility(View.VISIBLE);          
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                         	bar.setVisibility(View.GONE);         
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                         	bar.setVisibility(View.GONE);                       
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                         	bar.setVisibility(View.GONE);
                         }
                	});
				}else{
					imgurl = "http://media-server.example" + imgurl;
					loader.displayImage(imgurl, img, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                         	bar.setVisibility(View.VISIBLE);          
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                         	bar.setVisibility(View.GONE);         
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                         	bar.setVisibility(View.GONE);                       
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                         	bar.setVisibility(View.GONE);
                         }
                	});
				}
			}
			
		
		
		return view;
	}
	
	/**
	 * Adds one carousel page per entry, each with a caption and an image. The images use their own
	 * display options: a placeholder while loading, ic_empty for an empty URI, a fallback drawable
	 * on failure, memory and disk caching and a 200 ms fade-in. playView must already exist, so
	 * this runs only after getView has built the carousel row.
	 */
	public void initPlayView(List<NewsBean> list) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.geekonbig)
				.showImageForEmptyUri(R.drawable.ic_empty)  // 空地址显示
				.showImageOnFail(R.drawable.pelrania)     // 加载不出显示
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(200)).build();

		for (int i = 0; i < list.size(); i++) {
			View mPlayView = inflater.inflate(R.layout.play_view_item, null);
			// Each page gets a 60-pixel height through RelativeLayout params.
			mPlayView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 60));
			
			ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
			TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
			mPlayText.setText(drawablesList.get(i).title);

			final ProgressBar bar=(ProgressBar)mPlayView.findViewById(R.id.pgr_webload); //响应进度条 	
			
			String imgurl = drawablesList.get(i).newimgurl;
			// Same rule as the list rows: a URL without "http" gets the server host prefixed.
			if(imgurl.contains("http")){
				loader.displayImage(imgurl, mPlayImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                     	bar.setVisibility(View.VISIBLE);          
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                     	bar.setVisibility(View.GONE);         
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                     	bar.setVisibility(View.GONE);                       
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                     	bar.setVisibility(View.GONE);
                     }
            	});
			}
			else{
				loader.displayImage("http://media-server.example" + imgurl, mPlayImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                     	bar.setVisibility(View.VISIBLE);          
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                     	bar.setVisibility(View.GONE);         
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                     	bar.setVisibility(View.GONE);                       
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                     	bar.setVisibility(View.GONE);
                     }
            	});
			}
			// Sets the page indicator on the right; each pass of the loop sets the same value.
			playView.setPageLineHorizontalGravity(Gravity.RIGHT);
			
			playView.addView(mPlayView);
		}
		
		// Gives the carousel a reference to the enclosing ListView.
		playView.setParentListView(listView);
		
	    // 点击事件监听
	    playView.setOnItemClickListener(new AbOnItemClickListener() {
	        @Override
	        public void onClick(int position) {
	        	Log.e("playView>>>>>>>>>>>>>>>>>", position + "");
	        }
	    }); 
	}
	

	/**
	 * If the cache holds a non-empty string under the MD5 of CONFIG_URL, it is parsed at once.
	 * Otherwise a GET to newsurl is sent with groupid, bigid, minid and showwz=1. A successful
	 * body is cached under the same key and parsed, and a failed request leaves the carousel
	 * without pages.
	 */
	public void getNewsList(){
	     String md5 = MD5Util.encode(this.CONFIG_URL); 
	     // a refresh drops the cached response so it is fetched again
	     if("1".equals(isRefresh)){
	    	 FileUtils.deleteFile(MyApplication.mSdcardDataDir+"/"+md5);
	    	 // Clearing the flag means only the first load after construction skips the cache.
	    	 isRefresh = "";
	     }
	      String cacheConfigString =ConfigCache.getUrlCache(md5);
	      if(cacheConfigString != null && cacheConfigString.length() > 0)
	       {
	    	   parsonJsonArray(cacheConfigString);
	       }else{
	    	   RequestParams params = new RequestParams();
	    	   params.put("groupid", Declare.groupid);
	    	   params.put("bigid", bigid);
	    	   params.put("minid", minid);
	    	   params.put("showwz", "1");
	    	   TwitterRestClient.get(newsurl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
					@Override
					public void onSuccess(int statusCode, Header[] header,
							byte[] responseBody) {
						// Decodes the bytes with the platform default charset.
						String content = new String(responseBody);
						// A body of four characters or fewer, or the text "null", is neither
						// cached nor shown.
						if (content.length() > 4 && content != null && !"null".equals(content)) {
							ConfigCache.setUrlCache(content, md5);
							parsonJsonArray(content);
						}
					}
	    	   });
	       }
	}

    /**
     * Gson parses the JSON through a TypeToken into a NewsBean list that replaces drawablesList,
     * and the carousel pages are then built from it.
     */
    protected void parsonJsonArray(String content) {
    	drawablesList.clear();
    	drawablesList = JSONUtils.fromJson(content, new TypeToken<List<NewsBean>>() {
		});
		initPlayView(drawablesList);// 初始化轮播图			
		
	}

}
