/*
 * Holds a reply with header strings, a REC_NUM string and a list REC of AllBean rows, each with
 * seven string values. Accessors store and return values unchanged. The list is kept by reference,
 * so edits made through the caller's list show here.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class BillAlllBean {

	private List<AllBean> REC;
	private String MSG_CD;
	private String MSG_INF;
	/**
	 * Set on its own. Nothing keeps it equal to the size of REC.
	 */
	private String REC_NUM;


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

	public String getREC_NUM() {
		return REC_NUM;
	}

	public void setREC_NUM(String REC_NUM) {
		this.REC_NUM = REC_NUM;
	}

	public List<AllBean> getREC() {
		return REC;
	}

	public void setREC(List<AllBean> REC) {
		this.REC = REC;
	}

	/**
	 * One REC entry: an order of any type, with its status, number, time and amount.
	 */
	public static class AllBean {
		private String TRANS_ORD_STS;// 订单状态

		private String TRANS_ORD_NO;//订单号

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

		/**
		 * These fields are declared after the accessors that use them. Java resolves fields
		 * regardless of declaration order, so moving them changes nothing.
		 */
		private String RFD_APL_JRN;
		private String GOODS_NM;

		private String ORD_TYP;
		public String getORD_TYP() {
			return ORD_TYP;
		}

		public void setORD_TYP(String ORD_TYP) {
			this.ORD_TYP = ORD_TYP;
		}

		public String getTRANS_ORD_STS() {
			return TRANS_ORD_STS;
		}

		public void setTRANS_ORD_STS(String TRANS_ORD_STS) {
			this.TRANS_ORD_STS = TRANS_ORD_STS;
		}

		public String getTRANS_ORD_NO() {
			return TRANS_ORD_NO;
		}

		public void setTRANS_ORD_NO(String TRANS_ORD_NO) {
			this.TRANS_ORD_NO = TRANS_ORD_NO;
		}

		public String getDATETIME() {
			return DATETIME;
		}

		public void setDATETIME(String DATETIME) {
			this.DATETIME = DATETIME;
		}

		/**
		 * Kept as one string. This class does no splitting or parsing of it.
		 */
		private String DATETIME;

		private String ORD_AMT;

		public String getORD_AMT() {
			return ORD_AMT;
		}

		public void setORD_AMT(String ORD_AMT) {
			this.ORD_AMT = ORD_AMT;
		}

	}
}
