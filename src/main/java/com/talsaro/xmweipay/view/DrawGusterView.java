/*
 * Wraps MyLockView's completion callback so that a gesture drawn in setup mode is length-checked
 * and confirmed by a second draw before the caller hears of it. setSendPasswordEvent keeps the
 * caller's listener and installs setupListener in the base view, so every completed gesture passes
 * through setupListener. Outside setup mode each gesture is forwarded as is. firstPassword holds
 * the first draw between the two passes.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talsaro.xmweipay.R;

/**
 * Gesture pad for setting a new gesture. In setup mode the gesture (at least 4 dots) is drawn
 * twice; only when both draws match is it passed to the listener. A mismatch starts over.
 */
public class DrawGusterView extends MyLockView {

    private static final int MIN_DOTS = 4;

    private boolean setupMode;
    private String firstPassword;// 第一次绘制的手势
    private PasswordListener resultListener;// 调用方的监听

    private PasswordListener setupListener = new PasswordListener() {
        @Override
        public void onPasswordComplete(String pwd) {
            if (!setupMode) {
                if (resultListener != null) {
                    resultListener.onPasswordComplete(pwd);
                }
                return;
            }
            // A too-short draw leaves firstPassword unchanged, so a short second draw does not
            // throw away a valid first one.
            if (pwd.length() < MIN_DOTS) {
                tipInfo.setSubtitle(getResources().getString(R.string.gesture_setup_too_short));
                setError();
                resetDelayed(1000, true);
            } else if (firstPassword == null) {
                firstPassword = pwd;
                tipInfo.setTitle(getResources().getString(R.string.gesture_setup_again));
                resetDelayed(300, true);
            } else if (firstPassword.equals(pwd)) {
                if (resultListener != null) {
                    resultListener.onPasswordComplete(pwd);
                }
            } else {
                // A mismatch clears the first draw and restores the first-step title, so the user
                // starts both draws again.
                firstPassword = null;
                tipInfo.setTitle(getResources().getString(R.string.gesture_setup_title));
                tipInfo.setSubtitle(getResources().getString(R.string.gesture_setup_mismatch));
                setError();
                resetDelayed(1500, true);
            }
        }
    };

    public DrawGusterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSendPasswordEvent(PasswordListener l) {
        // The caller's listener is only stored here; the base view is given setupListener instead,
        // so the setup checks cannot be bypassed.
        resultListener = l;
        super.setSendPasswordEvent(setupListener);
    }

    public void setSetupMode(boolean setupMode) {
        this.setupMode = setupMode;
        firstPassword = null;
        // tipInfo can still be null when this is called early. Then only the mode and the reset
        // are stored, and initState applies the title later.
        if (tipInfo != null) {
            tipInfo.setTitle(setupMode ? getResources().getString(R.string.gesture_setup_title) : "");
            invalidate();
        }
    }

    @Override
    protected void initState() {
        super.initState();
        // Re-applies the setup title after the base state reset whenever setup mode is on.
        if (setupMode) {
            tipInfo.setTitle(getResources().getString(R.string.gesture_setup_title));
        }
    }
}
