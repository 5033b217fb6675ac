/*
 * Order-entry screen for one product. A stored login flag decides whether the login form or the
 * order form is shown, and the product's price, purchase limit and freight are loaded from the
 * server. The user can adjust the quantity, delivery time and a note before submitting. Product
 * data, computed totals and the cached shipping contact sit in instance fields that the network
 * callbacks, the quantity buttons and the submit listener all read and write. A successful login
 * writes the user record to shared preferences and reloads the same fields that onCreate and
 * onResume fill. Submitting either creates a new order or updates an existing one, chosen by the
 * isFromOrder extra; on a "1" reply both paths pass a UserBuyBean to PayOrderActivity.
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.UserBuyBean;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.EditCancel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsActivity extends BaseImageLoaderActivity implements
		OnClickListener {
	private TextView lable, deal_price, subtotal, freight, total, phone,
			consignee, delivery_name, delivery_phone, delivery_address,
			delivery_postcode, delivery_time_show, delivery_time_click;
	private EditText delivery_comment, num;
	private Button submit, login;
	private TextView register;
	private ImageView add, jian, imageView;
	private ScrollView buy_root;
	private RelativeLayout delivery_container, rela, btnok_rela;
	private ImageView back;
	private EditCancel editName, editPass;

	/**
	 * Working quantity for the plus and minus buttons; its starting value of 0 fills the quantity
	 * field when the "num" extra is empty.
	 */
	int i = 0;
	String productId = "";
	String datalistId = "";
	String goodsTitle = "";
	/**
	 * Purchase limit taken from the product reply; it is shown in the label and is the upper bound
	 * when the quantity is increased.
	 */
	int nums = 0;
	/**
	 * Quantity captured at submit time; it is sent to the server as the order count and copied
	 * into the UserBuyBean.
	 */
	int selecti = 0;
	String baoyou = "";
	/**
	 * Unit price, subtotal (unit price × quantity), grand total (subtotal + freight) and freight;
	 * the last three are displayed with two decimals.
	 */
	double goodPrice = 0;
	double xiaojiPrice = 0;
	double totalPrice = 0;
	double youfeiPrice = 0;
	/**
	 * Shipping fields cached from shared preferences; onCreate, onResume and the login callback
	 * refill them, and the submit listener sends them with the order.
	 */
	String phoneNum = "", address = "", code = "";

	/*用户配送时间选择的变量*/
	String[] titles = new String[] { "只工作日送货", "只双休日,假日送货", "白天没人,其他时间送货",
			"工作日,双休日与假期日均可送货" };
	/**
	 * Delivery-time text read from delivery_time_show at submit and forwarded to the payment
	 * screen inside the UserBuyBean.
	 */
	String selectTitles = "";

	/**
	 * Order note sent to the server: the typed comment immediately followed by the delivery-time
	 * text, with no separator.
	 */
	String fujiaxinxi = "";
	/**
	 * vipId must parse as an int when an order number is built at submit; orderId names the order
	 * to update when isFromOrder is "1".
	 */
	String vipId = "", username = "", usertel = "", userAddr = "", zgprice = "",
			orderId = "";

	private Animation operatingAnim;
	/**
	 * pronums is the quantity passed in by the caller; it seeds the quantity field and is sent as
	 * the previous count when an existing order is updated.
	 */
	String pronums = "", isFromOrder = "";
	String fromOrderDanhao = "";
	/**
	 * Set in onCreate and read in onResume, so it must be assigned before the first onResume runs.
	 */
	SysConfig config;
	boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buygoods);
		init("提交订单");
		findViewById();
		// "datalistid" selects the product to load; "isFromOrder", "orderId" and "danhao" describe
		// an existing order being edited.
		Bundle bundle = this.getIntent().getExtras();
		datalistId = bundle.getString("datalistid");
		pronums = bundle.getString("num");
		isFromOrder = bundle.getString("isFromOrder");
		orderId = bundle.getString("orderId");
		fromOrderDanhao = bundle.getString("danhao");
		Log.e("id", orderId + "+" + fromOrderDanhao);
		config = SysConfig.getInstance().setContext(this);
		isLogin = config.getShare().getBoolean("isLogin", false);
		// The stored login flag decides which panel is visible: the order form (buy_root) or the
		// login form together with its button row.
		if (isLogin) {
			buy_root.setVisibility(View.VISIBLE);
			rela.setVisibility(View.GONE);
			btnok_rela.setVisibility(View.GONE);
			// An empty "num" extra starts the field at 0 through i; otherwise the caller's count
			// is shown.
			if ("".equals(pronums)) {
				num.setText(i + "");
			} else {
				num.setText(pronums);
			}
			config.getShare().getString("KEY", "");

			phoneNum = config.getShare().getString("userPhone", "");

			username = config.getShare().getString("userShName", "");
			usertel = config.getShare().getString("userShTel", "");
			userAddr = config.getShare().getString("userShAddr", "");
			code = config.getShare().getString("userShYB", "");
			vipId = config.getShare().getString("userId", "");
			// The consignee line joins name, phone and address with tab characters.
			address = username + "	" + usertel + "	" + userAddr;
			phone.setText(phoneNum);
			// With no stored shipping address, the detailed block is hidden and a placeholder
			// prompt is shown; tapping either one opens the address screen.
			if ("".equals(userAddr)) {
				delivery_container.setVisibility(View.GONE);
				consignee.setText("暂无收货人信息");
			} else {
				consignee.setVisibility(View.GONE);
				delivery_container.setVisibility(View.VISIBLE);
				consignee.setText(address);
				delivery_name.setText(username);
				delivery_phone.setText(usertel);
				delivery_address.setText(userAddr);
				delivery_postcode.setText(code);
			}
		} else {
			// title is inherited from the base activity; it is switched back to the order caption
			// when login succeeds.
			title.setText("登录");
			buy_root.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);
			btnok_rela.setVisibility(View.VISIBLE);
		}

		// The product is requested whether or not the user is logged in, so prices are already
		// loaded once login completes.
		getContentInfo(datalistId);

	}

	/**
	 * Runs after onCreate and again whenever the screen returns to the front, so shipping details
	 * stored while another screen such as the address screen was showing appear here. vipId is not
	 * refreshed here, only in onCreate and after login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		phoneNum = config.getShare().getString("userPhone", "");
		username = config.getShare().getString("userShName", "");
		usertel = config.getShare().getString("userShTel", "");
		userAddr = config.getShare().getString("userShAddr", "");
		code = config.getShare().getString("userShYB", "");
		address = username + "	" + usertel + "	" + userAddr;
		phone.setText(phoneNum);
		if ("".equals(userAddr)) {
			delivery_container.setVisibility(View.GONE);
			consignee.setText("暂无收货人信息");
		} else {
			consignee.setVisibility(View.GONE);
			delivery_container.setVisibility(View.VISIBLE);
			consignee.setText(address);
			delivery_name.setText(username);
			delivery_phone.setText(usertel);
			delivery_address.setText(userAddr);
			delivery_postcode.setText(code);
		}

	}

	/**
	 * Looks up every view and wires its listeners. onCreate calls it before any view field is
	 * used, and the plus and minus buttons are routed to this activity's onClick.
	 */
	public void findViewById() {
		delivery_container = (RelativeLayout) this
				.findViewById(R.id.delivery_container);
		delivery_postcode = (TextView) this
				.findViewById(R.id.delivery_postcode);
		delivery_address = (TextView) this
				.findViewById(R.id.delivery_address);
		delivery_phone = (TextView) this.findViewById(R.id.delivery_phone);
		delivery_name = (TextView) this.findViewById(R.id.delivery_name);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		delivery_comment = (EditText) this.findViewById(R.id.delivery_comment);
		submit = (Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(new SumbitListener());
		delivery_time_show = (TextView) this
				.findViewById(R.id.delivery_time_show);
		delivery_time_click = (TextView) this
				.findViewById(R.id.delivery_time_click);
		delivery_time_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen option's text is written only to delivery_time_show, and the submit
				// listener reads the delivery time back from that view.
				new AlertDialog.Builder(BuyGoodsActivity.this).setItems(
						titles, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final String selectTitle = titles[which];
								delivery_time_show.setText(selectTitle);
							}
						}).show();

			}
		});
		buy_root = (ScrollView) this.findViewById(R.id.buy_root);
		editName = (EditCancel) this.findViewById(R.id.editText1);
		// EditCancel.getText() returns a String here, which the login handler compares directly
		// against "".
		editName.setEditextType(EditorInfo.TYPE_CLASS_TEXT);
		editPass = (EditCancel) this.findViewById(R.id.editText2);
		editPass.setEditextType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		editName.setHint("手机号或者邮箱帐号");
		editPass.setHint("密码");
		imageView = (ImageView) findViewById(R.id.button7);
		login = (Button) this.findViewById(R.id.button5);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = editName.getText();
				String userPassword = editPass.getText();

				// An empty name or password shows a toast and sends no request; otherwise a
				// spinning animation starts on imageView and runs until the login callback clears
				// it.
				if ("".equals(userName) || "".equals(userPassword)) {
					Toast.makeText(BuyGoodsActivity.this, "请输入用户名和密码！！",
							Toast.LENGTH_SHORT).show();
				} else {
					imageView.setVisibility(View.VISIBLE);
					operatingAnim = AnimationUtils.loadAnimation(
							BuyGoodsActivity.this, R.anim.progress_anim);
					LinearInterpolator lin = new LinearInterpolator();

					operatingAnim.setInterpolator(lin);
					if (operatingAnim != null) {
						imageView.startAnimation(operatingAnim);
					}
					checkLogin(userName, userPassword);

				}

			}
		});

		register = (TextView) this.findViewById(R.id.button6);
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BuyGoodsActivity.this,
						MyOrdersRegisterActivity.class);
				startActivity(intent);

			}
		});

		register.setText(Html.fromHtml("<u>免费注册</u>"));
		rela = (RelativeLayout) this.findViewById(R.id.edi_rela);
		btnok_rela = (RelativeLayout) this.findViewById(R.id.btnok_rela);
		lable = (TextView) this.findViewById(R.id.order_label);
		add = (ImageView) this.findViewById(R.id.increase_goods_num);
		deal_price = (TextView) this.findViewById(R.id.deal_price);
		subtotal = (TextView) this.findViewById(R.id.subtotal);
		freight = (TextView) this.findViewById(R.id.freight);
		total = (TextView) this.findViewById(R.id.total);
		phone = (TextView) this.findViewById(R.id.phone);
		// Both the detailed address block and the placeholder text open the address screen;
		// onResume then shows whatever shipping data is stored when the user returns.
		delivery_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BuyGoodsActivity.this,
						MyOrdersAddressActivity.class);
				startActivity(intent);

			}
		});
		consignee = (TextView) this.findViewById(R.id.consignee);
		consignee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BuyGoodsActivity.this,
						MyOrdersAddressActivity.class);
				startActivity(intent);

			}
		});
		// The plus button and jian (decrease_goods_num) share this activity's onClick, which tells
		// them apart by view id.
		add.setOnClickListener(this);
		jian = (ImageView) this.findViewById(R.id.decrease_goods_num);
		jian.setOnClickListener(this);
		// num is assigned last, so nothing above this line may read the quantity field.
		num = (EditText) this.findViewById(R.id.goods_num);

	}

	/**
	 * Fetches product details by id from the URL stored under BUYGOODS_PRODUCTCONTENT. The reply
	 * is parsed as a JSON array, and each element overwrites the same fields, so the last element
	 * wins.
	 */
	public void getContentInfo(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		String url = PropertyUtil.getProperty("BUYGOODS_PRODUCTCONTENT");
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				System.out.println("===" + content);
				if (content != null) {
					try {
						JSONArray jsonArray = new JSONArray(content);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);

							goodsTitle = object.getString("name");
							productId = object.getString("id");
							goodPrice = Double.parseDouble(object
									.getString("js_price"));
							zgprice = object.getString("ck_price");
							nums = Integer
									.parseInt(object.getString("num"));

							// An empty yf_price or the literal text "null" counts as zero freight.
							if (object.getString("yf_price").length() > 0
									&& !object.getString("yf_price").equals(
											"null")) {
								youfeiPrice = Double.parseDouble(object
										.getString("yf_price"));
							} else {
								youfeiPrice = 0;
							}

							baoyou = object.getString("is_baoyou");

							object.getString("introduce");
							object.getString("miaoshu");
							object.getString("peisongfs");

							// Example: js_price 12.5, a quantity field of 3 and yf_price 8 give a
							// subtotal of 37.50 and a total of 45.50.
							xiaojiPrice = goodPrice * goodsNum();
							subtotal.setText(String.valueOf(new DecimalFormat(
									"0.00").format(xiaojiPrice)));
							totalPrice = xiaojiPrice + youfeiPrice;
							total.setText(String.valueOf(new DecimalFormat(
									"0.00").format(totalPrice)));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Runs even after a parse error, showing whatever values the fields held
					// before.
					lable.setText(goodsTitle + "(" + "最多购买" + nums
							+ "件)");

					// deal_price stays empty until a non-null reply arrives; the submit listener
					// treats empty text as a sign that the price has not loaded.
					deal_price.setText(goodPrice + "");
					freight.setText(String
							.valueOf(new DecimalFormat("0.00")
									.format(youfeiPrice)));
				} else {
					Toast.makeText(
									BuyGoodsActivity.this,
									"获取产品信息失败,请退出本页面,重新进入...",
									Toast.LENGTH_LONG).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				// A transport failure only shows a toast; prices keep their previous values.
				Toast
						.makeText(
								BuyGoodsActivity.this,
								"网络连接不正常,请退出此界面重新进入",
								Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}
		});

	}

	/**
	 * Handles the plus and minus buttons. Both re-read the typed quantity, step it by one, clamp
	 * it to the range 0 to nums, and recompute subtotal and total from the current unit price and
	 * freight.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.increase_goods_num:
			i = goodsNum();
			i++;
			// Example with nums 5: a field of 3 becomes 4; a field of 4 gives 5, which is not
			// below 5, so the clamp branch still shows 5; a field of 9 is cut to 5.
			if (i < nums) {
				num.setText(i + "");
				xiaojiPrice = goodPrice * i;
				subtotal.setText(String.valueOf(new DecimalFormat("0.00")
						.format(xiaojiPrice)));
				totalPrice = xiaojiPrice + youfeiPrice;
				total.setText(String.valueOf(new DecimalFormat("0.00")
						.format(totalPrice)));
			} else {
				i = nums;
				num.setText(i + "");
				xiaojiPrice = goodPrice * i;
				subtotal.setText(String.valueOf(new DecimalFormat("0.00")
						.format(xiaojiPrice)));
				totalPrice = xiaojiPrice + youfeiPrice;
				total.setText(String.valueOf(new DecimalFormat("0.00")
						.format(totalPrice)));
			}

			break;
		case R.id.decrease_goods_num:
			i = goodsNum();
			i--;
			// Stepping below zero resets the count to 0, so the minus button never shows a
			// negative count.
			if (i < 0) {
				i = 0;
				num.setText(i + "");
				xiaojiPrice = goodPrice * i;
				subtotal.setText(String.valueOf(new DecimalFormat("0.00")
						.format(xiaojiPrice)));
				totalPrice = xiaojiPrice + youfeiPrice;
				total.setText(String.valueOf(new DecimalFormat("0.00")
						.format(totalPrice)));
			} else {
				num.setText(i + "");
				xiaojiPrice = goodPrice * i;
				subtotal.setText(String.valueOf(new DecimalFormat("0.00")
						.format(xiaojiPrice)));
				totalPrice = xiaojiPrice + youfeiPrice;
				total.setText(String.valueOf(new DecimalFormat("0.00")
						.format(totalPrice)));
			}

			break;
		}
	}

	/**
	 * Posts the account name, password and group id to BUYGOODS_VIPLOGIN. A reply containing "["
	 * is split on "|" into a JSON array and a status word, and only status "ok" logs in. Replies
	 * equal to "fail" or "noPerson" show their own toasts; any other reply, and any transport
	 * failure, only stops the spinner.
	 */
	public void checkLogin(String userName, String userPassword) {
		String url = PropertyUtil.getProperty("BUYGOODS_VIPLOGIN");
		RequestParams params = new RequestParams();
		params.put("pwd", userPassword);
		params.put("tel", userName);
		params.put("groupid", Declare.groupid);
		TwitterRestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String jsonInfo = "", result = "";
				if (content.contains("[")) {
					String[] infos = content.split("\\|");
					jsonInfo = infos[0];
					result = infos[1];
				}
				if ("ok".equals(result)) {
					title.setText("提交订单");
					try {
						JSONArray jsonArray = new JSONArray(jsonInfo);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonBean = jsonArray.getJSONObject(i);
							String id = jsonBean.getString("id");
							String name = jsonBean.getString("name");
							String pwd = jsonBean.getString("pwd");
							String tel = jsonBean.getString("tel");
							String address = jsonBean.getString("address");
							String email = jsonBean.getString("email");
							String sh_name = jsonBean.getString("sh_name");
							String sh_tel = jsonBean.getString("sh_tel");
							String sh_youbian = jsonBean
									.getString("sh_youbian");
							String sh_address = jsonBean
									.getString("sh_address");
							// Each record is written to preferences and committed; if there are
							// several records, the last one's values remain.
							config.getEdit().putBoolean("isLogin", true);
							config.getEdit().putString("userName", name);
							config.getEdit().putString("userId", id);
							// The stored password entry is whatever SysConfig.passDigest returns
							// for the record's phone and password.
							config.getEdit().putString("userPass", SysConfig.passDigest(tel, pwd));
							config.getEdit().putString("userAddr", address);
							config.getEdit().putString("userEmail", email);
							config.getEdit().putString("userShName", sh_name);
							config.getEdit().putString("userShTel", sh_tel);
							config.getEdit().putString("userShYB", sh_youbian);
							config.getEdit()
									.putString("userShAddr", sh_address);
							config.getEdit().putString("userPhone", tel);
							config.getEdit().commit();

						}
						// After saving, the login form is swapped for the order form and the
						// cached shipping fields are reloaded from the values just committed, so
						// the submit listener sees the new vipId and address.
						imageView.clearAnimation();
						imageView.setVisibility(View.GONE);
						buy_root.setVisibility(View.VISIBLE);
						rela.setVisibility(View.GONE);
						btnok_rela.setVisibility(View.GONE);
						phoneNum = config.getShare().getString("userPhone", "");
						username = config.getShare().getString("userShName", "");
						usertel = config.getShare().getString("userShTel", "");
						userAddr = config.getShare().getString("userShAddr", "");
						code = config.getShare().getString("userShYB", "");
						vipId = config.getShare().getString("userId", "");
						address = username + "	" + usertel + "	" + userAddr;
						phone.setText(phoneNum);
						if ("".equals(userAddr)) {

							consignee.setText("暂无收货人信息");
						} else {

							consignee.setText(address);
						}

					} catch (JSONException e) {
						e.printStackTrace();

					}

				} else if ("fail".equals(content)) {

					imageView.clearAnimation();
					imageView.setVisibility(View.GONE);
					Toast.makeText(BuyGoodsActivity.this, "用户名密码错误,请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if ("noPerson".equals(content)) {

					imageView.clearAnimation();
					imageView.setVisibility(View.GONE);
					Toast.makeText(BuyGoodsActivity.this,
							"用户不存在，请填写正确的用户名和密码", Toast.LENGTH_SHORT).show();
				} else {

					imageView.clearAnimation();
					imageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				imageView.clearAnimation();
				imageView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Creates a new order through a GET to BUYGOODS_INSERTVIP with the shipping details, note,
	 * quantity and group id. A loading dialog is shown, and each callback dismisses it.
	 */
	public void insertDingdan(final String danhao,
			final String priductid, final String vipid, final String name,
			final String tel, final String youbian, final String address,
			final String beizhu, final String num) {
		String url = PropertyUtil.getProperty("BUYGOODS_INSERTVIP");
		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("danhao", danhao);
		params.put("productid", priductid);
		params.put("vipid", vipid);
		params.put("name", name);
		params.put("tel", tel);
		params.put("youbian", youbian);
		params.put("address", address);
		params.put("beizhu", beizhu);
		params.put("num", num);
		params.put("groupid", Declare.groupid);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				// Reply "1" means the order was created. Price, title, total and freight come from
				// the current fields and the delivery time from selectTitles, and the single bean
				// is passed in a list under "buyInfo" inside the "info" bundle. Reply "0" shows a
				// toast; any other reply only closes the dialog.
				if ("1".equals(content)) {

					UserBuyBean bean = new UserBuyBean(danhao, priductid,
							vipid, name, tel, youbian, address, beizhu,
							String.valueOf(selecti), String
									.valueOf(goodPrice), goodsTitle, String
									.valueOf(new DecimalFormat("0.00")
											.format(totalPrice)), String
									.valueOf(new DecimalFormat("0.00")
											.format(youfeiPrice)),
									selectTitles);
					ArrayList<UserBuyBean> listBuy = new ArrayList<UserBuyBean>();
					listBuy.add(bean);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("isFromOrder", "0");
					bundle.putSerializable("buyInfo", listBuy);
					intent.putExtra("info", bundle);
					intent.setClass(BuyGoodsActivity.this,
							PayOrderActivity.class);
					startActivity(intent);
				} else if ("0".equals(content)) {
					Toast.makeText(BuyGoodsActivity.this,
							"提交失败,请稍候再试....", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				Toast.makeText(BuyGoodsActivity.this,
						"网络连接错误,请稍候再试...", Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}
		});
	}

	/**
	 * Updates an existing order through BUYGOODS_UPDATEMYORDER, sending orderId, the new quantity
	 * and the previous quantity (preNum) under "noldum".
	 */
	public void updateMyOrder(final String name, final String tel,
			final String youbian, final String address, final String beizhu,
			final String num, final String orderId, final String preNum) {
		String updateUrl = PropertyUtil.getProperty("BUYGOODS_UPDATEMYORDER");
		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("tel", tel);
		params.put("youbian", youbian);
		params.put("address", address);
		params.put("beizhu", beizhu);
		params.put("num", num);
		params.put("groupid", Declare.groupid);
		params.put("orderId", orderId);
		params.put("noldum", preNum);
		TwitterRestClient.get(updateUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				if ("1".equals(content)) {
					// On "1", the bean reuses the order number passed in as "danhao" and the
					// loaded productId and vipId, then opens the payment screen the same way
					// insertDingdan does.
					UserBuyBean bean = new UserBuyBean(fromOrderDanhao,
							productId, vipId, name, tel, youbian, address,
							beizhu, String.valueOf(selecti),
							String.valueOf(goodPrice), goodsTitle,
							String.valueOf(new DecimalFormat("0.00")
									.format(totalPrice)), String
									.valueOf(new DecimalFormat("0.00")
											.format(youfeiPrice)),
							selectTitles);
					ArrayList<UserBuyBean> listBuy = new ArrayList<UserBuyBean>();
					listBuy.add(bean);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("isFromOrder", "0");
					bundle.putSerializable("buyInfo", listBuy);
					intent.putExtra("info", bundle);
					intent.setClass(BuyGoodsActivity.this,
							PayOrderActivity.class);
					startActivity(intent);
				} else if ("0".equals(content)) {
					Toast.makeText(BuyGoodsActivity.this,
							"提交失败,请稍候再试....", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A transport failure only closes the dialog; no message is shown.
				mLoadingDialog.dismiss();
				super.onFailure(error, content);
			}
		});

	}

	/**
	 * Builds an order number from the current local time as yyyyMMddHHmmss followed by the user
	 * id, padded to at least three digits. Example: id 7 appends "007", id 42 appends "042", and
	 * id 1234 is appended in full as "1234". A negative id takes the first branch, since it is
	 * below 10.
	 */
	public String creatAccontNum(Integer userid) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String accountid = sdf.format(new Date()).toString();
		if (userid < 10) {
			accountid += "00" + userid.toString();
		} else if (userid < 100) {
			accountid += "0" + userid.toString();
		} else {
			accountid += userid.toString();
		}
		return accountid;
	}

	/*************************** 内部类 ***********************************/
	private class SumbitListener implements OnClickListener {
		/**
		 * The checks run in a fixed order: a stored shipping address, then a positive quantity,
		 * then a loaded unit price. The first check that fails shows its toast, and nothing is
		 * sent.
		 */
		@Override
		public void onClick(View v) {
			selectTitles = delivery_time_show.getText().toString();
			fujiaxinxi = delivery_comment.getText().toString()
					+ selectTitles;

			String dealPriceText = deal_price.getText().toString();
			selecti = goodsNum();
			if ("".equals(userAddr)) {
				Toast.makeText(BuyGoodsActivity.this,
						"收货人信息不能为空！！请填写收货人信息", Toast.LENGTH_SHORT).show();

			} else {
				if (selecti > 0) {

					if (!"".equals(dealPriceText)) {
						// Integer.parseInt requires vipId to hold an int. The number built here is
						// used only on the new-order path.
						String accontNum = creatAccontNum(Integer
								.parseInt(vipId));
						Log.e("订单信息>>>>>>>>>", "单号" + accontNum + "产品ID"
								+ productId + "用户Id" + vipId + "用户名"
								+ username + "电话" + usertel + "邮编" + code + "地址"
								+ userAddr + "备注" + fujiaxinxi + "数量"
								+ selecti);

						// isFromOrder "1" edits the existing order identified by orderId; any
						// other value, including null, creates a new order.
						if ("1".equals(isFromOrder)) {
							updateMyOrder(username, usertel, code, userAddr,
									fujiaxinxi, selecti + "", orderId, pronums);
						} else {
							insertDingdan(accontNum, productId, vipId,
										username, usertel, code, userAddr,
										fujiaxinxi, selecti + "");
						}
	
					} else {
						Toast.makeText(BuyGoodsActivity.this,
								"未获取商品的单价,请重新进入此页面下单",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(BuyGoodsActivity.this, "请输入正确的数量",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/** The quantity typed in; an empty field counts as 0. */
	private int goodsNum() {
		// Shared by the quantity buttons, the product callback and the submit listener, so all of
		// them read the quantity field the same way.
		return num.length() > 0 ? Integer.parseInt(num.getText().toString()) : 0;
	}
}
