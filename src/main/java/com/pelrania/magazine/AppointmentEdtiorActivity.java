/*
 * Edits an existing appointment that arrives as the serialized extra "detail". Its fields fill the
 * form, and the date and time pickers update both the visible text and five numeric fields. submit
 * checks the form and that the chosen moment is not in the past, then sends an update request. A
 * response body of "1" opens the record list and closes this screen. onCreate must call
 * findViewById before initView, because initView writes into the views that findViewById looks up.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.AppointmentInfo;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelrania.example.util.DateUtil;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.apache.http.Header;

public class AppointmentEdtiorActivity extends BaseImageLoaderFragmentActivity implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
		View.OnClickListener {
	
	/**
	 * The chosen moment as numbers, with a 0-based month. initView and the picker callbacks set
	 * them, and only the past-time check in submit reads them; the request sends the text views
	 * instead.
	 */
	private int mTempYear;
	private int mTempMonth;
	private int mTempDay;
	private int mTempHour;
	private int mTempMinute;
	private EditText mName;
	private EditText mTel;
	private EditText mRemarks;
	private TextView time;
	private TextView date;
	private Button mSubmit;
	
	/**
	 * Both dialogs are created anew in every onCreate, starting at the current date and time
	 * rather than the appointment's.
	 */
	DatePickerDialog datePickerDialog;
	TimePickerDialog timePickerDialog;
	Calendar calendar;
	private AppointmentInfo mInfo;

	/**
	 * These tags are used both to show the dialogs and to find them again after the activity is
	 * recreated.
	 */
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_editor);
		// Looks up the views and makes this activity the click listener for the date, time and
		// submit views, so onClick can branch on the view id.
		findViewById();
		init("编辑预约");
		
		calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);

		timePickerDialog = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);

		// A dialog that was showing is restored by the fragment manager, not taken from the new
		// fields above. It is looked up by tag and given this activity as its listener again, so a
		// pick made after rotation reaches the new views.
		if (savedInstanceState != null) {
			DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager()
					.findFragmentByTag(DATEPICKER_TAG);
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}

			TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager()
					.findFragmentByTag(TIMEPICKER_TAG);
			if (tpd != null) {
				tpd.setOnTimeSetListener(this);
			}
		}
		
		initView();
	}
	
	private void findViewById(){
		mName = (EditText) findViewById(R.id.order_name);
		mTel = (EditText) findViewById(R.id.order_number);
		mRemarks = (EditText) findViewById(R.id.order_remarks);
		time = (TextView) findViewById(R.id.order_time);
		date = (TextView) findViewById(R.id.order_date);
		mSubmit = (Button) findViewById(R.id.order_submit);
		mSubmit.setOnClickListener(this);
		time.setOnClickListener(this);
		date.setOnClickListener(this);
	}
	
	/**
	 * mInfo.time must hold a date and a time separated by one space, with '-' inside the date and
	 * ':' inside the time. For example, "2020-3-8 9:05" gives year 2020, month 2 (0-based, as the
	 * picker gives it), day 8, hour 9 and minute 5. A missing extra, a missing part or a
	 * non-numeric part throws here.
	 */
	private void initView() {
		mInfo = (AppointmentInfo) getIntent().getExtras().getSerializable("detail");
		mName.setText(mInfo.name);
		mTel.setText(mInfo.tel);
		String[] dateTime = mInfo.time.split(" ");
		date.setText(dateTime[0]);
		time.setText(dateTime[1]);
		String[] tempData = dateTime[0].split("-");
		String[] tempTime = dateTime[1].split(":");
		mTempYear = Integer.parseInt(tempData[0]);
		mTempMonth = Integer.parseInt(tempData[1]) - 1;
		mTempDay = Integer.parseInt(tempData[2]);
		mTempHour = Integer.parseInt(tempTime[0]);
		mTempMinute = Integer.parseInt(tempTime[1]);
		if(!TextUtils.isEmpty(mInfo.beizhu)){
			mRemarks.setText(mInfo.beizhu);
		}
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Shows hour and minute joined by ':', for example 14 and 30 give "14:30", the form
		// initView parses.
		time.setText(hourOfDay + ":" + minute);//时间
		mTempHour = hourOfDay;
		mTempMinute = minute;
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		// The picker's month is 0-based. The displayed text adds 1; the stored value stays 0-based,
		// as in initView.
		date.setText(year + "-" + (month + 1) + "-" + day);//日期
		mTempYear = year;
		mTempMonth = month;
		mTempDay = day;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_date:
			datePickerDialog.setVibrate(true);
			// Limits the selectable years to 1985 through 2028.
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
		default:
			break;
		}
	}
	/**
	 * 提交编辑预约
	 */
	private void submit() {
		// validate
		if (TextUtils.isEmpty(mName.getText().toString())) {
			Toast.makeText(getApplication(), "用户名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Each check that fails shows a toast and returns before any request is made. The checks
		// run in order: name, phone present, phone format, date, time, then the past check.
		if (TextUtils.isEmpty(mTel.getText().toString())) {
			Toast.makeText(getApplication(), "手机号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if(!isPhoneNumberValid(mTel.getText().toString())){
			Toast.makeText(getApplication(), "手机号格式不正确", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(date.getText().toString())) {
			Toast.makeText(getApplication(), "请选择日期", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(time.getText().toString())) {
			Toast.makeText(getApplication(), "请选择时间", Toast.LENGTH_LONG).show();
			return;
		}
		// The check uses the numeric fields, not the text. A difference below zero rejects the
		// appointment, so a time equal to the current one still passes.
		long dateTime = DateUtil.getDate(mTempYear, mTempMonth, mTempDay, mTempHour, mTempMinute);
		long current = DateUtil.getDateObj();
		if(dateTime - current < 0){
			Toast.makeText(getApplication(), "时间不能小于当前时间", Toast.LENGTH_LONG).show();
			return;
		}

		// The values sent come from the views as they are now, so edits to the name, phone and
		// remarks are included even though mInfo is never updated.
		RequestParams params = new RequestParams();
		params.put("id", mInfo.id);
		params.put("groupid", Declare.groupid);
		params.put("name", mName.getText().toString());
		params.put("tel", mTel.getText().toString());
		// Joins date and time with one space, the same shape initView splits. An edited record can
		// therefore be opened in this editor again.
		params.put("time", date.getText().toString() + " "
				+ time.getText().toString());
		params.put("beizhu", mRemarks.getText().toString());

		// The loading dialog is shown before the request, and each of the two callbacks dismisses
		// it.
		mLoadingDialog.setText(getString(R.string.dialog_appointment_submit));
		mLoadingDialog.show();
		
		TwitterRestClient.get("http://service.example/app/server/updateAppointment.php?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The whole body must equal "1". Any other text, including one with extra
						// whitespace, counts as failure.
						String flag = new String(responseBody);
						mLoadingDialog.dismiss();
						if ("1".equals(flag)) {
							Toast.makeText(getApplication(), "修改成功",
									Toast.LENGTH_LONG).show();
							//Refresh the result table
							Intent intent = new Intent(AppointmentEdtiorActivity.this, AppointmentRecordActivity.class);
							// Starts a new record list, which fetches data in its onCreate and so
							// shows the change, then closes this editor.
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(getApplication(), "修改失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						mLoadingDialog.dismiss();
						Toast.makeText(getApplication(), "链接错误，请稍后再试",
								Toast.LENGTH_LONG).show();
					}

				});

	}
}
