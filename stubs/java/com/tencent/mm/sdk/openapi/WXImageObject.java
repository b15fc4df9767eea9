/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: the
 * picture a message carries, as encoded bytes or as a bitmap. Nothing is sent here, so the
 * picture's data is not kept.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Picture content of a message.
 */
public class WXImageObject {

    public WXImageObject(byte[] imageData) {
    }

    public WXImageObject(Bitmap bitmap) {
    }
}
