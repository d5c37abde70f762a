/*
 * Offers an update in a dialog and, once the user confirms, downloads the package with the shared
 * OkHttp client and opens the system installer on it. It is a lazily created singleton. It holds
 * the application context for toasts and the file path. Dialogs, UI-thread posts and the install
 * intent go through the activity given to setActivity, so setActivity must be called before
 * startUpdate. The download runs on OkHttp's callback thread, and both outcomes are posted back to
 * that activity's UI thread.
 */
package com.talsaro.xmweipay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lib.http.client.HttpClientHolder;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.UpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：提示新版本，确认后下载安装包并打开安装
 */
public class AppUpdater {

    private static AppUpdater instance;

    private final Context context;

    /**
     * Each setActivity call replaces this. The latest activity gets the dialog, the results and
     * the install intent, even for a download started under an earlier one.
     */
    private Activity activity;

    private AppUpdater(Context context) {
        // Keeping only the application context means the singleton does not hold on to whatever
        // activity was passed to getInstance.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore the argument.
     */
    public static synchronized AppUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdater(context);
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示新版本信息，确认后开始下载
     */
    public void startUpdate(final UpdateBean updateBean) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.version_new_find)
                .setMessage(updateBean.getAPP_VERSION() + "\n" + updateBean.getUPDATEINF())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(updateBean.getAPP_URL());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 在工作线程中下载安装包到应用的下载目录
     */
    private void download(String url) {
        DialogUtil.showToast(context, R.string.update_downloading);
        // Fixed file name in the app's external downloads folder. FileOutputStream truncates, so
        // each download overwrites the previous package.
        final File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xmweipay.apk");
        Request request = new Request.Builder().url(url).build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status counts as a failure and nothing is written. The finally
                    // block still closes the response.
                    if (!response.isSuccessful()) {
                        showFail();
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    showFail();
                    return;
                } finally {
                    response.close();
                }
                // Reached only after the whole body has been written. install then runs on the
                // activity's UI thread through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        install(apkFile);
                    }
                });
            }
        });
    }

    /**
     * 打开安装界面
     */
    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file: URI for the path is handed, with the Android package MIME type, to whichever app
        // handles it.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private void showFail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showToast(context, R.string.update_download_fail);
            }
        });
    }
}
