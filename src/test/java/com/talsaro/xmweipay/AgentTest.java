/*
 * Robolectric tests of the agent screens: the trade list and its detail with profit withdrawal,
 * passing and refusing sub-agent withdrawals, a review already made elsewhere, a failed page load,
 * day headers of three list adapters, and the review history. Screens are read by flattening the
 * visible text views of a row into one pipe-joined string. Pager pages are found by their fragment
 * tags, and review dialogs are opened and confirmed through row buttons. Backend state is changed
 * beforehand or midway through named post calls.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaro.backend.BackendServer;
import com.talsaro.xmweipay.activity.AgencyMercActivity;
import com.talsaro.xmweipay.activity.AgentTradeDetailActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.adapter.AgencyTradeAdapter;
import com.talsaro.xmweipay.adapter.AgencyWithdrawReviewAdapter;
import com.talsaro.xmweipay.adapter.AgentReviewHistoryAdapter;
import com.talsaro.xmweipay.bean.AgencyTradeBean;
import com.talsaro.xmweipay.bean.AgentWithdrawReviewBean;
import com.talsaro.xmweipay.config.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AgentTest extends AppTestCase {

    /** The agent logs in and opens the agent menu item; the pager's first pages attach. */
    private static AgencyMercActivity openAgency() throws Exception {
        final WeiMainTabActivity main = loginToMain(HEAD);
        // Waits until item 5 of the home grid carries the agent label before clicking that item.
        waitFor(() -> "代理商".equals(((AbsListView) view(main, R.id.gridview_home_page)).getAdapter().getItem(5)));
        clickHomeMenu(main, 5);
        AgencyMercActivity agency = next(main, AgencyMercActivity.class);
        // Idling the main looper lets the pager attach its first pages before list() looks them up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return agency;
    }

    private static ListView list(AgencyMercActivity agency, int page) {
        // This is the tag a FragmentPagerAdapter gives each page: the prefix, the pager id and the
        // position. The tests use page 0 for trades, 1 for reviews and 2 for history.
        Fragment fragment = agency.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.agent_viewpager + ":" + page);
        return (ListView) fragment.getView().findViewById(R.id.lv_list);
    }

    /** The list row (header and footer rows aside) whose texts hold {@code text}, or null. */
    private static View row(ListView list, String text) {
        // Starts at 1 and stops before count - 1, skipping one header row and one footer row. The
        // matched row is tagged with its position so a caller can pass it to performItemClick.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                row.setTag(i);
                return row;
            }
        }
        return null;
    }

    /**
     * A view that is not VISIBLE, and its whole subtree, adds nothing. Each TextView, Buttons
     * included, adds its text plus "|" in child order; texts "A" and "B" give "A|B|".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The loop condition checks ViewGroup itself, so a leaf that holds no text gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Shows the review dialog of the row holding {@code text} through its button, and confirms it. */
    private static Dialog review(ListView list, String text, int button) {
        row(list, text).findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must already be showing; clicking its review view confirms the action, and
        // callers then read the returned dialog's texts.
        dialog.findViewById(R.id.tv_review).performClick();
        return dialog;
    }

    /** The day headers of a grouped list, in order. */
    private static String headers(BaseAdapter adapter) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows of view type 1 are taken as day headers; all other rows are skipped.
            if (adapter.getItemViewType(i) == 1) {
                all.append(texts(adapter.getView(i, null, null)));
            }
        }
        return all.toString();
    }

    private static void subAgentWithdrawals(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each call adds a withdrawal of 1 for sub-agent M0002 and must answer with the
            // success code.
            assertTrue(post("agentWithdraw", "MERC_ID", "M0002", "TAKE_CASH", "1").contains(ApiConstants.SUCCESS_CODE));
        }
    }

    @Test
    public void theTradesOfSubAgentsOpenTheirDetailWhichWithdrawsProfit() throws Exception {
        AgencyMercActivity agency = openAgency();
        final ListView trades = list(agency, 0);
        // Waiting for a later trade makes sure the list has loaded before trade 201 is read.
        waitFor(() -> row(trades, "86310000000204") != null);
        View trade = row(trades, "86310000000201");
        assertTrue(texts(trade).startsWith("订单号:86310000000201|388.00|"));
        // Only the time of day and the shop name are checked at the end; the date in front of them
        // is not.
        assertTrue(texts(trade).endsWith(" 12:30:20|福满楼餐厅|"));
        trades.performItemClick(trade, (Integer) trade.getTag(), 0);

        final AgentTradeDetailActivity detail = next(agency, AgentTradeDetailActivity.class);
        waitFor(() -> "86310000000201".equals(text(detail, R.id.agent_order_no)));
        assertEquals("M0002", text(detail, R.id.agent_low_agent_id));
        assertEquals("福满楼餐厅", text(detail, R.id.agent_low_agent_name));
        assertEquals("388.00元", text(detail, R.id.agent_open_money));
        // Consistent with 388.00 × 3.9‰ = 1.5132, of which 25% is 0.3783, shown rounded to 0.38.
        assertEquals("0.38元", text(detail, R.id.agent_sub_run_money));
        assertEquals("3.9‰", text(detail, R.id.agent_cost_rate));
        assertEquals("25%", text(detail, R.id.agent_sub_run_rate));
        assertEquals("￥140.00", text(detail, R.id.tv_account_balance));
        final EditText amount = view(detail, R.id.edt_withdraw_money);
        assertEquals("最多可提现120.00元", amount.getHint().toString());

        assertFalse(view(detail, R.id.btn_commit_review).isEnabled());
        // One cent over the 120.00 limit in the hint must be refused with a toast.
        amount.setText("120.01");
        view(detail, R.id.btn_commit_review).performClick();
        assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());
        amount.setText("20");
        view(detail, R.id.btn_commit_review).performClick();
        // Withdrawing 20 lowers the limit from 120.00 to 100.00. Waiting on the hint makes the
        // toast and cleared-field checks run after the reply.
        waitFor(() -> "最多可提现100.00元".equals(amount.getHint().toString()));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void aTradeDetailThatFailedToLoadRefusesToWithdraw() throws Exception {
        loginToMain(HEAD);
        // The detail is opened directly with an ID that the backend answers as missing; logging in
        // first makes the request under the head agent.
        AgentTradeDetailActivity detail = Robolectric.buildActivity(AgentTradeDetailActivity.class,
                new Intent().putExtra("ID", "86319999999999")).setup().get();
        waitFor(() -> "交易不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(detail, R.id.edt_withdraw_money)).setText("10");
        view(detail, R.id.btn_commit_review).performClick();
        // With the detail not loaded, committing gives the load-failure toast instead of a
        // submission.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSubAgentsWithdrawalWaitsForTheAgentsPassOrRefusal() throws Exception {
        // The 10.00 withdrawal is added before the screen opens, so it is in the first list load.
        post("agentWithdraw", "MERC_ID", "M0002", "TAKE_CASH", "10");
        AgencyMercActivity agency = openAgency();
        view(agency, R.id.content_rb_withdraw).performClick();
        final ListView reviews = list(agency, 1);
        waitFor(() -> row(reviews, "提现金额：10.00元") != null);
        // The already passed 30.00 row shows only its status, while the pending 50.00 row still
        // shows both buttons, counted as texts.
        assertEquals("代理商编号:M0002|提现金额：30.00元|已通过|", texts(row(reviews, "30.00")));
        assertTrue(texts(row(reviews, "50.00")).endsWith("提现金额：50.00元|通过|拒绝|"));

        Dialog dialog = review(reviews, "10.00", R.id.btn_refuse);
        assertEquals("代理商编号：M0002", ((TextView) dialog.findViewById(R.id.tv_agency_id)).getText().toString());
        assertEquals("提现金额：10.00元", ((TextView) dialog.findViewById(R.id.tv_withdraw_money)).getText().toString());
        assertEquals("拒绝", ((TextView) dialog.findViewById(R.id.tv_review)).getText().toString());
        // row() reads the adapter again on each call, so the wait sees the new status once the
        // reply has updated the data.
        waitFor(() -> texts(row(reviews, "10.00")).endsWith("已拒绝|"));
        review(reviews, "50.00", R.id.btn_pass);
        waitFor(() -> texts(row(reviews, "50.00")).endsWith("已通过|"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalReviewedElsewhereIsRefusedAndStaysListed() throws Exception {
        AgencyMercActivity agency = openAgency();
        view(agency, R.id.content_rb_withdraw).performClick();
        final ListView reviews = list(agency, 1);
        waitFor(() -> row(reviews, "50.00") != null);
        // Withdrawal D0001 is reviewed straight through the backend while the screen still shows
        // it pending. The refusal from the screen then gets the already-reviewed toast, and the
        // row keeps its buttons.
        post("withdrawReview", "MERC_ID", "M0001", "DRAWID", "D0001", "REVIEWTYPE", "1");
        review(reviews, "50.00", R.id.btn_refuse);
        waitFor(() -> "该提现已审核".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(row(reviews, "50.00")).endsWith("通过|拒绝|"));
    }

    @Test
    public void aReviewPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // The 30.00 row is expected only after load-more, so these nine extra withdrawals push it
        // past the first page.
        subAgentWithdrawals(9);
        AgencyMercActivity agency = openAgency();
        view(agency, R.id.content_rb_withdraw).performClick();
        final ListView reviews = list(agency, 1);
        waitFor(() -> row(reviews, "50.00") != null);
        // The last adapter position is the footer; its first child is the one clicked.
        Runnable more = () -> ((ViewGroup) reviews.getAdapter().getView(reviews.getAdapter().getCount() - 1, null, reviews))
                .getChildAt(0).performClick(); // the footer's load-more text
        // With the backend stopped, the next page request fails. The finally block restarts the
        // backend even if the wait throws.
        BackendServer.stop();
        try {
            more.run();
            waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            startBackend();
        }
        subAgentWithdrawals(9); // the restarted stand-in is seeded afresh
        more.run();
        // Asking again after the failure must load the page that failed before.
        waitFor(() -> row(reviews, "30.00") != null);
    }

    @Test
    public void daysOfDifferentYearsStayApartNewestFirst() throws Exception {
        // A bare Activity only provides a Context for the three adapters.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AgencyTradeBean.AgencyBean> trades = new ArrayList<>();
        ArrayList<AgentWithdrawReviewBean.ReviewBean> draws = new ArrayList<>();
        // The stamps use year, month, day, hour, minute and second. The first and last share month
        // and day but differ in year.
        for (String stamp : new String[] {"20230105090000", "20231231090000", "20240105090000"}) {
            AgencyTradeBean.AgencyBean trade = new AgencyTradeBean.AgencyBean();
            trade.setTM_SMP(stamp);
            trades.add(trade);
            AgentWithdrawReviewBean.ReviewBean draw = new AgentWithdrawReviewBean.ReviewBean();
            draw.setTM_SMP(stamp);
            draws.add(draw);
        }
        AgencyTradeAdapter tradeAdapter = new AgencyTradeAdapter(activity, trades);
        tradeAdapter.setBeans(trades);
        AgencyWithdrawReviewAdapter reviewAdapter = new AgencyWithdrawReviewAdapter(activity, draws);
        reviewAdapter.setBeans(draws);
        AgentReviewHistoryAdapter historyAdapter = new AgentReviewHistoryAdapter(activity, draws);
        historyAdapter.setBeans(draws);
        for (BaseAdapter adapter : new BaseAdapter[] {tradeAdapter, reviewAdapter, historyAdapter}) {
            // Each adapter must show three headers, keeping the two same-day stamps of different
            // years apart instead of merging them.
            assertEquals("01月05日|12月31日|01月05日|", headers(adapter));
        }
    }

    @Test
    public void theReviewHistoryShowsTheAgentsOwnWithdrawals() throws Exception {
        AgencyMercActivity agency = openAgency();
        view(agency, R.id.content_rb_history).performClick();
        // Idling after the tab switch lets the history page attach and start its load.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView history = list(agency, 2);
        waitFor(() -> row(history, "100.00") != null);
        assertEquals("代理商编号:M0001|提现金额：100.00元|已通过|", texts(row(history, "100.00")));
        assertEquals("代理商编号:M0001|提现金额：20.00元|审核中|", texts(row(history, "20.00")));
        // The 50.00 withdrawal belongs to sub-agent M0002, so it must not appear among M0001's own
        // withdrawals.
        assertNull(row(history, "50.00"));
    }
}
