/*
 * Holds a balance and bank-card reply as plain strings: a MSG_CD/MSG_INF result pair, several
 * balance amounts, bank and merchant text, and flag fields. Every getter returns its field as
 * stored and every setter replaces it, with no parsing, checking or defaults, so each field is
 * null until something sets it. When read through JsonGenericsSerializator, Gson fills fields by
 * their exact upper-case names, so a renamed field silently stays null.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java derives one from the class shape;
 * adding or removing a field changes it, and instances serialized before the change then fail to
 * read with InvalidClassException.
 */
public class CardBean implements Serializable {

    /**
     * TOT_AMT : 23.44
     * MSG_CD : 0000
     * MSG_INF : 成功
     * OPN_BNK_DESC : 中国农业银行
     * DRW_TOT_BAL : 23.44
     * CUR_AC_BAL : 0
     * WC_BNK : 01030000
     * ISAGENT : 0
     * SAO_FLG : 0
     * UDRW_TOT_BAL : 0
     * PAS_STL_FLG : 0
     */

    private String TOT_AMT;//可提现余额
    /**
     * The sample pairs "0000" with a success message; compare it as a string, since parsing would
     * turn both "0000" and "0" into 0.
     */
    private String MSG_CD;//返回代码
    private String MSG_INF;//返回消息
    private String MERC_CNM;//商户中文名
    private String MBL_OR_EMAIL;//手机号/邮箱
    private String OPN_BNK_DESC;//银行名称
    private String STL_OAC;//卡号
    /**
     * Amounts arrive as decimal text such as "23.44"; parse them with BigDecimal before
     * arithmetic, because string comparison misorders them, e.g. "9" sorts after "23.44".
     */
    private String DRW_TOT_BAL;//提现金额
    private String CUR_AC_BAL;//未到账余额
    private String WC_BNK;//备用
    /**
     * 0 means the current account and 1 means the parent account. The
     * value is stored unparsed.
     */
    private String ISAGENT;//是否代理 0当前 ，1上级
    private String SAO_FLG;//是否允许委托清算
    private String UDRW_TOT_BAL;//委托清算未到账余额
    private String PAS_STL_FLG;//是否有密码

    public String getPAS_STL_FLG() {
        return PAS_STL_FLG;
    }

    public void setPAS_STL_FLG(String PAS_STL_FLG) {
        this.PAS_STL_FLG = PAS_STL_FLG;
    }

    public String getUDRW_TOT_BAL() {
        return UDRW_TOT_BAL;
    }

    public void setUDRW_TOT_BAL(String UDRW_TOT_BAL) {
        this.UDRW_TOT_BAL = UDRW_TOT_BAL;
    }

    public String getSAO_FLG() {
        return SAO_FLG;
    }

    public void setSAO_FLG(String SAO_FLG) {
        this.SAO_FLG = SAO_FLG;
    }

    public String getISAGENT() {
        return ISAGENT;
    }

    public void setISAGENT(String ISAGENT) {
        this.ISAGENT = ISAGENT;
    }

    public String getTOT_AMT() {
        return TOT_AMT;
    }

    public void setTOT_AMT(String TOT_AMT) {
        this.TOT_AMT = TOT_AMT;
    }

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

    public String getMERC_CNM() {
        return MERC_CNM;
    }

    public void setMERC_CNM(String MERC_CNM) {
        this.MERC_CNM = MERC_CNM;
    }

    public String getMBL_OR_EMAIL() {
        return MBL_OR_EMAIL;
    }

    public void setMBL_OR_EMAIL(String MBL_OR_EMAIL) {
        this.MBL_OR_EMAIL = MBL_OR_EMAIL;
    }

    public String getOPN_BNK_DESC() {
        return OPN_BNK_DESC;
    }

    public void setOPN_BNK_DESC(String OPN_BNK_DESC) {
        this.OPN_BNK_DESC = OPN_BNK_DESC;
    }

    public String getSTL_OAC() {
        return STL_OAC;
    }

    public void setSTL_OAC(String STL_OAC) {
        this.STL_OAC = STL_OAC;
    }

    public String getDRW_TOT_BAL() {
        return DRW_TOT_BAL;
    }

    public void setDRW_TOT_BAL(String DRW_TOT_BAL) {
        this.DRW_TOT_BAL = DRW_TOT_BAL;
    }

    public String getCUR_AC_BAL() {
        return CUR_AC_BAL;
    }

    public void setCUR_AC_BAL(String CUR_AC_BAL) {
        this.CUR_AC_BAL = CUR_AC_BAL;
    }

    public String getWC_BNK() {
        return WC_BNK;
    }

    public void setWC_BNK(String WC_BNK) {
        this.WC_BNK = WC_BNK;
    }
}
