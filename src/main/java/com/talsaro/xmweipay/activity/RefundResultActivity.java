/*
 * Shows a refund success screen with the "user_no" extra. Its title-bar right button opens
 * WeiMainTabActivity and closes this screen.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;

/**
 * 退款成功界面
 */
public class RefundResultActivity extends WeiBaseAvtivity {

    private TextView rightButton, titleText;
    private TextView userNoText;
    private String userNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_result);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_activity_refund_result);
        rightButton = (TextView) findViewById(R.id.tv_title_right);
        rightButton.setText(R.string.finish);
        // This screen handles the button's clicks in onClick.
        rightButton.setOnClickListener(this);

        userNoText = (TextView) findViewById(R.id.tv_user_no);

        showUserNo();
    }

    @Override
    public void onClick(View v) {
        // onClick does not call the base class, so ids other than the right button do nothing.
        switch (v.getId()) {
            case R.id.tv_title_right:
                Intent intent = new Intent(this, WeiMainTabActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showUserNo() {
        Intent intent = getIntent();
        // A missing "user_no" extra passes null to setText, which leaves the field empty.
        if (intent != null) {
            userNo = intent.getStringExtra("user_no");
            userNoText.setText(userNo);
        }
    }
}
