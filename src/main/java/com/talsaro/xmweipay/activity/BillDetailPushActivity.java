/*
 * Shows one bill, fetched by order number, and lets the operator refund part or all of it.
 * onResume reads the "orderNumber" extra and posts it with the merchant id. A successful reply is
 * kept in refundOrder and fills the views, including the refund limit taken from CUR_RFD_AMT. The
 * refund button checks the entered amount against that limit and opens the password dialog;
 * confirming it calls submitRefund, which encrypts the password and posts the refund tagged
 * refundType. The shared StringCallback sends that reply to handleRefundResult, so the detail
 * query must succeed before a refund can be built.
 */
package com.talsaro.xmweipay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.lib.http.client.callback.StringCallback;
import com.google.gson.Gson;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.BaseBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.RefundOrderBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AesEncryptor;
import com.talsaro.xmweipay.util.AmountInputFilter;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.util.StatusTextUtil;
import com.talsaro.xmweipay.view.DXButton;
import com.talsaro.xmweipay.view.ForgotPwdDialog;
import com.talsaro.xmweipay.view.PwdInputDialog;
import com.talsaro.xmweipay.view.billListView.ComingSoonPopup;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class BillDetailPushActivity extends WeiBaseAvtivity {
    private TextView tradeTimeView;
    private LinearLayout refundSerialLayout;
    private PwdInputDialog passwordDialog;
    private ForgotPwdDialog payErrorDialog;
    private TextView billStateView;
    private TextView billMoneyView;
    private TextView orderNumView;
    private DXButton refundButton;
    private TextView refundLabelView;
    private LinearLayout refundLayout;
    private ComingSoonPopup resultDialog;
    private EditText refundMoneyEdit;
    private TextView refundSerialNumView;
    private TextView backButton;
    private TextView titleView;

    /**
     * Request ids that refundCallback compares to choose its loading handling and which handler
     * receives a reply.
     */
    private final int loadingType = 0; // 详情加载
    private final int refundType = 2; // 退款
    private String merchantId;
    /**
     * Set only when the detail query returns the success code; submitRefund reads its order
     * number, so it must not be called before then.
     */
    private RefundOrderBean refundOrder;
    private String orderNumber = null;
    private String inputRefundMoney;
    /**
     * Raw CUR_RFD_AMT string from the server; onClick parses it as a double and compares it with
     * the entered amount after that amount is converted to the server format.
     */
    private String maxRefundAmount;
    /**
     * Formatted copy of the same limit, used only for the input hint.
     */
    private String refundAmountText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        // 标题后退按钮
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_bill_detail);

        // 退款按钮
        refundButton = (DXButton) findViewById(R.id.btn_refund);
        refundButton.setOnClickListener(this);

        billStateView = (TextView) findViewById(R.id.tv_bill_state);
        billMoneyView = (TextView) findViewById(R.id.tv_bill_money);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        tradeTimeView = (TextView) findViewById(R.id.tv_trade_time);

        // 退款金额输入框
        refundMoneyEdit = (EditText) findViewById(R.id.edt_refund_money);
        refundMoneyEdit.addTextChangedListener(moneyWatcher);
        InputFilter[] filters = {new AmountInputFilter()};
        refundMoneyEdit.setFilters(filters);

        refundLabelView = (TextView) findViewById(R.id.tv_refund);
        refundLayout = (LinearLayout) findViewById(R.id.layout_refund);

        resultDialog = new ComingSoonPopup(BillDetailPushActivity.this);
        resultDialog.setOnConfirmListener(resultListener);
        resultDialog.setCancelable(false);

        refundSerialLayout = (LinearLayout) findViewById(R.id.layout_refund_serial_num);
        refundSerialNumView = (TextView) findViewById(R.id.tv_refund_serial_num);
        // Cached here for loadBill; submitRefund reads the preference again on its own.
        merchantId = PreferenceUtil.getMerchantId(this);

        // 加载失败提示的后缀：忘记密码提示和客服电话
        String forgetPwdTips = getResources().getString(R.string.forgot_pwd_tips);
        String phone = getResources().getString(R.string.phone_num);
        // Built before onResume runs, so both failure paths in queryCallback can append it to
        // their messages.
        tipSuffix = ",\t" + forgetPwdTips + "\n\t" + phone;

        // The refund controls are shown for every bill, whatever its status.
        refundLabelView.setVisibility(View.VISIBLE);
        refundMoneyEdit.setVisibility(View.VISIBLE);
        refundButton.setVisibility(View.VISIBLE);
        refundLayout.setVisibility(View.VISIBLE);

    }

    private TextWatcher moneyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the refund button enabled only while the field holds text.
            String content = s.toString();
            if (content == null || "".equals(content)) {
                refundButton.setEnabled(false);
            } else {
                refundButton.setEnabled(true);
            }

        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_refund:
                inputRefundMoney = refundMoneyEdit.getText().toString();
                // The input is converted to the server format before parsing, so it is compared in
                // the same units as maxRefundAmount.
                Double inputMoney = Double.parseDouble(CommonUtil.toServerAmount(inputRefundMoney));
                // Zero or negative amounts are rejected with a toast, and no dialog opens.
                if (inputMoney <= 0) {
                    DialogUtil.showToast(this, R.string.error_refund_input);
                } else {
                    // If no detail has loaded yet the limit is empty, and the click does nothing.
                    if (!TextUtils.isEmpty(maxRefundAmount)) {
                        Double maxMoney = Double.parseDouble(maxRefundAmount);
                        if (inputMoney > maxMoney) {
                            DialogUtil.showToast(this, R.string.error_refund);
                        } else {
                            showPasswordDialog();
                        }
                    }
                }
                break;
            case R.id.btn_back:
                // Back always opens the main tab screen and closes this one, rather than returning
                // to whatever screen came before.
                Intent intent = new Intent(this, WeiMainTabActivity.class);
                startActivity(intent);
                finish();

                break;

            default:
                break;
        }

    }

    /**
     * Checks only that the password is not empty; the length check happens in submitRefund.
     */
    private PwdInputDialog.OnConfirmListener passwordListener = new PwdInputDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            String password = passwordDialog.getInputText();
            if ("".equals(password) || password == null) {
                DialogUtil.showToast(BillDetailPushActivity.this, "请输入支付密码");
            } else {
                // Passes the amount captured when the refund button was clicked, not the current
                // field text.
                submitRefund(inputRefundMoney);
            }
        }
    };

    private void showPasswordDialog() {
        // Created lazily once and reused, so a retry from the pay-error dialog shows the same
        // instance with the same listener.
        if (passwordDialog == null) {
            passwordDialog = new PwdInputDialog(this);
            passwordDialog.setTitle("请输入支付密码");
            passwordDialog.setConfirmListener(passwordListener);
            passwordDialog.setCancelable(false);
        }

        passwordDialog.show();

    }

    /**
     * Set in onCreate and read by queryCallback.
     */
    String tipSuffix;

    /**
     * 申请退款
     */
    private void submitRefund(String refundMoney) {
        // A fresh request number is made for every submission, including retries after a wrong
        // password.
        String requestNo = CommonUtil.createRequestNo(); // 生成请求流水号
        String operatorId = PreferenceUtil.getUserAccount(this); // 生成操作员编号
        String refundAmount = CommonUtil.toServerAmount(refundMoney); // 转换为后台的格式

        String password = passwordDialog.getInputText();

        // Passwords shorter than 8 characters are rejected locally and no request is sent.
        if (password.length() < 8) {
            DialogUtil.showToast(this, "密码长度太短");
        } else {
            // Loading is shown here because refundCallback.onBefore shows it only for loadingType;
            // onAfter hides it for refundType.
            DialogUtil.showLoading(BillDetailPushActivity.this, R.string.loading);
            String securityStr = null;
            try {
                securityStr = AesEncryptor.encrypt(password, "AES_KEY_PLACEHOLDER", "AES_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the order number from the loaded bill, not the intent extra.
            String billNumber = refundOrder.getMERC_ORD_NO();
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("MERC_ID", PreferenceUtil.getMerchantId(this));
            requestParams.put("MERC_ORD_NO", billNumber); // 订单号
            requestParams.put("MERC_RFD_AMT", refundAmount); // 金额
            requestParams.put("MERC_REQ_NO", requestNo); // 请求流水号
            requestParams.put("USR_OPR_LOG_ID", operatorId); // 操作员编号
            requestParams.put("PAY_PSW", securityStr); // 支付密码
            requestParams.put("USR_OPR_LOG_ID", PreferenceUtil.getUserAccount(this));
            RequestBuilder builder = HttpClientHolder.post();
            builder.url(ApiConstants.REFUND_URL);// 设置网络请求的url
            // This id makes refundCallback.onResponse route the reply to handleRefundResult.
            builder.id(refundType);// 设置tag
            builder.params(requestParams);// 设置参数
            builder.build().execute(refundCallback);// 设置响应监听的回调函数
        }

    }

    /**
     * 处理退款结果
     **/
    private void handleRefundResult(String json) {
        BaseBean result = new Gson().fromJson(json, BaseBean.class);
        if (result != null) {
            // On success the popup is shown; confirming it finishes the activity.
            if (ApiConstants.SUCCESS_CODE.equals(result.getMSG_CD())) { // 退款成功
                passwordDialog.dismiss();
                showRefundSuccess();
            } else if ("M20236".equals(result.getMSG_CD()) && !"".equals(result.getLEFT_TRY_TIME())
                    && result.getLEFT_TRY_TIME() != null) { // 支付密码错误
                showPayErrorDialog(result.getLEFT_TRY_TIME());
            } else if ("0".equals(result.getLEFT_TRY_TIME())) {
                DialogUtil.showTipDialog(this, "密码状态锁定" + "\t，" + getResources().getString(R.string.forgot_pwd_tips) + "\n" + "\t"
                        + getResources().getString(R.string.phone_num));
            } else { // 商户退款失败
                // Fallback for every other failure, showing the server's MSG_INF in an alert.
                showAlertDialog(result.getMSG_INF());
                DialogUtil.hideLoading();
            }
        }

    }

    /**
     * 退款成功提示
     */
    protected void showRefundSuccess() {
        // resultDialog is not cancelable, so its confirm button, which finishes the activity, is
        // the only way out.
        String successText = getResources().getString(R.string.RF);
        resultDialog.setMessage(successText);
        resultDialog.show();
    }

    /**
     * 请求网络回调的实现
     */
    private StringCallback refundCallback = new StringCallback() {

        @Override
        public void onBefore(Request request, int id) {
            if (id == loadingType) {
                DialogUtil.showLoading(BillDetailPushActivity.this, R.string.loading);
            }
        }

        @Override
        public void onAfter(int id) {
            // Hides loading after requests of either id, whatever their outcome.
            if ((id == refundType) || (id == loadingType)) {
                DialogUtil.hideLoading();
            }
        }

        /**
         * 返回结果处理
         */
        @Override
        public void onResponse(String response, int id) {
            // Empty replies are ignored with no message; onAfter still hides the loading
            // indicator.
            if (response != null && !"".equals(response)) {
                switch (id) {
                    case refundType:

                        // Dismissed before handling, so the password dialog closes on every
                        // non-empty reply, including failures that later reopen it through the
                        // pay-error dialog.
                        passwordDialog.dismiss();
                        handleRefundResult(response);

                        break;
                    default:
                        break;
                }
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();

            // Closes the password dialog so the operator starts again from the refund button.
            if (id == refundType) {
                passwordDialog.dismiss();
            }

            DialogUtil.hideLoading();
            DialogUtil.showToast(BillDetailPushActivity.this, R.string.load_error);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the detail and refund limit are fetched again each time the
        // screen returns to the foreground.
        loadOrderFromIntent();

    }

    private void loadOrderFromIntent() {
        Intent intent = getIntent();

        orderNumber = intent.getStringExtra("orderNumber");
        Log.e("接收到的订单号", "orderNumber = " + orderNumber);

        // Without the extra nothing loads, and the refund button stays inert because
        // maxRefundAmount stays empty.
        if (orderNumber != null) {
            loadBill(orderNumber);
        }

    }

    /**
     * 通过列表传递订单号，从后台获取详细信息
     */
    public void loadBill(String orderNumber) {
        // With no network the request is skipped silently.
        if (CommonUtil.isNetworkAvailable(this)) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("MERC_ID", merchantId);
            requestParams.put("MERC_ORD_NO", orderNumber);
            RequestBuilder builder = HttpClientHolder.post();
            builder.url(ApiConstants.ORDER_DETAIL_URL);
            // No id is set, and the reply goes to queryCallback rather than refundCallback.
            builder.params(requestParams);
            builder.build().execute(queryCallback);
        }

    }

    /**
     * 订单查询返回结果
     */
    private JsonGenericsCallback<RefundOrderBean> queryCallback = new JsonGenericsCallback<RefundOrderBean>(
            new JsonGenericsSerializator()) { // 自定义JsonGenericsSerializator

        @Override
        public void onResponse(RefundOrderBean response, int id) {
            // Only a success code updates refundOrder; a failure leaves any earlier bill in place.
            if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) { // 查询成功
                refundOrder = response;
                showBillDetail(response);
            } else { // 查询失败
                String info = response.getMSG_INF();
                // Falls back to the generic load error when the server gives no message.
                if (info == null || "".equals(info)) {
                    info = getResources().getString(R.string.load_error);
                }
                DialogUtil.showTipDialog(BillDetailPushActivity.this, info + tipSuffix);
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            DialogUtil.hideLoading();
            DialogUtil.showTipDialog(BillDetailPushActivity.this,
                    getResources().getString(R.string.load_error) + tipSuffix);
        }
    };

    private ComingSoonPopup.OnConfirmListener resultListener = new ComingSoonPopup.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Closes the popup and the activity after a successful refund.
            resultDialog.dismiss();
            BillDetailPushActivity.this.finish();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent here, onResume keeps reading the extras of the intent that first
        // started this activity.
        super.onNewIntent(intent);
    }

    private void showBillDetail(RefundOrderBean order) {
        billStateView.setText(StatusTextUtil.getStatusText(this, order.getSTATUS()));
        billMoneyView.setText(CommonUtil.formatAmount(order.getORD_AMT()));
        orderNumView.setText(order.getMERC_ORD_NO());
        // Pay date and pay time are joined before formatting, since formatDateTime receives them
        // as one string.
        String time = order.getUSR_PAY_DT() + order.getUSR_PAY_TM();
        tradeTimeView.setText(CommonUtil.formatDateTime(time));
        maxRefundAmount = order.getCUR_RFD_AMT();
        refundAmountText = CommonUtil.formatAmount(order.getCUR_RFD_AMT());

        // The hint shows the formatted refundable amount through the refund_money format string.
        refundMoneyEdit.setHint(String.format(getResources().getString(R.string.refund_money), refundAmountText));

    }

    /**
     * 退款结果显示
     */
    private void showAlertDialog(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BillDetailPushActivity.this);
        builder.setTitle(R.string.refund_msg);
        builder.setMessage(info);
        // Only closes the alert; the operator stays on the bill.
        builder.setPositiveButton(R.string.known, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭对话框
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private ForgotPwdDialog.OnDialListener dialListener = new ForgotPwdDialog.OnDialListener() {

        @Override
        public void onDial() {
            // 重新输入支付密码
            payErrorDialog.dismiss();
            // The dial action reopens the password dialog so the operator can retry.
            showPasswordDialog();
        }
    };

    private ForgotPwdDialog.OnCancelListener payErrorCallback = new ForgotPwdDialog.OnCancelListener() {
    };

    // 支付密码错误提示
    private void showPayErrorDialog(String left_try_time) {

        // Built once with its listeners attached; only the error text is updated on later calls.
        if (payErrorDialog == null) {
            payErrorDialog = new ForgotPwdDialog(this);
            payErrorDialog.setDialListener(dialListener);
            payErrorDialog.setCancelListener(payErrorCallback);
        }
        // left_try_time must be integer text, e.g. "2" becomes 2 in the pay_error_times format.
        payErrorDialog.setErrorTimes(String.format(getResources().getString(R.string.pay_error_times),
                Integer.parseInt(left_try_time)));
        payErrorDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses every open dialog and the loading indicator so none outlives the destroyed
        // activity's window.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        if (payErrorDialog != null) {
            payErrorDialog.dismiss();
        }
        DialogUtil.hideLoading();
    }

}
