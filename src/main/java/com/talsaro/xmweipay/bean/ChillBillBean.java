/*
 * Models a record-list reply whose REC entries, bound to the nested RECBean, carry GOODS_NM,
 * TRANS_AMT, TRANS_ORD_STS, TRANS_ORD_NO, TRANS_ORD_DT, TRANS_ORD_TM and RFD_APL_JRN as strings.
 * REC has a getter but no setter, so only in-class code or a field-writing binder such as Gson can
 * fill it. Nothing parses or checks values, so REC_NUM and the list size are not kept in step.
 */
package com.talsaro.xmweipay.bean;

import java.util.List;

public class ChillBillBean {

    /**
     * MSG_CD : 0000
     * MSG_INF : 成功
     * REC_NUM : 3
     * REC : [{"GOODS_NM":"测试商品(支付宝)","TRANS_AMT":"1","TRANS_ORD_STS":"10","TRANS_ORD_DT":"20161209","TRANS_ORD_NO":"08631623589601","TRANS_ORD_TM":"181442","RFD_APL_JRN":""},{"GOODS_NM":"测试商户(支付宝)","TRANS_AMT":"","TRANS_ORD_STS":"30","TRANS_ORD_DT":"","TRANS_ORD_NO":"08631623589709","TRANS_ORD_TM":"","RFD_APL_JRN":""},{"GOODS_NM":"测试商品(支付宝)","TRANS_AMT":"1","TRANS_ORD_STS":"30","TRANS_ORD_DT":"20161209","TRANS_ORD_NO":"08631623589716","TRANS_ORD_TM":"200155","RFD_APL_JRN":""}]
     */

    private String MSG_CD;
    private String MSG_INF;
    private String REC_NUM;
    private List<RECBean> REC;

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
     * Returns the list as held, not a copy, so callers that edit it change this bean.
     */
    public List<RECBean> getREC() {
        return REC;
    }

    public static class RECBean {
        /**
         * GOODS_NM : 测试商品(支付宝)
         * TRANS_AMT : 1
         * TRANS_ORD_STS : 10
         * TRANS_ORD_DT : 20161209
         * TRANS_ORD_NO : 08631623589601
         * TRANS_ORD_TM : 181442
         * RFD_APL_JRN :
         */

        private String GOODS_NM;
        /**
         * May be an empty string: the sample's second record has "" for TRANS_AMT, TRANS_ORD_DT
         * and TRANS_ORD_TM, so guard before parsing, as new BigDecimal("") throws
         * NumberFormatException.
         */
        private String TRANS_AMT;
        /**
         * Two-character codes such as "10" and "30" in the sample; compare them as strings.
         */
        private String TRANS_ORD_STS;
        private String TRANS_ORD_DT;
        private String TRANS_ORD_NO;
        private String TRANS_ORD_TM;
        /**
         * Empty in every sample record, so callers should not assume it is filled.
         */
        private String RFD_APL_JRN;

        public String getGOODS_NM() {
            return GOODS_NM;
        }

        public void setGOODS_NM(String GOODS_NM) {
            this.GOODS_NM = GOODS_NM;
        }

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

        public String getTRANS_ORD_TM() {
            return TRANS_ORD_TM;
        }

        public void setTRANS_ORD_TM(String TRANS_ORD_TM) {
            this.TRANS_ORD_TM = TRANS_ORD_TM;
        }

        public String getRFD_APL_JRN() {
            return RFD_APL_JRN;
        }

        public void setRFD_APL_JRN(String RFD_APL_JRN) {
            this.RFD_APL_JRN = RFD_APL_JRN;
        }
    }
}
