/*
 * Stand-in for the speech service SDK's SpeechUtility (own code, written from the app's calls):
 * it connects to nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
