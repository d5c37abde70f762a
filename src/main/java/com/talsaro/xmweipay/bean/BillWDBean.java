/*
 * Holds a reply with header strings, a REC_NUM string and a list REC of RECBean rows, each with
 * six string values. Accessors store and return values unchanged, and the list is kept by
 * reference rather than copied.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class BillWDBean {

	private String MSG_CD;
	private String MSG_INF;
	/**
	 * Independent of REC. Nothing keeps it equal to the list's size.
	 */
	private String REC_NUM;

	private List<RECBean> REC;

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

	public List<RECBean> getREC() {
		return REC;
	}

	public void setREC(List<RECBean> REC) {
		this.REC = REC;
	}

	/**
	 * Has the five row fields of BillRFBean.RECBean plus LBNK_NM, but is a distinct type with no
	 * relation to it. A row of one cannot be added to the other's list.
	 */
	public static class RECBean {
		private String TRANS_ORD_DT;
		private String TRANS_ORD_STS;
		private String TRANS_AMT;
		private String TRANS_ORD_TM;
		/**
		 * The only field this row has beyond the five it shares with the other order rows. It
		 * stays null unless set.
		 */
		private String LBNK_NM;
		private String TRANS_ORD_NO;

		public String getTRANS_AMT() {
			return TRANS_AMT;
		}

		public void setTRANS_AMT(String TRANS_AMT) {
			this.TRANS_AMT = TRANS_AMT;
		}

		public String getTRANS_ORD_STS() {
			return TRANS_ORD_STS;
		}

		public void setTRANS_ORD_STS(String TRANS_ORD_STS) {
			this.TRANS_ORD_STS = TRANS_ORD_STS;
		}

		public String getLBNK_NM() {
			return LBNK_NM;
		}

		public void setLBNK_NM(String LBNK_NM) {
			this.LBNK_NM = LBNK_NM;
		}

		public String getTRANS_ORD_DT() {
			return TRANS_ORD_DT;
		}

		public void setTRANS_ORD_DT(String TRANS_ORD_DT) {
			this.TRANS_ORD_DT = TRANS_ORD_DT;
		}

		public String getTRANS_ORD_NO() {
			return TRANS_ORD_NO;
		}

		public void setTRANS_ORD_NO(String TRANS_ORD_NO) {
			this.TRANS_ORD_NO = TRANS_ORD_NO;
		}

		public String getTRANS_ORD_TM() {
			return TRANS_ORD_TM;
		}

		public void setTRANS_ORD_TM(String TRANS_ORD_TM) {
			this.TRANS_ORD_TM = TRANS_ORD_TM;
		}
	}
}
