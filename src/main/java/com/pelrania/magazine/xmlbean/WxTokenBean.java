/*
 * Holds the outcome of an access-token request: result code, token, expiry, and an error code and
 * message, each behind a plain getter and setter.
 */
package com.pelrania.magazine.xmlbean;

public class WxTokenBean {
	private int resultCode;
	private String accessToken;//access_token
	/**
	 * Stored as given; the shown code sets no unit and computes no expiry time from it.
	 */
	private int expiresIn;
	private int errCode;
	private String errMsg;
	
	/**
	 * All fields start at 0 or null, so an unset result code reads 0.
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public int getResultCode() {
		return resultCode;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAccessToken() {
		return accessToken;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
	public int getExpiresIn() {
		return expiresIn;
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
