/*
 * Holds a reply with two string header values and a list REC of AgencyBean rows, each a set of
 * string values with plain accessors. AgencyBean adds a copy constructor so a row can be
 * duplicated field by field before it is changed or reused.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class AgencyTradeBean {

	private String MSG_CD;
	private String MSG_INF;
	/**
	 * setREC keeps the caller's list object rather than a copy, so later edits to that list show
	 * up here, and getREC hands back the same object.
	 */
	private List<AgencyBean> REC;

	public String getMSG_CD() {
		return MSG_CD;
	}

	public void setMSG_CD(String MSG_CD) {
		this.MSG_CD = MSG_CD;
	}

	public String getMSG_INF() {
		return MSG_INF;
	}

	public void setMSG_INF(String MSG_INF) {
		this.MSG_INF = MSG_INF;
	}

	public List<AgencyBean> getREC() {
		return REC;
	}

	public void setREC(List<AgencyBean> REC) {
		this.REC = REC;
	}

	public static class AgencyBean {

		private String PROFIT;
		private String ORDER_NUM;
		private String AGENTLOW_ID;
		private String TRAN_COST;
		private String AGENTLOW_NM;
		private String TRAN_RATE;
		private String PAY_BALANCE;
		private String PAY_TYPE;
		private String TM_SMP;
		private String REM;
		private String ID;
		private String PROFIT_MON;

		/**
		 * Declared because the copy constructor below removes Java's implicit no-argument
		 * constructor. Code that builds an empty row with new AgencyBean() depends on it.
		 */
		public AgencyBean(){

		}

		/**
		 * Copies every field from mBean except REM, so the new row starts with REM null whatever
		 * the source held. Strings are immutable, so sharing the references gives a copy that
		 * later setter calls on either row will not affect. A null mBean throws
		 * NullPointerException at the first getter.
		 */
		public AgencyBean(AgencyBean mBean){
			this.PROFIT = mBean.getPROFIT();
			this.ORDER_NUM = mBean.getORDER_NUM();
			this.AGENTLOW_ID = mBean.getAGENTLOW_ID();
			this.TRAN_COST= mBean.getTRAN_COST();
			this.AGENTLOW_NM = mBean.getAGENTLOW_NM();
			this.TRAN_RATE = mBean.getTRAN_RATE();
			this.PAY_BALANCE = mBean.getPAY_BALANCE();
			this.PAY_TYPE = mBean.getPAY_TYPE();
			this.TM_SMP = mBean.getTM_SMP();
			this.ID = mBean.getID();
			this.PROFIT_MON = mBean.getPROFIT_MON();
		}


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

		public String getTRAN_RATE() {
			return TRAN_RATE;
		}

		public void setTRAN_RATE(String TRAN_RATE) {
			this.TRAN_RATE = TRAN_RATE;
		}

		public String getPAY_BALANCE() {
			return PAY_BALANCE;
		}

		public void setPAY_BALANCE(String PAY_BALANCE) {
			this.PAY_BALANCE = PAY_BALANCE;
		}

		public String getPAY_TYPE() {
			return PAY_TYPE;
		}

		public void setPAY_TYPE(String PAY_TYPE) {
			this.PAY_TYPE = PAY_TYPE;
		}

		public String getREM() {
			return REM;
		}

		public void setREM(String REM) {
			this.REM = REM;
		}

		public String getTM_SMP() {
			return TM_SMP;
		}

		public void setTM_SMP(String TM_SMP) {
			this.TM_SMP = TM_SMP;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getPROFIT_MON() {
			return PROFIT_MON;
		}

		public void setPROFIT_MON(String PROFIT_MON) {
			this.PROFIT_MON = PROFIT_MON;
		}
	}
}
