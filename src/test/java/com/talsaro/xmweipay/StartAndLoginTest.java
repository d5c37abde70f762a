/*
 * Covers the splash routing and the login screen. With no saved login the splash opens the login
 * screen; after a login it opens the main tabs without asking for a gesture. A successful login
 * saves the account, merchant number, head flag and operator name in the preferences. Wrong
 * passwords count the tries down and then lock the account, after which even the right password
 * gets only an alert.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.StartActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void startRoutesByTheSavedLogin() throws Exception {
        StartActivity splash = start();
        next(splash, LoginActivity.class);

        loginToMain(HEAD);
        WeiMainTabActivity main = next(start(), WeiMainTabActivity.class);
        // The default is true, so the check passes only when the extra is present and set to
        // false.
        assertFalse(main.getIntent().getBooleanExtra("needGesture", true));
    }

    @Test
    public void loginSavesTheUserAndOpensTheMainTabs() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        assertEquals(HEAD, PreferenceUtil.getUserAccount(main));
        assertEquals("M0001", PreferenceUtil.getMercNum(main));
        assertEquals("2", PreferenceUtil.getUsrHeadFlg(main));
        assertEquals("张店长", PreferenceUtil.getOperatorName(main));
    }

    @Test
    public void wrongPasswordsShowTheTriesLeftThenLockTheAccount() throws Exception {
        final LoginActivity login = submitLogin(HEAD, "wrong123");
        final TextView tips = view(login, R.id.tv_login_tips);
        // The first wrong password leaves four tries; the loop then expects 3, 2 and 1 in the tip.
        waitFor(() -> tips.getText().toString().contains("4"));
        for (int left = 3; left >= 1; left--) {
            final String expected = String.valueOf(left);
            view(login, R.id.btn_login).performClick();
            waitFor(() -> tips.getText().toString().contains(expected));
        }
        view(login, R.id.btn_login).performClick();
        // The fifth wrong password raises an alert instead of a count.
        awaitAlert();
        ((TextView) view(login, R.id.edit_password)).setText(PASSWORD);
        // Clearing the earlier alert makes sure the alert awaited next comes from this attempt.
        ShadowAlertDialog.reset();
        view(login, R.id.btn_login).performClick();
        awaitAlert();
        // Once locked, even the right password starts nothing and saves no account.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferenceUtil.getUserAccount(login));
    }
}
