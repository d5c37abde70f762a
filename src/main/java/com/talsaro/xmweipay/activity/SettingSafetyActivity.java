/*
 * Account and security menu whose single entry, the gesture button, opens SetUpGestureActivity.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;

/**
 * 账号和安全
 */
public class SettingSafetyActivity extends WeiBaseAvtivity {

    private TextView titleView;

    private TextView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_safety);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_activity_setting_safety);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        // Only btn_gesture is handled in onClick; any other id, the back button included, gets
        // nothing beyond super.onClick.
        findViewById(R.id.btn_gesture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		case R.id.btn_gesture:
            
			startActivity(new Intent(SettingSafetyActivity.this,
					SetUpGestureActivity.class));
			break;
		}
    }
}
