/*
 * Sets the status bar colour of one activity's window, and only after
 * setStatusBarTintEnabled(true); until then setStatusBarTintResource returns without touching the
 * window.
 */
package com.talsaro.xmweipay.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {

    private final Activity activity;

    private boolean tintEnabled;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否给状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    /**
     * 用颜色资源给状态栏着色
     */
    public void setStatusBarTintResource(int colorRes) {
        if (!tintEnabled) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the window must draw system bar backgrounds,
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
