/*
 * Holds seven string fields with getters and setters that store and return values unchanged, so
 * unset fields read as null.
 */
package com.talsaro.xmweipay.bean;

public class WithDrawBean {

	private String MSG_CD;
	private String MSG_INF;
	private String MERC_CNM;  //商户名称
	/**
	 * One string holds either form; the class does not tell which it is.
	 */
	private String MBL_OR_EMAIL;  //注册手机号码或邮箱
	private String WC_ORD_NO;  //订单号
	private String TXN_CD;   //交易码
	/**
	 * Held as a string like the rest, so any arithmetic on the remaining count needs callers to
	 * parse it first.
	 */
	private String LEFT_TRY_TIME;  //剩余尝试次数
	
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
	public String getMERC_CNM() {
		return MERC_CNM;
	}
	public void setMERC_CNM(String mERC_CNM) {
		MERC_CNM = mERC_CNM;
	}
	public String getMBL_OR_EMAIL() {
		return MBL_OR_EMAIL;
	}
	public void setMBL_OR_EMAIL(String mBL_OR_EMAIL) {
		MBL_OR_EMAIL = mBL_OR_EMAIL;
	}
	public String getWC_ORD_NO() {
		return WC_ORD_NO;
	}
	public void setWC_ORD_NO(String wC_ORD_NO) {
		WC_ORD_NO = wC_ORD_NO;
	}
	public String getTXN_CD() {
		return TXN_CD;
	}
	public void setTXN_CD(String tXN_CD) {
		TXN_CD = tXN_CD;
	}
	public String getLEFT_TRY_TIME() {
		return LEFT_TRY_TIME;
	}
	public void setLEFT_TRY_TIME(String lEFT_TRY_TIME) {
		LEFT_TRY_TIME = lEFT_TRY_TIME;
	}
}
