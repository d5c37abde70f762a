/*
 * Holds five string fields, MSG_CD, MSG_INF, PAYDATE, ORD_AMT and STATUS, with getters and setters
 * that return values unchanged.
 */
package com.talsaro.xmweipay.bean;

public class ScanPayResultBean {
	
	private String MSG_CD;
	private String MSG_INF;
	/**
	 * PAYDATE and ORD_AMT are stored as text; no date or number parsing happens here.
	 */
	private String PAYDATE;
	private String ORD_AMT;
	private String STATUS; 
	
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
	public String getPAYDATE() {
		return PAYDATE;
	}
	public void setPAYDATE(String pAYDATE) {
		PAYDATE = pAYDATE;
	}
	public String getORD_AMT() {
		return ORD_AMT;
	}
	public void setORD_AMT(String oRD_AMT) {
		ORD_AMT = oRD_AMT;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	
	
}
