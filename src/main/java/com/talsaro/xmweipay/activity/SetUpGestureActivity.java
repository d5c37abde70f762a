/*
 * Settings screen for switching the gesture password on or off and for reaching its change and
 * recovery paths. onResume reads the stored gesture for the current account from DaXinDbHelper and
 * sets the toggle and the two rows from whether that gesture is empty. Switching the toggle on
 * shows a tip and then opens SetUpGestureLockActivity, while switching it off or choosing modify
 * opens CheckGestueActivity with TYPE 0 or 1. The forgot row asks for the login password, posts it
 * encrypted to the login endpoint, and on success lets the user draw a new gesture without
 * entering the old one.
 */
package com.talsaro.xmweipay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.LoginBean;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.AesEncryptor;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.ForgotPwdDialog;
import com.talsaro.xmweipay.view.PwdInputDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 设置手势密码
 *
 */
public class SetUpGestureActivity extends WeiBaseAvtivity {

    private ToggleButton enableToggle;

    private RelativeLayout modifyPwdLayout;

    private RelativeLayout forgotPwdLayout;

    private TextView titleView;

    private TextView backButton;

    /**
     * Account key used to look up the stored gesture in onResume.
     */
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_up_gesture);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.gesture_password);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        enableToggle = (ToggleButton) findViewById(R.id.togbtn_set_gest_enable);
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.layout_modify_gest_pwd);
        forgotPwdLayout = (RelativeLayout) findViewById(R.id.layout_forgot_gest_pwd);

        modifyPwdLayout.setOnClickListener(this);
        forgotPwdLayout.setOnClickListener(this);
        enableToggle.setOnClickListener(this);
        
        userId = PreferenceUtil.getUserAccount(this);
        // onResume reads from passwordStore, so it has to be set here, since Android runs onCreate
        // first.
        passwordStore = DaXinDbHelper.getInstance(this);
    }
    
    /**
     * 设置提示
     */
    private void showSetupTipsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gesture_setup_tips);
        // The drawing screen opens only when the tip is acknowledged; the toggle already shows
        // checked by then, and onResume resets it from storage when this screen comes back.
        builder.setPositiveButton( R.string.known, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(SetUpGestureActivity.this,
                        SetUpGestureLockActivity.class));
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.togbtn_set_gest_enable:
                // isChecked is read after the click has flipped it, so true means the user is
                // switching the gesture on.
                if(enableToggle.isChecked()){
                    showSetupTipsDialog();
                }else{
                    // TYPE 0 is sent when switching off and TYPE 1 when modifying, so the two
                    // paths differ only in that extra.
                    Intent it=new Intent(SetUpGestureActivity.this,CheckGestueActivity.class);
                    it.putExtra("TYPE", 0);
                    startActivity(it);
                }
                break;
            case R.id.layout_modify_gest_pwd:
                Intent it=new Intent(SetUpGestureActivity.this,CheckGestueActivity.class);
                it.putExtra("TYPE", 1);
                startActivity(it);
                break;
            case R.id.layout_forgot_gest_pwd:
                showPasswordInputDialog();
                break;
        }
    }
    
    /**
     * Created on first use and reused; verifyPassword reads its text, and it exists before its
     * confirm listener can fire.
     */
    private PwdInputDialog passwordDialog;
    private DaXinDbHelper passwordStore;

    private PwdInputDialog.OnConfirmListener passwordDialogListener = new PwdInputDialog.OnConfirmListener() {
        
        @Override
        public void onConfirm() {
            verifyPassword();
        }
    };
    private void showPasswordInputDialog(){
        if(passwordDialog==null){
            passwordDialog = new PwdInputDialog(this);
            passwordDialog.setTitle("请输入登录密码");
            passwordDialog.setConfirmListener(passwordDialogListener);
            // With cancel disabled the dialog closes only through its own buttons or the dismiss
            // calls in verifyCallback.
            passwordDialog.setCancelable(false);
        }
        passwordDialog.show();
    }
    private void verifyPassword(){
        String pwd=passwordDialog.getInputText();
        // Entries under 8 characters are rejected without a request; for example a 7-character
        // entry only shows a toast.
        if(pwd.length()>=8){
            String encryptedPwd = null;
            try {
                // If encryption throws, encryptedPwd stays null and the request still goes out with a
                // null USR_PWD.
                encryptedPwd = AesEncryptor.encrypt(pwd,
                        "REPLACE_WITH_KEY", "REPLACE_WITH_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("USR_ID", PreferenceUtil.getUserAccount(this));
            params.put("USR_PWD", encryptedPwd);
            RequestBuilder builder = HttpClientHolder.post();
            builder.url(ApiConstants.LOGIN_URL);
            builder.params(params);
            // The reply goes to verifyCallback, which shows the loading dialog in onBefore and
            // hides it in onAfter.
            builder.build().execute(verifyCallback);
        }else {
            DialogUtil.showToast(this, "密码长度太短");
        }
    }
    private JsonGenericsCallback<LoginBean> verifyCallback = new JsonGenericsCallback<LoginBean>(
            new JsonGenericsSerializator()) {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            DialogUtil.showToast(SetUpGestureActivity.this, "加载失败");
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            DialogUtil.hideLoading();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            DialogUtil.showLoading(SetUpGestureActivity.this,
                    R.string.loading);
        }

        @Override
        public void onResponse(LoginBean bean, int id) {
            // Success code is compared ignoring case; on success the password dialog closes and
            // the gesture drawing screen opens.
            if (ApiConstants.SUCCESS_CODE.equalsIgnoreCase(bean.getMSG_CD())) {
                passwordDialog.dismiss();
                startActivity(new Intent(SetUpGestureActivity.this,
                        SetUpGestureLockActivity.class));
            } else if ("M20048".equals(bean.getMSG_CD())) {
                if (bean.getLEFT_TRY_TIME() != null &&
                        !"".equals(bean.getLEFT_TRY_TIME())){
                    passwordDialog.dismiss();
                    showLoginError(bean.getLEFT_TRY_TIME());
                }else {
                    DialogUtil.showToast(SetUpGestureActivity.this,
                            bean.getMSG_INF());
                }
            }else {
                DialogUtil.showToast(SetUpGestureActivity.this,
                        bean.getMSG_INF());
            }
        }

    };
    /**
     * Created on first use and reused across failed attempts; showLoginError refreshes its count
     * each time.
     */
    private ForgotPwdDialog loginErrorDialog;
    private ForgotPwdDialog.OnDialListener loginErrorListener = new ForgotPwdDialog.OnDialListener() {

        @Override
        public void onDial() {
            // Closing the error dialog and reopening the password dialog lets the user try again.
            loginErrorDialog.dismiss();
            showPasswordInputDialog();
        }
    };
    private ForgotPwdDialog.OnCancelListener loginErrorDismissListener = new ForgotPwdDialog.OnCancelListener() {

    };
    private void showLoginError(String errorTimes){
        if (loginErrorDialog == null){
            loginErrorDialog = new ForgotPwdDialog(this);
            loginErrorDialog.setDialListener(loginErrorListener);
            loginErrorDialog.setCancelListener(loginErrorDismissListener);
            loginErrorDialog.setCancelable(false);
        }

        // LEFT_TRY_TIME is parsed as a decimal integer, so "3" becomes 3 and is filled into the
        // login_error_times format string.
        loginErrorDialog.setErrorTimes(String.format(getResources().getString(R.string.login_error_times),
                Integer.parseInt(errorTimes)));
        loginErrorDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored gesture means none is set, so the toggle is off and both rows are
        // hidden; any other value turns them on, and running this on every resume keeps the screen
        // in step after the set-up and check screens.
        if("".equals(passwordStore.getGesturePassword(userId))){
        	enableToggle.setChecked(false);
        	modifyPwdLayout.setVisibility(View.GONE);
        	forgotPwdLayout.setVisibility(View.GONE);
        }else{
        	enableToggle.setChecked(true);
        	modifyPwdLayout.setVisibility(View.VISIBLE);
        	forgotPwdLayout.setVisibility(View.VISIBLE);
        }
    }
}
