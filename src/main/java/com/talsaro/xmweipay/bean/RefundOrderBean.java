/*
 * Holds seventeen string fields with getters and setters that store and return each value
 * unchanged, so unset fields read as null. The class is Serializable, letting instances be written
 * and read back with Java serialization.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * members changes it, and instances serialized before such a change then fail to load.
 */
public class RefundOrderBean implements Serializable {

	private String ITF_VER;
	/**
	 * USR_PAY_TM and USR_PAY_DT are separate strings; the class neither combines nor checks them.
	 */
	private String USR_PAY_TM;
	private String MERC_ID;
	private String BUS_TYPM;
	private String USR_PAY_DT;
	private String GOODS_NM;
	private String STATUS;
	private String MERC_NM;
	private String CHAR_SET;
	private String SIGN_TYP;
	/**
	 * ORD_NO and MERC_ORD_NO are held separately with nothing linking them here.
	 */
	private String ORD_NO;
	private String MSG_CD;
	private String TXN_CD;
	/**
	 * Kept apart from ORD_AMT; no check here ties the two amounts together, so any relation
	 * between them is up to callers.
	 */
	private String CUR_RFD_AMT;
	private String MSG_INF;
	private String MERC_ORD_NO;
	private String ORD_AMT;

	public String getITF_VER() {
		return ITF_VER;
	}

	public void setITF_VER(String iTF_VER) {
		ITF_VER = iTF_VER;
	}

	public String getUSR_PAY_TM() {
		return USR_PAY_TM;
	}

	public void setUSR_PAY_TM(String uSR_PAY_TM) {
		USR_PAY_TM = uSR_PAY_TM;
	}

	public String getMERC_ID() {
		return MERC_ID;
	}

	public void setMERC_ID(String mERC_ID) {
		MERC_ID = mERC_ID;
	}

	public String getBUS_TYPM() {
		return BUS_TYPM;
	}

	public void setBUS_TYPM(String bUS_TYPM) {
		BUS_TYPM = bUS_TYPM;
	}

	public String getUSR_PAY_DT() {
		return USR_PAY_DT;
	}

	public void setUSR_PAY_DT(String uSR_PAY_DT) {
		USR_PAY_DT = uSR_PAY_DT;
	}

	public String getGOODS_NM() {
		return GOODS_NM;
	}

	public void setGOODS_NM(String gOODS_NM) {
		GOODS_NM = gOODS_NM;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getMERC_NM() {
		return MERC_NM;
	}

	public void setMERC_NM(String mERC_NM) {
		MERC_NM = mERC_NM;
	}

	public String getCHAR_SET() {
		return CHAR_SET;
	}

	public void setCHAR_SET(String cHAR_SET) {
		CHAR_SET = cHAR_SET;
	}

	public String getSIGN_TYP() {
		return SIGN_TYP;
	}

	public void setSIGN_TYP(String sIGN_TYP) {
		SIGN_TYP = sIGN_TYP;
	}

	public String getORD_NO() {
		return ORD_NO;
	}

	public void setORD_NO(String oRD_NO) {
		ORD_NO = oRD_NO;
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

	public String getCUR_RFD_AMT() {
		return CUR_RFD_AMT;
	}

	public void setCUR_RFD_AMT(String cUR_RFD_AMT) {
		CUR_RFD_AMT = cUR_RFD_AMT;
	}

	public String getMSG_INF() {
		return MSG_INF;
	}

	public void setMSG_INF(String mSG_INF) {
		MSG_INF = mSG_INF;
	}

	public String getMERC_ORD_NO() {
		return MERC_ORD_NO;
	}

	public void setMERC_ORD_NO(String mERC_ORD_NO) {
		MERC_ORD_NO = mERC_ORD_NO;
	}

	public String getORD_AMT() {
		return ORD_AMT;
	}

	public void setORD_AMT(String oRD_AMT) {
		ORD_AMT = oRD_AMT;
	}
}
