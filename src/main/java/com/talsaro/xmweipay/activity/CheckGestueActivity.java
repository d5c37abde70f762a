/*
 * Asks the user to draw their gesture and acts on the result according to the "TYPE" extra. The
 * gesture view reports to onPasswordComplete, which treats a non-null password as a pass and null
 * as a failure. On a pass, type 0 clears the stored gesture password for the current account and
 * closes. Any other type opens SetUpGestureLockActivity to set a new one. On a failure, the stored
 * gesture is cleared and the locked dialog is shown.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.MyLockView;
import com.talsaro.xmweipay.view.UnlockGestureView;

public class CheckGestueActivity extends WeiBaseAvtivity implements MyLockView.PasswordListener {
    private UnlockGestureView gestureView;
    private TextView backButton;
    private TextView titleView;
    /**
     * Defaults to 0, which means clear the gesture, when there is no intent or no "TYPE" extra.
     */
    private int lockType = 0;
    private DaXinDbHelper gestureStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_gestue);

        titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setText(R.string.title_activity_check_gestue);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        gestureView = (UnlockGestureView) findViewById(R.id.gest_lock_pwd);
        gestureView.setSendPasswordEvent(this);
        gestureView.setCanTouch(true);

        // Store keyed by user account, used to overwrite the gesture password.
        gestureStorage = DaXinDbHelper.getInstance(this);

        readLockType();
    }

    private void readLockType() {

        Intent intent = getIntent();
        if (intent != null) {
            lockType = intent.getIntExtra("TYPE", 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onPasswordComplete(String password) {
        if (password != null) {
            if (lockType == 0) {
                // 清除手势密码
                gestureStorage.updateGesturePassword(PreferenceUtil.getUserAccount(this), "");
                finish();
            } else {
                startActivity(new Intent(this, SetUpGestureLockActivity.class));
                finish();
            }
        } else {
            // A failed check also wipes the stored gesture before showing the locked dialog with
            // an empty message.
            gestureStorage.updateGesturePassword(PreferenceUtil.getUserAccount(this), "");
            DialogUtil.showLockedDialog(this, "");
        }
    }

}
