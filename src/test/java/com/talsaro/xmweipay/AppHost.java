package com.talsaro.xmweipay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talsaro.xmweipay.activity.LoginActivity;
import com.talsaro.xmweipay.activity.WeiMainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, printing what each screen shows: run with {@code mvn test -Dtest=AppHost}.
 * The backend stand-in starts first; the launcher activity goes through the splash to the login screen
 * and, with a seeded account, into the main tabs.
 */
public class AppHost extends AppTestCase {

    @Test
    public void run() throws Exception {
        // the launcher activity that the manifest names
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher comes from the manifest, so the host follows any change of launcher
        // activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        print("启动", splash);
        // The splash must lead on to LoginActivity.
        LoginActivity login = next(splash, LoginActivity.class);
        print("登录", login);
        // The login itself goes through loginToMain with the HEAD account.
        final WeiMainTabActivity main = loginToMain(HEAD);
        // Waits until the home grid has its items, so the print shows them.
        waitFor(() -> "代理商".equals(((AbsListView) view(main, R.id.gridview_home_page)).getAdapter().getItem(5)));
        print("首页", main);
        view(main, R.id.tab_user).performClick();
        // Waits until the user tab's content is on screen.
        waitFor(() -> view(main, R.id.tv_user_no).isShown());
        print("我的", main);
    }

    private static void print(String screen, Activity activity) {
        StringBuilder shown = new StringBuilder();
        collect(activity.getWindow().getDecorView(), shown);
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")" + shown);
    }

    private static void collect(View view, StringBuilder shown) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their texts are printed.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so input placeholders show up.
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) {
                shown.append("\n  ").append(value);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown);
            }
        }
    }
}
