/*
 * Holds a reply with header strings, a REC_NUM string and a list REC of ReviewBean rows. A
 * ReviewBean can be built empty or copied from another row. Accessors store and return values
 * unchanged, and the list is kept by reference.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class AgentWithdrawReviewBean {

	private List<ReviewBean> REC;
	private String MSG_CD;
	private String MSG_INF;
	/**
	 * Set independently of REC. Nothing here checks that it matches the list size.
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

	public List<ReviewBean> getREC() {
		return REC;
	}

	public void setREC(List<ReviewBean> REC) {
		this.REC = REC;
	}

	public static class ReviewBean {
		private String MERC_ID;
		private String TAKE_CASH;
		private String REM;
		private String TM_SMP;
		private String ID;
		private String MERC_SUPID;
		private String REVIEW_TYPE;
		private String RN;

		/**
		 * Needed because the copy constructor below removes the implicit no-argument constructor.
		 */
		public ReviewBean(){

		}

		/**
		 * Copies six of the eight fields. REM and RN are not copied and stay null in the new row,
		 * so code that needs them must set them after copying. A null argument throws
		 * NullPointerException.
		 */
		public ReviewBean(ReviewBean mReviewBean){
			this.MERC_ID = mReviewBean.getMERC_ID();
			this.TAKE_CASH = mReviewBean.getTAKE_CASH();
			this.TM_SMP =mReviewBean.getTM_SMP();
			this.ID = mReviewBean.getID();
			this.MERC_SUPID = mReviewBean.getMERC_SUPID();
			this.REVIEW_TYPE = mReviewBean.getREVIEW_TYPE();
		}

		public String getMERC_ID() {
			return MERC_ID;
		}

		public void setMERC_ID(String MERC_ID) {
			this.MERC_ID = MERC_ID;
		}

		public String getTAKE_CASH() {
			return TAKE_CASH;
		}

		public void setTAKE_CASH(String TAKE_CASH) {
			this.TAKE_CASH = TAKE_CASH;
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

		public String getMERC_SUPID() {
			return MERC_SUPID;
		}

		public void setMERC_SUPID(String MERC_SUPID) {
			this.MERC_SUPID = MERC_SUPID;
		}

		public String getREVIEW_TYPE() {
			return REVIEW_TYPE;
		}

		public void setREVIEW_TYPE(String REVIEW_TYPE) {
			this.REVIEW_TYPE = REVIEW_TYPE;
		}

		public String getRN() {
			return RN;
		}

		public void setRN(String RN) {
			this.RN = RN;
		}
	}
}
