/*
 * Lets the user pick a time for a hotel order and submit it: tapping the time field opens a radial
 * time picker seeded with the current time, and the submit button opens OrderHotelActivity. The
 * activity is the picker's listener and re-attaches itself to the restored dialog, which it finds
 * by TIMEPICKER_TAG.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

@ContentView(R.layout.activity_hotel_appointment)
public class HotelAppointmentActivity extends BaseImageLoaderFragmentActivity implements TimePickerDialog.OnTimeSetListener {

	@ViewInject(R.id.go_time)
	private TextView time;
	@ViewInject(R.id.order_submit)
	private Button submit;

	public static final String TIMEPICKER_TAG = "timepicker";
	TimePickerDialog timePickerDialog;
	Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Initialize the picker
		calendar = Calendar.getInstance();
		timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);

		// After re-creation the FragmentManager restores the dialog as a new instance, so the
		// listener is set again on the instance found by tag; without this, a time picked there
		// would not reach onTimeSet.
		if (savedInstanceState != null) {
			TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
			if (tpd != null) {
				tpd.setOnTimeSetListener(this);
			}
		}
	}

	@OnClick({ R.id.go_time, R.id.order_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_submit:
			startActivity(OrderHotelActivity.class, null);
			break;
		// This case has no break and runs into default, which only breaks.
		case R.id.go_time:
			timePickerDialog.setVibrate(true);
			timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
		default:
			break;
		}
	}

	/**
	 * The picked time is neither stored nor shown, because this method is empty.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

	}

}
