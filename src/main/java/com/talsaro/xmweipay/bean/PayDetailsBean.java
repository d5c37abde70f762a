/*
 * Carries order, balance, coupon and bank-card data in public string fields plus two lists of
 * inner record types, with no accessors. Each class overrides toString to print its fields in
 * name=value form, and the outer toString prints the lists through their elements' toString.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class PayDetailsBean {

	public String MERC_ORD_NO;
	public String GOODS_NM;
	public String PSWD_FLAG;
	public String USR_ID;
	// 积分兔红包账户余额
	public String DXTJF_BAL;
	// 账户余额
	public String AC_BAL;
	// 兑换比例
	public String EXCHANGERATE;
	/**
	 * The BEST_ fields are kept apart from the plain balance fields; nothing here computes one
	 * from the other.
	 */
	public String BEST_DXTJF_BAL;
	public String BEST_AC_BAL;
	public String BEST_BANK_AMT;
	public String BEST_COUPON;
	// 商户名称
	public String MERC_NM;
	// 订单金额
	public String ORD_AMT;
	// 代金券集合
	public List<COUPONRECBean> COUPONREC;
	// 优铺账户支付银行卡集合
	public List<QPBNKRECBean> QPBNKREC;

	@Override
	public String toString() {
		// Lists print through List.toString, which wraps each element's own toString in brackets;
		// a null list prints as null.
		return "PayDetailsBean [PSWD_FLAG=" + PSWD_FLAG + ", MERC_ORD_NO="
				+ MERC_ORD_NO + ", GOODS_NM=" + GOODS_NM + ", ORD_AMT="
				+ ORD_AMT + ", MERC_NM=" + MERC_NM + ", USR_ID=" + USR_ID
				+ ", DXTJF_BAL=" + DXTJF_BAL
				+ ", EXCHANGERATE=" + EXCHANGERATE + ", BEST_DXTJF_BAL="
				+ BEST_DXTJF_BAL + ", AC_BAL=" + AC_BAL
				+ ", COUPONREC=" + COUPONREC + ", QPBNKREC=" + QPBNKREC
				+ ", BEST_COUPON=" + BEST_COUPON + ", BEST_AC_BAL="
				+ BEST_AC_BAL + ", BEST_BANK_AMT=" + BEST_BANK_AMT + "]";
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing PayDetailsBean, as in details.new
	 * QPBNKRECBean(); the same holds for COUPONRECBean.
	 */
	public class QPBNKRECBean {
		public String AGR_NO;
		public String CAP_CORG;
		public String CAP_CRD_NO;
		public String CRD_AC_TYP;
		public String CAP_CORG_NM;
		public String DFT_PPD_FLG;

		@Override
		public String toString() {
			// Fields print in alphabetical order of name rather than declaration order.
			return "QPBNKRECBean [AGR_NO=" + AGR_NO + ", CAP_CORG=" + CAP_CORG
					+ ", CAP_CORG_NM=" + CAP_CORG_NM + ", CAP_CRD_NO="
					+ CAP_CRD_NO + ", CRD_AC_TYP=" + CRD_AC_TYP
					+ ", DFT_PPD_FLG=" + DFT_PPD_FLG + "]";
		}

	}

	public class COUPONRECBean {
		public String COUPONNAME;
		public String COUPONNUM;
		public String COUPONTYPE;
		public String FACEVALUE;
		public String MONEYCPNVAL;
		public String USEFLAG;
		public String USEDSEQ;
		public String ENDDATE;
		public String STATUS;
		public String COUPONTYPECODE;
		public String REMARK;
		public String SCOPENAME;
		
		@Override
		public String toString() {
			// Like QPBNKRECBean, prints fields in alphabetical order of name.
			return "COUPONRECBean [COUPONNAME=" + COUPONNAME + ", COUPONNUM="
					+ COUPONNUM + ", COUPONTYPE=" + COUPONTYPE
					+ ", COUPONTYPECODE=" + COUPONTYPECODE + ", ENDDATE="
					+ ENDDATE + ", FACEVALUE=" + FACEVALUE + ", MONEYCPNVAL="
					+ MONEYCPNVAL + ", REMARK=" + REMARK + ", SCOPENAME="
					+ SCOPENAME + ", STATUS=" + STATUS + ", USEDSEQ="
					+ USEDSEQ + ", USEFLAG=" + USEFLAG + "]";
		}

	}
}
