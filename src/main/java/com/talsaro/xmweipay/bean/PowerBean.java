/*
 * Holds four string fields, SAO_FLG, MSG_CD, TXN_CD and MSG_INF, each with a getter and setter
 * that store and return the value unchanged; unset fields read as null.
 */
package com.talsaro.xmweipay.bean;

public class PowerBean {
	
	private String SAO_FLG;
	private String MSG_CD;
	private String TXN_CD;
	private String MSG_INF;
	
	public String getSAO_FLG() {
		return SAO_FLG;
	}
	public void setSAO_FLG(String sAO_FLG) {
		SAO_FLG = sAO_FLG;
	}
	public String getMSG_CD() {
		return MSG_CD;
	}
	public void setMSG_CD(String mSG_CD) {
		MSG_CD = mSG_CD;
	}
	public String getTXN_CD() {
		return TXN_CD;
	}
	public void setTXN_CD(String tXN_CD) {
		TXN_CD = tXN_CD;
	}
	public String getMSG_INF() {
		return MSG_INF;
	}
	public void setMSG_INF(String mSG_INF) {
		MSG_INF = mSG_INF;
	}

}
