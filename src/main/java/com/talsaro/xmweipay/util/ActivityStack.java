/*
 * Keeps one process-wide, lazily created record of open activities, in the order they were added,
 * and reports the topmost one that is not finishing. Callers must pair addActivity and
 * removeActivity themselves, because no activity is ever removed here automatically.
 */
package com.talsaro.xmweipay.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内打开的Activity栈
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove(Object) drops only the first matching entry. An activity added twice is
        // still listed once afterwards.
        activities.remove(activity);
    }

    /**
     * 最后打开且未在关闭中的Activity，没有时返回null
     */
    public Activity currentActivity() {
        // Scans from the top down. An activity that is finishing is skipped in favour of the one
        // beneath it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }
}
