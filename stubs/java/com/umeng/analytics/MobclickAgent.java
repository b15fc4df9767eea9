/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves: there is
 * no analytics service here, so the session calls record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Session timing calls that screens make from onResume and onPause.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
