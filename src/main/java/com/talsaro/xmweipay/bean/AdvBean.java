/*
 * Holds a reply made of four string header values and a list of nested ADVTRECORDBean records,
 * each carrying three strings. Every member is a plain getter/setter pair with no checks. The list
 * is stored and returned as the same object, so the caller and this bean share it.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class AdvBean {

	private String MSG_CD;
	private String TXN_CD;
	private String MSG_INF;
	private String ADVT_NUM;
	/**
	 * Nothing here keeps ADVT_NUM in step with the size of this list. Each is set on its own, and
	 * either may be null.
	 */
	private List<ADVTRECORDBean> ADVT_RECORD;

	public String getMSG_CD() {
		return MSG_CD;
	}

	public void setMSG_CD(String MSG_CD) {
		this.MSG_CD = MSG_CD;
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

	public String getADVT_NUM() {
		return ADVT_NUM;
	}

	public void setADVT_NUM(String ADVT_NUM) {
		this.ADVT_NUM = ADVT_NUM;
	}

	public List<ADVTRECORDBean> getADVT_RECORD() {
		return ADVT_RECORD;
	}

	public void setADVT_RECORD(List<ADVTRECORDBean> ADVT_RECORD) {
		this.ADVT_RECORD = ADVT_RECORD;
	}

	public static class ADVTRECORDBean {

		private String TITLE;
		private String H5_URL;
		private String PIC_URL;

		public String getTITLE() {
			return TITLE;
		}

		public void setTITLE(String TITLE) {
			this.TITLE = TITLE;
		}

		public String getH5_URL() {
			return H5_URL;
		}

		public void setH5_URL(String H5_URL) {
			this.H5_URL = H5_URL;
		}

		public String getPIC_URL() {
			return PIC_URL;
		}

		public void setPIC_URL(String PIC_URL) {
			this.PIC_URL = PIC_URL;
		}
	}
}
