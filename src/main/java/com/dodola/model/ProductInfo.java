/*
 * Product record with eighteen private string fields, filled by one constructor and read or
 * replaced through matching getter and setter pairs. Prices, stock and flags such as mIsBaoyou and
 * mIsXiajia are kept as raw strings, so any numeric or yes/no meaning is left to callers. Unlike
 * OrderBean or TrolleyBean it does not implement Serializable, so writing it with Java object
 * serialization throws NotSerializableException.
 */
package com.dodola.model;

public class ProductInfo{

	private String mId;			//产品id
	private String mDatalistid;	//分类id
	private String mName;		//产品名称
	private String mHuohao;		//货号
	private String mShortName;	//商品缩略名
	private String mCkPrice;	//参考价格
	private String mJsPrice;	//结算价格
	private String mYfPrice;	//邮费价格
	private String mIsBaoyou;	//是否包邮
	private String mNum;		//库存
	private String mXiaoLiang;	//销量
	private String mIntroduce;	//商品介绍
	private String mImgurl;		//图片
	private String mMiaoshu;	//描述
	private String mPeisongfs;	//配送方式
	private String mIsXiajia;	//是否下架
	private String mFbTime;		//发布时间
	private String mPid;		//产品的编辑id
	
	/**
	 * Takes every field positionally in declaration order; since all eighteen parameters are
	 * Strings, a swapped argument still compiles and silently lands in the wrong field.
	 */
	public ProductInfo(String Id,
			String Datalistid,			
			String Name,				
			String Huohao,		
			String ShortName,	
			String CkPrice,	
			String JsPrice,	
			String YfPrice,	
			String IsBaoyou,	
			String Num,	
			String XiaoLiang,	
			String Introduce,	
			String Imgurl,
			String Miaoshu,	
			String Peisongfs,	
			String IsXiajia,	
			String FbTime,		
			String Pid) {
		
		// Assigns each field straight from its argument with no null or format checks, so the
		// getters return exactly what was passed, nulls included.
		mId = Id;
		mDatalistid=Datalistid;
		mName=Name;
		mHuohao=Huohao;
		
		mShortName=ShortName;
		// Prices are stored as given, so "12.50" stays the text "12.50" and must be parsed before
		// it can be added to the postage in mYfPrice.
		mCkPrice=CkPrice;
		mJsPrice=JsPrice;
		mYfPrice=YfPrice;
		
		mIsBaoyou=IsBaoyou;
		mNum=Num;
		mXiaoLiang=XiaoLiang;
		mIntroduce=Introduce;
		
		mImgurl=Imgurl;		
		mMiaoshu=Miaoshu;	
		mPeisongfs=Peisongfs;	
		mIsXiajia=IsXiajia;	
		mFbTime=FbTime;		
		mPid=Pid;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Setters overwrite without validation; changing mId leaves mPid untouched, since the two hold
	 * separate identifiers.
	 */
	public void setId(String id) {
		this.mId = id;
	}

	public String getDatalistid() {
		return mDatalistid;
	}

	public void setDatalistid(String datalistid) {
		this.mDatalistid = datalistid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getHuohao() {
		return mHuohao;
	}

	public void setHuohao(String huohao) {
		this.mHuohao = huohao;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		this.mShortName = shortName;
	}

	public String getCkPrice() {
		return mCkPrice;
	}

	public void setCkPrice(String ckPrice) {
		this.mCkPrice = ckPrice;
	}

	public String getJsPrice() {
		return mJsPrice;
	}

	public void setJsPrice(String jsPrice) {
		this.mJsPrice = jsPrice;
	}

	public String getYfPrice() {
		return mYfPrice;
	}

	public void setYfPrice(String yfPrice) {
		this.mYfPrice = yfPrice;
	}

	public String getIsBaoyou() {
		return mIsBaoyou;
	}

	public void setIsBaoyou(String isBaoyou) {
		this.mIsBaoyou = isBaoyou;
	}

	public String getNum() {
		return mNum;
	}

	public void setNum(String num) {
		this.mNum = num;
	}

	public String getXiaoLiang() {
		return mXiaoLiang;
	}

	public void setXiaoLiang(String xiaoLiang) {
		this.mXiaoLiang = xiaoLiang;
	}

	public String getIntroduce() {
		return mIntroduce;
	}

	public void setIntroduce(String introduce) {
		this.mIntroduce = introduce;
	}

	public String getImgurl() {
		return mImgurl;
	}

	public void setImgurl(String imgurl) {
		this.mImgurl = imgurl;
	}

	public String getMiaoshu() {
		return mMiaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.mMiaoshu = miaoshu;
	}

	public String getPeisongfs() {
		return mPeisongfs;
	}

	public void setPeisongfs(String peisongfs) {
		this.mPeisongfs = peisongfs;
	}

	public String getIsXiajia() {
		return mIsXiajia;
	}

	public void setIsXiajia(String isXiajia) {
		this.mIsXiajia = isXiajia;
	}

	public String getFbTime() {
		return mFbTime;
	}

	public void setFbTime(String fbTime) {
		this.mFbTime = fbTime;
	}

	public String getPid() {
		return mPid;
	}

	/**
	 * Like every setter here it returns nothing, so updates cannot be chained.
	 */
	public void setPid(String pid) {
		this.mPid = pid;
	}

}
