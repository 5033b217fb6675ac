/*
 * A popup window whose content is inflated from R.layout.pop_info; tapping the image view inside
 * it closes the window. It spans the full width, wraps its content height, takes focus, animates
 * in and uses a translucent dark background.
 */
package com.pelrania.example.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelrania.simingtang.R;

/**
 * 带关闭按钮的弹出窗口
 */
public class HotelPopwindow extends PopupWindow {
	private View mMenuView;

	private ImageView dimiss;

	public HotelPopwindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_info, null);
		dimiss = (ImageView) mMenuView.findViewById(R.id.imageView1);
		// The listener calls this window's own dismiss, so the image acts as the close button.
		dimiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
}
