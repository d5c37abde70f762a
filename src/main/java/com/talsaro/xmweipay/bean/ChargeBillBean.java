/*
 * Models a record-list reply: a MSG_CD/MSG_INF result pair, a REC_NUM count and the REC array,
 * with each array entry bound to the nested ChargeBean. Gson reads the outer keys by exact field
 * name, except REC, which the SerializedName annotation routes into the ChargeBean list field. All
 * values, including amounts and counts, stay strings exactly as received, and no method parses,
 * checks or links fields, so any agreement between REC_NUM and the list is left to callers.
 */
package com.talsaro.xmweipay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChargeBillBean {

    /**
     * MSG_CD : 0000
     * MSG_INF : 成功
     * REC_NUM : 10
     * REC : [{"RN":"1","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"100","PPD_OUT_ORD":"201702171627330601","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"100","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170217","TRANS_ORD_NO":"08631717538079","TRANS_ORD_TM":"160727"},{"RN":"2","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"100","PPD_OUT_ORD":"201702171626558612","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"100","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170217","TRANS_ORD_NO":"08631717538075","TRANS_ORD_TM":"160511"},{"RN":"3","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"100","PPD_OUT_ORD":"201702171619274091","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"100","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170217","TRANS_ORD_NO":"08631717538072","TRANS_ORD_TM":"155807"},{"RN":"4","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"50","PPD_OUT_ORD":"201702151759210068","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"50","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170215","TRANS_ORD_NO":"08631715520344","TRANS_ORD_TM":"155905"},{"RN":"5","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"100","PPD_OUT_ORD":"201702151402337537","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"100","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170215","TRANS_ORD_NO":"08631715520309","TRANS_ORD_TM":"140238"},{"RN":"6","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"100","PPD_OUT_ORD":"201702141959015268","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"100","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170214","TRANS_ORD_NO":"08631714533618","TRANS_ORD_TM":"195916"},{"RN":"7","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"0.01","PPD_OUT_ORD":"201702141631558836","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"0.01","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170214","TRANS_ORD_NO":"08631714533614","TRANS_ORD_TM":"163148"},{"RN":"8","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"0.01","PPD_OUT_ORD":"201702140952050640","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"0.01","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170214","TRANS_ORD_NO":"08631714533604","TRANS_ORD_TM":"095153"},{"RN":"9","PPD_TYP":"02","PPD_ACT_AMT":"0","RFD_AMT":"0.01","PPD_OUT_ORD":"201702140948303817","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"0.01","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170214","TRANS_ORD_NO":"08631714533572","TRANS_ORD_TM":"094654"},{"RN":"10","PPD_TYP":"02","PPD_ACT_AMT":"0.01","RFD_AMT":"0","PPD_OUT_ORD":"201702140947009025","BUS_CNL":"02","CAP_CORG":"F","TRANS_AMT":"0.03","TRANS_ORD_STS":"00","TRANS_ORD_DT":"20170214","TRANS_ORD_NO":"08631714533570","TRANS_ORD_TM":"094523"}]
     */

    private String MSG_CD;
    private String MSG_INF;
    /**
     * A count kept as text; in the sample it is "10" and REC holds ten entries whose RN runs "1"
     * to "10", but nothing here checks it against getChargeBean().size().
     */
    private String REC_NUM;
    /**
     * Binds the JSON key REC to this field, so the field can be renamed freely but the annotation
     * value must stay "REC"; without the annotation the list would stay null, because Gson would
     * then look for a key named ChargeBean.
     */
    @SerializedName("REC")
    private List<ChargeBean> ChargeBean;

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

    public String getREC_NUM() {
        return REC_NUM;
    }

    public void setREC_NUM(String REC_NUM) {
        this.REC_NUM = REC_NUM;
    }

    /**
     * Returns the list as held, not a copy, so edits by the caller change this bean; it is null if
     * nothing set it.
     */
    public List<ChargeBean> getChargeBean() {
        return ChargeBean;
    }

    public void setChargeBean(List<ChargeBean> ChargeBean) {
        this.ChargeBean = ChargeBean;
    }

    /**
     * Static so a binder can create entries without an enclosing ChargeBillBean; a non-static
     * inner class would need one.
     */
    public static class ChargeBean {
        /**
         * RN : 1
         * PPD_TYP : 02
         * PPD_ACT_AMT : 0
         * RFD_AMT : 100
         * PPD_OUT_ORD : 201702171627330601
         * BUS_CNL : 02
         * CAP_CORG : F
         * TRANS_AMT : 100
         * TRANS_ORD_STS : 00
         * TRANS_ORD_DT : 20170217
         * TRANS_ORD_NO : 08631717538079
         * TRANS_ORD_TM : 160727
         */

        private String RN;
        private String PPD_TYP;
        /**
         * PPD_ACT_AMT, RFD_AMT and TRANS_AMT hold decimal text such as "0.01" or "100"; compare
         * them only after parsing to BigDecimal, since as strings "100".compareTo("50") is
         * negative.
         */
        private String PPD_ACT_AMT;
        private String RFD_AMT;
        /**
         * PPD_OUT_ORD and TRANS_ORD_NO are kept as text; the sample TRANS_ORD_NO values start with
         * "0", which Long.parseLong would drop, so "0863" would become 863.
         */
        private String PPD_OUT_ORD;
        private String BUS_CNL;
        private String CAP_CORG;
        private String TRANS_AMT;
        /**
         * Every sample row has "00"; keep it a string so the two-digit code is compared as "00"
         * rather than collapsing to 0.
         */
        private String TRANS_ORD_STS;
        /**
         * TRANS_ORD_DT and TRANS_ORD_TM arrive as separate digit strings of eight and six
         * characters in the sample; joining and comparing them as text orders rows only while both
         * widths stay fixed.
         */
        private String TRANS_ORD_DT;
        private String TRANS_ORD_NO;
        private String TRANS_ORD_TM;

        public String getTRANS_AMT() {
            return TRANS_AMT;
        }

        public void setTRANS_AMT(String TRANS_AMT) {
            this.TRANS_AMT = TRANS_AMT;
        }

        public String getTRANS_ORD_STS() {
            return TRANS_ORD_STS;
        }

        public void setTRANS_ORD_STS(String TRANS_ORD_STS) {
            this.TRANS_ORD_STS = TRANS_ORD_STS;
        }

        public String getTRANS_ORD_DT() {
            return TRANS_ORD_DT;
        }

        public void setTRANS_ORD_DT(String TRANS_ORD_DT) {
            this.TRANS_ORD_DT = TRANS_ORD_DT;
        }

        public String getTRANS_ORD_NO() {
            return TRANS_ORD_NO;
        }

        public void setTRANS_ORD_NO(String TRANS_ORD_NO) {
            this.TRANS_ORD_NO = TRANS_ORD_NO;
        }

        public String getRFD_AMT() {
            return RFD_AMT;
        }

        public void setRFD_AMT(String RFD_AMT) {
            this.RFD_AMT = RFD_AMT;
        }

        public String getTRANS_ORD_TM() {
            return TRANS_ORD_TM;
        }

        public void setTRANS_ORD_TM(String TRANS_ORD_TM) {
            this.TRANS_ORD_TM = TRANS_ORD_TM;
        }

        public String getRN() {
            return RN;
        }

        public void setRN(String RN) {
            this.RN = RN;
        }

        public String getBUS_CNL() {
            return BUS_CNL;
        }

        public void setBUS_CNL(String BUS_CNL) {
            this.BUS_CNL = BUS_CNL;
        }

        public String getPPD_ACT_AMT() {
            return PPD_ACT_AMT;
        }

        public void setPPD_ACT_AMT(String PPD_ACT_AMT) {
            this.PPD_ACT_AMT = PPD_ACT_AMT;
        }

        public String getPPD_TYP() {
            return PPD_TYP;
        }

        public void setPPD_TYP(String PPD_TYP) {
            this.PPD_TYP = PPD_TYP;
        }

        public String getPPD_OUT_ORD() {
            return PPD_OUT_ORD;
        }

        public void setPPD_OUT_ORD(String PPD_OUT_ORD) {
            this.PPD_OUT_ORD = PPD_OUT_ORD;
        }

        public String getCAP_CORG() {
            return CAP_CORG;
        }

        public void setCAP_CORG(String CAP_CORG) {
            this.CAP_CORG = CAP_CORG;
        }
    }
}
