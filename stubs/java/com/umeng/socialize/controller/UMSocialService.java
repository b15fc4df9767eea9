/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: keeps the text
 * and picture handed over for sharing. Nobody is signed in to Weibo here, so a share sends nothing
 * and the listener is told it failed.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

/**
 * Share service: content and picture are set first, then directShare posts them to a platform.
 */
public class UMSocialService {

    /** Result code for a platform nobody is signed in to (200 would mean shared). */
    private static final int NOT_SIGNED_IN = -101;

    private final SocializeEntity entity = new SocializeEntity();

    UMSocialService() {
    }

    public void setShareContent(String content) {
        entity.setShareContent(content);
    }

    public void setShareImage(UMImage image) {
        entity.setShareImage(image);
    }

    /** What was handed over for the next share. */
    public SocializeEntity getEntity() {
        return entity;
    }

    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_SIGNED_IN, entity);
    }
}
