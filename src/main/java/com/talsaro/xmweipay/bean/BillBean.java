/*
 * Holds one bill entry as string values plus an int TYPE, and is Serializable so an entry can be
 * written to a Java object stream. It offers an empty constructor and a partial copy constructor.
 * Accessors store and return values unchanged.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;

public class BillBean implements Serializable {

	/**
	 * Fixed so that serialized entries still load after compatible edits to the class. Changing it
	 * makes Java reject entries written with the old value, throwing InvalidClassException.
	 */
	private static final long serialVersionUID = 4L;
	private String DATE;// 日期
	private String TIME;//时间
	private String AMOUNT;
	private String TRADE_TIME;// 创建交易的时间
	private String TRADE_STATUS;// 交易状态

	private String TYPE_BILL;// 订单类型
	private String MERC_ID;

	public String getMERC_ID() {
		return MERC_ID;
	}

	public void setMERC_ID(String MERC_ID) {
		this.MERC_ID = MERC_ID;
	}

	public String getMERC_ORD_NO() {
		return MERC_ORD_NO;
	}

	public void setMERC_ORD_NO(String MERC_ORD_NO) {
		this.MERC_ORD_NO = MERC_ORD_NO;
	}

	private String MERC_ORD_NO;

	public String getTRADE_TIME() {
		return TRADE_TIME;
	}

	public void setTRADE_TIME(String TRADE_TIME) {
		this.TRADE_TIME = TRADE_TIME;
	}

	public String getTRADE_STATUS() {
		return TRADE_STATUS;
	}

	public void setTRADE_STATUS(String TRADE_STATUS) {
		this.TRADE_STATUS = TRADE_STATUS;
	}

	public String getTYPE_BILL() {
		return TYPE_BILL;
	}

	public void setTYPE_BILL(String TYPE_BILL) {
		this.TYPE_BILL = TYPE_BILL;
	}

	/**
	 * Declared explicitly because the copy constructor below removes the implicit no-argument
	 * constructor.
	 */
	public BillBean() {
	}

	private String TRADE_ORD_NO;// 订单号

	public String getTRADE_ORD_NO() {
		return TRADE_ORD_NO;
	}

	public void setTRADE_ORD_NO(String TRADE_ORD_NO) {
		this.TRADE_ORD_NO = TRADE_ORD_NO;
	}

	public String getLBNK_NM() {
		return LBNK_NM;
	}

	public void setLBNK_NM(String LBNK_NM) {
		this.LBNK_NM = LBNK_NM;
	}

	private String LBNK_NM;//银行卡信息


	/**
	 * Copies only AMOUNT, TRADE_ORD_NO, TRADE_TIME and TRADE_STATUS. Every other String field
	 * starts null and TYPE starts at 0, so the result is not a full duplicate. A null mBillBean
	 * throws NullPointerException.
	 */
	public BillBean(BillBean mBillBean) {
		this.AMOUNT = mBillBean.getAMOUNT();
		this.TRADE_ORD_NO = mBillBean.getTRADE_ORD_NO();
		this.TRADE_TIME = mBillBean.getTRADE_TIME();
		this.TRADE_STATUS = mBillBean.getTRADE_STATUS();
	}

	public String getGOODS_NM() {
		return GOODS_NM;
	}

	public void setGOODS_NM(String GOODS_NM) {
		this.GOODS_NM = GOODS_NM;
	}

	public String getRFD_APL_JRN() {
		return RFD_APL_JRN;
	}

	public void setRFD_APL_JRN(String RFD_APL_JRN) {
		this.RFD_APL_JRN = RFD_APL_JRN;
	}

	private String RFD_APL_JRN;
	private String GOODS_NM;

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String DATE) {
		this.DATE = DATE;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String TIME) {
		this.TIME = TIME;
	}

	public String getCUR_RFD_AMT() {
		return CUR_RFD_AMT;
	}

	public void setCUR_RFD_AMT(String CUR_RFD_AMT) {
		this.CUR_RFD_AMT = CUR_RFD_AMT;
	}

	private String CUR_RFD_AMT;

	/**
	 * An int separate from the String TYPE_BILL. It defaults to 0 when never set, and nothing here
	 * keeps the two in agreement.
	 */
	private int TYPE;// 订单的类型

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int TYPE) {
		this.TYPE = TYPE;
	}

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String AMOUNT) {
		this.AMOUNT = AMOUNT;
	}

	public String getTRADE_OBJECT() {
		return TRADE_OBJECT;
	}

	public void setTRADE_OBJECT(String TRADE_OBJECT) {
		this.TRADE_OBJECT = TRADE_OBJECT;
	}

	private String TRADE_OBJECT;

}
