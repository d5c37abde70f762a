/*
 * Drives the balance screens of the head account through the app's own UI, against the backend
 * that AppTestCase resets before each test. Each test logs in, opens the balance screen from home
 * menu item 1, then works the details list, the withdrawal or the charge screen, checking shown
 * text, toasts and started intents. The figures asserted here (1000.00 balance, 50.00 frozen, ten
 * detail rows a page) are what the backend holds after its reset, so a withdrawal made in one test
 * does not carry into the next.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaro.xmweipay.activity.BalanceQueryActivity;
import com.talsaro.xmweipay.activity.BillActivity;
import com.talsaro.xmweipay.activity.ChargeMoneyActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.activity.WithDrawDepositActivity;
import com.talsaro.xmweipay.activity.WithDrawDepositSuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BalanceTest extends AppTestCase {

    /**
     * Returns only once the withdraw button is enabled, which these tests take as the sign that
     * the balance reply has arrived and the amounts are filled in.
     */
    private static BalanceQueryActivity openBalance(String account) throws Exception {
        WeiMainTabActivity main = loginToMain(account);
        clickHomeMenu(main, 1);
        final BalanceQueryActivity balance = next(main, BalanceQueryActivity.class);
        waitFor(() -> view(balance, R.id.btn_withdraw_deposit).isEnabled());
        return balance;
    }

    /** The type and amount shown in row i of the balance details (the list's row 0 is its header). */
    private static String row(BillActivity bill, int i) {
        ListView list = view(bill, R.id.lv_balance_detail);
        View row = list.getAdapter().getView(i + 1, null, list);
        return ((TextView) row.findViewById(R.id.tv_detail_type)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_detail_amount)).getText();
    }

    /**
     * Row count without the header and the load-more footer, so an adapter of 12 items means 10
     * movements.
     */
    private static int rows(BillActivity bill) {
        ListView list = view(bill, R.id.lv_balance_detail);
        return list.getAdapter().getCount() - 2;
    }

    /**
     * Waits until the drawable amount text is non-empty, meaning the withdrawal screen's own reply
     * has been applied.
     */
    private static WithDrawDepositActivity openWithdraw(BalanceQueryActivity balance) throws Exception {
        view(balance, R.id.btn_withdraw_deposit).performClick();
        final WithDrawDepositActivity withdraw = next(balance, WithDrawDepositActivity.class);
        waitFor(() -> text(withdraw, R.id.tv_drawable_amount).length() > 0);
        return withdraw;
    }

    @Test
    public void balanceShowsBothAmountsAndItsDetailsLinkOpensTheDetails() throws Exception {
        BalanceQueryActivity balance = openBalance(HEAD);
        assertEquals("1000.00", text(balance, R.id.tv_balance_acount));
        // The frozen amount carries the 元 suffix, while the balance above is shown as a bare
        // number.
        assertEquals("50.00元", text(balance, R.id.tv_frozen_money));
        assertEquals(View.VISIBLE, view(balance, R.id.btn_withdraw_deposit).getVisibility());
        TextView details = view(balance, R.id.tv_title_right);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("明细", details.getText().toString());
        details.performClick();
        next(balance, BillActivity.class);
    }

    @Test
    public void balanceDetailsListTheMovementsNewestFirstPageByPage() throws Exception {
        BalanceQueryActivity balance = openBalance(HEAD);
        view(balance, R.id.tv_title_right).performClick();
        final BillActivity bill = next(balance, BillActivity.class);
        // The first page holds ten movements; the row time is pinned to the time of day only, with
        // the date matched by pattern.
        waitFor(() -> rows(bill) == 10);
        assertEquals("收款入账 +36.50", row(bill, 0));
        assertEquals("退款 -20.00", row(bill, 2));
        assertEquals("提现 -200.00", row(bill, 5));
        ListView list = view(bill, R.id.lv_balance_detail);
        TextView time = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_detail_time);
        assertTrue(time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} 15:02:45"));
        // Called on the screen directly rather than through the footer; the second page adds two
        // rows, so the oldest movement, a 500.00 top-up, becomes row 11.
        bill.onLoadMore();
        waitFor(() -> rows(bill) == 12);
        assertEquals("充值 +500.00", row(bill, 11));
        // A refresh reloads only the first page, dropping the two rows of the second.
        bill.onRefresh();
        waitFor(() -> rows(bill) == 10);
    }

    @Test
    public void withdrawalLowersTheBalanceAndAddsAWithdrawalBill() throws Exception {
        BalanceQueryActivity balance = openBalance(HEAD);
        WithDrawDepositActivity withdraw = openWithdraw(balance);
        assertEquals("1000.00元", text(withdraw, R.id.tv_drawable_amount));
        assertEquals("中国农业银行(尾号1234)", text(withdraw, R.id.tv_bank_card));
        ((EditText) view(withdraw, R.id.edit_withdraw_amount)).setText("100.5");
        view(withdraw, R.id.btn_withdraw).performClick();
        enterPayPassword("pay12345");
        WithDrawDepositSuccessActivity success = next(withdraw, WithDrawDepositSuccessActivity.class);
        // The success screen echoes the amount as typed, while the balance and bill below show it
        // to two decimals: 1000.00 - 100.50 = 899.50.
        assertEquals("¥100.5", text(success, R.id.tv_withdraw_amount));
        assertEquals("中国农业银行(尾号1234)", text(success, R.id.tv_withdraw_card));
        assertTrue(withdraw.isFinishing());

        // The balance screen is not brought back through its lifecycle here, so it is resumed by
        // hand to make it ask for the balance again.
        balance.onResume();
        waitFor(() -> "899.50".equals(text(balance, R.id.tv_balance_acount)));
        view(balance, R.id.tv_title_right).performClick();
        final BillActivity bill = next(balance, BillActivity.class);
        waitFor(() -> rows(bill) == 10);
        assertEquals("提现 -100.50", row(bill, 0));
    }

    @Test
    public void chargeShowsTheReceiverAndItsNextDoesNothing() throws Exception {
        BalanceQueryActivity balance = openBalance(HEAD);
        view(balance, R.id.btn_charge_money).performClick();
        ChargeMoneyActivity charge = next(balance, ChargeMoneyActivity.class);
        assertEquals("鑫源便利店", text(charge, R.id.tv_receiver));
        view(charge, R.id.btn_charge_money_next).performClick();
        // The next button starts no screen and does not close this one.
        assertNull(shadowOf(charge).getNextStartedActivity());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void withdrawalRefusesBadAmountsAndShortPayPasswords() throws Exception {
        final WithDrawDepositActivity withdraw = openWithdraw(openBalance(HEAD));
        EditText amount = view(withdraw, R.id.edit_withdraw_amount);
        // Empty, zero, and 1000.01 (one cent above the 1000.00 drawable) are each refused by a
        // toast before any password dialog opens.
        String[][] refused = {{"", "请输入提现金额"}, {"0", "请输入正确的提现金额"}, {"1000.01", "提现金额不能大于可提现余额"}};
        for (String[] c : refused) {
            amount.setText(c[0]);
            view(withdraw, R.id.btn_withdraw).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(dialogWith(R.id.et_dialog_pwd));
        }
        // The full drawable amount passes the amount checks, so the password dialog opens; the
        // six-character pay123 is then refused, whereas the eight-character pay12345 of the other
        // test is accepted.
        amount.setText("1000.00");
        view(withdraw, R.id.btn_withdraw).performClick();
        enterPayPassword("pay123");
        assertEquals("密码长度太短", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(withdraw).getNextStartedActivity());
    }
}
