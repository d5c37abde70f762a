/*
 * Lets the user draw a new gesture and saves it for the current account. The drawing view reports
 * the finished pattern to onPasswordComplete, which creates or updates the account's record in
 * DaXinDbHelper and closes the screen.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.dao.UserInfo;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.DrawGusterView;
import com.talsaro.xmweipay.view.MyLockView;

/**
 * 设置手势密码
 *
 */
public class SetUpGestureLockActivity extends WeiBaseAvtivity implements
        MyLockView.PasswordListener {

    private DrawGusterView lockView;

    private TextView backButton;
    private TextView titleView;
    private DaXinDbHelper passwordStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_lock);
        lockView = (DrawGusterView) findViewById(R.id.lv_lock);
        // Registering this activity routes the finished pattern to onPasswordComplete.
        lockView.setSendPasswordEvent(this);
        lockView.setSetupMode(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText( R.string.title_activity_gesture_lock);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        passwordStore = DaXinDbHelper.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        // No ids are handled here beyond what the base class does.
        super.onClick(v);
    }

    @Override
    public void onPasswordComplete(String password) {
        // Same account key that SetUpGestureActivity uses to look up the gesture.
        String userId = PreferenceUtil.getUserAccount(this);
        UserInfo user = passwordStore.getUser(userId);
        // A first-time user gets a new record with 5 allowed gesture errors and the line shown; an
        // existing user has the gesture replaced and the error count reset to 5.
        if (user == null) {
            user = new UserInfo();
            user.setGestureErrorTimes(5);
            user.setGesturePassword(password);
            user.setIsShowLine(1);
            user.setLoginNo(userId);
            passwordStore.saveUser(user);
        } else {
            passwordStore.updateGesturePassword(userId, password);
            passwordStore.updateGestureErrorTimes(userId, 5);
        }
        // Finishing returns to the screen that started this one, whose onResume then reads the
        // saved gesture.
        finish();
    }
}
