/*
 * Holds four string values that callers read and write through plain accessors. Setters take any
 * value, including null, and nothing is derived or checked, so the code using the bean decides
 * what each value means.
 */
package com.talsaro.xmweipay.bean;

/**
 * 基础bean，前后台的公共返回字段
 * 
 * */
public class BaseBean {

	private String MSG_CD;

	private String MSG_INF;

	private String TXN_CD;

	private String LEFT_TRY_TIME;

	public String getMSG_CD() {
		return MSG_CD;
	}

	public void setMSG_CD(String value) {
		this.MSG_CD = value;
	}

	public String getMSG_INF() {
		return MSG_INF;
	}

	public void setMSG_INF(String value) {
		this.MSG_INF = value;
	}

	public String getTXN_CD() {
		return TXN_CD;
	}

	public void setTXN_CD(String value) {
		this.TXN_CD = value;
	}

	public String getLEFT_TRY_TIME() {
		return LEFT_TRY_TIME;
	}

	public void setLEFT_TRY_TIME(String value) {
		this.LEFT_TRY_TIME = value;
	}
}
