/*
 * Holds order and user fields as strings, each with a getter and setter that store and return the
 * value unchanged. The class is Serializable with a fixed version id, so instances can be written
 * and read back with Java serialization.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	
	// 商户号
	private String MERC_ID;
	
	// 应答码
	private String MSG_CD;
	
	// 消息描述
	private String MSG_INF;

	// 第三方用户标识号
	private String USR_NO;
	
	// 消息认证码
	private String MAC;
	
	// 全局流水
	private String TOKEN_ID;

	// 金额
	private String ORD_AMT;

	// 是否需要密码
	private String PSWD_FLAG;

	// 资金帐户编号
	private String USR_ID;

	// 操作用户名称，手机号码或操作员号
	private String USR_OPR_NM;
	
	// 商户订单号
	private String MERC_ORD_NO;

	public String getMERC_ID() {
		return MERC_ID;
	}

	public void setMERC_ID(String mERC_ID) {
		MERC_ID = mERC_ID;
	}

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

	public String getUSR_NO() {
		return USR_NO;
	}

	public void setUSR_NO(String uSR_NO) {
		USR_NO = uSR_NO;
	}

	/**
	 * Returns the amount as stored text; no parsing or formatting happens here, so callers convert
	 * it themselves.
	 */
	public String getORD_AMT() {
		return ORD_AMT;
	}

	public void setORD_AMT(String oRD_AMT) {
		ORD_AMT = oRD_AMT;
	}

	public String getPSWD_FLAG() {
		return PSWD_FLAG;
	}

	public void setPSWD_FLAG(String pSWD_FLAG) {
		PSWD_FLAG = pSWD_FLAG;
	}

	public String getUSR_ID() {
		return USR_ID;
	}

	public void setUSR_ID(String uSR_ID) {
		USR_ID = uSR_ID;
	}

	public String getUSR_OPR_NM() {
		return USR_OPR_NM;
	}

	public String getMERC_ORD_NO() {
		return MERC_ORD_NO;
	}

	/**
	 * Needs this. because the parameter shares the field's name; without it the assignment would
	 * only change the parameter.
	 */
	public void setMERC_ORD_NO(String MERC_ORD_NO) {
		this.MERC_ORD_NO = MERC_ORD_NO;
	}

	public void setUSR_OPR_NM(String uSR_OPR_NM) {
		USR_OPR_NM = uSR_OPR_NM;
	}

	public String getTOKEN_ID() {
		return TOKEN_ID;
	}

	public void setTOKEN_ID(String tOKEN_ID) {
		TOKEN_ID = tOKEN_ID;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}
	
	
}
