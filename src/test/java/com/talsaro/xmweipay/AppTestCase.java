package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.talsaro.backend.BackendServer;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.StartActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.dao.UserInfo;
import com.talsaro.xmweipay.util.ActivityStack;
import com.talsaro.xmweipay.view.MyLockView;
import com.talsaro.xmweipay.zxing.activity.ScanActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric against the backend stand-in, from the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String HEAD = "13800000001";
    protected static final String CASHIER = "13800000002";
    protected static final String PASSWORD = "abc12345";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        // The port comes from the app's own server URL, so the app's requests reach the backend
        // unchanged. It is started once per class.
        BackendServer.start(URI.create(ApiConstants.SERVER_URL).getPort());
    }

    @Before
    public void resetState() throws Exception {
        BackendServer.reset();
        // These singletons sit in static fields that outlive a test. Clearing them makes each test
        // build its own instead of reusing the last one's.
        clearStatic(DaXinDbHelper.class, "instance");
        clearStatic(ActivityStack.class, "instance");
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> controller : opened) {
            // Only screens brought up with open() are wound down, in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10 s. The main looper is idled before each check so that replies
        // posted from OkHttp's threads have run. The 20 ms sleep gives those threads time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the intent with which {@code from} starts its next activity, and takes it. */
    protected static Intent started(final Activity from) throws Exception {
        // peek leaves the intent in place; getNextStartedActivity then removes it, so the next
        // call sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> build(Activity from, Class<T> type) throws Exception {
        Intent intent = started(from);
        // A wrong screen fails here instead of being built from another screen's intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes it through create, start and resume, and the intent carries the caller's
        // extras.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the activity that {@code from} starts next, and brings it up as the system would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        // The controller is dropped, so closeOpened never pauses or destroys this screen.
        return build(from, type).get();
    }

    /** Like {@link #next}, keeping the controller so that the screen is closed after the test. */
    protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        ActivityController<T> controller = build(from, type);
        opened.add(controller);
        return controller;
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** The text that a TextView of the activity shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Logs in through the splash and the login screen; returns the login screen after submitting. */
    protected static LoginActivity submitLogin(String account, String password) throws Exception {
        LoginActivity login = next(start(), LoginActivity.class);
        ((EditText) view(login, R.id.edit_account)).setText(account);
        ((EditText) view(login, R.id.edit_password)).setText(password);
        view(login, R.id.btn_login).performClick();
        return login;
    }

    protected static WeiMainTabActivity loginToMain(String account) throws Exception {
        return next(submitLogin(account, PASSWORD), WeiMainTabActivity.class);
    }

    /** Asks the stand-in directly (form POST), as the app would; returns its JSON answer. */
    protected static String post(String path, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Takes alternate keys and values; an odd count makes keysAndValues[i + 1] throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiConstants.SERVER_URL + path).post(form.build()).build();
        // A blocking call on the calling thread with a new client each time; string() reads the
        // whole body.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** A QR order of merchant M0001 that its payer has paid. */
    protected static void payOrder(String no, String amount) throws Exception {
        // Only checks that the success code appears somewhere in the reply text.
        assertTrue(post("createQrCode", "MERC_ID", "M0001", "MERC_ORD_NO", no, "CAP_CORG", "WXPAY", "ORD_AMT", amount).contains(ApiConstants.SUCCESS_CODE));
        // The order number goes in the query string and the form is empty.
        assertTrue(post("pay?ord=" + no).contains(ApiConstants.SUCCESS_CODE));
    }

    /** The showing dialog that holds the view id (the password and the wrong-password dialogs), or null. */
    protected static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs since dismissed, hence the isShowing check.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for a showing dialog that holds the view id, and returns it. */
    protected static Dialog awaitDialog(int id) throws Exception {
        waitFor(() -> dialogWith(id) != null);
        return dialogWith(id);
    }

    /** Waits for an alert other than the loading dialog (the one that a reply shows), and returns it. */
    protected static AlertDialog awaitAlert() throws Exception {
        // A ProgressDialog is itself an AlertDialog, so the loading dialog is skipped. An earlier
        // alert still counts, so callers reset the alerts before waiting for a new one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the pay password into the password dialog that is up, and confirms. */
    protected static void enterPayPassword(String password) throws Exception {
        Dialog dialog = awaitDialog(R.id.et_dialog_pwd);
        ((EditText) dialog.findViewById(R.id.et_dialog_pwd)).setText(password);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** The "load more" text under a screen's list. */
    protected static TextView footer(Activity screen, int list) {
        ListView lv = view(screen, list);
        // The footer is the adapter's last row and its text is that row's first child.
        return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    /** Pulls the list down past its refresh tip and lets go, as a finger would. */
    protected static void pull(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Drags 390 px down from y 10 to y 400 along x 360. The second move at 400 lands the
        // finger on its final place before UP.
        int[] ys = {10, 100, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 360, ys[i], 0));
        }
    }

    /** Brings up the scanner that {@code from} starts and gives it the surface that Robolectric never creates; the camera opens. */
    protected <T extends ScanActivity> T openScanner(Activity from, Class<T> type) throws Exception {
        T scan = open(from, type).get();
        SurfaceView surface = view(scan, R.id.surfaceview);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Every callback on the surface holder is told the surface exists, since opening the
        // camera waits for it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scan;
    }

    /** Hands the scanner's camera a preview frame (NV21 at its preview size) showing the text centred as a QR or bar code. */
    protected static void frame(ScanActivity scan, String text, BarcodeFormat format) throws Exception {
        // Reads the private camera field of the scanner's camera manager; field() looks only at
        // the manager's own class.
        Camera camera = (Camera) field(scan.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        boolean qr = format == BarcodeFormat.QR_CODE;
        // A QR code gets a square 80 px smaller than the preview height; a bar code gets 80 px
        // less than the width and a third of the height. At 640x480 that is a 400x400 QR or a
        // 560x160 bar code.
        BitMatrix code = new MultiFormatWriter().encode(text, format, qr ? h - 80 : w - 80, qr ? h - 80 : h / 3);
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes. At 640x480 that is
        // 307200 + 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A chroma of 128 means no colour, so only the luma plane decides what is seen.
        Arrays.fill(nv21, (byte) 128);
        // The luma is all white; the code's dark modules are then written as 0.
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Centres the code by offsetting it half the spare rows and columns.
                    nv21[(y + (h - code.getHeight()) / 2) * w + x + (w - code.getWidth()) / 2] = 0;
                }
            }
        }
        // Delivers the frame to the preview callback the scanner registered on this camera.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Reads a picture as a phone would (the blue finder cores are too light for the local-block binarizer). */
    protected static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // decode throws when no code is found, rather than returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    protected static UserInfo gestureUser(String account, String gesture) {
        UserInfo user = new UserInfo();
        user.setLoginNo(account);
        user.setGesturePassword(gesture);
        return user;
    }

    /** Opens the item at {@code position} of the home tab's menu grid. */
    protected static void clickHomeMenu(WeiMainTabActivity main, int position) {
        AbsListView grid = view(main, R.id.gridview_home_page);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Draws a gesture through the given dots (0-8) on a lock view, as a finger would. */
    protected static void drawGesture(MyLockView lock, int... dots) throws Exception {
        // The width is fixed at 720 and the height left to the view, so the dots' centres are read
        // from a laid-out, drawn pad.
        render(lock, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        List<?> touchDots = (List<?>) lockField(lock, "touchDots");
        // Sends dots.length + 2 events: DOWN on the first dot, a MOVE to each dot in turn, and UP
        // on the last. For dots {0, 4, 8} that is DOWN@0, MOVE@0, MOVE@4, MOVE@8, UP@8. An empty
        // array throws, because dots[0] is always read.
        for (int i = 0; i <= dots.length + 1; i++) {
            Object dot = touchDots.get(dots[Math.max(0, Math.min(i - 1, dots.length - 1))]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The cast unboxes, so centerX and centerY must be int fields of the dot's own class.
            // A float or inherited field makes this throw.
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (int) field(dot, "centerX"), (int) field(dot, "centerY"), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out 720 px wide (the height by the spec) if it never was, and draws it as the screen would. */
    protected static void render(View view, int heightSpec) {
        // Layout happens only once; later calls redraw at the size already set.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The value of one of MyLockView's own fields (its dots and lines), whatever the pad's class. */
    protected static Object lockField(MyLockView lock, String name) throws Exception {
        // Looks the field up on MyLockView itself, so an instance of a subclass still finds it,
        // which field() would not.
        Field field = MyLockView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(lock);
    }

    /** The stand-in's lock: while a test holds it, the stand-in answers nothing. */
    protected static Object backendLock() throws Exception {
        Field lock = BackendServer.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        return lock.get(null);
    }

    /** The value of a declared field of the target's own class, private or not. */
    protected static Object field(Object target, String name) throws Exception {
        // Only the runtime class's own fields are found; an inherited one throws
        // NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
