/*
 * Takes an amount typed on an on-screen number keyboard, asks the server whether this merchant may
 * collect by scanning or by a generated code, and opens the matching screen. The keyboard
 * callbacks edit a non-focusable EditText. onClick validates the text, stores the chosen mode in
 * payType and sends queryPayPower with that mode. payCallback keeps the returned flag in payPower
 * and starts ScanActivity or QRCodeActivity with the amount that isAmountValid saved in
 * moneyAmount.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.PowerBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AmountInputFilter;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.NumberKeyboardView;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 收款页面
 */
public class CollectMoneyActivity extends WeiBaseAvtivity implements NumberKeyboardView.NumberClickListener {
    private TextView backButton;
    private TextView titleView;
    private EditText moneyEdit;
    /**
     * Text read by the last isAmountValid call; it is passed unchanged as the "pay_info" extra to
     * the next screen.
     */
    private String moneyAmount = "";
    private TextView scanCodeButton;
    private TextView createCodeButton;
    private NumberKeyboardView keyboardView;
    /**
     * 0 for the scan button, 1 for the create-code button; it is set before each request because
     * queryPayPower sends it as the request id.
     */
    private int payType;
    /**
     * Flag from the last successful permission response; it picks the next screen and is forwarded
     * to QRCodeActivity as "pay_power".
     */
    private String payPower;
    //收款权限查询回调
    private JsonGenericsCallback<PowerBean> payCallback = new JsonGenericsCallback<PowerBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Any failed request ends here and shows a dialog built from the load error, the
            // forgot-password tip and the phone number string resources.
            DialogUtil.showTipDialog(CollectMoneyActivity.this,getResources().getString(R.string.load_error)+"，"
                    +getResources().getString(R.string.forgot_pwd_tips)+"\n\t"+getResources().getString(R.string.phone_num));
        }

        @Override
        public void onResponse(PowerBean powerBean, int id) {
            // A response with any other MSG_CD is dropped with no message and no navigation.
            if (ApiConstants.SUCCESS_CODE.equals(powerBean.getMSG_CD())) {
                payPower = powerBean.getSAO_FLG();
                // payType is set in onClick before the request is sent and goes with it as its id,
                // so this branch follows the button press that sent this request.
                if(id == 0){    //主扫
                    // Scanning opens for any flag other than "00", including a missing flag, since
                    // "00".equals(null) is false.
                    if(!"00".equals(payPower)){
                        openScanActivity();
                    }else {
                        DialogUtil.showTipDialog(CollectMoneyActivity.this,"未开通扫一扫功能权限，请咨询客服\n\t(400-000-0000)");
                    }
                }else{  //被扫
                    // Code generation needs exactly one of these three flags; "00", null or any
                    // other value shows the tip dialog instead.
                    if("01".equals(payPower) || "10".equals(payPower) || "11".equals(payPower)){
                        openQRCodeActivity();
                    }else {
                        DialogUtil.showTipDialog(CollectMoneyActivity.this,"未开通生成二维码功能权限，请咨询客服\n\t(400-000-0000)");
                    }
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_money);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.scan_collect_money);
        moneyEdit = (EditText) findViewById(R.id.edit_money);
        // The hint shows zero in the app's money format until a digit is typed.
        String money = CommonUtil.formatMoney("0");
        moneyEdit.setHint(money);
        // Keyboard input reaches the field through append, which still passes through this filter,
        // so the filter decides which amounts can be built.
        InputFilter[] filters = {new AmountInputFilter()};
        moneyEdit.setFilters(filters);
        //为编辑框设置不可编辑
        moneyEdit.setFocusable(false);
        scanCodeButton = (TextView) findViewById(R.id.btn_scan_code);
        scanCodeButton.setOnClickListener(this);
        createCodeButton = (TextView) findViewById(R.id.btn_create_code);
        createCodeButton.setOnClickListener(this);
        keyboardView = (NumberKeyboardView) findViewById(R.id.number_keybord_view);
        // This activity receives both digit and delete presses from the custom keyboard.
        keyboardView.setOnNumberClickListener(this);
    }

    /**
     * 键盘回调
     */
    @Override
    public void onNumberClick(String number) {
        // 获取输入的内容
        String tvNum = moneyEdit.getText().toString();
        // A lone leading zero is removed before a digit is added, so "0" then "5" gives "5", while
        // "0" then "." keeps it and gives "0.".
        if (!".".equals(number)) {
            if ("0".equals(tvNum)) {
                // 删除开头的0
                onDeleteClick();
            }
        }
        // The key's text is appended at the end of the field, subject to AmountInputFilter.
        moneyEdit.append(number);
    }

    /**
     * 删除键回调
     */
    @Override
    public void onDeleteClick() {
        // 获取光标位置
        int len = moneyEdit.getSelectionStart();
        // 获取编辑框里面所有的文本内容
        Editable editable = moneyEdit.getText();
        // 安全性检查
        if (len > 0) {
            // Removes one character before the cursor; a start of 0, or -1 when there is no
            // selection, deletes nothing.
            editable.delete(len - 1, len);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; only the two collect buttons are handled below.
        super.onClick(view);
        switch (view.getId()) {
            //扫一扫收款
            case R.id.btn_scan_code:
                if (isAmountValid()) {
                    payType = 0;
                    // The string goes to the server as PAY_MOD, while the int field set just above
                    // becomes the request id that onResponse branches on.
                    queryPayPower("0");
                }
                break;
            //二维码收款
            case R.id.btn_create_code:
                if (isAmountValid()) {
                    payType = 1;
                    queryPayPower("1");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询收款权限
     * 0：扫一扫收款
     * 1：二维码收款
     * @param payType
     */
    private void queryPayPower(String payType) {
        // Without a network the method returns silently: nothing is sent and no message is shown.
        if (CommonUtil.isNetworkAvailable(this)) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("MERC_ID", PreferenceUtil.getMercNum(this));
            paramsMap.put("PAY_MOD", payType);
            RequestBuilder builder = HttpClientHolder.post();
            builder.url(ApiConstants.PAY_POWER_URL);
            builder.params(paramsMap);
            // This reads the field this.payType, not the String parameter of the same name;
            // onClick sets both to the same mode.
            builder.id(this.payType);
            builder.build().execute(payCallback);
        }
    }

    /**
     * Empty text shows one toast. Otherwise the text is parsed as a double, so "0.00" gives 0 and
     * shows the invalid-amount toast. Only a positive value returns true and leaves moneyAmount
     * holding the checked text.
     */
    private boolean isAmountValid() {
        moneyAmount = moneyEdit.getText().toString();
        if (moneyAmount.equals("")) {
            DialogUtil.showToast(this, R.string.please_input_monney);
            return false;
        }else if(Double.parseDouble(moneyAmount) <= 0){
            DialogUtil.showToast(this,R.string.error_money_input);
            return false;
        }
        return true;
    }

    //打开扫码收款页面
    private void openScanActivity() {
        Intent scanIntent = new Intent(this, ScanActivity.class);
        scanIntent.putExtra("pay_info", moneyAmount);
        startActivity(scanIntent);
    }

    //打开二维码收款页面
    private void openQRCodeActivity() {
        Intent qrCodeIntent = new Intent(this, QRCodeActivity.class);
        qrCodeIntent.putExtra("pay_info", moneyAmount);
        // The permission flag goes along with the amount, so the QR screen receives the same value
        // that allowed it to open.
        qrCodeIntent.putExtra("pay_power",payPower);
        startActivity(qrCodeIntent);
    }
}
