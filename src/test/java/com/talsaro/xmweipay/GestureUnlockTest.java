/*
 * Covers UnlockGestureActivity. Drawing the right gesture either opens the main tabs, when the app
 * came through the splash, or only finishes and starts nothing. Each wrong gesture lowers the
 * stored error counter, and when the tries run out the login ends. unlockFromSplash stores "0124"
 * for HEAD, finishes the tabs and starts the app again, so that the splash routes to the unlock
 * screen.
 */
package com.talsaro.xmweipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.UnlockGestureActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;
import com.talsaro.xmweipay.dao.DaXinDbHelper;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.UnlockGestureView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GestureUnlockTest extends AppTestCase {

    private UnlockGestureActivity unlockFromSplash() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        DaXinDbHelper.getInstance(main).saveUser(gestureUser(HEAD, "0124"));
        // The tabs are finished so that the restart goes through the splash.
        main.finish();
        return next(start(), UnlockGestureActivity.class);
    }

    @Test
    public void theRightGestureFromTheSplashOpensTheMainTabs() throws Exception {
        UnlockGestureActivity unlock = unlockFromSplash();
        drawGesture((UnlockGestureView) view(unlock, R.id.gest_lock_pwd), 0, 1, 2, 4);
        next(unlock, WeiMainTabActivity.class);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void theRightGestureGoesBackToTheScreenThatWasLeft() throws Exception {
        WeiMainTabActivity main = loginToMain(HEAD);
        DaXinDbHelper.getInstance(main).saveUser(gestureUser(HEAD, "0124"));
        // The unlock screen is built directly, not reached through the splash, so a right gesture
        // only finishes it and starts nothing.
        UnlockGestureActivity unlock = Robolectric.buildActivity(UnlockGestureActivity.class).setup().get();
        drawGesture((UnlockGestureView) view(unlock, R.id.gest_lock_pwd), 0, 1, 2, 4);
        assertTrue(unlock.isFinishing());
        assertNull(shadowOf(unlock).getNextStartedActivity());
    }

    @Test
    public void wrongGesturesCountDownAndUsedUpTriesEndTheLogin() throws Exception {
        UnlockGestureActivity unlock = unlockFromSplash();
        UnlockGestureView lock = view(unlock, R.id.gest_lock_pwd);
        DaXinDbHelper store = DaXinDbHelper.getInstance(unlock);
        // Each wrong draw of 2,1,0,3 against "0124" lowers the stored counter: 4, 3, 2, then 1.
        // The sleep spaces the tries apart before the next draw.
        for (int left = 4; left >= 1; left--) {
            drawGesture(lock, 2, 1, 0, 3);
            assertEquals(left, store.getGestureErrorTimes(HEAD));
            Thread.sleep(1200);
        }
        // a try that starts on the dot where the last one ended still counts that dot
        drawGesture(lock, 3, 4, 5, 8);
        // The fifth wrong try opens the login screen and empties both the saved account and the
        // stored gesture.
        next(unlock, LoginActivity.class);
        assertEquals("", PreferenceUtil.getUserAccount(unlock));
        assertEquals("", store.getGesturePassword(HEAD));
    }
}
