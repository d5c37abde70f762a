/*
 * Looks up the version code of any package by name, returning 0 when it is not installed.
 */
package com.talsaro.xmweipay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtil {

    /**
     * 取得指定包名的版本号，未安装时返回0
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // versionCode is the integer build number, unlike the versionName string that
            // CommonUtil reads.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
