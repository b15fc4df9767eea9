/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the listener
 * a share reports to.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Holder of the share listener types.
 */
public class SocializeListeners {

    private SocializeListeners() {
    }

    /**
     * Told when a share starts and when it ends; status code 200 means shared, any other code
     * means it was not.
     */
    public interface SnsPostListener {

        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
