/*
 * Holds one banner page's title, remote image url and local drawable, plus the BannerView it
 * belongs to.
 */
package cn.evmerix.PictureView;

import android.graphics.drawable.Drawable;

public class ImageItem {

    String title;
    String url;
    Drawable drawable;
    final BannerView owner;
    public ImageItem(BannerView bannerView,String title,  Drawable drawable, String url) {
        this.owner = bannerView;
        this.title = title;
        this.drawable=drawable;
        this.url=url;
    }

}
