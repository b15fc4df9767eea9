/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: what a share
 * service holds for the next share (text and picture), handed to the post listener with the result.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

/**
 * The text and picture last handed to the share service.
 */
public class SocializeEntity {

    private String shareContent;
    private UMImage shareImage;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
