/*
 * Holds a three-field reply, a key string in OCX_KEY beside the MSG_CD/MSG_INF result pair, stored
 * as received with plain getters and setters and null until set.
 */
package com.talsaro.xmweipay.bean;

public class CipherKeyBean {

    /**
     * MSG_CD : 0000
     * OCX_KEY : <OCX_KEY>
     * MSG_INF : 成功!
     */

    private String MSG_CD;
    private String OCX_KEY;
    private String MSG_INF;

    public String getMSG_CD() {
        return MSG_CD;
    }

    public void setMSG_CD(String MSG_CD) {
        this.MSG_CD = MSG_CD;
    }

    public String getOCX_KEY() {
        return OCX_KEY;
    }

    public void setOCX_KEY(String OCX_KEY) {
        this.OCX_KEY = OCX_KEY;
    }

    public String getMSG_INF() {
        return MSG_INF;
    }

    public void setMSG_INF(String MSG_INF) {
        this.MSG_INF = MSG_INF;
    }
}
