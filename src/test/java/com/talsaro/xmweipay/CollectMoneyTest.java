/*
 * Exercises the centre button's collecting flow: the amount pad and its validation, the rights
 * check before either way of collecting, QR collection that polls for payment, and scanning a
 * payer's code. The amount pad is driven by synthetic touch events. QR pictures are decoded with
 * read, as a payer's phone would. A payment is made by fetching the address inside the code, and
 * the test then waits for QRCodeActivity's poll to report it. Private fields such as soundPool,
 * pollTimer and codeUrl are read through field to check the sound and the start and stop of
 * polling. The static AppAplication.payNotifyEnabled is restored after every test.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.talsaro.xmweipay.activity.CollectMoneyActivity;
import com.talsaro.xmweipay.activity.QRCodeActivity;
import com.talsaro.xmweipay.activity.TradeBillActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.base.AppAplication;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.view.NumberKeyboardView;
import com.talsaro.xmweipay.view.QrCodeEncoder;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** The centre button's collecting: amount pad and rights, QR collection with polling, scan collection. */
public class CollectMoneyTest extends AppTestCase {

    /**
     * payNotifyEnabled is static, so it outlives the activity. Without resetting it here, the
     * sound switched off in one test would stay off for the tests that follow.
     */
    @After
    @Override
    public void closeOpened() {
        AppAplication.payNotifyEnabled = true;
        super.closeOpened();
    }

    @Test
    public void theAmountPadRefusesEmptyOrZeroThenAsksForRightsBeforeEitherWay() throws Exception {
        // An empty amount types nothing, so the scan button meets a blank field and shows the
        // please-enter toast.
        CollectMoneyActivity collect = collect(HEAD, "");
        view(collect, R.id.btn_scan_code).performClick();
        assertEquals(collect.getString(R.string.please_input_monney), ShadowToast.getTextOfLatestToast());
        tap(collect, "0");
        view(collect, R.id.btn_create_code).performClick();
        assertEquals(collect.getString(R.string.error_money_input), ShadowToast.getTextOfLatestToast());
        // After the earlier 0, typing 5, deleting it and typing 12.50 leaves exactly 12.50 in the
        // field.
        tap(collect, "5<12.50");
        assertEquals("12.50", ((TextView) view(collect, R.id.edit_money)).getText().toString());
        // Idling the looper first makes sure the refused clicks did not queue a start that would
        // only appear later.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(collect).getNextStartedActivity());

        // Once the amount is valid, both ways pass it on as pay_info. The QR way also carries a
        // pay_power value.
        view(collect, R.id.btn_scan_code).performClick();
        Intent scan = started(collect);
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("12.50", scan.getStringExtra("pay_info"));
        view(collect, R.id.btn_create_code).performClick();
        Intent qr = started(collect);
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("12.50", qr.getStringExtra("pay_info"));
        assertEquals("11", qr.getStringExtra("pay_power"));
    }

    @Test
    public void aPaidQrOrderShowsSuccessWithTheSoundAndJoinsTakingsAndBills() throws Exception {
        QRCodeActivity qr = openQr(collect(HEAD, "12.50"));
        String weChat = shownCode(qr, null);
        assertTrue(weChat, weChat.startsWith(ApiConstants.SERVER_URL + "pay?ord="));
        // Switching to the other payment method asks for a new order, so shownCode waits for a
        // picture different from the first one.
        view(qr, R.id.rb_alipay).performClick();
        String alipay = shownCode(qr, weChat);
        assertNotEquals(weChat, alipay);

        // Fetching the address inside the code is what marks the order paid. The poll then has to
        // discover it.
        assertTrue(payer(alipay).contains("支付成功"));
        TextView message = paySuccess(qr);
        assertEquals(qr.getString(R.string.pay_success), message.getText().toString());
        // soundPool is read through field so the shadow can confirm that the payment sound was
        // actually played.
        assertTrue(shadowOf((SoundPool) field(qr, "soundPool")).wasResourcePlayed(R.raw.ringtone_get));
        ((View) message.getParent()).findViewById(R.id.tv_popup_confirm).performClick();
        assertTrue(qr.isFinishing());

        WeiMainTabActivity main = next(start(), WeiMainTabActivity.class);
        final TextView today = view(main, R.id.tv_today_money);
        // Today's takings on the main screen include the 12.50 just paid, and the bill list shows
        // it under the method chosen above.
        waitFor(() -> "12.50".equals(today.getText().toString()));
        clickHomeMenu(main, 0);
        TradeBillActivity bills = next(main, TradeBillActivity.class);
        final ListView list = view(bills, R.id.lv_bill_list);
        waitFor(() -> firstRow(list) != null);
        View row = firstRow(list);
        assertEquals("支付宝扫码收款", ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvSum)).getText().toString().contains("12.50"));
    }

    @Test
    public void withTheSoundSwitchedOffAPaidOrderStillShowsSuccessAndStopsPolling() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        view(main, R.id.tab_user).performClick();
        // The sound toggle on the user tab clears the static flag that closeOpened restores.
        view(main, R.id.togbtn_sound).performClick();
        assertFalse(AppAplication.payNotifyEnabled);
        view(main, R.id.btn_collect_money).performClick();
        CollectMoneyActivity collect = next(main, CollectMoneyActivity.class);
        tap(collect, "8");
        QRCodeActivity qr = openQr(collect);
        payer(shownCode(qr, null));
        paySuccess(qr);
        assertFalse(shadowOf((SoundPool) field(qr, "soundPool")).wasResourcePlayed(R.raw.ringtone_get));
        // A null pollTimer after success shows that the poll stopped by itself once the payment
        // was seen.
        assertNull(field(qr, "pollTimer"));
    }

    @Test
    public void pollingStopsWhileTheCodeIsHiddenResumesOnReturnAndNeverStartsAfterTheScreenClosed() throws Exception {
        CollectMoneyActivity collect = collect(HEAD, "12.50");
        view(collect, R.id.btn_create_code).performClick();
        // Building from the captured intent gives a controller, so the test can step the screen
        // through stop, restart and destroy.
        ActivityController<QRCodeActivity> qr = Robolectric.buildActivity(QRCodeActivity.class, started(collect)).setup();
        String weChat = shownCode(qr.get(), null);
        // Stopping the screen cancels the poll timer, and restarting and resuming creates a new
        // one.
        qr.pause().stop();
        assertNull(field(qr.get(), "pollTimer"));
        qr.restart().resume();
        assertNotNull(field(qr.get(), "pollTimer"));
        // While this lock is held the server cannot answer. The new code's reply therefore lands
        // after destroy, and the timer must not be started by that late reply.
        synchronized (backendLock()) { // the new code arrives only once the screen is gone
            view(qr.get(), R.id.rb_alipay).performClick();
            qr.pause().stop().destroy();
        }
        waitFor(() -> !weChat.equals(field(qr.get(), "codeUrl")));
        assertNull(field(qr.get(), "pollTimer"));
    }

    @Test
    public void aQrCodeAskedSmallerThanItselfIsDrawnAtItsOwnSize() throws Exception {
        // A 10 by 10 size is smaller than the QR itself needs. The bitmap must still decode to the
        // encoded text.
        Bitmap code = new QrCodeEncoder().createQrBitmap("12.50", 10, 10, false);
        assertEquals("12.50", read(code));
    }

    @Test
    public void aScannedPayCodeIsChargedAndShown() throws Exception {
        ScanActivity scan = openScan(collect(HEAD, "12.50"));
        final TextView result = view(scan, R.id.tv_scan_result);
        // A CODE_128 pay code is charged for the amount. The result line and the tip dialog show
        // the same success text followed by 12.50.
        frame(scan, "134567890123456789", BarcodeFormat.CODE_128);
        waitFor(() -> result.getText().length() > 0);
        assertEquals(scan.getString(R.string.scan_pay_success) + "12.50", result.getText().toString());
        assertEquals(result.getText().toString(), tip());
    }

    @Test
    public void aBadPayCodeIsRefusedAndTheScannerReadsTheNextOne() throws Exception {
        ScanActivity scan = openScan(collect(CASHIER, "3"));
        // A refused code shows a tip containing the invalid-code text and leaves the result line
        // empty.
        frame(scan, "334567890123456789", BarcodeFormat.CODE_128);
        waitFor(() -> tip() != null);
        assertTrue(tip(), tip().contains("付款码无效"));
        assertEquals("", ((TextView) view(scan, R.id.tv_scan_result)).getText().toString());
        // After 1.5 s the scanner accepts the next frame, and the amount typed as 3 is shown with
        // two decimals as 3.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        frame(scan, "234567890123456789", BarcodeFormat.CODE_128);
        final TextView result = view(scan, R.id.tv_scan_result);
        waitFor(() -> result.getText().length() > 0);
        assertTrue(result.getText().toString().endsWith("3.00"));
    }

    @Test
    public void aMerchantWithoutRightsGetsTheTipForEitherWay() throws Exception {
        CollectMoneyActivity collect = collect("13800000004", "20");
        view(collect, R.id.btn_scan_code).performClick();
        waitFor(() -> tip() != null);
        assertTrue(tip().startsWith("未开通扫一扫功能权限"));
        // Resetting the recorded dialogs makes the second wait see only the dialog raised by the
        // create button, not the one left from the scan button.
        ShadowAlertDialog.reset();
        view(collect, R.id.btn_create_code).performClick();
        waitFor(() -> tip() != null);
        assertTrue(tip().startsWith("未开通生成二维码功能权限"));
        assertNull(shadowOf(collect).getNextStartedActivity());
    }

    // ---- helpers

    /** Logs in, opens the centre button's amount pad and types the amount on it. */
    private static CollectMoneyActivity collect(String account, String amount) throws Exception {
        WeiMainTabActivity main = loginToMain(account);
        view(main, R.id.btn_collect_money).performClick();
        CollectMoneyActivity collect = next(main, CollectMoneyActivity.class);
        tap(collect, amount);
        return collect;
    }

    /** Taps keys of the number pad ("<" is the delete key) as a finger would. */
    private static void tap(CollectMoneyActivity collect, String keys) {
        NumberKeyboardView pad = view(collect, R.id.number_keybord_view);
        // Measuring the pad at an exact width of 500 gives it a size, so touch coordinates can be
        // computed from getWidth and getHeight.
        render(pad, View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        for (char key : keys.toCharArray()) {
            // Keys map to a 3-column grid in this order. For example '.' is index 9, which gives
            // column 9 % 3 = 0 and row 9 / 3 = 3, so x = 0.5 * width / 3 and y = 4 * height / 5. A
            // character not in the string gives -1, which puts x at a negative position off the
            // pad.
            int i = "123456789.0<".indexOf(key);
            float x = (i % 3 + 0.5f) * pad.getWidth() / 3, y = (i / 3 + 1) * pad.getHeight() / 5f;
            // A down and an up event at the same point make one tap. No move event is sent.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private QRCodeActivity openQr(CollectMoneyActivity collect) throws Exception {
        view(collect, R.id.btn_create_code).performClick();
        // open starts the queued intent and returns its controller. Only the activity is needed
        // here.
        return open(collect, QRCodeActivity.class).get();
    }

    /** Opens the scanner from the amount pad; the camera opens. */
    private ScanActivity openScan(CollectMoneyActivity collect) throws Exception {
        view(collect, R.id.btn_scan_code).performClick();
        return openScanner(collect, ScanActivity.class);
    }

    /** Waits for a QR picture other than the one of {@code before} and reads it as the payer's phone would. */
    private static String shownCode(QRCodeActivity qr, final String before) throws Exception {
        final ImageView image = view(qr, R.id.image_qr_code);
        // The one-element array carries the decoded text out of the lambda, which can only read
        // effectively final locals.
        final String[] text = new String[1];
        waitFor(() -> {
            // Until the code request is answered the image may not hold a bitmap, so the wait
            // keeps going rather than failing.
            if (!(image.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            try {
                text[0] = read(((BitmapDrawable) image.getDrawable()).getBitmap());
            } catch (NotFoundException e) {
                fail("the QR picture cannot be read");
            }
            // With before set to null, any readable picture ends the wait, because equals(null) is
            // false.
            return !text[0].equals(before);
        });
        return text[0];
    }

    /** The payer's request to the address in the code; returns the stand-in's answer. */
    private static String payer(String codeUrl) throws Exception {
        try (InputStream in = new URL(codeUrl).openStream()) {
            // The \A delimiter makes the whole response body a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Waits for the poll (10 s after the code, then every 3 s) to report the payment; returns the popup's message. */
    private static TextView paySuccess(QRCodeActivity qr) throws Exception {
        // The loop runs its own 20 s limit instead of using waitFor, because the poll begins about
        // 10 s after the code appears. Each pass idles the main looper and then sleeps 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog that contains the popup message view counts, so the loading
            // dialog and other dialogs are skipped.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_popup_message) != null) {
                return dialog.findViewById(R.id.tv_popup_message);
            }
            Thread.sleep(50);
        }
        fail("no payment success");
        // This line is never reached, because fail throws. It exists only so the method compiles.
        return null;
    }

    /** The first bill row the list shows (after its date heading). */
    private static View firstRow(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter, or one with no order row yet, yields null, which keeps the caller's wait
        // going.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Date-heading rows have no order-id view, so the first row that has one is the first
            // bill.
            if (row != null && row.findViewById(R.id.tv_order_id) != null) {
                return row;
            }
        }
        return null;
    }

    /** The message of the tip dialog shown last (not the loading dialog), or null. */
    private static String tip() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly. Returning
        // null, not an empty string, lets callers wait with tip() != null.
        return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }
}
