/*
 * Holds seven string fields with getters and setters that store and return each value unchanged,
 * so unset fields read as null.
 */
package com.talsaro.xmweipay.bean;

public class StateBean {
	private String MSG_CD;
	private String MSG_INF;
	private String STATUS;
	/**
	 * ORD_DT, PAYDATE, ORD_AMT and FEE are all kept as text; the class parses, formats or compares
	 * none of them, so callers convert them as needed.
	 */
	private String ORD_DT;
	private String ORD_AMT;
	private String PAYDATE;
	private String FEE;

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

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getORD_DT() {
		return ORD_DT;
	}

	public void setORD_DT(String oRD_DT) {
		ORD_DT = oRD_DT;
	}

	public String getORD_AMT() {
		return ORD_AMT;
	}

	public void setORD_AMT(String oRD_AMT) {
		ORD_AMT = oRD_AMT;
	}

	public String getPAYDATE() {
		return PAYDATE;
	}

	public void setPAYDATE(String pAYDATE) {
		PAYDATE = pAYDATE;
	}

	public String getFEE() {
		return FEE;
	}

	public void setFEE(String fEE) {
		FEE = fEE;
	}

}
