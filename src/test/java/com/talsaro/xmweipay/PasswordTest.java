/*
 * Checks the change-password screens reached from the user tab's password settings. A wrong old
 * password reports the tries left, and success messages close the screen. Bad input is turned down
 * locally with no alert dialog, and the forgot rows show the hot-line tip. submit fills the three
 * fields, submits and waits for the answering toast, so each call returns the message for its own
 * attempt.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.ModifyLoginPWDActivity;
import com.talsaro.xmweipay.activity.ModifyPayPWDActivity;
import com.talsaro.xmweipay.activity.SettingPasswordActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestCase {

    private static SettingPasswordActivity passwordSettings(WeiMainTabActivity main) throws Exception {
        view(main, R.id.btn_password_setting).performClick();
        return next(main, SettingPasswordActivity.class);
    }

    /** Fills the old, new and again fields, submits, and returns the toast that answers. */
    private static String submit(Activity screen, String old, String fresh, String again) throws Exception {
        // Clearing the toasts first keeps waitFor from taking an earlier attempt's toast.
        ShadowToast.reset();
        ((EditText) view(screen, R.id.edit_old_pwd)).setText(old);
        ((EditText) view(screen, R.id.edit_new_pwd)).setText(fresh);
        ((EditText) view(screen, R.id.edit_new_pwd_again)).setText(again);
        view(screen, R.id.btn_modify_pwd_ok).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aChangedLoginPasswordIsNeededAtTheNextLogin() throws Exception {
        WeiMainTabActivity main = UserTabTest.userTab(HEAD);
        SettingPasswordActivity settings = passwordSettings(main);
        view(settings, R.id.btn_modify_login_password).performClick();
        ModifyLoginPWDActivity modify = next(settings, ModifyLoginPWDActivity.class);
        // A wrong old password reports four tries left; the right one succeeds and closes the
        // screen.
        assertEquals("原登录密码错误，还可以输入4次", submit(modify, "abc00000", "new12345", "new12345"));
        assertEquals("登录密码修改成功", submit(modify, PASSWORD, "new12345", "new12345"));
        assertTrue(modify.isFinishing());

        view(main, R.id.btn_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        ((EditText) view(login, R.id.edit_account)).setText(HEAD);
        ((EditText) view(login, R.id.edit_password)).setText(PASSWORD);
        view(login, R.id.btn_login).performClick();
        // After the change, the old password fails at login and the tip shows the tries left.
        waitFor(() -> text(login, R.id.tv_login_tips).contains("4"));
        ((EditText) view(login, R.id.edit_password)).setText("new12345");
        view(login, R.id.btn_login).performClick();
        // Only the new password now opens the main tabs.
        next(login, WeiMainTabActivity.class);
    }

    @Test
    public void aChangedPayPasswordReplacesTheOld() throws Exception {
        SettingPasswordActivity settings = passwordSettings(UserTabTest.userTab(HEAD));
        view(settings, R.id.btn_modify_pay_password).performClick();
        ModifyPayPWDActivity modify = next(settings, ModifyPayPWDActivity.class);
        assertEquals("支付密码修改成功", submit(modify, "pay12345", "pay54321", "pay54321"));
        view(settings, R.id.btn_modify_pay_password).performClick();
        ModifyPayPWDActivity again = next(settings, ModifyPayPWDActivity.class);
        // After the first change, "pay12345" is no longer the old pay password, and only
        // "pay54321" is accepted.
        assertEquals("原支付密码错误，还可以输入4次", submit(again, "pay12345", "pay67890", "pay67890"));
        assertEquals("支付密码修改成功", submit(again, "pay54321", "pay67890", "pay67890"));
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequestAndTheForgotRowsShowTheHotLine() throws Exception {
        SettingPasswordActivity settings = passwordSettings(UserTabTest.userTab(HEAD));
        view(settings, R.id.btn_modify_login_password).performClick();
        ModifyLoginPWDActivity modify = next(settings, ModifyLoginPWDActivity.class);
        ShadowAlertDialog.reset();
        // Each attempt breaks one rule: an empty old password, seven characters against the 8 to
        // 16 range, an underscore, a confirmation that differs in its last digit, and a new
        // password equal to the old one.
        assertEquals("密码不能为空", submit(modify, "", "new12345", "new12345"));
        assertEquals("密码长度须为8-16位", submit(modify, PASSWORD, "new1234", "new1234"));
        assertEquals("密码含有不允许的字符", submit(modify, PASSWORD, "new_12345", "new_12345"));
        assertEquals("两次输入的新密码不一致", submit(modify, PASSWORD, "new12345", "new12346"));
        assertEquals("新密码不能与原密码相同", submit(modify, PASSWORD, PASSWORD, PASSWORD));
        // None of the refusals closes the screen or raises an alert dialog.
        assertFalse(modify.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String tip = "忘记密码，如有疑问请联系客服，客服电话：\n\t400-000-0000";
        // Both forgot rows show the same hot-line tip.
        view(settings, R.id.btn_forgot_login_password).performClick();
        assertEquals(tip, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        view(settings, R.id.btn_forgot_pay_password).performClick();
        assertEquals(tip, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
