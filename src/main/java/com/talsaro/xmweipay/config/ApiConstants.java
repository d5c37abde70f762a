/*
 * Holds the server base address, the full request URLs built from it, and fixed values sent with
 * requests. Each URL constant is SERVER_URL plus a path. They are computed once when the class is
 * loaded, so changing the system property afterwards leaves them unchanged. The code that makes
 * the requests reads the URLs from here.
 */
package com.talsaro.xmweipay.config;

/**
 * The server's request addresses and the fixed values sent with them. The server address is one
 * setting, the system property "xmweipay.server"; by default it is the backend stand-in on this
 * machine.
 */
public class ApiConstants {

	public static final String SERVER_URL = System.getProperty("xmweipay.server", "http://localhost:18080/");

	/** MSG_CD of a request that succeeded */
	public static final String SUCCESS_CODE = "0000";
	/** 币种 */
	public static final String CURRENCY = "CNY";
	/** 业务渠道 */
	public static final String BUS_CHANNEL = "01";

	/**
	 * A prompt string for the unlock gesture, kept here beside the request constants.
	 */
	public static final String UNLOCK_HINT = "请绘制解锁图案";

	public static final String LOGIN_URL = SERVER_URL + "login";
	public static final String CARD_INFO_PATH = SERVER_URL + "cardInfo";
	public static final String ADV_PATH = SERVER_URL + "adv";
	public static final String CHECK_UPDATE_URL = SERVER_URL + "checkUpdate";
	public static final String MERC_INFO_URL = SERVER_URL + "mercInfo";
	public static final String MODIFY_LOGIN_PWD_URL = SERVER_URL + "modifyLoginPwd";
	public static final String MODIFY_PAY_PWD_URL = SERVER_URL + "modifyPayPwd";
	/**
	 * Unlike the others, the path ends in a .jsp page under mweb/help rather than a bare request
	 * name.
	 */
	public static final String HELP_URL = SERVER_URL + "mweb/help/help_5.jsp";

	public static final String PAY_POWER_URL = SERVER_URL + "payPower";
	public static final String URL_CREATE_QR_CODE = SERVER_URL + "createQrCode";
	public static final String URL_QUERY_PAY_STATE = SERVER_URL + "payState";
	public static final String SCAN_PAY_URL = SERVER_URL + "scanPay";

	public static final String CODE_LIST_URL = SERVER_URL + "codeList";
	public static final String CREATE_CODE_URL = SERVER_URL + "createCode";
	public static final String BIND_CODE_URL = SERVER_URL + "bindCode";
	public static final String URL_QUERY_CODE_STATUS = SERVER_URL + "codeStatus";
	public static final String MODIFY_CODE_URL = SERVER_URL + "modifyCode";
	public static final String OPERATOR_LIST_URL = SERVER_URL + "operatorList";

	public static final String BILL_QUERY_URL = SERVER_URL + "billQuery";
	public static final String ORDER_DETAIL_URL = SERVER_URL + "orderDetail";
	public static final String URL_QUERY_REFUND_ORDER = SERVER_URL + "refundOrder";
	public static final String REFUND_URL = SERVER_URL + "refund";

	public static final String BALANCE_DETAIL_URL = SERVER_URL + "balanceDetail";
	public static final String WITHDRAW_URL = SERVER_URL + "withdraw";

	public static final String AGENT_TRADE_PATH = SERVER_URL + "agentTrades";
	public static final String URL_AGENT_TRADE_DETAIL = SERVER_URL + "agentTradeDetail";
	public static final String URL_AGENT_WITHDRAW = SERVER_URL + "agentWithdraw";
	public static final String WITHDRAW_REVIEW_LIST_URL = SERVER_URL + "withdrawReviewList";
	public static final String WITHDRAW_REVIEW_URL = SERVER_URL + "withdrawReview";
	public static final String REVIEW_HISTORY_PATH = SERVER_URL + "reviewHistory";
}
