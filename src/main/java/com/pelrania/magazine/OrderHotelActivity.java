/*
 * Books a hotel stay as an appointment. The date and time pickers write into one Calendar and each
 * sets a flag. Submit requires a name, a phone, both picks and a moment not in the past, then
 * sends the form text with the group and device ids and shows the server's answer. The info button
 * opens the appointment records.
 */
package com.pelrania.magazine;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

/**
 * 酒店预订：填写入住人、电话、到店时间和备注，作为一条预约提交（可在预约记录里查看）。
 */
public class OrderHotelActivity extends BaseImageLoaderActivity implements View.OnClickListener {

	private EditText mName, mTel, mRemarks;
	private TextView date, time;
	/**
	 * Starts at the current moment, so the pickers open on today and now; the picked date and time
	 * are merged into it.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Needed because the calendar already holds a valid time before the user picks anything.
	 */
	private boolean dateSet, timeSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_layout);
		init("酒店预订");
		mName = (EditText) findViewById(R.id.order_name);
		mTel = (EditText) findViewById(R.id.order_number);
		mRemarks = (EditText) findViewById(R.id.order_remarks);
		date = (TextView) findViewById(R.id.order_date);
		time = (TextView) findViewById(R.id.order_time);
		date.setOnClickListener(this);
		time.setOnClickListener(this);
		findViewById(R.id.order_submit).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_date:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Only the year, month and day change, so a time picked earlier is kept. The
					// month is 0-based, so month 0 shows as 1 in the text.
					calendar.set(year, month, day);
					date.setText(year + "-" + (month + 1) + "-" + day);
					dateSet = true;
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.order_time:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					// No zero padding: 9:05 shows as "9-5", and this text is what gets submitted.
					time.setText(hour + "-" + minute);
					timeSet = true;
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			break;
		case R.id.order_submit:
			submit();
			break;
		case R.id.info:
			startActivity(new Intent(this, AppointmentRecordActivity.class));
			break;
		}
	}

	private void submit() {
		String name = mName.getText().toString().trim();
		String tel = mTel.getText().toString().trim();
		if ("".equals(name) || "".equals(tel)) {
			Toast.makeText(this, "请填写入住人和手机号", Toast.LENGTH_SHORT).show();
		} else if (!dateSet || !timeSet) {
			Toast.makeText(this, "请选择到店日期和时间", Toast.LENGTH_SHORT).show();
		} else if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			Toast.makeText(this, "时间不能小于当前时间", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("groupid", Declare.groupid);
			params.put("name", name);
			params.put("tel", tel);
			// Sends the two displayed texts joined by a space, not the calendar's value.
			params.put("time", date.getText().toString() + " " + time.getText().toString());
			params.put("deviceNum", Declare.DeviceId);
			// The remarks go in beizhu behind a fixed 酒店预订 prefix, which marks the appointment as
			// a hotel booking.
			params.put("beizhu", "酒店预订 " + mRemarks.getText().toString());
			mLoadingDialog.setText("正在提交,请稍候......");
			mLoadingDialog.show();
			String url = "http://service.example/pelrania_app/server/insert2appointment.php?";
			TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					mLoadingDialog.dismiss();
					// The server answers "1" for success; any other reply counts as failure.
					Toast.makeText(OrderHotelActivity.this, "1".equals(content) ? "预订成功" : "预订失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Throwable error) {
					mLoadingDialog.dismiss();
					Toast.makeText(OrderHotelActivity.this, "网络连接错误,请稍候再试...",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
