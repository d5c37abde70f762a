/*
 * Shows the result page of a withdrawal. onCreate binds the views and sets up the title bar.
 * showWithdrawInfo then reads the amount and card extras from the launching Intent and writes them
 * into the views. The right title button closes the page.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.util.CommonUtil;

public class WithDrawDepositSuccessActivity extends WeiBaseAvtivity {
    private String withdrawAmount;//提现金额
    private String bankCardName;//银行卡名
    private String bankCardNum;//银行卡尾号

    private TextView amountView;
    private TextView cardView;

    private TextView titleView;
    private TextView rightTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit_success);
        amountView = (TextView) findViewById(R.id.tv_withdraw_amount);//提现金额
        cardView = (TextView) findViewById(R.id.tv_withdraw_card);//提现银行卡名和尾号
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.withdraw_result);

        // The right-hand title button is made visible on this page and labelled as the finish
        // action; tapping it runs finishClickListener.
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(R.string.finish);
        rightTitleView.setOnClickListener(finishClickListener);
        // Must run after the views are found above, since it writes straight into amountView and
        // cardView.
        showWithdrawInfo();
    }

    /**
     * Copies the withdraw_amount, bank_card_name and bank_card_num
     * extras into the two text views. A missing extra is not guarded here and reaches the
     * CommonUtil formatters as null, or appears as the text "null" for the amount.
     */
    private void showWithdrawInfo() {
        Intent intent = getIntent();
        if (null != intent) {
            withdrawAmount = intent.getStringExtra("withdraw_amount");
            bankCardName = intent.getStringExtra("bank_card_name");
            bankCardName = CommonUtil.formatBankName(bankCardName);
            bankCardNum = intent.getStringExtra("bank_card_num");
            bankCardNum = CommonUtil.formatCardNum(bankCardNum);
            // The amount string is shown as received after the ¥ sign, with no money formatting
            // applied here.
            amountView.setText("¥" + withdrawAmount);
            cardView.setText(bankCardName + "(" + bankCardNum + ")");
        }
    }

    /**
     * Initialised with the instance, so it already exists when onCreate attaches it.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
