/*
 * Holds a reply of the MSG_CD/MSG_INF pair, OPN_BNK_DESC, MERC_CNM, NEXT_STL_DT and STL_MOD as
 * strings, with getters and setters that neither parse nor check.
 */
package com.talsaro.xmweipay.bean;

public class MercInfoBean {

    /**
     * MSG_CD : 0000
     * OPN_BNK_DESC : 中国工商银行
     * NEXT_STL_DT : 2017-02-11
     * STL_MOD : 03
     * MSG_INF : 成功
     */

    private String MSG_CD;
    private String OPN_BNK_DESC;
    private String MERC_CNM;
    /**
     * The sample writes this value with hyphens, unlike the unseparated digit strings in the other
     * beans, so one parser cannot serve both forms.
     */
    private String NEXT_STL_DT;
    /**
     * Two-digit text such as "03", kept as a string so the leading zero is not lost.
     */
    private String STL_MOD;
    private String MSG_INF;

    public String getOPN_BNK_DESC() {
        return OPN_BNK_DESC;
    }

    public void setOPN_BNK_DESC(String OPN_BNK_DESC) {
        this.OPN_BNK_DESC = OPN_BNK_DESC;
    }

    public String getMERC_CNM() {
        return MERC_CNM;
    }

    public void setMERC_CNM(String MERC_CNM) {
        this.MERC_CNM = MERC_CNM;
    }

    public String getSTL_MOD() {
        return STL_MOD;
    }

    public void setSTL_MOD(String STL_MOD) {
        this.STL_MOD = STL_MOD;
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

    public String getNEXT_STL_DT() {
        return NEXT_STL_DT;
    }

    public void setNEXT_STL_DT(String NEXT_STL_DT) {
        this.NEXT_STL_DT = NEXT_STL_DT;
    }
}
