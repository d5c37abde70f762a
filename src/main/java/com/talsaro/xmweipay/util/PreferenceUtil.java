/*
 * Stores the logged-in account and the merchant fields from LoginBean in one private
 * SharedPreferences file, and reads them back as strings. saveLogin writes all five keys in one
 * edit, and clearPrefs wipes the file. Every getter reads through getString, so a key that is
 * missing yields "" rather than null. The merchant number is exposed under two method names that
 * read the same key.
 */
package com.talsaro.xmweipay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsaro.xmweipay.bean.LoginBean;

/**
 * 登录信息的本地存储，全部保存在一个SharedPreferences文件中；未保存时取值返回""
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "xmweipay_login";

    private static final String KEY_ACCOUNT = "USER_ACCOUNT";
    private static final String KEY_MERC_ID = "MERC_ID";
    private static final String KEY_USER_NAME = "MERC_CNM";
    private static final String KEY_OPERATOR_NAME = "USR_OPR_NM";
    private static final String KEY_HEAD_FLG = "USR_HEAD_FLG";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // The "" default means callers test for emptiness, not null, both before login and after
        // logout.
        return getPrefs(context).getString(key, "");
    }

    /**
     * 登录成功后保存账号和登录返回的商户信息
     */
    public static void saveLogin(Context context, String account, LoginBean loginBean) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getter called right after sees the new login. A null LoginBean field removes its key,
        // and that getter then returns "".
        getPrefs(context).edit()
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_MERC_ID, loginBean.getMERC_ID())
                .putString(KEY_USER_NAME, loginBean.getMERC_CNM())
                .putString(KEY_OPERATOR_NAME, loginBean.getUSR_OPR_NM())
                .putString(KEY_HEAD_FLG, loginBean.getUSR_HEAD_FLG())
                .apply();
    }

    /** 登录账号（手机号或邮箱） */
    public static String getUserAccount(Context context) {
        return getString(context, KEY_ACCOUNT);
    }

    /** 商户号 */
    public static String getMercNum(Context context) {
        return getString(context, KEY_MERC_ID);
    }

    /** 商户号，与getMercNum相同 */
    public static String getMerchantId(Context context) {
        return getMercNum(context);
    }

    /** 用户名（商户名称） */
    public static String getUsername(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    /** 操作员名称 */
    public static String getOperatorName(Context context) {
        return getString(context, KEY_OPERATOR_NAME);
    }

    /** 角色标识：1 收银员，2 店长 */
    public static String getUsrHeadFlg(Context context) {
        return getString(context, KEY_HEAD_FLG);
    }

    /** 清除保存的登录信息 */
    public static void clearPrefs(Context context) {
        // Removes every key in this file, including the account, not only the merchant fields.
        getPrefs(context).edit().clear().apply();
    }
}
