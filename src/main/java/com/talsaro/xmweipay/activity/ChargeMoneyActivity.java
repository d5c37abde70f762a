/*
 * Sets up the balance charge screen: title, back button, and the stored username shown as the
 * receiver, with the next button sent to nextStep.
 */
package com.talsaro.xmweipay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.util.PreferenceUtil;

public class ChargeMoneyActivity extends WeiBaseAvtivity {

    TextView backButton;
    TextView titleView;
    TextView receiverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.balance_charge);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        findViewById(R.id.btn_charge_money_next).setOnClickListener(this);

        // 收款人
        receiverView = (TextView) findViewById(R.id.tv_receiver);
        // The receiver is always the logged-in user's stored name, not something the user picks.
        receiverView.setText(PreferenceUtil.getUsername(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_charge_money_next:
                // nextStep has an empty body, so this click has no effect.
                nextStep();
                break;
            default:
                break;
        }
    }

    private void nextStep() {
    }

}
