/*
 * Tests the user tab's entries: merchant information, the About screen's version check and hot
 * line, and the help and agreement pages. userTab logs in and switches to the user tab, and
 * GestureTest and PasswordTest use it as well.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talsaro.xmweipay.activity.AboutActivity;
import com.talsaro.xmweipay.activity.HelpCenterActivity;
import com.talsaro.xmweipay.activity.MercInfoActivity;
import com.talsaro.xmweipay.activity.ProtocelActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.config.ApiConstants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

public class UserTabTest extends AppTestCase {

    static WeiMainTabActivity userTab(String account) throws Exception {
        WeiMainTabActivity main = loginToMain(account);
        view(main, R.id.tab_user).performClick();
        return main;
    }

    @Test
    public void merchantInfoShowsTheLoggedInMerchant() throws Exception {
        WeiMainTabActivity main = userTab("13800000003");
        view(main, R.id.layout_merc_info).performClick();
        final MercInfoActivity info = next(main, MercInfoActivity.class);
        // Merchant details load in the background, so the test waits for the name before checking
        // the fields.
        waitFor(() -> text(info, R.id.tv_merc_name).length() > 0);
        assertEquals("福满楼餐厅", text(info, R.id.tv_merc_name));
        assertEquals("中国工商银行", text(info, R.id.tv_bank_name));
        assertEquals("D+1", text(info, R.id.tv_settle_mode));
        // With D+1 settlement the next settlement date is tomorrow, formatted by
        // LocalDate.toString as year-month-day.
        assertEquals(LocalDate.now().plusDays(1).toString(), text(info, R.id.tv_next_settle_date));
    }

    @Test
    public void aboutHandsANewerVersionToTheUpdaterElseSaysItIsNewest() throws Exception {
        WeiMainTabActivity main = userTab(HEAD);
        view(main, R.id.btn_about).performClick();
        final AboutActivity about = next(main, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version_name));
        waitFor(() -> view(about, R.id.tv_version_state).getVisibility() == View.VISIBLE);
        // With installed version name "1.0" the check reports a newer version.
        assertEquals("发现新版本", text(about, R.id.tv_version_state));
        view(about, R.id.btn_update_app).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        // The update dialog's message begins with the new version "1.1.0" and a line break.
        assertTrue(shadowOf(update).getMessage().toString().startsWith("1.1.0\n"));

        view(about, R.id.btn_hot_line).performClick();
        assertEquals("如有疑问请联系客服，客服电话：\n\t400-000-0000",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Raising the installed versionCode to 2 through the package manager shadow makes the same
        // check report the newest version and disables the update button.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        view(main, R.id.btn_about).performClick();
        final AboutActivity newest = next(main, AboutActivity.class);
        waitFor(() -> view(newest, R.id.tv_version_state).getVisibility() == View.VISIBLE);
        assertEquals("已是最新版本", text(newest, R.id.tv_version_state));
        assertFalse(view(newest, R.id.btn_update_app).isClickable());
    }

    @Test
    public void helpAndAgreementLoadTheirPages() throws Exception {
        WeiMainTabActivity main = userTab(HEAD);
        view(main, R.id.btn_help_center).performClick();
        HelpCenterActivity help = next(main, HelpCenterActivity.class);
        assertEquals("帮助中心", text(help, R.id.tv_title));
        ViewGroup page = view(help, R.id.activity_help_center);
        // The web view is taken as the last child of the page layout.
        WebView web = (WebView) page.getChildAt(page.getChildCount() - 1);
        String address = shadowOf(web).getLastLoadedUrl();
        assertEquals(ApiConstants.HELP_URL, address);
        // The loaded address is fetched with OkHttp, and the page it serves must contain the help
        // centre title.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute().body().string().contains("帮助中心"));

        view(main, R.id.btn_protocol).performClick();
        ProtocelActivity agreement = next(main, ProtocelActivity.class);
        assertEquals("服务协议", text(agreement, R.id.tv_title));
        WebView webview = view(agreement, R.id.webview);
        assertEquals("file:///android_asset/xieyi.html", shadowOf(webview).getLastLoadedUrl());
        // AssetManager.open throws if the asset is absent, so opening and closing it checks that
        // the agreement page is packaged.
        agreement.getAssets().open("xieyi.html").close();
    }
}
