/*
 * Stand-in for the push service SDK's JPushInterface (own code, written from the app's calls):
 * it sends and receives nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
