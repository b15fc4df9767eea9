/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a picture to
 * share, given as encoded bytes or as a bitmap. Nothing is uploaded here, so the picture's data is
 * not kept; the service only records that this picture was attached.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Picture attached to a share.
 */
public class UMImage {

    public UMImage(Context context, byte[] bytes) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
