/*
 * Models a list reply that adds envelope fields such as BIZ_TYPE, SIGN_TYP, TXN_CD, ITF_VER and
 * CHARACTER to the usual MSG_CD/MSG_INF pair, with REC entries bound to the nested CodeBean. Each
 * getter and setter reads or replaces one field with no parsing or checks. Fields absent from a
 * reply, such as MERC_ID, CODE and USR_OPR_LOG_ID in the sample, stay null when Gson does the
 * reading.
 */
package com.talsaro.xmweipay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class is not Serializable while CodeBean is, so single entries can go through Java
 * serialization but writing a whole CreateCodeBean throws NotSerializableException.
 */
public class CreateCodeBean {

    /**
     * BIZ_TYPE : 0000000
     * SIGN_TYP : MD5
     * MSG_CD : 0000
     * TXN_CD : 3007
     * MSG_INF : 成功
     * REC_NUM : 1
     * ITF_VER : 1.0
     * CODE_LIST : 11
     * REC : [{"CODE_TYP":"CONSTS","CODE_STS":"01","CRE_TM":"170300","AGENCY_ID":"","CRE_DT":"20170502","TM_SMP":"","ID":"71743","CODE_DESC":"微信","USR_OPR_NM":"","RN":"11"}]
     * USR_HEAD_FLG : N
     * CHARACTER : UTF-8
     */

    private String BIZ_TYPE;
    private String SIGN_TYP;
    private String MSG_CD;
    private String TXN_CD;
    private String MSG_INF;
    /**
     * The sample shows REC_NUM "1" with one entry whose RN is "11", so RN cannot serve as an index
     * into REC; use the list's own positions.
     */
    private String REC_NUM;
    private String ITF_VER;
    /**
     * Distinct from CodeBean's own MERC_ID; the two are filled from different levels of the reply
     * and nothing copies one into the other.
     */
    private String MERC_ID;
    private String CODE_LIST;
    /**
     * Flag text; this sample has "N" while LoginBean's sample has "1" under the same key, so
     * compare against the values each reply actually sends.
     */
    private String USR_HEAD_FLG;
    private String CHARACTER;
    private List<CodeBean> REC;

    public String getITF_VER() {
        return ITF_VER;
    }

    public void setITF_VER(String ITF_VER) {
        this.ITF_VER = ITF_VER;
    }


    public String getBIZ_TYPE() {
        return BIZ_TYPE;
    }

    public void setBIZ_TYPE(String BIZ_TYPE) {
        this.BIZ_TYPE = BIZ_TYPE;
    }

    public String getMERC_ID() {
        return MERC_ID;
    }

    public void setMERC_ID(String MERC_ID) {
        this.MERC_ID = MERC_ID;
    }

    public String getUSR_HEAD_FLG() {
        return USR_HEAD_FLG;
    }

    public void setUSR_HEAD_FLG(String USR_HEAD_FLG) {
        this.USR_HEAD_FLG = USR_HEAD_FLG;
    }

    public String getSIGN_TYP() {
        return SIGN_TYP;
    }

    public void setSIGN_TYP(String SIGN_TYP) {
        this.SIGN_TYP = SIGN_TYP;
    }

    public String getMSG_CD() {
        return MSG_CD;
    }

    public void setMSG_CD(String MSG_CD) {
        this.MSG_CD = MSG_CD;
    }

    public String getTXN_CD() {
        return TXN_CD;
    }

    public void setTXN_CD(String TXN_CD) {
        this.TXN_CD = TXN_CD;
    }

    public String getMSG_INF() {
        return MSG_INF;
    }

    public void setMSG_INF(String MSG_INF) {
        this.MSG_INF = MSG_INF;
    }

    public String getCHARACTER() {
        return CHARACTER;
    }

    public void setCHARACTER(String CHARACTER) {
        this.CHARACTER = CHARACTER;
    }

    public String getREC_NUM() {
        return REC_NUM;
    }

    public void setREC_NUM(String REC_NUM) {
        this.REC_NUM = REC_NUM;
    }


    public String getCODE_LIST() {
        return CODE_LIST;
    }

    public void setCODE_LIST(String CODE_LIST) {
        this.CODE_LIST = CODE_LIST;
    }

    public List<CodeBean> getREC() {
        return REC;
    }

    public void setREC(List<CodeBean> REC) {
        this.REC = REC;
    }

    /**
     * Serializable without a declared serialVersionUID, so Java derives one from the fields;
     * adding or removing a field changes it and makes earlier serialized entries unreadable.
     */
    public static class CodeBean implements Serializable {
        /**
         * CODE_TYP : CONSTS
         * CODE_STS : 01
         * CRE_TM : 170300
         * AGENCY_ID :
         * CRE_DT : 20170502
         * TM_SMP :
         * ID : 71743
         * CODE_DESC : 微信
         * USR_OPR_NM :
         * RN : 11
         */

        private String CODE_TYP;
        /**
         * Two-digit text such as "01"; keep it a string so the leading zero survives, as
         * Integer.parseInt("01") would give 1.
         */
        private String CODE_STS;
        private String CRE_TM;
        /**
         * AGENCY_ID, TM_SMP and USR_OPR_NM are empty strings in the sample, while fields missing
         * from the JSON stay null, so callers must treat "" and null alike.
         */
        private String AGENCY_ID;
        private String MERC_ID;
        private String CRE_DT;
        private String TM_SMP;
        /**
         * Numeric-looking text such as "71743", kept as a string and never parsed here.
         */
        private String ID;
        private String CODE_DESC;
        private String USR_OPR_NM;
        private String RN;
        private String CODE;
        private String USR_OPR_LOG_ID;

        public String getCODE_TYP() {
            return CODE_TYP;
        }

        public void setCODE_TYP(String CODE_TYP) {
            this.CODE_TYP = CODE_TYP;
        }

        public String getCODE_STS() {
            return CODE_STS;
        }

        public void setCODE_STS(String CODE_STS) {
            this.CODE_STS = CODE_STS;
        }

        public String getCRE_TM() {
            return CRE_TM;
        }

        public void setCRE_TM(String CRE_TM) {
            this.CRE_TM = CRE_TM;
        }

        public String getMERC_ID() {
            return MERC_ID;
        }

        public void setMERC_ID(String MERC_ID) {
            this.MERC_ID = MERC_ID;
        }

        public String getCRE_DT() {
            return CRE_DT;
        }

        public void setCRE_DT(String CRE_DT) {
            this.CRE_DT = CRE_DT;
        }

        public String getTM_SMP() {
            return TM_SMP;
        }

        public void setTM_SMP(String TM_SMP) {
            this.TM_SMP = TM_SMP;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCODE_DESC() {
            return CODE_DESC;
        }

        public void setCODE_DESC(String CODE_DESC) {
            this.CODE_DESC = CODE_DESC;
        }

        public String getRN() {
            return RN;
        }

        public void setRN(String RN) {
            this.RN = RN;
        }

        public String getAGENCY_ID() {
            return AGENCY_ID;
        }

        public void setAGENCY_ID(String AGENCY_ID) {
            this.AGENCY_ID = AGENCY_ID;
        }

        public String getUSR_OPR_LOG_ID() {
            return USR_OPR_LOG_ID;
        }

        public void setUSR_OPR_LOG_ID(String USR_OPR_LOG_ID) {
            this.USR_OPR_LOG_ID = USR_OPR_LOG_ID;
        }

        public String getUSR_OPR_NM() {
            return USR_OPR_NM;
        }

        public void setUSR_OPR_NM(String USR_OPR_NM) {
            this.USR_OPR_NM = USR_OPR_NM;
        }

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }


    }

}
