/*
 * Static helpers for the screens: a connectivity check, an alphanumeric check, version lookup,
 * amount and timestamp formatting, order-number generation, and display trimming for order and
 * card numbers. Every amount method goes through toYuan, and every timestamp method goes through
 * formatStamp. Each family therefore shares one parsing path and one fallback. The only shared
 * state is the counter that separates order numbers made within the same millisecond.
 */
package com.talsaro.xmweipay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用工具：网络判断、金额格式化、日期时间格式化、订单号生成等
 */
public class CommonUtil {

    /** 同一毫秒内生成多个单号时的序号 */
    private static final AtomicInteger sequence = new AtomicInteger(0);

    /**
     * 判断当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Both a missing active network and one that is not yet connected count as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 密码只能由字母和数字组成
     */
    public static boolean isValidChars(String str) {
        // At least one character is required, so null and "" both fail. "abc123" passes; "abc 123"
        // and "密码1" do not.
        return str != null && str.matches("[A-Za-z0-9]+");
    }

    /**
     * 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup returns "", not null, so callers can use the result directly.
            return "";
        }
    }

    // ---------------- 金额 ----------------

    /**
     * 元为单位的金额转为两位小数的字符串，接受"100"、"0.01"、".02"等写法；空或非法时为"0.00"
     */
    private static String toYuan(String amount) {
        if (amount == null) {
            return "0.00";
        }
        String str = amount.trim();
        // A lone dot is caught early. BigDecimal rejects it, and the catch below would also give
        // "0.00".
        if (str.length() == 0 || ".".equals(str)) {
            return "0.00";
        }
        try {
            // BigDecimal works on the exact decimal text, so HALF_UP rounding has no binary-float
            // error: "0.005" gives "0.01", "12.5" gives "12.50", ".02" gives "0.02", "1e3" gives
            // "1000.00". toPlainString keeps the output free of exponents.
            return new BigDecimal(str).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** 后台返回的金额 -> 显示金额 */
    public static String formatAmount(String amount) {
        // Like every amount method below, this returns toYuan's result unchanged.
        return toYuan(amount);
    }

    /** 账单金额 -> 显示金额 */
    public static String formatBillAmount(String amount) {
        return toYuan(amount);
    }

    /** 金额显示，"0"显示为"0.00" */
    public static String formatMoney(String money) {
        return toYuan(money);
    }

    /** 余额显示 */
    public static String formatBalance(String balance) {
        return toYuan(balance);
    }

    /** 输入的收款金额 -> 显示金额 */
    public static String formatPayAmount(String payAmount) {
        return toYuan(payAmount);
    }

    /** 输入的金额 -> 下单金额（元，两位小数，如"12.50"） */
    public static String toOrderAmount(String inputAmount) {
        return toYuan(inputAmount);
    }

    /** 输入的金额 -> 后台金额格式（元，两位小数，如"12.50"） */
    public static String toServerAmount(String inputAmount) {
        return toYuan(inputAmount);
    }

    // ---------------- 日期时间 ----------------

    /**
     * 把yyyyMMddHHmmss（可只有yyyyMMdd）的文本按pattern输出；无法解析时返回""
     */
    private static String formatStamp(String stamp, String pattern) {
        if (stamp == null) {
            return "";
        }
        String str = stamp.trim();
        String inPattern;
        // Longer input is cut to 14 characters, so a stamp with extra trailing digits still
        // parses. Inputs of 8 to 13 characters are read as a date only.
        if (str.length() >= 14) {
            str = str.substring(0, 14);
            inPattern = "yyyyMMddHHmmss";
        } else if (str.length() >= 8) {
            str = str.substring(0, 8);
            inPattern = "yyyyMMdd";
            // For a date-only input, the output pattern is cut before its first H, so no time is
            // printed. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd", and "MM-dd HH:mm" becomes
            // "MM-dd".
            if (pattern.contains("H")) {
                pattern = pattern.substring(0, pattern.indexOf('H')).trim();
            }
        } else {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.CHINA);
        // Strict parsing rejects month 13 or hour 25 instead of rolling them over, and the catch
        // then returns "".
        in.setLenient(false);
        try {
            Date date = in.parse(str);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /** 交易日期+时间（yyyyMMdd + HHmmss） -> 列表中显示的时间 */
    public static String formatTradeTime(String dateTime) {
        return formatStamp(dateTime, "MM-dd HH:mm");
    }

    /** 交易日期+时间（yyyyMMdd + HHmmss） -> 详情中显示的时间 */
    public static String formatDateTime(String dateTime) {
        return formatStamp(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    /** 时间戳TM_SMP（yyyyMMddHHmmss开头） -> 显示的时间 */
    public static String formatTime(String timeStamp) {
        return formatStamp(timeStamp, "yyyy-MM-dd HH:mm:ss");
    }

    /** 首页显示的当天日期 */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** 下单日期 yyyyMMdd */
    public static String getOrderDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    // ---------------- 单号 ----------------

    /**
     * 生成订单号：yyMMddHHmmssSSS加两位序号，全为数字
     */
    public static String generateOrderNo() {
        String time = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // The double remainder keeps seq within 0 to 99, even after the counter overflows to
        // negative values. Example: -1 % 100 is -1, plus 100 is 99, and % 100 leaves 99.
        int seq = (sequence.getAndIncrement() % 100 + 100) % 100;
        // The result has 17 digits: 15 from the time and 2 from seq. Within one millisecond, up to
        // 100 calls get distinct numbers.
        return time + String.format(Locale.CHINA, "%02d", seq);
    }

    /** 生成请求流水号 */
    public static String createRequestNo() {
        return generateOrderNo();
    }

    /**
     * 订单号显示：过长时只保留前后各6位
     */
    public static String formatOrderNum(String orderNum) {
        if (orderNum == null) {
            return "";
        }
        if (orderNum.length() > 16) {
            // Example: a 20-character number shows its first 6 characters, "...", then its last 6,
            // 15 characters in all. Numbers of 16 or fewer characters are shown whole.
            return orderNum.substring(0, 6) + "..." + orderNum.substring(orderNum.length() - 6);
        }
        return orderNum;
    }

    // ---------------- 银行卡 ----------------

    /** 银行名称显示 */
    public static String formatBankName(String bankName) {
        return bankName == null ? "" : bankName.trim();
    }

    /** 银行卡号显示为尾号，如"尾号1234" */
    public static String formatCardNum(String cardNum) {
        if (cardNum == null) {
            return "";
        }
        // Spaces are removed before taking the last four, so "1111 2222 3333 4444" gives "尾号4444".
        // Four characters or fewer are kept whole after the prefix.
        String num = cardNum.replace(" ", "");
        if (num.length() > 4) {
            num = num.substring(num.length() - 4);
        }
        return "尾号" + num;
    }
}
