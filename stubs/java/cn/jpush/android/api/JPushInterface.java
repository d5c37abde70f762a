/*
 * Stand-in for the push service SDK's JPushInterface (own code, written from the app's calls):
 * it sends and receives nothing and only remembers that it was set up.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }
}
