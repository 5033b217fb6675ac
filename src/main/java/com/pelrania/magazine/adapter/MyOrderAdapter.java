/*
 * Shows order lines from maps keyed goodsName, goodsImageUrl, goodsTotalPrice, goodsNums and three
 * status keys. Rows are recycled, and xUtils injects their views into a ViewHolder. flag picks the
 * status label: 0 paid, 1 unpaid, 2 returned and 4 awaiting receipt. With 3, the label is worked
 * out per row from ps_status, th_status and s_status.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderAdapter extends BaseAdapter{
	
	/**
	 * Each map must hold goodsImageUrl, because getView calls contains on it.
	 */
	ArrayList<HashMap<String, String>> goodsList;
	Context context;
	ImageLoader loader;
	DisplayImageOptions options;
	LayoutInflater inflater;
	/**
	 * Chooses how the status button is labelled, as decoded in getView.
	 */
	String flag;
	
	public MyOrderAdapter(ArrayList<HashMap<String, String>>  goodsList, Context context,
			ImageLoader loader, DisplayImageOptions options,String flag){

		this.goodsList = goodsList;
		this.context = context;
		this.loader = loader;
		this.options = options;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			// Fills the @ViewInject fields from the inflated row; the holder is stored in the tag
			// for reuse.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		HashMap<String,String> goods = goodsList.get(position);
		String title = goods.get("goodsName");
		String imgUrl = goods.get("goodsImageUrl");
		String totalPrice = goods.get("goodsTotalPrice");
		String ps_status = goods.get("ps_status");
		String th_status = goods.get("th_status");
		String s_status = goods.get("s_status");
		String nums = goods.get("goodsNums");
		// A server-relative image path gets the fixed host prepended.
		if(!imgUrl.contains("http")){
			imgUrl = "http://media-server.example" + imgUrl;
		}
		loader.displayImage(imgUrl, holder.img, options);
		holder.title.setText(title);
		// The prefix means "total price:", and the next one means "quantity:".
		holder.totalPrice.setText("总价为:"+totalPrice);
		holder.nums.setText("数量:"+nums);
		if("0".equals(flag)){//已支付
			Log.e("0总价为:>>>>>>>>>>>",""+totalPrice+ps_status+th_status);
			holder.button.setText("已付款");
			holder.button.setTextColor(Color.parseColor("#00CD66"));
		}else if("1".equals(flag)){//未支付
			holder.button.setText("未付款");
			holder.button.setTextColor(Color.parseColor("#B22222"));
		}else if("2".equals(flag)){//退款
			holder.button.setText("有退货");
			holder.button.setTextColor(Color.parseColor("#7A67EE"));
		}else if("3".equals(flag)){//全部
			// With flag 3 the checks run in order and the first match wins. ps 0 and th 0 gives
			// unpaid. ps 1, th 0 and s 0 gives paid. th 1 gives returned whatever the others hold,
			// and ps 1, s 1, th 0 gives awaiting receipt. For example, ps "1" with th "1" shows
			// returned. A row that matches none keeps the text its recycled view already had.
			if("0".equals(ps_status) && "0".equals(th_status)){
				holder.button.setText("未付款");
				holder.button.setTextColor(Color.parseColor("#B22222"));
			}else if("1".equals(ps_status) && "0".equals(th_status) && "0".equals(s_status)){
				holder.button.setText("已付款");
				holder.button.setTextColor(Color.parseColor("#00CD66"));
			}else if("1".equals(th_status)){
				holder.button.setText("有退货");
				holder.button.setTextColor(Color.parseColor("#7A67EE"));
			}else if("1".equals(s_status) && "1".equals(ps_status) && "0".equals(th_status)){
				holder.button.setText("待收货");
				holder.button.setTextColor(Color.parseColor("#00CD66"));
			}
		}else if("4".equals(flag)){
			holder.button.setText("待收货");
			holder.button.setTextColor(Color.parseColor("#00CD66"));
		}
		return convertView;
	}
	
	private class ViewHolder{
		@ViewInject(R.id.order_img)
		ImageView img;
		@ViewInject(R.id.order_txt)
		TextView title;
		@ViewInject(R.id.order_totalprice)
		TextView totalPrice;
		@ViewInject(R.id.order_button)
		TextView button;
		@ViewInject(R.id.order_num)
		TextView nums;

	}

}
