/*
 * Holds MSG_CD, MSG_INF and CODE_URL as strings; the fields are public, so they can be read or set
 * directly as well as through the accessors.
 */
package com.talsaro.xmweipay.bean;

public class QRCodeBean {
	public String MSG_CD;
	public String MSG_INF;
	public String CODE_URL;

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

	public String getCODE_URL() {
		return CODE_URL;
	}

	public void setCODE_URL(String cODE_URL) {
		CODE_URL = cODE_URL;
	}

}
