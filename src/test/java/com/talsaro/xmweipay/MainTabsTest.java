/*
 * Checks the main tab screen after login. Tabs switch when tapped, and the home tab shows the
 * date, today's takings, the banner and the menu grid. The menu follows the user's role, and the
 * user tab has its entries and an exit. assertOpens compares the class of the next recorded
 * started intent with the expected screen, so each click is matched to exactly one started
 * activity.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.talsaro.xmweipay.activity.AboutActivity;
import com.talsaro.xmweipay.activity.AgencyMercActivity;
import com.talsaro.xmweipay.activity.BalanceQueryActivity;
import com.talsaro.xmweipay.activity.CollectMoneyActivity;
import com.talsaro.xmweipay.activity.HelpCenterActivity;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.MercInfoActivity;
import com.talsaro.xmweipay.activity.MyCollectCodeActivity;
import com.talsaro.xmweipay.activity.RefundMoneyActivity;
import com.talsaro.xmweipay.activity.SetUpGestureActivity;
import com.talsaro.xmweipay.activity.SettingPasswordActivity;
import com.talsaro.xmweipay.activity.SettlementBillActivity;
import com.talsaro.xmweipay.activity.TradeBillActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.base.AppAplication;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainTabsTest extends AppTestCase {

    private static void assertOpens(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a loop of clicks
        // checks each one in turn; a click that starts nothing gives null and fails at
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theTabsSwitchAndTheCentreButtonOpensCollectMoney() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        assertTrue(view(main, R.id.gridview_home_page).isShown());
        assertFalse(view(main, R.id.togbtn_sound).isShown());
        view(main, R.id.tab_user).performClick();
        // Running the posted main-looper work finishes the tab switch before the visibility
        // checks.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(view(main, R.id.togbtn_sound).isShown());
        assertFalse(view(main, R.id.gridview_home_page).isShown());
        view(main, R.id.btn_collect_money).performClick();
        assertOpens(main, CollectMoneyActivity.class);
    }

    @Test
    public void theHomeTabShowsTodaysTakingsTheAdsAndOpensEachMenuScreen() throws Exception {
        // A 12.50 order paid before login must show up as today's takings.
        payOrder("P0001", "12.50");
        final WeiMainTabActivity main = loginToMain(HEAD);
        assertTrue(((TextView) view(main, R.id.tv_date)).getText().toString().contains(CommonUtil.getCurrentDate()));
        // The takings load in the background, so the test polls until the text reads exactly
        // "12.50".
        waitFor(() -> "12.50".equals(((TextView) view(main, R.id.tv_today_money)).getText().toString()));

        // performClick returns true only when a click listener ran, so this waits until the ads
        // have arrived and the banner reacts.
        waitFor(() -> view(main, R.id.banner).performClick());
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("新商户开通享优惠费率", help.getStringExtra("title"));
        // The first ad opens the help centre with its own title and a page address ending in
        // /h5/ad1.html.
        assertTrue(help.getStringExtra("HTML_URL").endsWith("/h5/ad1.html"));

        // Menu positions 0 to 5 open these screens in this order.
        Class<?>[] screens = {TradeBillActivity.class, BalanceQueryActivity.class, SettlementBillActivity.class,
                MyCollectCodeActivity.class, RefundMoneyActivity.class, AgencyMercActivity.class};
        for (int position = 0; position < screens.length; position++) {
            clickHomeMenu(main, position);
            assertOpens(main, screens[position]);
        }
    }

    @Test
    public void leavingTheTabsBeforeTheAdsArriveDoesNotCrash() throws Exception {
        Intent tabs = started(submitLogin(HEAD, PASSWORD));
        ActivityController<WeiMainTabActivity> main;
        // Holding backendLock while the tabs are built and torn down makes the ads answer arrive
        // only after destroy.
        synchronized (backendLock()) { // the stand-in answers only once the tabs are gone
            main = Robolectric.buildActivity(WeiMainTabActivity.class, tabs).setup();
            main.pause().stop().destroy();
        }
        Object home = field(main.get(), "homeFragment");
        // The test passes once the destroyed tabs' home fragment has still received its banner
        // pictures without a crash.
        waitFor(() -> !((List<?>) field(home, "bannerPics")).isEmpty());
    }

    @Test
    public void theMenuFollowsTheRoleAndTheAgentFlag() throws Exception {
        WeiMainTabActivity cashier = loginToMain(CASHIER);
        clickHomeMenu(cashier, 1);
        // A cashier gets a no-permission toast at menu position 1, and nothing starts.
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cashier).getNextStartedActivity());
        // Clearing the preferences makes the next login start from empty saved state.
        PreferenceUtil.clearPrefs(cashier);

        final WeiMainTabActivity subAgent = loginToMain("13800000003");
        // The test waits for the takings to load before clicking, so the account's data is known
        // by then.
        waitFor(() -> !"".equals(((TextView) view(subAgent, R.id.tv_today_money)).getText().toString()));
        clickHomeMenu(subAgent, 5);
        // For this account position 5 shows a dialog instead of opening the agency screen.
        assertNull(shadowOf(subAgent).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theUserTabShowsTheUserAndOpensEachEntry() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        view(main, R.id.tab_user).performClick();
        assertEquals(HEAD, ((TextView) view(main, R.id.tv_user_no)).getText().toString());
        assertEquals("鑫源便利店", ((TextView) view(main, R.id.tv_user_name)).getText().toString());

        view(main, R.id.togbtn_sound).performClick();
        // The sound toggle flips the static payNotifyEnabled flag: the first click turns it off
        // and the second turns it back on.
        assertFalse(AppAplication.payNotifyEnabled);
        view(main, R.id.togbtn_sound).performClick();
        assertTrue(AppAplication.payNotifyEnabled);

        // entries and screens are parallel arrays; entry i must open screen i.
        int[] entries = {R.id.layout_merc_info, R.id.btn_password_setting, R.id.btn_gesture_setting, R.id.btn_about};
        Class<?>[] screens = {MercInfoActivity.class, SettingPasswordActivity.class, SetUpGestureActivity.class,
                AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            view(main, entries[i]).performClick();
            assertOpens(main, screens[i]);
        }

        view(main, R.id.btn_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming exit posts its work, so the looper is idled before the login screen, the
        // emptied account and the finishing tabs are checked.
        shadowOf(main.getMainLooper()).idle();
        assertOpens(main, LoginActivity.class);
        assertEquals("", PreferenceUtil.getUserAccount(main));
        assertTrue(main.isFinishing());
    }
}
