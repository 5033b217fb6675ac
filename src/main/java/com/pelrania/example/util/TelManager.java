package com.pelrania.example.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelrania.magazine.util.Declare;

/**
 * Reads telephony and build details and prints them to standard output; it sends nothing over the
 * network.
 */
public class TelManager {
	
	private Context context;
	
	public TelManager(Context context)
	{
		this.context =  context;	
	}
	public void SendDeviceMsg() 
	{
		// Each TelephonyManager getter below may return null, and string concatenation then prints
		// the word "null" rather than failing.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		/**
	     * 设备的软件版本号：
	     * 例如：the IMEI/SV(software version) for GSM phones.
	     * Return null if the software version is not available.
	     */
	    String DeviceSoftwareVersionInfo = " DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		/**
	     * 返回当前设备的ISO countrycode
	     */
	    String NetworkCountryIsoInfo = " NetworkCountryIso = " + tm.getNetworkCountryIso();

	    /**
	     * MCC+MNC mobile country code + mobile network code 运营商码.
	     * Returns the MCC+MNC (mobile country code + mobile network code)
	     * of the provider of the network.
	     */
	    String NetworkOperatorInfo = " NetworkOperator = " + tm.getNetworkOperator();
	    /**
	     * 按照字母次序的current registered operator(当前已注册的用户)的名字
	     * Returns the alphabetic name of current registered operator.
	     */
	    String NetworkOperatorNameInfo = " NetworkOperatorName = " + tm.getNetworkOperatorName();
	    /**
	     * 当前使用的网络类型：
	     * 例如： NETWORK_TYPE_UNKNOWN  网络类型未知  0x00000000
	     NETWORK_TYPE_GPRS     GPRS网络  0x00000001
	     NETWORK_TYPE_EDGE     EDGE网络  0x00000002
	     NETWORK_TYPE_UMTS     UMTS网络  0x00000003
	     NETWORK_TYPE_CDMA     CDMA网络, IS95A 或 IS95B.   0x00000004
	     NETWORK_TYPE_EVDO_0   EVDO网络, revision 0.   0x00000005
	     NETWORK_TYPE_EVDO_A   EVDO网络, revision A.   0x00000006
	     NETWORK_TYPE_1xRTT    1xRTT网络   0x00000007
	     */
	    String NetworkTypeInfo = " NetworkType = " + tm.getNetworkType();
	    /**
	     * 获取手机类型
	     */
	    String PhoneTypeInfo = " PhoneType = " + tm.getPhoneType();
	    /**
	     * 获取SIM卡提供的移动国家码
	     */
	    String SimCountryIsoInfo = " SimCountryIso = " + tm.getSimCountryIso();
	    /**
	     * 获取SIM卡的移动国家码和移动网络码
	     * 15 位的移动国家码（3位）和移动网络码（2位）提供唯一地识别SIM卡
	     */
	    String SimOperatorInfo = " SimOperator = " + tm.getSimOperator();
	    /**
	     * 服务商名称：
	     * 例如：中国移动、联通
	     * SIM卡的状态必须是 SIM_STATE_READY(使用getSimState()判断).
	     */
	    String SimOperatorNameInfo = " SimOperatorName = " + tm.getSimOperatorName();
	    /**
	     * 获取SIM卡的状态：
	     * 返回常量SIM_STATE _*.
	     */
	    String SimStateInfo = " SimState = " + tm.getSimState();
	    /**
	     * 返回Voice mail 用户码
	     * 在移动设备上获取语音信箱
	     */
	    String VoiceMailNumberInfo = " VoiceMailNumber = " + tm.getVoiceMailNumber();
		// One line with the labelled fields joined, each label starting with a space so the
		// values stay apart; the personal identifiers (IMEI, phone number, SIM serial, IMSI) are
		// neither read nor printed.
		System.out.println("=11111111111=="+(DeviceSoftwareVersionInfo+NetworkCountryIsoInfo+NetworkOperatorInfo
		+NetworkOperatorNameInfo+NetworkTypeInfo+PhoneTypeInfo+SimCountryIsoInfo+SimOperatorInfo+SimOperatorNameInfo+
		SimStateInfo+VoiceMailNumberInfo));
		//android  phone 版本
	    int sdkVersion=android.os.Build.VERSION.SDK_INT;//android sdk的版本号
		String model=android.os.Build.MODEL;// 设备型号
		String androidVersion=android.os.Build.VERSION.RELEASE;//android系统版本号
		// Uses the screen size already stored in Declare, so it prints zeros or stale values if
		// that has not been filled in yet.
		String Resolution=Declare.screenWidth+"*"+Declare.screenHeight;//分辨率
		// Fields are joined by "==", e.g. a model "X1" on release "4.0" gives "X1==4.0==...".
		System.out.println(model+"=="+androidVersion+"=="+Resolution);
	}

}
