package com.dodola.model;

import java.io.Serializable;

/**
 * 用户模板数据实体
 */
public class UserMobBean implements Serializable{
	/**
	 * The fixed serialVersionUID keeps serialized template data readable after fields are added.
	 */
	private static final long serialVersionUID = 7145248689345066616L;
	public String tempid;			//商户id
	public String ispl;				//是否需要提供评论功能
	public String uploadbg;			//系统模板的背景图片
	public String title;			//标题
	public String isshow;			//是否显示图片大小
	public String rgb;				//导航栏的颜色
	public String isshowtitle;		//是否显示标题
	public String en_rgb;			//导航默认颜色
	public String wz_rgb;			//栏目文字颜色
	public String lanmubeijing;		//栏目背景
	public String zfb_pid;			//支付宝参数	商户id
	public String zfb_key;			//支付宝参数 私钥
	public String zfb_open;			//支付宝参数 开启状态
	public String wx_partnerid;	//微信支付参数 商户id
	public String wx_partnerkey;	//微信支付参数 密钥
	public String wx_partid;		//微信支付参数 appid
	/**
	 * Status flags are strings where 0 means closed, so compare them as text rather than booleans.
	 */
	public String is_youhui;		//优惠券状态 0关闭
	public String is_kefu;			//在线客服状态 0关闭
	public String is_yuyue;			//预约服务 0关闭
	public String lanmu_count;		//栏目数量
	public String wx_open;			//微信支付开启状态
	public String zfb_name;			//支付宝参数 合作商名称
	public String wx_appid;			//微信参数 appid
	public String wx_appsecret;		//微信参数 appsecret
	public String tel ;

}
