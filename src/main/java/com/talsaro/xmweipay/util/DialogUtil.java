/*
 * Wraps toasts and alert dialogs and manages one shared progress dialog. showLoading and
 * hideLoading work on the same static field. Each showLoading therefore replaces any earlier
 * dialog, and a single hideLoading closes whichever one is current, whichever screen opened it.
 * showLockedDialog ends the session: it wipes the stored login data through PreferenceUtil, starts
 * the login screen and finishes the calling activity.
 */
package com.talsaro.xmweipay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.activity.LoginActivity;

/**
 * 提示工具：Toast、加载框、提示对话框
 */
public class DialogUtil {

    /** 全局只有一个加载框 */
    private static ProgressDialog loadingDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框，已有加载框时先关闭
     */
    public static void showLoading(Context context, int resId) {
        // Any earlier dialog is closed first, so at most one loading dialog is tracked at a time.
        hideLoading();
        // No dialog is created for a finishing activity. The field stays null after the
        // hideLoading above, so a later hideLoading does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(context.getString(resId));
        // Neither back nor an outside touch closes it, so hideLoading is the only way it goes
        // away.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    public static void hideLoading() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所在的Activity已经销毁
                e.printStackTrace();
            }
            // Set to null even when dismiss threw, so the stale dialog is never touched again.
            loadingDialog = null;
        }
    }

    /**
     * 提示对话框：显示信息和一个确定按钮
     */
    public static void showTipDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * 较长时间显示的提示信息
     */
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context context, int titleRes, int msgRes) {
        // Resolves the message resource, then delegates, so both overloads build the same dialog.
        showAlert(context, titleRes, context.getString(msgRes));
    }

    /**
     * 带标题的提示对话框
     */
    public static void showAlert(Context context, int titleRes, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * 手势密码已锁定：确定后清除登录信息，跳转登录页面并关闭当前页面
     */
    public static void showLockedDialog(final Context context, String msg) {
        // A null or empty message falls back to the gesture-locked text.
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(R.string.gesture_locked);
        }
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The login data is cleared before the login screen starts. From here on,
                        // every PreferenceUtil getter returns "".
                        PreferenceUtil.clearPrefs(context);
                        context.startActivity(new Intent(context, LoginActivity.class));
                        // A non-activity context is not finished. Only the login screen is
                        // started.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }
}
