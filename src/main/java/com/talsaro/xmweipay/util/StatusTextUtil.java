/*
 * Maps order and settlement status codes to Chinese display text. For each status a letter code
 * and, for most, a digit code give the same text.
 */
package com.talsaro.xmweipay.util;

import android.content.Context;

/**
 * 订单状态码、结算状态码转为显示文字
 */
public class StatusTextUtil {

    /**
     * 交易（订单）状态，未知的状态码原样返回
     */
    public static String getStatusText(Context context, String status) {
        // Null gives an empty string. An unknown code such as "XX" comes back unchanged, so the
        // screen shows the raw code.
        if (status == null) {
            return "";
        }
        switch (status) {
            case "PD":
            case "10":
                return "支付成功";
            // RP and WP have no digit counterpart.
            case "RP":
                return "部分退款";
            case "RF":
            case "20":
                return "已退款";
            case "UP":
            case "00":
                return "未支付";
            case "WP":
                return "等待支付";
            case "CL":
            case "30":
                return "已关闭";
            case "FL":
            case "40":
                return "支付失败";
            default:
                return status;
        }
    }

    /**
     * 结算（提现）状态，未知的状态码原样返回
     */
    public static String getSettleStatusText(Context context, String status) {
        if (status == null) {
            return "";
        }
        // Settlement codes pair up as S/1, P/0 and F/2; anything else is returned as given, and
        // null gives "".
        switch (status) {
            case "S":
            case "1":
                return "成功";
            case "P":
            case "0":
                return "处理中";
            case "F":
            case "2":
                return "失败";
            default:
                return status;
        }
    }
}
