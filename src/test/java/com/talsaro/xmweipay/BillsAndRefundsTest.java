/*
 * Exercises trade bills, settlement bills and refunds through the app's screens, against the
 * backend that AppTestCase resets before each test. Screens are reached from the home menu grid
 * (item 0 trade bills, 2 settlement bills, 4 refund by order number), and lists are read through
 * the private helpers at the end: bills() collects the bill rows from the adapter without day
 * headers, menu() fetches the filter popup, and awaitReplies() waits for the app's OkHttp client
 * to go idle. Some tests add data first by posting to the backend directly, and some control
 * timing by stopping the backend or holding its lock, to reach the failed-load and stale-reply
 * paths.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.talsaro.backend.BackendServer;
import com.talsaro.xmweipay.activity.BillDetailActivity;
import com.talsaro.xmweipay.activity.BillDetailPushActivity;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.RefundMoneyActivity;
import com.talsaro.xmweipay.activity.RefundResultActivity;
import com.talsaro.xmweipay.activity.SettlementBillActivity;
import com.talsaro.xmweipay.activity.StartActivity;
import com.talsaro.xmweipay.activity.TradeBillActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.adapter.TradeBillAdapter;
import com.talsaro.xmweipay.bean.BillBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.util.AesEncryptor;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BillsAndRefundsTest extends AppTestCase {

    @Test
    public void tradeBillsPageThroughTheChosenTypeGroupedByDay() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 0);
        TradeBillActivity trade = next(main, TradeBillActivity.class);
        // The default filter shows seven bills; 13 rows between header and footer is those seven
        // plus six day headers.
        waitFor(() -> bills(trade).size() == 7);
        ListView list = view(trade, R.id.lv_bill_list);
        assertEquals(13, list.getAdapter().getCount() - 2); // the income of 6 days, each under its day
        assertEquals(TradeBillAdapter.Item.SECTION, ((TradeBillAdapter.Item) list.getAdapter().getItem(1)).getType());

        // Choosing all types widens the list to a full first page of ten, and the footer loads the
        // last two, after which it reports no more data.
        view(trade, R.id.tv_sort).performClick();
        menu(trade).findViewById(R.id.btn_type_all).performClick();
        waitFor(() -> bills(trade).size() == 10);
        footer(trade, R.id.lv_bill_list).performClick();
        waitFor(() -> bills(trade).size() == 12);
        assertEquals("没有更多数据了", footer(trade, R.id.lv_bill_list).getText().toString());
        List<String> states = new ArrayList<>();
        for (BillBean bill : bills(trade)) {
            states.add(bill.getTRADE_STATUS());
        }
        // Refund, withdrawal and top-up states appear only once all types are shown, so their
        // presence proves the filter reached the request.
        assertTrue(states.toString(), states.contains("退款-已退款") && states.contains("提现-成功") && states.contains("充值-支付成功"));

        // A pull refresh returns to the first page and resets the footer to its load-more text.
        pull(list);
        waitFor(() -> bills(trade).size() == 10);
        assertEquals("加载更多", footer(trade, R.id.lv_bill_list).getText().toString());
    }

    @Test
    public void noNetworkOffersARetryAndAnEmptyLastPageKeepsTheRows() throws Exception {
        // Three paid orders lift the default seven bills to exactly ten, one full page, so the
        // next page comes back empty.
        for (int i = 1; i <= 3; i++) {
            payOrder("P00" + i, "10.00");
        }
        WeiMainTabActivity main = loginToMain(HEAD);
        // The current network is kept so it can be put back after the screen has been opened with
        // none.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clickHomeMenu(main, 0);
        TradeBillActivity trade = next(main, TradeBillActivity.class);
        assertEquals(View.VISIBLE, view(trade, R.id.layout_no_network).getVisibility());
        assertEquals(View.GONE, view(trade, R.id.lv_bill_list).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        view(trade, R.id.btn_refresh).performClick();
        waitFor(() -> bills(trade).size() == 10);
        assertEquals(View.GONE, view(trade, R.id.layout_no_network).getVisibility());

        // The empty second page must only toast and mark the end, leaving the ten rows already
        // shown.
        footer(trade, R.id.lv_bill_list).performClick();
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, bills(trade).size());
        assertEquals("没有更多数据了", footer(trade, R.id.lv_bill_list).getText().toString());
    }

    @Test
    public void settlementBillsFilterByWithdrawalTypeAndOpenTheirDetail() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 2);
        SettlementBillActivity settle = next(main, SettlementBillActivity.class);
        // Of the two settlement bills shown for all types, the withdrawal filter leaves one.
        waitFor(() -> bills(settle).size() == 2);

        view(settle, R.id.tv_sort).performClick();
        menu(settle).findViewById(R.id.btn_type_merc_withdraw).performClick();
        waitFor(() -> bills(settle).size() == 1);
        BillBean bill = bills(settle).get(0);
        assertEquals("WC0000000001", bill.getTRADE_ORD_NO());
        assertEquals("成功", bill.getTRADE_STATUS());

        ListView list = view(settle, R.id.lv_bill_list);
        // Position 2 is the first bill: 0 is the list header and 1 its day header.
        list.performItemClick(null, 2, 2);
        BillDetailActivity detail = next(settle, BillDetailActivity.class);
        assertEquals("200.00", ((TextView) view(detail, R.id.tv_bill_money)).getText().toString());
        // A withdrawal's detail shows no refund section.
        assertEquals(View.GONE, view(detail, R.id.layout_refund).getVisibility());
    }

    @Test
    public void aSettlementPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // Nine withdrawals plus the two seeded bills make 11, so the eleventh sits on the second
        // page.
        withdrawals(9);
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 2);
        SettlementBillActivity settle = next(main, SettlementBillActivity.class);
        waitFor(() -> bills(settle).size() == 10);
        // With the backend stopped the load-more request fails; the restart sits in finally so
        // later tests still have a backend if the click or wait throws.
        BackendServer.stop();
        try {
            footer(settle, R.id.lv_bill_list).performClick();
            awaitReplies();
        } finally {
            startBackend();
        }
        withdrawals(9); // the restarted stand-in is seeded afresh
        // The same footer click must ask for the second page again rather than skip past it,
        // giving 11 bills.
        footer(settle, R.id.lv_bill_list).performClick();
        waitFor(() -> bills(settle).size() == 11);
    }

    @Test
    public void aSettlementReplyOfTheFilterLeftBehindStaysOutOfTheList() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 2);
        SettlementBillActivity settle;
        synchronized (backendLock()) { // the first page of all types is answered only after the filter changed
            settle = next(main, SettlementBillActivity.class);
            view(settle, R.id.tv_sort).performClick();
            menu(settle).findViewById(R.id.btn_type_merc_withdraw).performClick();
        }
        awaitReplies();
        // Only the withdrawal filter's one bill may show; the delayed all-types reply, answered
        // last, must not replace it.
        assertEquals(1, bills(settle).size());
    }

    @Test
    public void aTradeBillIsRefundedFromItsDetailAndTheResultShows() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 0);
        TradeBillActivity trade = next(main, TradeBillActivity.class);
        waitFor(() -> bills(trade).size() == 7);
        ((ListView) view(trade, R.id.lv_bill_list)).performItemClick(null, 2, 2);
        BillDetailActivity detail = next(trade, BillDetailActivity.class);
        EditText amount = view(detail, R.id.edt_refund_money);
        // The hint carries the refundable maximum of this order, 36.50.
        waitFor(() -> "最多可退36.50元".equals(String.valueOf(amount.getHint())));
        assertEquals("86310000000102", ((TextView) view(detail, R.id.tv_order_num)).getText().toString());

        amount.setText("10.00");
        view(detail, R.id.btn_refund).performClick();
        enterPayPassword("pay12345");
        RefundResultActivity result = next(detail, RefundResultActivity.class);
        assertEquals(HEAD, ((TextView) view(result, R.id.tv_user_no)).getText().toString());
        assertTrue(detail.isFinishing());
        String order = post("orderDetail", "MERC_ID", "M0001", "MERC_ORD_NO", "86310000000102");
        // Refunding 10.00 of 36.50 leaves the order part refunded with 26.50 still refundable.
        assertTrue(order, order.contains("\"STATUS\":\"RP\"") && order.contains("\"CUR_RFD_AMT\":\"26.50\""));

        assertEquals(View.VISIBLE, view(result, R.id.tv_title_right).getVisibility());
        // The title's right button leads back to the main tabs.
        view(result, R.id.tv_title_right).performClick();
        next(result, WeiMainTabActivity.class);
    }

    @Test
    public void refundByOrderNumberOpensOnlyARefundableOrder() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 4);
        RefundMoneyActivity refund = next(main, RefundMoneyActivity.class);
        // A fully refunded order only toasts, and an unknown number raises an alert; neither opens
        // the detail screen.
        queryOrder(refund, "86310000000105"); // refunded in full
        waitFor(() -> "该订单当前不可退款".equals(ShadowToast.getTextOfLatestToast()));
        queryOrder(refund, "86319999999999");
        awaitAlert();
        assertNull(shadowOf(refund).getNextStartedActivity());

        queryOrder(refund, "86310000000103"); // part refunded
        BillDetailActivity detail = next(refund, BillDetailActivity.class);
        // Opened from refund by number, the detail screen is told so through its billType extra.
        assertEquals("Refund", detail.getIntent().getStringExtra("billType"));
        EditText amount = view(detail, R.id.edt_refund_money);
        waitFor(() -> "最多可退100.00元".equals(String.valueOf(amount.getHint())));
        assertEquals("部分退款", ((TextView) view(detail, R.id.tv_bill_state)).getText().toString());
    }

    @Test
    public void refundRefusesTooMuchAndWrongPayPasswordsUntilLocked() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        clickHomeMenu(main, 4);
        RefundMoneyActivity refund = next(main, RefundMoneyActivity.class);
        queryOrder(refund, "86310000000102");
        BillDetailActivity detail = next(refund, BillDetailActivity.class);
        EditText amount = view(detail, R.id.edt_refund_money);
        waitFor(() -> String.valueOf(amount.getHint()).contains("36.50"));

        // One cent over the 36.50 maximum is refused before any password is asked.
        amount.setText("36.51");
        view(detail, R.id.btn_refund).performClick();
        assertEquals("退款金额不能大于可退金额", ShadowToast.getTextOfLatestToast());
        amount.setText("36.50");
        view(detail, R.id.btn_refund).performClick();
        // Each wrong password shows the tries left, counting down from 4 to 1; the fifth locks the
        // pay password.
        for (int left = 4; left >= 1; left--) {
            enterPayPassword("wrong123");
            Dialog error = awaitDialog(R.id.tv_error_pwd_times);
            assertEquals("支付密码错误，还可以输入" + left + "次", ((TextView) error.findViewById(R.id.tv_error_pwd_times)).getText().toString());
            error.findViewById(R.id.tv_input_again).performClick();
        }
        // Clearing earlier alerts makes awaitAlert wait for the reply of this attempt instead of
        // returning a stale one.
        ShadowAlertDialog.reset();
        enterPayPassword("wrong123");
        assertTrue(shadowOf(awaitAlert()).getMessage().toString().startsWith("密码状态锁定"));
        ShadowAlertDialog.reset();
        view(detail, R.id.btn_refund).performClick();
        // Once locked, even the right password gets an alert, no result screen, and the order
        // stays unrefunded.
        enterPayPassword("pay12345");
        awaitAlert();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(post("orderDetail", "MERC_ID", "M0001", "MERC_ORD_NO", "86310000000102").contains("\"STATUS\":\"PD\""));
    }

    @Test
    public void aPushedOrderOpensOverTheMainTabsAndIsRefunded() throws Exception {
        // A push carries the order number to the splash, which reacts to it only when someone is
        // logged in.
        payOrder("P0001", "30.00");
        Intent push = new Intent().putExtra("orderNumber", "P0001");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, push).setup().get();
        waitFor(splash::isFinishing);
        next(splash, LoginActivity.class); // nobody is logged in: no order screen
        assertNull(shadowOf(splash).getNextStartedActivity());

        loginToMain(HEAD);
        StartActivity again = Robolectric.buildActivity(StartActivity.class, push).setup().get();
        waitFor(again::isFinishing);
        // the most recent start first: the order screen was started after (so on top of) the main tabs
        BillDetailPushActivity order = next(again, BillDetailPushActivity.class);
        next(again, WeiMainTabActivity.class);
        assertNull(shadowOf(again).getNextStartedActivity());
        TextView orderNo = view(order, R.id.tv_order_num);
        waitFor(() -> "P0001".equals(orderNo.getText().toString()));
        assertEquals("30.00", ((TextView) view(order, R.id.tv_bill_money)).getText().toString());

        ((EditText) view(order, R.id.edt_refund_money)).setText("30.00");
        view(order, R.id.btn_refund).performClick();
        enterPayPassword("pay12345");
        // A full refund of the 30.00 order ends in a success popup whose confirm closes the order
        // screen, leaving the order fully refunded.
        Dialog done = awaitDialog(R.id.tv_popup_message);
        assertEquals("退款成功", ((TextView) done.findViewById(R.id.tv_popup_message)).getText().toString());
        done.findViewById(R.id.tv_popup_confirm).performClick();
        assertTrue(order.isFinishing());
        assertTrue(post("orderDetail", "MERC_ID", "M0001", "MERC_ORD_NO", "P0001").contains("\"STATUS\":\"RF\""));
    }

    /** The bills a list screen shows now (its adapter's rows, day headers left out). */
    private static List<BillBean> bills(Activity screen) {
        ListView list = screen.findViewById(R.id.lv_bill_list);
        List<BillBean> bills = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TradeBillAdapter.Item && ((TradeBillAdapter.Item) item).getType() != TradeBillAdapter.Item.SECTION) {
                bills.add(((TradeBillAdapter.Item) item).getBill());
            }
        }
        return bills;
    }

    /** The filter menu a bill screen has popped up. */
    private static View menu(Activity screen) throws Exception {
        // Read from the screen's private field; it must already be showing, so a tap on the sort
        // button has to come first.
        PopupWindow popup = (PopupWindow) field(screen, "menuPopup");
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Waits until no request is under way, and lets their callbacks run. */
    private static void awaitReplies() throws Exception {
        // Uses the app's shared client, counting both running and queued calls, then idles the
        // main looper so callbacks posted there run.
        OkHttpClient client = HttpClientHolder.getClient();
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Withdrawals of 1.00 by the head account, each a settlement bill of today. */
    private static void withdrawals(int count) throws Exception {
        // The pay password is encrypted the way the app sends it, and each 1.00 withdrawal must
        // come back with the success code.
        String password = AesEncryptor.encrypt("pay12345", "AES_KEY_PLACEHOLDER", "AES_KEY_PLACEHOLDER");
        for (int i = 0; i < count; i++) {
            assertTrue(post("withdraw", "MBL_OR_EMAIL", HEAD, "MERC_ID", "", "WC_AMT", "1.00", "PAY_PSW", password).contains(ApiConstants.SUCCESS_CODE));
        }
    }

    /**
     * Types the number and taps query without waiting; callers wait for the toast, alert or next
     * screen themselves.
     */
    private static void queryOrder(RefundMoneyActivity refund, String orderNo) {
        ((EditText) view(refund, R.id.edt_refund_order)).setText(orderNo);
        view(refund, R.id.btn_query_order).performClick();
    }
}
