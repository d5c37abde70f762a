package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talsaro.backend.BackendServer;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.StartActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.ActivityStack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
        BackendServer.start(BackendServer.DEFAULT_PORT);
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
}
