/*
 * Fills a bill's state, amount, order number and time from the "bill_detail" extra, on top of the
 * layout set up by BillDetailPushActivity, and shows the refund serial row only when a serial
 * number is passed. A bill of TYPE 5, or any bill opened with billType "Refund", loads refund data
 * by order number through the inherited loadBill. Every other bill loses its refund area and
 * refund button.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.bean.BillBean;
import com.talsaro.xmweipay.util.PreferenceUtil;

/**
 * 账单详情：显示账单列表或退款查询传来的账单。收款订单按订单号加载退款信息，退款流程与推送订单详情共用。
 */
public class BillDetailActivity extends BillDetailPushActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This extra is required: if the bill is missing, the first getter below fails.
        BillBean bill = (BillBean) intent.getSerializableExtra("bill_detail");
        ((TextView) findViewById(R.id.tv_bill_state)).setText(bill.getTRADE_STATUS());
        ((TextView) findViewById(R.id.tv_bill_money)).setText(bill.getAMOUNT());
        ((TextView) findViewById(R.id.tv_order_num)).setText(bill.getTRADE_ORD_NO());
        ((TextView) findViewById(R.id.tv_trade_time)).setText(bill.getTRADE_TIME());

        String refundSerialNum = intent.getStringExtra("refundSerialNum");
        if (!TextUtils.isEmpty(refundSerialNum)) {
            findViewById(R.id.layout_refund_serial_num).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_refund_serial_num)).setText(refundSerialNum);
        }

        // 收款订单可退款：从后台加载可退金额；其他账单不可退款
        if (bill.getTYPE() == 5 || "Refund".equals(intent.getStringExtra("billType"))) {
            loadBill(bill.getTRADE_ORD_NO());
        } else {
            findViewById(R.id.layout_refund).setVisibility(View.GONE);
            findViewById(R.id.btn_refund).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else {
            // Every click other than back is left to the parent class.
            super.onClick(v);
        }
    }

    @Override
    protected void showRefundSuccess() {
        // Replaces the parent's refund-success handling: opens the result screen with the
        // logged-in account and then closes this one.
        Intent intent = new Intent(this, RefundResultActivity.class);
        intent.putExtra("user_no", PreferenceUtil.getUserAccount(this));
        startActivity(intent);
        finish();
    }
}
