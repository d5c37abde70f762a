package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.talsaro.backend.BackendServer;
import com.google.gson.Gson;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.StartActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.bean.QRCodeBean;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.dao.UserInfo;
import com.talsaro.xmweipay.util.ActivityStack;
import com.talsaro.xmweipay.view.MyLockView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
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

    @BeforeClass
    public static void startBackend() {
        BackendServer.start(URI.create(ApiConstants.SERVER_URL).getPort());
    }

    @Before
    public void resetState() throws Exception {
        BackendServer.reset();
        clearStatic(DaXinDbHelper.class, "instance");
        clearStatic(ActivityStack.class, "instance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** Waits for the activity that {@code from} starts next, and brings it up as the system would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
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
    /** A payer pays a new QR order of merchant M0001 on the stand-in; returns its order number. */
    protected static String payOrder(String amount) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String orderNo = "T" + System.nanoTime();
        FormBody form = new FormBody.Builder().add("MERC_ID", "M0001").add("USR_OPR_LOG_ID", HEAD)
                .add("MERC_REQ_NO", orderNo).add("MERC_ORD_NO", orderNo).add("CAP_CORG", "WXPAY")
                .add("ORD_DT", new SimpleDateFormat("yyyyMMdd").format(new Date())).add("ORD_AMT", amount).build();
        String reply = client.newCall(new Request.Builder().url(ApiConstants.URL_CREATE_QR_CODE).post(form).build())
                .execute().body().string();
        String codeUrl = new Gson().fromJson(reply, QRCodeBean.class).getCODE_URL();
        client.newCall(new Request.Builder().url(codeUrl).build()).execute().close();
        return orderNo;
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
        if (lock.getWidth() == 0) {
            lock.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lock.layout(0, 0, lock.getMeasuredWidth(), lock.getMeasuredHeight());
        }
        lock.draw(new Canvas(Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888)));
        Field field = MyLockView.class.getDeclaredField("touchDots");
        field.setAccessible(true);
        List<?> touchDots = (List<?>) field.get(lock);
        for (int i = 0; i <= dots.length + 1; i++) {
            Object dot = touchDots.get(dots[Math.max(0, Math.min(i - 1, dots.length - 1))]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, intField(dot, "centerX"), intField(dot, "centerY"), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int intField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(target);
    }
}
