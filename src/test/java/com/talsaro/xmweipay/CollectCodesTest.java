/*
 * Drives the collection-code screens under Robolectric: the list with paging and pull-to-refresh,
 * the "+" menu, creating and binding codes, showing and saving the QR picture, modifying a code
 * and choosing its operator. Codes live on BackendServer. Tests add codes through post, and some
 * stop the server with BackendServer.stop to force request failures, then restart it with
 * startBackend in a finally block so later tests find it running. Offline screens are produced by
 * replacing the ConnectivityManager's active NetworkInfo. The helpers rows and operators read the
 * list adapters back as plain strings, so assertions compare whole rows such as
 * name|date|operator|state.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.talsaro.backend.BackendServer;
import com.talsaro.xmweipay.activity.CollectCodeActivity;
import com.talsaro.xmweipay.activity.CreateCollectCodeActivity;
import com.talsaro.xmweipay.activity.ModifyCollectCodeActivity;
import com.talsaro.xmweipay.activity.MyCollectCodeActivity;
import com.talsaro.xmweipay.activity.ScanBindCodeActivity;
import com.talsaro.xmweipay.activity.SelectHandlerActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.bean.OperatorsBean;
import com.talsaro.xmweipay.config.ApiConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Collection codes from the home menu: list, "+" menu, create, bind by scanning, show and save, modify, operator choice. */
public class CollectCodesTest extends AppTestCase {

    @Test
    public void theListPagesRefreshesOpensACodeAndLeavesTheNoNetworkViewOnceOnline() throws Exception {
        // The account passed here is the one whose operator name later appears in rows created
        // through createCode.
        WeiMainTabActivity main = loginToMain(HEAD);
        // Turning the network off before the list opens makes it start on its no-network view. The
        // old NetworkInfo is kept so it can be restored further down.
        NetworkInfo online = network(null);
        clickHomeMenu(main, 3);
        // The controller is kept rather than only the activity, so that pause and resume can later
        // be driven by hand to make the list reload.
        ActivityController<MyCollectCodeActivity> controller = open(main, MyCollectCodeActivity.class);
        MyCollectCodeActivity list = controller.get();
        assertEquals(View.VISIBLE, view(list, R.id.layout_no_network).getVisibility());
        assertEquals(View.GONE, view(list, R.id.lv_code_list).getVisibility());

        network(online);
        // Ten new codes plus the two the server already holds (rows 10 and 11 below) make twelve,
        // which is more than the ten rows the first page shows.
        for (int i = 1; i <= 10; i++) {
            createCode("码" + i);
        }
        // Pausing and resuming with the network back on is what makes the list leave its
        // no-network view and load the first page.
        controller.pause().resume();
        waitFor(() -> rows(list).size() == 10);
        assertEquals(View.GONE, view(list, R.id.layout_no_network).getVisibility());
        assertEquals(View.VISIBLE, view(list, R.id.lv_code_list).getVisibility());
        // Newest first: the code named with 10, created last, heads the list with today's date.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("码10|" + LocalDate.now()));
        // Clicking the list footer loads the next page, which holds only the remaining two codes,
        // so the footer then reports that there is no more data.
        footer(list, R.id.lv_code_list).performClick();
        waitFor(() -> rows(list).size() == 12);
        assertEquals("店门口|" + LocalDate.now().minusDays(6) + " 14:30|张店长|已启用", rows(list).get(10));
        assertEquals("收银台|" + LocalDate.now().minusDays(10) + " 09:00|李收银|已启用", rows(list).get(11));
        assertEquals("没有更多数据了", footer(list, R.id.lv_code_list).getText().toString());

        createCode("新码");
        // Pull-to-refresh restarts from the first page, so the count drops from 12 back to 10 and
        // the code just created is on top.
        pull(view(list, R.id.lv_code_list));
        waitFor(() -> rows(list).get(0).startsWith("新码|"));
        assertEquals(10, rows(list).size());

        // Row 1 is the first data row, because tap counts the list's header at position 0.
        tap(list, R.id.lv_code_list, 1);
        CollectCodeActivity code = next(list, CollectCodeActivity.class);
        assertEquals("新码", text(code, R.id.tv_code_name));
    }

    @Test
    public void theMenuCreatesACodeForTheOperatorChosen() throws Exception {
        // Item 1 of the "+" menu is create. The popup is returned only so its items and state can
        // be checked afterwards.
        MyCollectCodeActivity list = codes(HEAD);
        PopupWindow menu = menu(list, 1);
        assertEquals("扫码绑定", text(((ViewGroup) menu.getContentView().findViewById(R.id.layout_action_items)).getChildAt(0),
                R.id.tv_action_text));
        // Tapping an item must dismiss the popup before the next screen opens.
        assertFalse(menu.isShowing());
        CreateCollectCodeActivity create = next(list, CreateCollectCodeActivity.class);
        assertEquals(create.getString(R.string.create_code), text(create, R.id.tv_title));
        // Before any choice, the create screen already fills in an operator, which chooseOperator
        // below replaces.
        assertEquals("张店长", text(create, R.id.tv_operator_name));

        chooseOperator(create, "李收银");
        assertEquals("李收银", text(create, R.id.tv_operator_name));
        name(create, "收银二号");
        MyCollectCodeActivity after = next(create, MyCollectCodeActivity.class);
        // Three rows means the two codes already on the server plus the new one.
        waitFor(() -> rows(after).size() == 3);
        // The time is matched with "..:.." because the code is stamped with the moment of
        // creation.
        assertTrue(rows(after).get(0), rows(after).get(0).matches("收银二号\\|" + LocalDate.now() + " ..:..\\|李收银\\|已启用"));
    }

    @Test
    public void aNameWithFormSignsReachesTheServerAsTyped() throws Exception {
        CreateCollectCodeActivity create = create(HEAD);
        // The ampersand, equals sign, space, plus and percent would split or change a form-encoded
        // field if sent unescaped. The list row must show the name exactly as typed.
        name(create, "甲&乙 =1+%");
        MyCollectCodeActivity after = next(create, MyCollectCodeActivity.class);
        waitFor(() -> rows(after).size() == 3);
        assertTrue(rows(after).get(0), rows(after).get(0).startsWith("甲&乙 =1+%|"));
    }

    @Test
    public void aNameOfAtMost8IsNeededAndAFailedRequestClosesTheLoading() throws Exception {
        // For the cashier account the operator is fixed: the field shows that user, its icon is
        // hidden and it does not react to clicks.
        CreateCollectCodeActivity create = create(CASHIER);
        assertEquals("李收银", text(create, R.id.tv_operator_name));
        assertEquals(View.INVISIBLE, view(create, R.id.img_name_icon).getVisibility());
        assertFalse(view(create, R.id.tv_operator_name).isClickable());
        // An empty name and a nine-character name are both refused with a toast before any request
        // is made. The eight-character name below is the longest that passes.
        name(create, "");
        assertEquals("请输入收款码名称", ShadowToast.getTextOfLatestToast());
        name(create, "一二三四五六七八九");
        assertEquals("收款码名称长度不能大于8位", ShadowToast.getTextOfLatestToast());

        // With the server down, the loading dialog must show while the request runs and be
        // dismissed once the failure toast appears, and no next screen may start.
        BackendServer.stop();
        try {
            name(create, "一二三四五六七八");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> "生成二维码失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(create).getNextStartedActivity());
        } finally {
            startBackend();
        }
    }

    @Test
    public void aScannedBlankCodeIsBoundUnderANameAndABoundOneSaysSo() throws Exception {
        MyCollectCodeActivity list = codes(HEAD);
        // Item 0 of the "+" menu is scan-to-bind.
        menu(list, 0);
        ((AudioManager) list.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ScanBindCodeActivity scan = openScanner(list, ScanBindCodeActivity.class);

        // This code is already bound, so the scanner shows a toast and stays open instead of
        // starting the bind screen.
        frame(scan, ApiConstants.SERVER_URL + "qr/M0001C3", BarcodeFormat.QR_CODE);
        waitFor(() -> scan.getString(R.string.code_bind_already).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scan).getNextStartedActivity());
        // 1.5 s of main-looper time passes before the next frame is fed to the scanner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String blank = ApiConstants.SERVER_URL + "qr/BLANK0001";
        frame(scan, blank, BarcodeFormat.QR_CODE);
        // The blank code opens the create screen in bind mode (code_type 1, bind title) and closes
        // the scanner.
        CreateCollectCodeActivity bind = next(scan, CreateCollectCodeActivity.class);
        assertTrue(scan.isFinishing());
        assertEquals(1, bind.getIntent().getIntExtra("code_type", -1));
        assertEquals(bind.getString(R.string.bind_code), text(bind, R.id.tv_title));

        // A failed bind must also close its loading dialog. The same name is retried below once
        // the server is back.
        BackendServer.stop();
        try {
            name(bind, "二号桌");
            waitFor(() -> "绑定二维码失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            startBackend();
        }
        name(bind, "二号桌");
        MyCollectCodeActivity after = next(bind, MyCollectCodeActivity.class);
        waitFor(() -> rows(after).size() == 3);
        assertTrue(rows(after).get(0), rows(after).get(0).matches("二号桌\\|" + LocalDate.now() + " ..:..\\|张店长\\|已启用"));
        tap(after, R.id.lv_code_list, 1);
        // The picture of the bound code decodes to the very address that was scanned.
        assertEquals(blank, read(picture(next(after, CollectCodeActivity.class))));
    }

    @Test
    public void aCodeIsDrawnAsAQrPictureWithTheLogoAndSaved() throws Exception {
        MyCollectCodeActivity list = codes(HEAD);
        tap(list, R.id.lv_code_list, 1);
        CollectCodeActivity code = next(list, CollectCodeActivity.class);
        assertEquals("店门口", text(code, R.id.tv_title));
        Bitmap picture = picture(code);
        String text = ApiConstants.SERVER_URL + "qr/M0001C4";
        // The picture decodes back to the code's address. Its centre pixel equals the logo's
        // centre pixel, which shows the logo is drawn over the middle of the QR.
        assertEquals(text, read(picture));
        Bitmap logo = BitmapFactory.decodeResource(code.getResources(), R.mipmap.logo);
        assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        view(code, R.id.btn_save_code_img).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The save button writes <code name>.png into the app's external pictures folder, and that
        // file decodes to the same address.
        File saved = new File(code.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "店门口.png");
        assertEquals(text, read(BitmapFactory.decodeStream(new FileInputStream(saved))));
    }

    @Test
    public void aCodeIsModifiedInNameAndOperatorAndTheListShowsIt() throws Exception {
        MyCollectCodeActivity list = codes(HEAD);
        tap(list, R.id.lv_code_list, 1);
        CollectCodeActivity code = next(list, CollectCodeActivity.class);
        // The right-hand title action is the entry point to the modify screen.
        assertEquals(View.VISIBLE, view(code, R.id.tv_title_right).getVisibility());
        view(code, R.id.tv_title_right).performClick();
        ModifyCollectCodeActivity modify = next(code, ModifyCollectCodeActivity.class);
        assertEquals("店门口", text(modify, R.id.edit_code_name));
        assertEquals("张店长", text(modify, R.id.tv_operator_name));

        chooseOperator(modify, "李收银");
        name(modify, "门口收款");
        MyCollectCodeActivity after = next(modify, MyCollectCodeActivity.class);
        // The list still holds two codes, and the edited one keeps its original date of six days
        // ago at 14:30 while showing the new name and operator.
        waitFor(() -> rows(after).size() == 2);
        assertEquals("门口收款|" + LocalDate.now().minusDays(6) + " 14:30|李收银|已启用", rows(after).get(0));
    }

    @Test
    public void theOperatorListReloadsByItsButtonAndReturnsTheOneChecked() throws Exception {
        CreateCollectCodeActivity create = create(HEAD);
        // The network goes off before the operator list opens, so it starts on its no-network
        // view. Its refresh button is then the only way to load it.
        NetworkInfo online = network(null);
        view(create, R.id.tv_operator_name).performClick();
        // peek leaves the intent queued so open can still start it, while the intent is kept for
        // receiveResult at the end.
        Intent request = shadowOf(create).peekNextStartedActivity();
        ActivityController<SelectHandlerActivity> controller = open(create, SelectHandlerActivity.class);
        SelectHandlerActivity select = controller.get();
        assertEquals(View.VISIBLE, view(select, R.id.layout_no_network).getVisibility());
        network(online);

        BackendServer.stop();
        try {
            // With the server down, a refresh ends in a tip dialog whose message starts with the
            // load-failed text.
            view(select, R.id.btn_refresh).performClick();
            waitFor(() -> tip().startsWith("加载失败"));
            assertEquals("加载失败，如有疑问请联系客服，客服电话：\n\t400-000-0000", tip());
        } finally {
            startBackend();
        }
        view(select, R.id.btn_refresh).performClick();
        waitFor(() -> operators(select).size() == 2);
        assertEquals(View.GONE, view(select, R.id.layout_no_network).getVisibility());
        // After loading, the first operator is checked. Tapping row 2 moves the tick to the second
        // operator.
        assertEquals("[张店长✓, 李收银]", operators(select).toString());
        tap(select, R.id.lv_name_list, 2);
        assertEquals("[张店长, 李收银✓]", operators(select).toString());
        // The checked operator must survive a pause and resume, and the confirm action must still
        // be shown.
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(select, R.id.tv_title_right).getVisibility());
        view(select, R.id.tv_title_right).performClick();
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        // The answer carries the whole operator bean. Its login id is asserted, and delivering the
        // result to the create screen updates the operator field.
        assertEquals("13800000002", ((OperatorsBean.OperatorBean) result.getSerializableExtra("operator")).getUSR_OPR_LOG_ID());
        shadowOf(create).receiveResult(request, shadowOf(select).getResultCode(), result);
        assertEquals("李收银", text(create, R.id.tv_operator_name));
    }

    // ---- helpers

    private static MyCollectCodeActivity codes(String account) throws Exception {
        // Item 3 of the home menu opens the code list. The wait for at least one row ensures the
        // first page has arrived before any test taps a row.
        WeiMainTabActivity main = loginToMain(account);
        clickHomeMenu(main, 3);
        MyCollectCodeActivity list = next(main, MyCollectCodeActivity.class);
        waitFor(() -> rows(list).size() > 0);
        return list;
    }

    private static CreateCollectCodeActivity create(String account) throws Exception {
        MyCollectCodeActivity list = codes(account);
        menu(list, 1);
        return next(list, CreateCollectCodeActivity.class);
    }

    /** Opens the "+" menu and taps its item (0 scan to bind, 1 create). */
    private static PopupWindow menu(Activity list, int item) {
        // The popup is taken from the application shadow as the most recent one shown, so it must
        // be the menu this click opened.
        view(list, R.id.btn_add_code).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView().findViewById(R.id.layout_action_items)).getChildAt(item).performClick();
        return menu;
    }

    /** Types the name and presses the screen's button. */
    private static void name(Activity screen, String name) {
        ((EditText) view(screen, R.id.edit_code_name)).setText(name);
        // The create, bind and modify screens all share this field id and button id, so this one
        // helper serves all three.
        view(screen, R.id.btn_bind).performClick();
    }

    /** Picks the operator in SelectHandlerActivity and hands its answer back to the caller. */
    private static void chooseOperator(Activity caller, String name) throws Exception {
        // The started intent is peeked before next consumes it, so the same request can be
        // answered by receiveResult.
        view(caller, R.id.tv_operator_name).performClick();
        Intent request = shadowOf(caller).peekNextStartedActivity();
        SelectHandlerActivity select = next(caller, SelectHandlerActivity.class);
        waitFor(() -> operators(select).size() > 0);
        // indexOf plus one skips the header row. A name that is not listed gives -1 + 1 = 0 and
        // taps the header instead.
        int row = operators(select).indexOf(name) + 1;
        tap(select, R.id.lv_name_list, row);
        view(select, R.id.tv_title_right).performClick();
        shadowOf(caller).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** What each row of the code list shows: name|date|operator|state. */
    private static List<String> rows(Activity screen) {
        List<String> shown = new ArrayList<>();
        // Rows are built straight from the adapter, so they include rows scrolled off screen and
        // reflect the data even if the ListView has not laid them out.
        for (View row : rowViews(view(screen, R.id.lv_code_list))) {
            shown.add(text(row, R.id.tv_code_name) + "|" + text(row, R.id.tv_code_date) + "|"
                    + text(row, R.id.tv_code_operator) + "|" + text(row, R.id.tv_code_status));
        }
        return shown;
    }

    /** The operators shown, the checked one with a tick. */
    private static List<String> operators(Activity screen) {
        List<String> shown = new ArrayList<>();
        for (View row : rowViews(view(screen, R.id.lv_name_list))) {
            shown.add(text(row, R.id.tv_operator_name)
                    + (row.findViewById(R.id.tv_operator_check).getVisibility() == View.VISIBLE ? "✓" : ""));
        }
        return shown;
    }

    private static List<View> rowViews(ListView list) {
        // getAdapter returns the wrapper that adds header and footer views. Unwrapping it leaves
        // only data rows, so index 0 here is the first code.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh view for each row, so no row's
            // view is reused for another.
            views.add(adapter.getView(i, null, list));
        }
        return views;
    }

    private static String tip() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string instead of null lets callers call startsWith inside waitFor before any
        // dialog exists.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Taps a row of a list; row 0 is the list's refresh tip, so data rows start at 1. */
    private static void tap(Activity screen, int list, int row) {
        ((ListView) view(screen, list)).performItemClick(null, row, row);
    }

    private static Bitmap picture(Activity code) {
        // The code screen is expected to hold a BitmapDrawable. Any other drawable fails with
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) view(code, R.id.image_code)).getDrawable()).getBitmap();
    }

    private static String text(View row, int id) {
        // Works for an activity's content as well as a row, because callers pass either a row view
        // or go through view(...).
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Switches the network off (null) or back on; returns what was there. */
    private static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous info is captured before it is replaced, so a test can switch the network
        // off and later hand the same object back to turn it on.
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    /** A code of merchant M0001 made on the stand-in by its head user. */
    private static void createCode(String name) throws Exception {
        // The code is created directly on the server rather than through the screens, so only the
        // list's reload shows it.
        post("createCode", "USR_OPR_LOG_ID", HEAD, "CODE_DESC", name);
    }
}
