/*
 * Holds the outcome of a WeChat prepay request: a result code, the prepay session id used by the
 * later payment step, and an error code and message.
 */
package com.pelrania.magazine.xmlbean;

public class WxPrepayBean {

	/**
	 * Ints read 0 and strings null until set, and nothing here ties resultCode to errCode.
	 */
	private int resultCode;
	private String prepayId;//微信生成的预支付回话标识，用于后续支付
	private int errCode;
	private String errMsg;
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public int getResultCode() {
		return resultCode;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}
	public String getPrepayId() {
		return prepayId;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public int getErrCode() {
		return errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getErrMsg() {
		return errMsg;
	}
	
	
}
