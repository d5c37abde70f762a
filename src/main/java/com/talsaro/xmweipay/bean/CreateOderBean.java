/*
 * Holds a reply of MSG_CD, MSG_INF, ORD_AMT, MERC_ORD_NO and MERC_ID as strings, serializable
 * under a fixed version id.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;

public class CreateOderBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * MSG_CD : 0000
     * MSG_INF : 成功
     * ORD_AMT : 0.01
     * MERC_ORD_NO : 08631612829154
     */

    private String MSG_CD;
    private String MSG_INF;
    /**
     * ORD_AMT, MERC_ORD_NO and MERC_ID are public, so code can write them directly and bypass the
     * setters; any check added to a setter would not cover those writes.
     */
    public String ORD_AMT;
    public String MERC_ORD_NO;
    public String MERC_ID;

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

    public String getMERC_ID() {
        return MERC_ID;
    }

    public void setMERC_ID(String MERC_ID) {
        this.MERC_ID = MERC_ID;
    }

    public String getMERC_ORD_NO() {
        return MERC_ORD_NO;
    }

    public void setMERC_ORD_NO(String MERC_ORD_NO) {
        this.MERC_ORD_NO = MERC_ORD_NO;
    }

    public String getORD_AMT() {
        return ORD_AMT;
    }

    public void setORD_AMT(String ORD_AMT) {
        this.ORD_AMT = ORD_AMT;
    }
}
