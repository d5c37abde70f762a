/*
 * Password settings menu: two buttons open the login and pay password change screens, and both
 * forgot buttons show the same tip dialog built from resource strings.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.util.DialogUtil;

/**
 * 密码设置
 */
public class SettingPasswordActivity extends WeiBaseAvtivity {

    private TextView backButton;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_password);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.password_setting);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // All four buttons are routed to this activity's onClick.
        findViewById(R.id.btn_modify_login_password).setOnClickListener(this);
        findViewById(R.id.btn_modify_pay_password).setOnClickListener(this);
        findViewById(R.id.btn_forgot_login_password).setOnClickListener(this);
        findViewById(R.id.btn_forgot_pay_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify_login_password:
                startActivity(new Intent(SettingPasswordActivity.this,
                        ModifyLoginPWDActivity.class));
                break;
            case R.id.btn_modify_pay_password:
                startActivity(new Intent(SettingPasswordActivity.this,
                        ModifyPayPWDActivity.class));
                break;
            // Both forgot cases share showForgotPwdTips, so login and pay recovery show identical
            // text.
            case R.id.btn_forgot_login_password:
                this.showForgotPwdTips();
                break;
            case R.id.btn_forgot_pay_password:
                this.showForgotPwdTips();
                break;
        }
    }

    /**
     * The message is a fixed prefix, then forgot_pwd_tips, a newline and tab, then phone_num, the
     * same layout SelectHandlerActivity uses for its error tip.
     */
    private void showForgotPwdTips(){
        DialogUtil.showTipDialog(this,
        		"忘记密码，"
                +getResources().getString(R.string.forgot_pwd_tips)
                +"\n\t"
                +getResources().getString(R.string.phone_num));
    }
}
