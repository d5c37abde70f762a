/*
 * Holds string fields with getters and setters that store and return values unchanged.
 */
package com.talsaro.xmweipay.bean;

public class UpdateBean {

	private String MSG_CD;
	private String MSG_INF;
	//应用版本号
	private String APP_VERSION;
	//升级内容
	private String UPDATEINF;
	//新应用地址
	private String APP_URL;
	//是否为不间断更新
	private String IS_TRUE;
	public String getMSG_CD() {
		return MSG_CD;
	}
	public void setMSG_CD(String mSG_CD) {
		MSG_CD = mSG_CD;
	}
	public String getMSG_INF() {
		return MSG_INF;
	}
	public void setMSG_INF(String mSG_INF) {
		MSG_INF = mSG_INF;
	}
	
	public String getAPP_VERSION() {
		return APP_VERSION;
	}
	public void setAPP_VERSION(String aPP_VERSION) {
		APP_VERSION = aPP_VERSION;
	}
	public String getUPDATEINF() {
		return UPDATEINF;
	}
	public void setUPDATEINF(String uPDATEINF) {
		UPDATEINF = uPDATEINF;
	}
	public String getAPP_URL() {
		return APP_URL;
	}
	public void setAPP_URL(String aPP_URL) {
		APP_URL = aPP_URL;
	}

	
	private String  APP_NO;

	private String APP_SIZE;
	
	public String getAPP_SIZE() {
		return APP_SIZE;
	}
	/**
	 * Writes APP_SIZE even though it is named setSIZE, so bean-property tools see a read-only
	 * APP_SIZE and a separate write-only SIZE; code setting the size by property name must use
	 * SIZE.
	 */
	public void setSIZE(String sIZE) {
		APP_SIZE = sIZE;
	}
	
	public String getAPP_NO() {
		return APP_NO;
	}
	public void setAPP_NO(String aPP_NO) {
		APP_NO = aPP_NO;
	}
	/**
	 * IS_TRUE is held as a string, not a boolean, so callers compare its text themselves.
	 */
	public String getIS_TRUE() {
		return IS_TRUE;
	}
	public void setIS_TRUE(String iS_TRUE) {
		IS_TRUE = iS_TRUE;
	}
	
	
	
}
