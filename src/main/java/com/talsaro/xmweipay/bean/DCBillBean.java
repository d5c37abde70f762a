/*
 * Wraps a listing reply of the MSG_CD/MSG_INF result pair and a REC list of top-level
 * DCBillListBean rows, with getters and setters that hand the list over as held, not copied.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class DCBillBean {

    /**
     * MSG_CD : 0000
     * MSG_INF : 成功
     * REC : [{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD4","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".02","HLD_DC_FLG":"","TX_TYP":"FRE6","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"20","DR_AMT":"20","HLD_DC_FLG":"","TX_TYP":"ADD6","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".02","HLD_DC_FLG":"","TX_TYP":"FRE4","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD1","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".02","HLD_DC_FLG":"","TX_TYP":"FRE2","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":".86","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"RFD1","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".01","HLD_DC_FLG":"","TX_TYP":"FRE8","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD5","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD8","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".01","HLD_DC_FLG":"","TX_TYP":"FRE7","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD7","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".01","HLD_DC_FLG":"","TX_TYP":"FRE1","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD3","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"5","DR_AMT":"5","HLD_DC_FLG":"","TX_TYP":"ADD2","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".01","HLD_DC_FLG":"","TX_TYP":"FRE5","SYS_DT":"","SYS_TM":"","ORD_NO":""},{"CR_AMT":"0.00","DR_AMT":".01","HLD_DC_FLG":"","TX_TYP":"FRE3","SYS_DT":"","SYS_TM":"","ORD_NO":""}]
     */

    private String MSG_CD;
    private String MSG_INF;
    /**
     * No count field comes with this list, so its size is the only record count here. The sample
     * shows amounts without a leading zero, such as ".02" and ".86", which BigDecimal and
     * Double.parseDouble accept as 0.02 and 0.86, while its empty SYS_DT, SYS_TM and ORD_NO values
     * need a guard before any parsing.
     */
    private List<DCBillListBean> REC;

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

    /**
     * Returns the list as held; null if nothing set it.
     */
    public List<DCBillListBean> getREC() {
        return REC;
    }

    public void setREC(List<DCBillListBean> REC) {
        this.REC = REC;
    }
}
