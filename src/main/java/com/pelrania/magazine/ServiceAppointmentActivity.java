/*
 * Shows a service booking screen with a picture pager and its dot indicator, a list of generated
 * sample entries, and date fields that open a calendar dialog. xUtils binds the annotated views
 * and routes clicks to onClick and list taps to onItemClick. Tapping the address row opens
 * LocationMapActivity, and tapping a list row shows a HotelPopwindow at the bottom of the screen.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.model.ServiceAppointmentPageInfo;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelrania.example.util.HotelPopwindow;
import com.pelrania.magazine.adapter.HolterViewPagerAdapter;
import com.pelrania.magazine.adapter.ServiceAppointmentAdapter;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Calendar;

import me.maxwin.view.AbInnerListView;
import me.maxwin.view.AbOuterScrollView;
import me.maxwin.view.CirclePageIndicator;
import me.maxwin.view.JazzyViewPager;

/**
 * ContentView supplies the layout, so onCreate never calls setContentView. The ViewInject fields
 * stay null until ViewUtils.inject runs.
 */
@ContentView(R.layout.activity_serviceappointment)
public class ServiceAppointmentActivity extends BaseImageLoaderFragmentActivity
		implements DatePickerDialog.OnDateSetListener {
	/** 快照 */
	@ViewInject(R.id.vp_picture)
	JazzyViewPager mJazzyViewPager;
	/** ViewPager小圆点样式 */
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	/** 日历控件进入页面的开始日期 */
	@ViewInject(R.id.begin_time)
	TextView beginTime;
	@ViewInject(R.id.end_time)
	TextView endTime;

	@ViewInject(R.id.lv_serviceappointment)
	AbInnerListView mServiceappointment;
	@ViewInject(R.id.rela_address)
	RelativeLayout address;
	@ViewInject(R.id.rela_info)
	RelativeLayout info;
	
	/** 控制scrollview的滑动 */
	@ViewInject(R.id.service_scrollview)
	AbOuterScrollView scrollView;
	private HotelPopwindow popupWindow = null;

	private ArrayList<ServiceAppointmentPageInfo> mList;
	/** 日历控件 */
	public static final String DATEPICKER_TAG = "datepicker";
	HolterViewPagerAdapter adapter;
	Calendar calendar;
	DatePickerDialog datePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come right after super.onCreate, because every following line uses
		// injected views.
		ViewUtils.inject(this);
		mList = new ArrayList<ServiceAppointmentPageInfo>();
		// Builds 20 entries whose name and price strings end in the loop index, so entry 3 gets a
		// price string ending in "25983".
		for (int i = 0; i < 20; i++) {
			ServiceAppointmentPageInfo serviceappointmentpageinfo = new ServiceAppointmentPageInfo(
					"小土方小" + i, "￥ 2598" + i);
			mList.add(serviceappointmentpageinfo);

		}
		mServiceappointment.setAdapter(new ServiceAppointmentAdapter(mList,
				this));
		calendar = Calendar.getInstance();
		// 使ScrollView显示其第一行
		scrollView.smoothScrollTo(0, 0);
		adapter = new HolterViewPagerAdapter(this, mJazzyViewPager);
		mJazzyViewPager.setAdapter(adapter);
		indicator.setViewPager(mJazzyViewPager);
		// Styles the dots with a 10-pixel radius and 2-pixel outline, gray for unselected pages
		// and white for the current one.
		indicator.setRadius(10.0F);
		indicator.setPageColor(0xFF888888);
		indicator.setFillColor(0xFFFFFFFF);
		indicator.setStrokeColor(0xFF888888);
		indicator.setStrokeWidth(2.0F);
		indicator.setCentered(true);

		// The dialog is created once, starting on today's date. Calendar.MONTH is zero-based and
		// is passed through unchanged.
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
	}

	@OnClick({ R.id.rela_address, R.id.rela_info, R.id.begin_time,
			R.id.end_time })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rela_address:
			Intent intent = new Intent(this, LocationMapActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_info:
			break;
		case R.id.begin_time:
			// Begin and end time open the same dialog instance under the same tag. The vibrate
			// flag and the 1985 to 2028 year range are applied again before each show.
			datePickerDialog.setVibrate(true);
			datePickerDialog.setYearRange(1985, 2028);
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.end_time:
			datePickerDialog.setVibrate(true);
			datePickerDialog.setYearRange(1985, 2028);
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		}
	}

	@OnItemClick(R.id.lv_serviceappointment)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new popup window is built on every row tap and anchored to the tapped view's window at
		// bottom center, with no offset.
		popupWindow = new HotelPopwindow(this);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {

	}
}
