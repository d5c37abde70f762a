/*
 * A lock-pattern view that checks a drawn gesture against the one stored for the current account.
 * It relies on MyLockView for drawing, move handling and the reset helpers. The stored password
 * and account are read once in each constructor. The stored error count works as a count of
 * remaining attempts: a match resets it to 5, and each wrong gesture lowers it by one. Once one
 * attempt or fewer is left, the listener receives null.
 */
package com.talsaro.xmweipay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.PreferenceUtil;

public class UnlockGestureView extends MyLockView {

    /**
     * typedPassword holds the pattern from the latest release; savedPassword is the one loaded at
     * construction.
     */
    String   typedPassword;
    String   savedPassword;
    OnErrorListener errorListener;
    /**
     * Exposed through getMinNum and setMinNum; default 4.
     */
    int      minNum = 4;
    private DaXinDbHelper gestureStore;
    private String userId;
    private int errorCount;

    public UnlockGestureView(Context context) {
        super(context);
        gestureStore = DaXinDbHelper.getInstance(context);
        userId = PreferenceUtil.getUserAccount(context);
        // The stored gesture is loaded only here, so a later change in storage is not seen by this
        // instance.
        savedPassword = gestureStore.getGesturePassword(userId);
    }

    public UnlockGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureStore = DaXinDbHelper.getInstance(context);
        userId = PreferenceUtil.getUserAccount(context);
        savedPassword = gestureStore.getGesturePassword(userId);
    }

    public UnlockGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureStore = DaXinDbHelper.getInstance(context);
        userId = PreferenceUtil.getUserAccount(context);
        savedPassword = gestureStore.getGesturePassword(userId);
    }

    public void setErrorEvent(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    protected void initState() {
        super.initState();
        tipInfo.setTitle(ApiConstants.UNLOCK_HINT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastIndex = -1;
            break;
        case MotionEvent.ACTION_MOVE:
            handleMove(event);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            typedPassword = getPasswprd();
            // Skips the check when either pattern is an empty string, but the last selected line
            // is still removed below.
            if (!"".equals(typedPassword) && !"".equals(savedPassword)) {  // 输入的密码为空和存储的密码为空的时候则不返回
                if(passwordListener != null) {
                    if (typedPassword.equals(savedPassword)) {
                        // A correct gesture restores the full budget of 5 attempts before the
                        // listener is told.
                        gestureStore.updateGestureErrorTimes(userId, 5);
                        passwordListener.onPasswordComplete(typedPassword);
                        resetDelayed(1000, true);
                    } else {
                        errorCount = gestureStore.getGestureErrorTimes(userId);
                        // A count of 1 or less is neither lowered nor saved; null tells the
                        // listener the attempts are exhausted.
                        if(errorCount <=1){
                            passwordListener.onPasswordComplete(null);
                        }else{
                            // Example: a stored count of 3 becomes 2, which is saved and shown in
                            // the subtitle. Touch is then blocked until the delayed reset.
                            errorCount--;
                            gestureStore.updateGestureErrorTimes(userId, errorCount);
                            String errorTimes = String.format(context.getResources().getString(R.string.gesture_error_times), errorCount);
                            tipInfo.setSubtitle(errorTimes);
                            setError();
                            setCanTouch(false);
                            resetDelayed(1000, true);
                        }
                    }
                }
            }
            // Guarded so that a release with nothing selected does not remove from an empty list.
            if (selectedLines.size() != 0) {
                int index = selectedLines.size() - 1;
                selectedLines.remove(index);
            }
            invalidate();
            break;
        }
        // When touch is disabled, returning false leaves the gesture unconsumed, so the view
        // receives no more events from it.
        return isTouchEnabled();
    }

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public interface OnErrorListener {
    }

}
