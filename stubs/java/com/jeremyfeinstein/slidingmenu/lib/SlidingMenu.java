// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib).
// A FrameLayout holding the content, the left menu and an optional right (secondary) menu; it shows one of them at a time.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;

	private static final int CONTENT = 0;
	private static final int MENU = 1;
	private static final int SECONDARY = 2;

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private int mShowing = CONTENT;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the view shown above the menus (the activity's content). */
	public void setContent(View view) {
		mContent = replace(mContent, view);
		show(mShowing);
	}

	/** Puts the left (behind) menu. */
	public void setMenu(View view) {
		mMenu = replace(mMenu, view);
		show(mShowing);
	}

	public void setSecondaryMenu(int layoutRes) {
		mSecondaryMenu = replace(mSecondaryMenu, LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
		show(mShowing);
	}

	private View replace(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		addView(view);
		return view;
	}

	public void showContent() {
		show(CONTENT);
	}

	public void showMenu() {
		show(MENU);
	}

	public void showSecondaryMenu() {
		show(SECONDARY);
	}

	/** Shows the content when a menu is open, else the left menu. */
	public void toggle() {
		if (mShowing == CONTENT) {
			showMenu();
		} else {
			showContent();
		}
	}

	/** 0: opens or closes the left menu; 1: opens or closes the right (secondary) menu. */
	public void toggle(int side) {
		int menu = side == 0 ? MENU : SECONDARY;
		show(mShowing == menu ? CONTENT : menu);
	}

	private void show(int which) {
		mShowing = which;
		if (mContent != null) {
			mContent.setVisibility(which == CONTENT ? View.VISIBLE : View.GONE);
		}
		if (mMenu != null) {
			mMenu.setVisibility(which == MENU ? View.VISIBLE : View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(which == SECONDARY ? View.VISIBLE : View.GONE);
		}
	}

	// The options below only shape the slide animation, its shadow, fade and touch area; this stand-in switches
	// views without sliding, so they are accepted and have no effect.

	public void setMode(int mode) {
	}

	public void setShadowWidth(int pixels) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setBehindOffset(int pixels) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}
}
