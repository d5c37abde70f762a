/*
 * Holds a reply carrying a CODE_STS status string, sampled as "00", beside the MSG_CD/MSG_INF
 * result pair; fields are stored as received and are compared as text.
 */
package com.talsaro.xmweipay.bean;

public class CodeStsBean {

    /**
     * CODE_STS : 00
     * MSG_CD : 0000
     * MSG_INF : 成功
     */

    private String CODE_STS;
    private String MSG_CD;
    private String MSG_INF;

    public String getCODE_STS() {
        return CODE_STS;
    }

    public void setCODE_STS(String CODE_STS) {
        this.CODE_STS = CODE_STS;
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
}
