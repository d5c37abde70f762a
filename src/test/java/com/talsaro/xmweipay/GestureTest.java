/*
 * Drives the gesture-lock screens through Robolectric. Each test logs in, opens the gesture
 * settings from the user tab and draws on a lock pad. It then checks the pad's subtitle, the
 * gesture and error counter stored for HEAD, and which screen starts next. The helpers run in a
 * fixed order: gestureSettings reaches SetUpGestureActivity, turnOn confirms the toggle's dialog
 * to reach the recording screen, and draw waits before every stroke. leaveAndReturn sets the
 * ActivityManager state that the settings screen sees while it is paused and resumed.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsaro.xmweipay.activity.CheckGestueActivity;
import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.SetUpGestureActivity;
import com.talsaro.xmweipay.activity.SetUpGestureLockActivity;
import com.talsaro.xmweipay.activity.UnlockGestureActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.MyLockView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

public class GestureTest extends AppTestCase {

    /**
     * Looks up the database helper for the test application; every assertion on the stored gesture
     * and error counter reads through it.
     */
    private static DaXinDbHelper db() {
        return DaXinDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in (with the gesture "2587" stored first when asked) and opens the gesture settings from the user tab. */
    private static SetUpGestureActivity gestureSettings(boolean withGesture) throws Exception {
        WeiMainTabActivity main = UserTabTest.userTab(HEAD);
        // The gesture is saved only after the login has finished, so the settings screen opened
        // next already finds "2587" stored.
        if (withGesture) {
            db().saveUser(gestureUser(HEAD, "2587"));
        }
        view(main, R.id.btn_gesture_setting).performClick();
        return next(main, SetUpGestureActivity.class);
    }

    /**
     * Draws once the pad takes touches again (it refuses them while it shows the last result); the
     * reset that re-enables it clears the last lines just after.
     */
    private static void draw(MyLockView pad, int... dots) throws Exception {
        waitFor(pad::isTouchEnabled);
        // Without this pause the new stroke could start before that clearing and lose its lines.
        Thread.sleep(50);
        drawGesture(pad, dots);
    }

    private static String subtitle(MyLockView pad) throws Exception {
        // Read by reflection from the pad's tipInfo object; it holds the message shown after the
        // last draw, such as the too-few-dots or mismatch text.
        return (String) field(pad.tipInfo, "subtitle");
    }

    /** Turns the toggle on and reads the tip: the screen that records the new gesture opens. */
    private static SetUpGestureLockActivity turnOn(SetUpGestureActivity setup) throws Exception {
        view(setup, R.id.togbtn_set_gest_enable).performClick();
        // The toggle raises an alert, and SetUpGestureLockActivity is expected only after its
        // positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(setup, SetUpGestureLockActivity.class);
    }

    /** The screen goes to the background (or to another of the app's screens) and comes back. */
    private static void leaveAndReturn(Activity screen, int importance) throws Exception {
        Instrumentation instrumentation = new Instrumentation();
        // The given importance is set before the pause, and foreground is restored before the
        // resume. Whatever the screen reads in each callback therefore matches first the move away
        // and then the return; the 600 ms sleep lets time pass in between.
        topTask(screen, importance);
        instrumentation.callActivityOnPause(screen);
        Thread.sleep(600);
        topTask(screen, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        instrumentation.callActivityOnResume(screen);
    }

    /** As since Android 5, the task list holds only the app's own task; the process's importance tells where it is. */
    private static void topTask(Activity screen, int importance) {
        // The task list and the process list are each replaced by a single entry whose top
        // activity is the screen itself, so only the importance tells "another app screen on top"
        // apart from "app in the background".
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(screen, screen.getClass());
        RunningAppProcessInfo process = new RunningAppProcessInfo(screen.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        ShadowActivityManager manager = shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE));
        manager.setTasks(Collections.singletonList(task));
        manager.setProcesses(Collections.singletonList(process));
    }

    /** The preview's line from each drawn dot ends on the next one. */
    private static void assertPreviewJoins(MyLockView pad, int... dots) throws Exception {
        // Both lists are read through lockField from the pad's inner lock, not from the pad
        // itself.
        List<?> lines = (List<?>) lockField(pad, "previewLines");
        List<?> previewDots = (List<?>) lockField(pad, "previewDots");
        for (int k = 0; k + 1 < dots.length; k++) {
            assertEquals(field(previewDots.get(dots[k + 1]), "centerX"), field(lines.get(k), "endX"));
            assertEquals(field(previewDots.get(dots[k + 1]), "centerY"), field(lines.get(k), "endY"));
        }
    }

    @Test
    public void aGestureTurnedOnIsAskedForFromThenOn() throws Exception {
        SetUpGestureActivity setup = gestureSettings(false);
        SetUpGestureLockActivity lock = turnOn(setup);
        MyLockView pad = view(lock, R.id.lv_lock);
        draw(pad, 0, 1, 2);
        assertPreviewJoins(pad, 0, 1, 2);
        // Three dots are below the four-dot minimum, so the pad asks for a redraw and stores
        // nothing.
        assertEquals("至少连接4个点，请重新绘制", subtitle(pad));
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 4);
        // 0,1,2,5 and then 0,1,2,4 differ only in the last dot, which is enough for the mismatch
        // message.
        assertEquals("与上次绘制不一致，请重新绘制", subtitle(pad));
        // Nothing is stored until two matching draws follow one another.
        assertEquals("", db().getGesturePassword(HEAD));
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        // The gesture is stored as the dot indices joined into digits: 0,1,2,5 becomes "0125".
        assertEquals("0125", db().getGesturePassword(HEAD));

        // Coming back with foreground importance keeps the toggle on and the modify row shown, and
        // starts no unlock screen.
        leaveAndReturn(setup, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(((ToggleButton) view(setup, R.id.togbtn_set_gest_enable)).isChecked());
        assertEquals(View.VISIBLE, view(setup, R.id.layout_modify_gest_pwd).getVisibility());
        assertNull(shadowOf(setup).getNextStartedActivity());
        // Coming back from the cached (background) importance asks for the gesture again.
        leaveAndReturn(setup, RunningAppProcessInfo.IMPORTANCE_CACHED);
        next(setup, UnlockGestureActivity.class);
    }

    @Test
    public void theRightGestureChangesItOrTurnsItOff() throws Exception {
        SetUpGestureActivity setup = gestureSettings(true);
        view(setup, R.id.layout_modify_gest_pwd).performClick();
        CheckGestueActivity check = next(setup, CheckGestueActivity.class);
        MyLockView pad = view(check, R.id.gest_lock_pwd);
        draw(pad, 0, 1, 2);
        // One wrong draw against the stored "2587" leaves four tries.
        assertEquals("手势密码错误，还可以绘制4次", subtitle(pad));
        // the right gesture starts on the dot where the wrong one ended
        draw(pad, 2, 5, 8, 7);
        assertTrue(check.isFinishing());
        SetUpGestureLockActivity lock = next(check, SetUpGestureLockActivity.class);
        draw(view(lock, R.id.lv_lock), 6, 7, 8, 5);
        draw(view(lock, R.id.lv_lock), 6, 7, 8, 5);
        // After the check passes, the new gesture 6,7,8,5 is recorded twice and stored as "6785".
        assertEquals("6785", db().getGesturePassword(HEAD));
        // The counter is back at 5 even though one try was used before the right gesture.
        assertEquals(5, db().getGestureErrorTimes(HEAD));

        // Turning the toggle off also needs the current gesture; once the check passes, the stored
        // gesture is emptied.
        view(setup, R.id.togbtn_set_gest_enable).performClick();
        CheckGestueActivity off = next(setup, CheckGestueActivity.class);
        draw(view(off, R.id.gest_lock_pwd), 6, 7, 8, 5);
        assertTrue(off.isFinishing());
        assertEquals("", db().getGesturePassword(HEAD));
    }

    @Test
    public void usedUpTriesClearTheGestureAndANewOneGetsItsTriesBack() throws Exception {
        SetUpGestureActivity setup = gestureSettings(true);
        view(setup, R.id.togbtn_set_gest_enable).performClick();
        CheckGestueActivity check = next(setup, CheckGestueActivity.class);
        // Each of the five draws of 0,1,2,5 fails against "2587", and the fifth uses up the last
        // try.
        for (int i = 0; i < 5; i++) {
            draw(view(check, R.id.gest_lock_pwd), 0, 1, 2, 5);
        }
        assertEquals("", db().getGesturePassword(HEAD));
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手势密码错误次数过多，已被锁定，请重新登录", shadowOf(locked).getMessage().toString());
        locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(check, LoginActivity.class);
        // Confirming the lock alert logs the user out: the login screen opens and the saved
        // account is emptied.
        assertEquals("", PreferenceUtil.getUserAccount(check));

        // A fresh login with a newly recorded gesture gets all five tries back.
        SetUpGestureLockActivity lock = turnOn(gestureSettings(false));
        draw(view(lock, R.id.lv_lock), 0, 1, 2, 5);
        draw(view(lock, R.id.lv_lock), 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(5, db().getGestureErrorTimes(HEAD));
    }

    @Test
    public void aForgottenGestureIsResetWithTheLoginPassword() throws Exception {
        SetUpGestureActivity setup = gestureSettings(true);
        view(setup, R.id.layout_forgot_gest_pwd).performClick();
        final Dialog input = ShadowDialog.getLatestDialog();
        View content = ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog content is 80% of the display width, truncated to an int; a display 480
        // pixels wide would give 384.
        assertEquals((int) (setup.getWindowManager().getDefaultDisplay().getWidth() * 0.8), content.getLayoutParams().width);
        EditText password = input.findViewById(R.id.et_dialog_pwd);
        password.setText("wrong123");
        input.findViewById(R.id.tv_ok).performClick();
        // A wrong login password closes the input dialog and empties its field before the error
        // dialog shows the tries left.
        waitFor(() -> !input.isShowing());
        assertEquals("", password.getText().toString());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("登录密码错误，还可以输入4次",
                ((TextView) error.findViewById(R.id.tv_error_pwd_times)).getText().toString());
        error.findViewById(R.id.tv_input_again).performClick();
        // "Input again" shows the same input dialog once more, so the field can be reused for the
        // right password.
        assertTrue(input.isShowing());
        password.setText(PASSWORD);
        input.findViewById(R.id.tv_ok).performClick();
        // The right login password leads straight to recording a new gesture.
        next(setup, SetUpGestureLockActivity.class);
    }
}
