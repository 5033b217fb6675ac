/*
 * Holds app-wide mutable state as public static fields that any class can read and write: branding
 * strings and colours, payment switches and keys, screen size and scaling ratios, the last Baidu
 * route results, location, broadcast action names and database handles. Nothing here initialises
 * the non-final fields, so each stays null, zero or false until other code assigns it.
 */
package com.pelrania.magazine.util;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.pelrania.magazine.db.DataDB;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;

/**
 * 此类是全局变量的配置
 */
public class Declare {



	/** 微信公众平台上的应用唯一标示   */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	//	公用
	public static String title;
	public static String logourl;
	public static String isShowtitle;
	public static String clickType;//全局存储类别

	//	是否跳转到超市版
	public static String tempid;
	//	微信支付宝版
	/** 商户号 */
	public static String wx_partid;
	/** 公众账号ID */
	public static String wx_appid;
	/** 应用密钥 */
	public static String wx_appsecret;
	/** 支付密钥 */
	public static String wx_partnerkey;
	/** 是否开通微信支付 */
	public static String wx_open;
	/** 是否开通支付宝支付 */
	public static String zfb_open;
	/**
	 * API密钥，在商户平台设置
	 */
	public static String wx_appKey;
	public static String zfb_name;
	/**支付宝PID */
	public static String zfb_pid;
	/**支付宝支付key */
	public static String zfb_key;


	public static MKTransitRoutePlan trpplan = null;
	public static MKRoute rpplan = null;
	public static MKDrivingRouteResult drevingRes = null;
	public static MKTransitRouteResult trainsRes = null;
	public static MKWalkingRouteResult walkRes = null;



	//公共东西
	public static String left_bg_img_url;
	public static String wuyetel;
	public static String chaoshitel;
	/**
	 * DoUploadBg loads the title bar image only when this is "1"; if it is null when that check is
	 * reached, the comparison throws.
	 */
	public static String  isshow;
	public static String version;
	/**
	 * DoUploadBg prefixes this with a service host when it lacks "http" and writes the result back
	 * here.
	 */
	public static String uploadbg;
	public static String lanmubeijing;
	public static int bitmapbdcolor;
	public static String DeviceId;
	public static String bigid;
	public static String groupid;
	public static String lanmuCount;
	public static String ispl;
	/**
	 * InitXmlBuJu multiplies XML layout values by these ratios: x and widths by WidthRatio, y and
	 * heights by HeightRatio, then truncates to int.
	 */
	public static double WidthRatio;
	public static double HeightRatio;
	public static int screenWidth;
	public static int screenHeight;
	public static String is_youhui;//是否有优惠券
	public static String is_yuyue;//是否有预约
	public static String is_kefu;//是否有在线客服
	public static String project;
	public static boolean showmore; // 指显示更多按钮是否显示
	public static boolean isOneRUN;

	/**
	 * DoUploadBg falls back to this title bar colour whenever no background image is shown.
	 */
	public static int titilebgcolor; //列表标题背景
	public static int wzcolor; //文字颜色
	public static int encolor; //外框颜色


	// 瀑布流有关的链接集合
	public static ArrayList<String> PuBuLiu_URL_list;


	//定位
	public static Double latitude;
	public static Double longitude;

	/**广播使用的 Action */
	public static final String ACTION_INSERT = "com.pelrania.magazine.INSERTTROLLEY";
	public static final String ACTION_SEND = "com.pelrania.magazine.SENDBROADCAST";
	public static DataDB dataDB;
	public static DbUtils dbUtils;
}
