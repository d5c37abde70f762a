/*
 * Holds a reply of MSG_CD, MSG_INF, STATUS, ORD_NO, ORD_AMT, PAYDATE, MAC and NAME as strings,
 * serializable under a fixed version id.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;

//收款确认的返回
public class CollectResultBean implements Serializable {

    /**
     * Fixed so serialized instances stay readable after field changes that Java serialization
     * treats as compatible; changing this number makes older serialized copies fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3L;
    /**
     * MSG_CD : 1111
     * MSG_INF : 解码错误:待处理报文为空
     * STATUS : 1
     * ORD_NO : 08631608053344
     * ORD_AMT : 100.00
     * MAC :
     */

    private String MSG_CD;
    private String MSG_INF;
    private String STATUS;
    private String ORD_NO;
    private String ORD_AMT;
    /**
     * Starts as an empty string, unlike every other field here, which starts null; a reader that
     * never sets it leaves getPAYDATE returning "" rather than null.
     */
    private String PAYDATE = "";
    private String MAC;
    private String NAME;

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

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getORD_NO() {
        return ORD_NO;
    }

    public void setORD_NO(String ORD_NO) {
        this.ORD_NO = ORD_NO;
    }

    public String getORD_AMT() {
        return ORD_AMT;
    }

    public void setORD_AMT(String ORD_AMT) {
        this.ORD_AMT = ORD_AMT;
    }

    public String getPAYDATE() {
        return PAYDATE;
    }

    public void setPAYDATE(String PAYDATE) {
        this.PAYDATE = PAYDATE;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
