/*
 * Holds one flat record of sixteen string values, with no nested list and no constructor besides
 * Java's implicit one. Each field has a getter and setter that store and return the value
 * unchanged, so an unset value stays null. Every value, whatever it holds, is kept as String, so
 * any arithmetic needs the caller to parse it and to handle null or malformed text.
 */
package com.talsaro.xmweipay.bean;

public class AgentTradeDetailBean {

	/**
	 * No field is validated or converted. A setter accepts null or any text, and the matching
	 * getter hands back exactly that.
	 */
	private String PROFIT;
	private String ORDER_NUM;
	private String AGENTLOW_ID;
	private String DRW_TOT_BAL;
	private String TRAN_TYPE;
	private String TRAN_COST;
	private String AGENTLOW_NM;
	private String UDRW_TOT_BAL;
	private String TRAN_RATE;
	private String PRO_BALANCE;
	private String PAY_TYPE;
	/**
	 * The header values MSG_CD, TXN_CD and MSG_INF sit alongside the record fields rather than in
	 * a wrapper around a list. One instance therefore carries both the reply header and a single
	 * record.
	 */
	private String MSG_CD;
	private String TM_SMP;
	private String TXN_CD;
	private String MSG_INF;
	private String PROFIT_MON;


	public String getPROFIT() {
		return PROFIT;
	}

	public void setPROFIT(String PROFIT) {
		this.PROFIT = PROFIT;
	}

	public String getORDER_NUM() {
		return ORDER_NUM;
	}

	public void setORDER_NUM(String ORDER_NUM) {
		this.ORDER_NUM = ORDER_NUM;
	}

	public String getAGENTLOW_ID() {
		return AGENTLOW_ID;
	}

	public void setAGENTLOW_ID(String AGENTLOW_ID) {
		this.AGENTLOW_ID = AGENTLOW_ID;
	}

	public String getDRW_TOT_BAL() {
		return DRW_TOT_BAL;
	}

	public void setDRW_TOT_BAL(String DRW_TOT_BAL) {
		this.DRW_TOT_BAL = DRW_TOT_BAL;
	}

	public String getTRAN_TYPE() {
		return TRAN_TYPE;
	}

	public void setTRAN_TYPE(String TRAN_TYPE) {
		this.TRAN_TYPE = TRAN_TYPE;
	}

	public String getTRAN_COST() {
		return TRAN_COST;
	}

	public void setTRAN_COST(String TRAN_COST) {
		this.TRAN_COST = TRAN_COST;
	}

	public String getAGENTLOW_NM() {
		return AGENTLOW_NM;
	}

	public void setAGENTLOW_NM(String AGENTLOW_NM) {
		this.AGENTLOW_NM = AGENTLOW_NM;
	}

	public String getUDRW_TOT_BAL() {
		return UDRW_TOT_BAL;
	}

	public void setUDRW_TOT_BAL(String UDRW_TOT_BAL) {
		this.UDRW_TOT_BAL = UDRW_TOT_BAL;
	}

	public String getTRAN_RATE() {
		return TRAN_RATE;
	}

	public void setTRAN_RATE(String TRAN_RATE) {
		this.TRAN_RATE = TRAN_RATE;
	}

	public String getPRO_BALANCE() {
		return PRO_BALANCE;
	}

	public void setPRO_BALANCE(String PRO_BALANCE) {
		this.PRO_BALANCE = PRO_BALANCE;
	}

	public String getPAY_TYPE() {
		return PAY_TYPE;
	}

	public void setPAY_TYPE(String PAY_TYPE) {
		this.PAY_TYPE = PAY_TYPE;
	}

	public String getMSG_CD() {
		return MSG_CD;
	}

	public void setMSG_CD(String MSG_CD) {
		this.MSG_CD = MSG_CD;
	}

	public String getTM_SMP() {
		return TM_SMP;
	}

	public void setTM_SMP(String TM_SMP) {
		this.TM_SMP = TM_SMP;
	}

	public String getTXN_CD() {
		return TXN_CD;
	}

	public void setTXN_CD(String TXN_CD) {
		this.TXN_CD = TXN_CD;
	}

	public String getMSG_INF() {
		return MSG_INF;
	}

	public void setMSG_INF(String MSG_INF) {
		this.MSG_INF = MSG_INF;
	}

	public String getPROFIT_MON() {
		return PROFIT_MON;
	}

	public void setPROFIT_MON(String PROFIT_MON) {
		this.PROFIT_MON = PROFIT_MON;
	}
}
