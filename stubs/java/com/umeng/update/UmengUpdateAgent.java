/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: there is no
 * update server here, so every check finds no newer version. The answer reaches the listener on
 * the main thread after the calling code has run (as the real check answers later), so a listener
 * set just after update() still receives it. Nothing is shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the update check and hands its result to the listener.
 */
public class UmengUpdateAgent {

    /** The status the check reports when no newer version exists. */
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(NO_UPDATE, null);
                }
            }
        });
    }

    /** No update is ever offered, so there is no popup to allow or suppress. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** No update is ever offered, so there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
