/*
 * Stand-in for the speech service SDK's SpeechUtility (own code, written from the app's calls):
 * it connects to nothing and only keeps the parameters it was created with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
