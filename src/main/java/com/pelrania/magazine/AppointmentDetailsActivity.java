/*
 * Shows one appointment record: it reads the serializable AppointmentInfo from the detail extra
 * and copies its name, phone, time, remark and reply into the injected text views.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.widget.TextView;

import com.dodola.model.AppointmentInfo;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_appointmentdetails)
public class AppointmentDetailsActivity extends BaseImageLoaderActivity {

	@ViewInject(R.id.tv_name)
	private TextView mName;
	@ViewInject(R.id.tv_tel)
	private TextView mTel;
	@ViewInject(R.id.tv_time)
	private TextView mTime;
	@ViewInject(R.id.tv_remark)
	private TextView mRemark;
	@ViewInject(R.id.tv_huifu)
	private TextView mHuifu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init("预约记录");
		initView();
	}

	private void initView() {
		// The launching intent must carry a detail extra; the reply line is the appoint_reply
		// string followed directly by huifu, with no separator added.
		AppointmentInfo appointmentInfo = (AppointmentInfo) getIntent().getExtras().getSerializable("detail");
		mName.setText(appointmentInfo.name);
		mTel.setText(appointmentInfo.tel);
		mTime.setText(appointmentInfo.time);
		mRemark.setText(appointmentInfo.beizhu);
		mHuifu.setText(getString(R.string.appoint_reply) + appointmentInfo.huifu);
	}

}
