/*
 * Holds a reply of MSG_CD, MSG_INF, CUR_AC_BAL, MERC_CNM, MERC_ID, USR_OPR_NM, LEFT_TRY_TIME,
 * TXN_CD and USR_HEAD_FLG, each stored as text with a plain getter and setter.
 */
package com.talsaro.xmweipay.bean;

public class LoginBean {

    /**
     * MSG_CD : 0000
     * CUR_AC_BAL : 1300814
     * MERC_CNM : 修改有密码，微信银联可用
     * USR_OPR_NM : 昵称
     * LEFT_TRY_TIME : 5
     * MSG_INF : 成功
     * TXN_CD : 1001
     * USR_HEAD_FLG : 1
     */

    private String MSG_CD;
    /**
     * Balance text, "1300814" in the sample, which is never parsed here.
     */
    private String CUR_AC_BAL;
    private String MERC_CNM;
    /**
     * Absent from the sample, so it stays null in replies that omit it.
     */
    private String MERC_ID;
    private String USR_OPR_NM;
    /**
     * Set only when MSG_CD is 0007, with the logins left to try. Otherwise expect null.
     */
    private String LEFT_TRY_TIME;//当MSG_CD为0007时，会返回剩余登录次数
    private String MSG_INF;
    private String TXN_CD;
    /**
     * Sampled as "1" here but as "N" under the same key in CreateCodeBean, so code reading both
     * replies cannot share one set of expected values.
     */
    private String USR_HEAD_FLG;

    public String getUSR_HEAD_FLG() {
        return USR_HEAD_FLG;
    }

    public void setUSR_HEAD_FLG(String USR_HEAD_FLG) {
        this.USR_HEAD_FLG = USR_HEAD_FLG;
    }

    public String getUSR_OPR_NM() {
        return USR_OPR_NM;
    }

    public void setUSR_OPR_NM(String USR_OPR_NM) {
        this.USR_OPR_NM = USR_OPR_NM;
    }

    public String getCUR_AC_BAL() {
        return CUR_AC_BAL;
    }

    public void setCUR_AC_BAL(String CUR_AC_BAL) {
        this.CUR_AC_BAL = CUR_AC_BAL;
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

    public String getTXN_CD() {
        return TXN_CD;
    }

    public void setTXN_CD(String TXN_CD) {
        this.TXN_CD = TXN_CD;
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

    public String getMERC_ID() {
        return MERC_ID;
    }

    public void setMERC_ID(String MERC_ID) {
        this.MERC_ID = MERC_ID;
    }

    /**
     * Integer.parseInt(null) throws NumberFormatException, so check for null before turning the
     * text, such as "5", into a count.
     */
    public String getLEFT_TRY_TIME() {
        return LEFT_TRY_TIME;
    }

    public void setLEFT_TRY_TIME(String LEFT_TRY_TIME) {
        this.LEFT_TRY_TIME = LEFT_TRY_TIME;
    }
}
