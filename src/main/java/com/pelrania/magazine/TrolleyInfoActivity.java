/*
 * Confirms a cart purchase: it lists the user's cart rows, shows the stored consignee details, the
 * total passed in by the cart screen and a shipping fee, and submits the order. Submitting builds
 * one order number from the current time and the user id and sends every cart row in a single
 * delimited request through insertMore. On a "1" reply it removes those rows from the local cart,
 * opens PayOrderActivity with one serialized purchase record per row, sends a broadcast and
 * closes. onResume rereads the consignee fields from shared preferences so edits made on the
 * address screen show on return.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.TrolleyBean;
import com.dodola.model.UserBuyBean;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.ToastShow;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.TrolleyInfoAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@ContentView(R.layout.trolley_info)
public class TrolleyInfoActivity extends BaseImageLoaderActivity {

	private SysConfig config;

	@ViewInject(R.id.button1)
	private ImageView back;

	@ViewInject(R.id.trolley_listview)
	private ListView listview;

	@ViewInject(R.id.delivery_name)
	private TextView nameTxt;

	@ViewInject(R.id.delivery_phone)
	private TextView phoneTxt;

	@ViewInject(R.id.delivery_address)
	private TextView addressTxt;

	@ViewInject(R.id.delivery_postcode)
	private TextView codeTxt;

	@ViewInject(R.id.delivery_container)
	private RelativeLayout rela;

	@ViewInject(R.id.consignee)
	private TextView consignee;

	@ViewInject(R.id.yunfei)
	private TextView yunfei;

	private TrolleyInfoAdapter adapter;

	@ViewInject(R.id.tijiao)
	private Button upload;

	@ViewInject(R.id.totalprice)
	private TextView tvTotalPrice;

	/**
	 * Total text from the cart screen's "totalPrice" extra; it is shown as is and copied into
	 * every purchase record.
	 */
	private String totalPrice;

	private String vipId;

	private String userName;

	private String userPhone;

	private String userAddress;

	private String userCode;

	private ArrayList<TrolleyBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init("确认购买");
		config = SysConfig.getInstance().setContext(this);

		vipId = config.getShare().getString("userId", "");
		userName = config.getShare().getString("userShName", "");
		userPhone = config.getShare().getString("userShTel", "");
		userAddress = config.getShare().getString("userShAddr", "");
		userCode = config.getShare().getString("userShYB", "");
		totalPrice = this.getIntent().getStringExtra("totalPrice");
		tvTotalPrice.setText(totalPrice);

		initData();

		// An empty stored address is taken to mean no consignee is saved; otherwise the
		// placeholder is hidden and the detail block is filled and shown.
		if ("".equals(userAddress)) {
			consignee.setText("暂无收货人信息");
		} else {
			consignee.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);

			nameTxt.setText(userName);
			phoneTxt.setText(userPhone);
			addressTxt.setText(userAddress);
			codeTxt.setText(userCode);

		}
		
		// Only the first row's postPrice is shown as shipping. This needs at least one cart row,
		// which the cart screen checks before opening this one; otherwise get(0) throws
		// IndexOutOfBoundsException.
		yunfei.setText(list.get(0).postPrice);

	}

	@Override
	protected void onResume() {
		// Rereads the same keys as onCreate so details saved on the address screen appear when the
		// user comes back.
		userName = config.getShare().getString("userShName", "");
		userPhone = config.getShare().getString("userShTel", "");
		userAddress = config.getShare().getString("userShAddr", "");
		userCode = config.getShare().getString("userShYB", "");

		if ("".equals(userAddress)) {
			consignee.setText("暂无收货人信息");
		} else {
			consignee.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);

			nameTxt.setText(userName);
			phoneTxt.setText(userPhone);
			addressTxt.setText(userAddress);
			codeTxt.setText(userCode);
		}
		super.onResume();
	}

	private void initData() 
	{
		// Loads the same rows the cart screen summed, using the same user id.
		list = Declare.dataDB.getTrolleys(vipId);
		adapter = new TrolleyInfoAdapter(list, TrolleyInfoActivity.this);
		listview.setAdapter(adapter);
	}

	@OnClick({ R.id.tijiao, R.id.consignee, R.id.button1, R.id.delivery_container })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delivery_container:

			Intent itent1 = new Intent();
			itent1.setClass(TrolleyInfoActivity.this,
					MyOrdersAddressActivity.class);
			startActivity(itent1);

			break;
		case R.id.consignee:
			Intent itent = new Intent();
			itent.setClass(TrolleyInfoActivity.this,
					MyOrdersAddressActivity.class);
			startActivity(itent);
			break;
		case R.id.button1:
			this.finish();
			break;
		// The order number comes from creatAccontNum, which needs vipId to parse as an integer; an
		// empty or non-numeric id throws NumberFormatException before anything is sent. Every row
		// goes out under that one number.
		case R.id.tijiao:
			// 创建订单编号
			String accontNum = creatAccontNum(Integer.parseInt(vipId));

			// Only the first row feeds the log line; the request itself covers all rows.
			TrolleyBean trolleyBean = list.get(0);

			Log.e("订单信息>>>>>>>>>", "单号" + accontNum + "产品ID" + trolleyBean.productId
					+ "用户Id" + vipId + "用户名" + userName + "电话" + userPhone + "邮编"
					+ userCode + "地址" + userAddress + "备注数量"
					+ trolleyBean.selectNum);

			/* 调用上传 */
			insertMore(accontNum, list, vipId, userName, userPhone, userCode,
					userAddress, "");
			break;

		default:
			break;
		}
	}

	/**
	 * 批量提交订单
	 * 
	 * @param danhao
	 * @param listBeans
	 * @param vipid
	 * @param name1
	 * @param tel
	 * @param youbian
	 * @param address
	 * @param beizhu
	 */
	public void insertMore(final String danhao,
			final ArrayList<TrolleyBean> listBeans, final String vipid,
			final String name1, final String tel, final String youbian,
			final String address, final String beizhu) 
	{
		String url2 = PropertyUtil.getProperty("BUYGOODS_INSERTVIPMore");

		Log.e("tag url", url2);
		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();

		// Each row becomes ten fields joined by "||": order number, product id, user id, name,
		// phone, postcode, address, remark, quantity and group id. Rows are joined by "|*" and the
		// last has no trailing separator, so two rows give "N||p1||...||g|*N||p2||...||g".
		StringBuilder data = new StringBuilder();
		int i = 0;
		// Stops one short of the end so the last row can be appended after the loop without "|*".
		// With an empty list the loop is skipped and get(0) below throws, so callers must pass at
		// least one row.
		for (; i < listBeans.size() - 1; i++) {
			TrolleyBean bean = listBeans.get(i);

			data.append(danhao).append("||");// 订单号
			data.append(bean.productId).append("||");// 产品id
			data.append(vipid).append("||");// 会员id
			data.append(name1).append("||");// 收货人姓名
			data.append(tel).append("||");// 收货人电话
			data.append(youbian).append("||");// 邮编
			data.append(address).append("||");// 收货人地址
			data.append(beizhu).append("||");// 备注
			data.append(bean.selectNum).append("||");// 购买数量
			data.append(Declare.groupid).append("|*");// 条目分隔
			
		}

		TrolleyBean bean = listBeans.get(i);
		data.append(danhao).append("||");
		data.append(bean.productId).append("||");
		data.append(vipid).append("||");
		data.append(name1).append("||");
		data.append(tel).append("||");
		data.append(youbian).append("||");
		data.append(address).append("||");
		data.append(beizhu).append("||");
		data.append(bean.selectNum).append("||");
		data.append(Declare.groupid);
		String moreStr = data.toString();

		RequestParams params = new RequestParams();
		params.put("more_str", moreStr);
		Log.e("tag", moreStr);

		// Only replies of "1" and "0" are acted on; any other body just closes the dialog.
		TwitterRestClient.get(url2, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.e("ccc", content);
				mLoadingDialog.dismiss();

				if ("1".equals(content)) {

					// 序列化支付信息
					ArrayList<UserBuyBean> listBuy = new ArrayList<UserBuyBean>();
					for (int i = 0; i < listBeans.size(); i++) 
					{
						TrolleyBean item = listBeans.get(i);
						String pId = item.productId;
						// Each submitted product is deleted from the local cart through its
						// product id before the pay screen opens.
						Declare.dataDB.deleteTrolley(pId);
						
						// Every record carries the whole-order total string rather than a per-row
						// total, along with that row's price, title and postage.
						UserBuyBean bean = new UserBuyBean(danhao,
								item.productId, vipid, name1, tel, youbian,
								address, beizhu, item.selectNum, item.price,
								item.title,totalPrice, item.postPrice,null);
						listBuy.add(bean);
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The pay screen receives its data in the "info" bundle: "isFromOrder" set to
					// "0" and the list under "buyInfo", so UserBuyBean must be Serializable.
					bundle.putString("isFromOrder", "0");
					bundle.putSerializable("buyInfo", listBuy);
					intent.putExtra("info", bundle);
					intent.setClass(TrolleyInfoActivity.this,
							PayOrderActivity.class);
					TrolleyInfoActivity.this.startActivity(intent);
					// the cart reloads its now empty lines, and this checkout is done
					sendBroadcast(new Intent(Declare.ACTION_INSERT));
					TrolleyInfoActivity.this.finish();

				} else if ("0".equals(content)) {
					ToastShow.showToast(TrolleyInfoActivity.this, "提交失败,请稍候再试....",
							Toast.LENGTH_SHORT);
				}

				super.onSuccess(content);
			}

			public void onFailure(Throwable error) {
				// A network failure leaves the local cart untouched, so the user can submit again.
				mLoadingDialog.dismiss();
				ToastShow.showToast(TrolleyInfoActivity.this, "网络连接错误,请稍候再试...",
						Toast.LENGTH_SHORT);

				super.onFailure(error);
			}
		});

	}

	/**
	 * 保存用户订单
	 * 
	 * @param danhao
	 *            订单号
	 * @param beans
	 *            产品
	 * @param vipid
	 *            用户ID
	 */
	public void insertDingdan(final String danhao, final TrolleyBean beans,
			final String vipid, final String name1, final String tel,
			final String youbian, final String address, final String beizhu) {
		// Single-row counterpart of insertMore: each field goes as its own request parameter
		// instead of a delimited string. On success it opens the pay screen with one record, but
		// it does not remove the row from the cart or close this screen.
		String url = PropertyUtil.getProperty("BUYGOODS_INSERTVIP");

		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("danhao", danhao);
		params.put("productid", beans.productId);
		params.put("vipid", vipid);
		params.put("name", name1);
		params.put("tel", tel);
		params.put("youbian", youbian);
		params.put("address", address);
		params.put("beizhu", beizhu);
		params.put("num", beans.selectNum);
		params.put("groupid", Declare.groupid);

		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();

				if ("1".equals(content)) 
				{
					UserBuyBean bean = new UserBuyBean(danhao, beans.productId,
							vipid, name1, tel, youbian, address, beizhu,beans.selectNum, 
							beans.price,
							beans.title, totalPrice, beans.postPrice,null);

					ArrayList<UserBuyBean> listBuy = new ArrayList<UserBuyBean>();
					listBuy.add(bean);

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("isFromOrder", "0");
					bundle.putSerializable("buyInfo", listBuy);
					intent.putExtra("info", bundle);
					intent.setClass(TrolleyInfoActivity.this,
							PayOrderActivity.class);
					TrolleyInfoActivity.this.startActivity(intent);

				} else if ("0".equals(content)) {
					Toast.makeText(TrolleyInfoActivity.this, "提交失败,请稍候再试....",
							Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(content);
			}

			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				Toast.makeText(TrolleyInfoActivity.this, "网络连接错误,请稍候再试...",
						Toast.LENGTH_SHORT).show();

				super.onFailure(error);
			}
		});
	}

	/**
	 * 创建订单号
	 * 
	 * @param userid
	 * @return
	 */
	public String creatAccontNum(Integer userid) {
		// Builds a 14-digit local timestamp followed by the user id, left-padded with zeros to
		// three digits; ids of 1000 and above are appended in full, so the length varies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String accountid = sdf.format(new Date()).toString();

		// Example: id 7 appends "007", 42 appends "042" and 1234 appends "1234". Two orders by the
		// same user within the same second get the same number.
		if (userid < 10) {
			accountid += "00" + userid.toString();
		} else if (userid < 100) {
			accountid += "0" + userid.toString();
		} else {
			accountid += userid.toString();
		}

		return accountid;
	}

}
