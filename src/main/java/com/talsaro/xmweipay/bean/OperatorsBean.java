/*
 * Holds a set of upper-case string fields plus a list of OperatorBean records, each record
 * carrying its own string fields and a checked flag. Every member is a plain getter or setter with
 * no validation or conversion, so values come back exactly as set and unset fields read as null.
 * The outer class is not Serializable while its nested record class is.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;
import java.util.List;

public class OperatorsBean {

	private String SIGN_TYP;
	private String ITF_VER;
	private String MERC_ID;
	private String BIZ_TYPE;
	private String MSG_CD;
	private String TXN_CD;
	private String MSG_INF;
	private String OPER_LIST;
	private String CHARACTER;
	/**
	 * Held as a string apart from REC; nothing here keeps it equal to the size of that list.
	 */
	private String REC_NUM;

	/**
	 * Reached through getOperatorBean and setOperatorBean rather than accessors named after REC,
	 * so bean-property tools see a property called operatorBean while field-based mapping sees
	 * REC.
	 */
	private List<OperatorBean> REC;

	public String getSIGN_TYP() {
		return SIGN_TYP;
	}

	public void setSIGN_TYP(String sIGN_TYP) {
		SIGN_TYP = sIGN_TYP;
	}

	public String getITF_VER() {
		return ITF_VER;
	}

	public void setITF_VER(String iTF_VER) {
		ITF_VER = iTF_VER;
	}

	public String getMERC_ID() {
		return MERC_ID;
	}

	public void setMERC_ID(String mERC_ID) {
		MERC_ID = mERC_ID;
	}

	public String getBIZ_TYPE() {
		return BIZ_TYPE;
	}

	public void setBIZ_TYPE(String bIZ_TYPE) {
		BIZ_TYPE = bIZ_TYPE;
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

	public String getMSG_INF() {
		return MSG_INF;
	}

	public void setMSG_INF(String mSG_INF) {
		MSG_INF = mSG_INF;
	}

	public String getOPER_LIST() {
		return OPER_LIST;
	}

	public void setOPER_LIST(String oPER_LIST) {
		OPER_LIST = oPER_LIST;
	}

	public String getCHARACTER() {
		return CHARACTER;
	}

	public void setCHARACTER(String cHARACTER) {
		CHARACTER = cHARACTER;
	}

	public String getREC_NUM() {
		return REC_NUM;
	}

	public void setREC_NUM(String rEC_NUM) {
		REC_NUM = rEC_NUM;
	}

	public List<OperatorBean> getOperatorBean() {
		return REC;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getOperatorBean.
	 */
	public void setOperatorBean(List<OperatorBean> rEC) {
		REC = rEC;
	}

	/**
	 * Static nested, so an instance can be created without any enclosing OperatorsBean.
	 */
	public static class OperatorBean implements Serializable {
		private String USR_OPR_LOG_ID;
		private String USR_OPR_ID;
		private String USR_OPR_LOG_SHOW;
		private String USR_OPR_NM;
		/**
		 * Defaults to false; with isChecked and setChecked as its accessors, the bean property is
		 * named checked.
		 */
		private boolean isChecked;
		private String USR_OPR_MBL;
		private String USR_HEAD_FLG;
		private String RN;

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		public String getUSR_OPR_MBL() {
			return USR_OPR_MBL;
		}

		public void setUSR_OPR_MBL(String uSR_OPR_MBL) {
			USR_OPR_MBL = uSR_OPR_MBL;
		}

		public String getUSR_HEAD_FLG() {
			return USR_HEAD_FLG;
		}

		public void setUSR_HEAD_FLG(String uSR_HEAD_FLG) {
			USR_HEAD_FLG = uSR_HEAD_FLG;
		}

		public String getRN() {
			return RN;
		}

		public void setRN(String rN) {
			RN = rN;
		}

		public String getUSR_OPR_LOG_ID() {
			return USR_OPR_LOG_ID;
		}

		public void setUSR_OPR_LOG_ID(String uSR_OPR_LOG_ID) {
			USR_OPR_LOG_ID = uSR_OPR_LOG_ID;
		}

		public String getUSR_OPR_ID() {
			return USR_OPR_ID;
		}

		public void setUSR_OPR_ID(String uSR_OPR_ID) {
			USR_OPR_ID = uSR_OPR_ID;
		}

		public String getUSR_OPR_LOG_SHOW() {
			return USR_OPR_LOG_SHOW;
		}

		public void setUSR_OPR_LOG_SHOW(String uSR_OPR_LOG_SHOW) {
			USR_OPR_LOG_SHOW = uSR_OPR_LOG_SHOW;
		}

		public String getUSR_OPR_NM() {
			return USR_OPR_NM;
		}

		public void setUSR_OPR_NM(String uSR_OPR_NM) {
			USR_OPR_NM = uSR_OPR_NM;
		}
	}
}
