/*
 * Books an appointment: the date and time come from picker dialogs, and the name, phone and
 * remarks come from text fields. submit validates them in order before sending one HTTP GET.
 * ViewUtils.inject binds the annotated views and routes the four clicks to onClick. The picker
 * callbacks write both the visible text and the mTemp fields. submit sends the text and uses the
 * numbers for the not-in-the-past check.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelrania.example.util.DateUtil;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.apache.http.Header;

@ContentView(R.layout.appointment_layout)
public class AppointmentActivity extends BaseImageLoaderFragmentActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	DatePickerDialog datePickerDialog;
	TimePickerDialog timePickerDialog;
	Calendar calendar;

	@ViewInject(R.id.order_date)
	private TextView date;
	@ViewInject(R.id.order_time)
	private TextView time;
	@ViewInject(R.id.order_name)
	private EditText mName;
	@ViewInject(R.id.order_number)
	private EditText mTel;
	@ViewInject(R.id.order_remarks)
	private EditText mRemarks;
	@ViewInject(R.id.order_submit)
	private Button mSubmit;

	@ViewInject(R.id.info)
	private ImageView info;

	/**
	 * Raw picker values used only for the time comparison in submit; the month is kept 0-based, as
	 * the date picker delivers it.
	 */
	private int mTempYear;
	private int mTempMonth;
	private int mTempDay;
	private int mTempHour;
	private int mTempMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and wires @OnClick, so it must run before any injected
		// field is touched.
		ViewUtils.inject(this);
		init("我的预约");
		calendar = Calendar.getInstance();
		// Both dialogs start at the current date and time.
		datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				true);
		timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

		// After re-creation, the fragment manager can hold dialogs that were shown before, found
		// by their tags. Their listeners are pointed at this new instance so a picked value still
		// reaches onDateSet or onTimeSet.
		if (savedInstanceState != null) {
			DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(DATEPICKER_TAG);
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}

			TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
			if (tpd != null) {
				tpd.setOnTimeSetListener(this);
			}
		}
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// The text has no zero padding, so 9:05 shows as 9-5, and submit sends this text as it
		// stands.
		time.setText(hourOfDay + "-" + minute);
		mTempHour = hourOfDay;
		mTempMinute = minute;

	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// month arrives 0-based, so 0 is displayed as 1 while mTempMonth keeps 0.
		date.setText(year + "-" + (month + 1) + "-" + day);
		mTempYear = year;
		mTempMonth = month;
		mTempDay = day;
	}

	@OnClick({ R.id.order_date, R.id.order_time, R.id.order_submit, R.id.info })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_date:
			datePickerDialog.setVibrate(true);
			datePickerDialog.setYearRange(1985, 2028);
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.order_time:
			timePickerDialog.setVibrate(true);
			timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
			break;
		case R.id.order_submit:
			submit();
			break;
		case R.id.info:
			Intent intent = new Intent(this, AppointmentRecordActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	private void submit() {
		// Checks run in order and stop at the first failure, each with its own toast: name
		// present, phone present, phone format, date and time text non-empty, then the picked
		// moment not earlier than DateUtil.getDateObj().
		if (TextUtils.isEmpty(mName.getText().toString())) {
			Toast.makeText(getApplication(), "用户名不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mTel.getText().toString())) {
			Toast.makeText(getApplication(), "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (!isPhoneNumberValid(mTel.getText().toString())) {
			Toast.makeText(getApplication(), "手机号格式不正确", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(date.getText().toString())) {
			Toast.makeText(getApplication(), "请选择日期", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(time.getText().toString())) {
			Toast.makeText(getApplication(), "请选择时间", Toast.LENGTH_LONG).show();
		} else if (DateUtil.getDate(mTempYear, mTempMonth, mTempDay, mTempHour, mTempMinute) - DateUtil.getDateObj() < 0) {
			Toast.makeText(getApplication(), "时间不能小于当前时间", Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("groupid", Declare.groupid);
			params.put("name", mName.getText().toString());
			params.put("tel", mTel.getText().toString());
			// The server gets the two displayed strings joined by one space, e.g. the date text, a
			// space, then 9-5.
			params.put("time", date.getText().toString() + " " + time.getText().toString());
			params.put("deviceNum", Declare.DeviceId);
			params.put("beizhu", mRemarks.getText().toString());
			// The dialog shown here is dismissed in both response callbacks below.
			mLoadingDialog.setText(getString(R.string.dialog_appointment_submit));
			mLoadingDialog.show();
			String url = "http://service.example/pelrania_app/server/insert2appointment.php?";
			TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					String flag = new String(responseBody);
					mLoadingDialog.dismiss();
					Log.e("flag", flag);
					// Only a body exactly equal to 1 counts as success; any other body, even 1
					// with trailing whitespace, shows the failure toast.
					if ("1".equals(flag)) {
						Toast.makeText(getApplication(), "预约成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplication(), "预约失败", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					mLoadingDialog.dismiss();
					Toast.makeText(getApplication(), "链接错误，请稍后再试", Toast.LENGTH_LONG).show();
				}
			});

		}
	}
}
