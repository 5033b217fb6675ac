/*
 * Lists purchased goods from UserBuyBean entries. Each row shows the name, the price with a yuan
 * sign and the quantity, in a recycled view whose child views are cached in a ViewHolder.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.model.UserBuyBean;
import com.pelrania.simingtang.R;

import java.util.ArrayList;

public class PayOrderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<UserBuyBean> mListData;

    public PayOrderAdapter(Context context, ArrayList<UserBuyBean> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.mListData = data;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Lookups happen only on first inflation; a reused view brings its holder back through the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_pay_order, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.deal_name);
            holder.price = (TextView) view.findViewById(R.id.deal_price);
            holder.num = (TextView) view.findViewById(R.id.deal_nums);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UserBuyBean bean = mListData.get(position);
        holder.name.setText(bean.goosName);
        // For example, a price of "12.5" shows as "￥12.5".
        holder.price.setText("￥" + bean.price);
        holder.num.setText(bean.buyNum);
        return view;
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView name;
        TextView price;
        TextView num;
    }
}
