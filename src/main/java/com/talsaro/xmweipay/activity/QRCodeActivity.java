/*
 * Shows a payment QR code for the amount in the "pay_info" extra, then waits until the order is
 * paid. On create it requests a WeChat code, and each switch of the radio group requests a new
 * code for the chosen channel under a fresh order number. When a code arrives, qrCallback draws it
 * with the channel logo at half the screen width, sets full brightness and starts a Timer. After a
 * 10 s delay the Timer queries the order state every 3 s through stateCallback, which stops
 * polling on a "PD" status or on an error. onStop and onRestart pause and resume polling, and
 * onDestroy cancels it.
 */
package com.talsaro.xmweipay.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.google.zxing.WriterException;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.base.AppAplication;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.QRCodeBean;
import com.talsaro.xmweipay.bean.StateBean;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.util.QrCodeUtil;
import com.talsaro.xmweipay.view.billListView.ComingSoonPopup;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class QRCodeActivity extends WeiBaseAvtivity implements View.OnClickListener {

    private ImageView qrImage;
    private TextView tipText, moneyText, backButton;
    private RadioGroup payTypeGroup;
    private ComingSoonPopup resultDialog;
    private SoundPool soundPool;

    /**
     * Order number of the latest request; each requestQrCode replaces it at once, and each poll
     * reads whatever value is current when it runs.
     */
    private String orderNo = null;
    /**
     * Screen width in pixels, read once in initViews; showQrCode draws the code at half of it.
     */
    private int screenWidth;
    private String payInfo;
    /**
     * Contact hint added to the end of every error dialog's text.
     */
    String tipMessage;
    /**
     * Content of the last code reply; it is null when the reply itself was null.
     */
    private String codeUrl;
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Whether polling ran when the screen was hidden, so that onRestart starts it again.
     */
    private boolean restartPolling;

    /**
     * Set by the radio listener before the request, so showQrCode picks the logo that matches the
     * channel being requested.
     */
    private int payType = 0;// 0:weixin 1:zhifubao

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setStatusBarColor(R.color.them_color);
        payInfo = getIntent().getStringExtra("pay_info");
        tipMessage = "，" + getResources().getString(R.string.forgot_pwd_tips) + "\n\t" + getResources().getString(R.string.phone_num);
        initViews();
        // The first code is requested here and not through the radio listener, because initViews
        // checks the WeChat button before it attaches the listener.
        requestDefaultQrCode();
        initSound();
    }

    private void initViews() {
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay);
        // Checking before setListener means this initial check fires no callback, so a second
        // request is not sent.
        payTypeGroup.check(R.id.rb_weipay);
        payTypeGroup.setOnCheckedChangeListener(payTypeListener);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv_code_tips);
        qrImage = (ImageView) findViewById(R.id.image_qr_code);
        moneyText = (TextView) findViewById(R.id.tv_money);
        // The amount is shown from payInfo as passed in; the same string is converted into ORD_AMT
        // for the request.
        moneyText.setText("￥" + CommonUtil.formatPayAmount(payInfo));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        resultDialog = new ComingSoonPopup(this);
        resultDialog.setOnConfirmListener(dialogListener);
    }

    private RadioGroup.OnCheckedChangeListener payTypeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkId) {
            // Any checked id other than these two buttons changes nothing.
            switch (checkId) {
                case R.id.rb_weipay:
                    payType = 0;
                    tipText.setText(getResources().getString(R.string.text_tip_scan));
                    requestQrCode("WXPAY");
                    break;
                case R.id.rb_alipay:
                    payType = 1;
                    tipText.setText(getResources().getString(R.string.text_tip_scan_ali));
                    requestQrCode("ALIPAY");
                    break;
            }
        }
    };

    public void setScreenBrightness(Activity act, int value) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        // Maps 0..255 onto the window's 0..1 brightness scale; for example 255 becomes 1.0, full
        // brightness.
        lp.screenBrightness = value * (1 / 255.0F);
        act.getWindow().setAttributes(lp);
    }

    /**
     * Runs on the Timer's background thread at each tick, sending the merchant id and the current
     * orderNo; replies go to stateCallback.
     */
    private void pollOrderState() {
        Map<String, String> params = new HashMap<>();
        params.put("MERC_ID", PreferenceUtil.getMercNum(this));
        params.put("MERC_ORD_NO", orderNo);
        params.put("TRANS_TYPE", "1");
        RequestBuilder builder = HttpClientHolder.post();
        builder.url(ApiConstants.URL_QUERY_PAY_STATE);
        builder.params(params);
        builder.build().execute(stateCallback);
    }

    private void initSound() {
        // At most one stream plays at a time, on the system audio stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // playSound plays sound ID 1, which relies on this single load receiving that ID.
        soundPool.load(this, R.raw.ringtone_get, 1);
    }

    private void playSound() {
        // Full volume on both channels, lowest priority, no loop, normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    /**
     * Fields are built only when null. Callers run stopPolling first, because a TimerTask that is
     * already scheduled cannot be scheduled again: Timer.schedule throws IllegalStateException.
     * The first query runs after 10000 ms, then one runs every 3000 ms.
     */
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    pollOrderState();
                }
            };
        }
        if (pollTimer != null && pollTask != null) {
            pollTimer.schedule(pollTask, 10000, 3000);
        }
    }

    /**
     * Cancelling the Timer drops its pending tasks. Nulling both fields makes the next
     * startPolling build new ones and makes onStop read polling as off.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Each call makes a new order number, so switching channel never reuses the previous order.
     * The loading dialog shown here is hidden by qrCallback. The return URL and goods fields are
     * sent as empty strings.
     */
    private void requestQrCode(String type) {
        DialogUtil.showLoading(this, R.string.loading);
        orderNo = CommonUtil.generateOrderNo();
        Map<String, String> params = new HashMap<>();
        params.put("BNK_RTN_URL", "");
        params.put("MERC_ID", PreferenceUtil.getMercNum(this));
        params.put("USR_OPR_LOG_ID", PreferenceUtil.getUserAccount(this));
        params.put("MERC_REQ_NO", orderNo);
        params.put("MERC_ORD_NO", orderNo);
        params.put("CAP_CORG", type);
        params.put("ORD_DT", CommonUtil.getOrderDate());
        params.put("ORD_AMT", CommonUtil.toOrderAmount(payInfo));
        params.put("GOODS_NM", "");
        params.put("GOODS_NO", "");
        RequestBuilder builder = HttpClientHolder.post();
        builder.url(ApiConstants.URL_CREATE_QR_CODE);
        builder.params(params);
        builder.build().execute(qrCallback);
    }

    private void requestDefaultQrCode() {
        // Without a network no request is sent and no message appears; the screen shows no code
        // until a channel is chosen.
        if (CommonUtil.isNetworkAvailable(this)) {
            requestQrCode("WXPAY");
        }
    }

    /**
     * 显示二维码
     */
    public void showQrCode(String codeUrl) {
        // The logo drawable is cast to BitmapDrawable, so both mipmaps must be bitmaps. For a 1080
        // px wide screen the code is encoded at 540 px. If encoding fails, the trace is printed
        // and the previous image stays.
        Bitmap bitmap = null;
        try {
            BitmapDrawable bmDraw;
            if (payType == 0) {
                bmDraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo_sign_ewm_wx);
            } else {
                bmDraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo_sign_ewm_zfb);
            }
            bitmap = QrCodeUtil.encodeWithLogo(codeUrl, bmDraw.getBitmap(), screenWidth / 2);
            if (null != bitmap) {
                qrImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops when the screen is hidden and starts again on return if it was running.
        restartPolling = pollTimer != null;
        stopPolling();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A code that arrived while the screen was hidden may have started polling already.
        if (restartPolling) {
            stopPolling();
            startPolling();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and cancelling the Timer here keeps neither of them running once
        // the screen is gone.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        stopPolling();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    private ComingSoonPopup.OnConfirmListener dialogListener = new ComingSoonPopup.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Confirming the dialog, shown here on payment success, closes the screen.
            finish();
        }
    };

    /**
     * Poll replies. An error stops polling, so its tip dialog opens once and not every 3 s.
     */
    private JsonGenericsCallback<StateBean> stateCallback = new JsonGenericsCallback<StateBean>(new JsonGenericsSerializator()) {

        @Override
        public void onAfter(int id) {
            DialogUtil.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            DialogUtil.hideLoading();
            stopPolling();
            DialogUtil.showTipDialog(QRCodeActivity.this, getResources().getString(R.string.load_error) + tipMessage);
        }

        @Override
        public void onResponse(StateBean postResult, int id) {
            // A null reply, or a success code with any status other than "PD", changes nothing,
            // and polling goes on.
            if (postResult != null) {
                if (ApiConstants.SUCCESS_CODE.equals(postResult.getMSG_CD())) {
                    if ("PD".equals(postResult.getSTATUS())) {
                        // Only the sound follows the user's sound switch.
                        if (AppAplication.payNotifyEnabled) {
                            playSound();
                        }
                        // A tick that was already queued may deliver "PD" a second time; the
                        // isShowing check keeps the dialog and its message from being set up
                        // twice.
                        if (!resultDialog.isShowing()) {
                            resultDialog.setMessage(getResources().getString(R.string.pay_success));
                            resultDialog.show();
                        }
                        stopPolling();
                    }
                } else {
                    // An empty or missing server message falls back to the generic load error
                    // text.
                    String msg = postResult.getMSG_INF();
                    if (msg == null || "".equals(msg)) {
                        msg = getResources().getString(R.string.load_error);
                    }
                    DialogUtil.showTipDialog(QRCodeActivity.this, msg + tipMessage);
                }
            }
        }
    };

    private JsonGenericsCallback<QRCodeBean> qrCallback = new JsonGenericsCallback<QRCodeBean>(new JsonGenericsSerializator()) {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            DialogUtil.hideLoading();
            DialogUtil.showTipDialog(QRCodeActivity.this, getResources().getString(R.string.load_error) + tipMessage);
        }

        @Override
        public void onResponse(QRCodeBean postResult, int id) {
            // Taken from the reply before the null check so the log line below always has a value
            // to print.
            codeUrl = postResult != null ? postResult.getCODE_URL() : null;
            Log.e("生成 二维码", String.valueOf(codeUrl));
            DialogUtil.hideLoading();
            if (postResult == null) {
                DialogUtil.showTipDialog(QRCodeActivity.this, getResources().getString(R.string.load_error) + tipMessage);
            } else {
                if (ApiConstants.SUCCESS_CODE.equals(postResult.getMSG_CD())) {
                    // An empty code URL counts as a failure and shows the error tip instead of
                    // drawing a code.
                    if (!"".equals(codeUrl)) {
                        setScreenBrightness(QRCodeActivity.this, 255);// 调整到最亮
                        showQrCode(codeUrl);
                        // Stopping first lets startPolling build a new Timer and task, since the
                        // old ones cannot be scheduled again. A code that arrives after the screen
                        // was destroyed starts no polling, as nothing would cancel it.
                        stopPolling();
                        if (!isDestroyed()) {
                            startPolling();
                        }
                    } else {
                        DialogUtil.showTipDialog(QRCodeActivity.this, getResources().getString(R.string.load_error) + tipMessage);
                    }
                } else {
                    String msg = postResult.getMSG_INF();
                    if (msg == null || "".equals(msg)) {
                        msg = getResources().getString(R.string.load_error);
                    }
                    DialogUtil.showTipDialog(QRCodeActivity.this, msg + tipMessage);
                }
            }
        }
    };

}
