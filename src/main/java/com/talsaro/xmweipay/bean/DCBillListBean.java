/*
 * Holds one listing row of CR_AMT, DR_AMT, HLD_DC_FLG, TX_TYP, SYS_DT, SYS_TM and ORD_NO as
 * strings, plus a copy constructor.
 */
package com.talsaro.xmweipay.bean;

public class DCBillListBean {

    /**
     * CR_AMT : 5
     * DR_AMT : 5
     * HLD_DC_FLG :
     * TX_TYP : ADD4
     * SYS_DT :
     * SYS_TM :
     * ORD_NO :
     */

    private String CR_AMT;
    private String DR_AMT;
    private String HLD_DC_FLG;
    /**
     * Codes such as "ADD4" and "FRE6" are kept as text.
     */
    private String TX_TYP;
    private String SYS_DT;
    private String SYS_TM;
    private String ORD_NO;

    /**
     * Copies all seven fields from another row. Since String is immutable, the copy shares nothing
     * changeable, but a null argument throws NullPointerException at the first getter, and any
     * field added later must be copied here too. Declaring this constructor also removes Java's
     * implicit no-argument constructor, which is why one is written out below.
     */
    public DCBillListBean(DCBillListBean dcBillBean) {
        this.CR_AMT = dcBillBean.getCR_AMT();
        this.DR_AMT = dcBillBean.getDR_AMT();
        this.HLD_DC_FLG = dcBillBean.getHLD_DC_FLG();
        this.TX_TYP = dcBillBean.getTX_TYP();
        this.SYS_DT = dcBillBean.getSYS_DT();
        this.SYS_TM = dcBillBean.getSYS_TM();
        this.ORD_NO = dcBillBean.getORD_NO();
    }

    /**
     * Gson builds each REC entry through this constructor.
     */
    public DCBillListBean() {
    }

    public String getCR_AMT() {
        return CR_AMT;
    }

    public void setCR_AMT(String CR_AMT) {
        this.CR_AMT = CR_AMT;
    }

    public String getDR_AMT() {
        return DR_AMT;
    }

    public void setDR_AMT(String DR_AMT) {
        this.DR_AMT = DR_AMT;
    }

    public String getHLD_DC_FLG() {
        return HLD_DC_FLG;
    }

    public void setHLD_DC_FLG(String HLD_DC_FLG) {
        this.HLD_DC_FLG = HLD_DC_FLG;
    }

    public String getTX_TYP() {
        return TX_TYP;
    }

    public void setTX_TYP(String TX_TYP) {
        this.TX_TYP = TX_TYP;
    }

    public String getSYS_DT() {
        return SYS_DT;
    }

    public void setSYS_DT(String SYS_DT) {
        this.SYS_DT = SYS_DT;
    }

    public String getSYS_TM() {
        return SYS_TM;
    }

    public void setSYS_TM(String SYS_TM) {
        this.SYS_TM = SYS_TM;
    }

    public String getORD_NO() {
        return ORD_NO;
    }

    public void setORD_NO(String ORD_NO) {
        this.ORD_NO = ORD_NO;
    }
}
