/*
 * Keeps a page's ImageView, stored as the page view's tag for reuse.
 */
package cn.evmerix.PictureView;

import android.widget.ImageView;

class ViewHolder {
        ImageView image;
        final BannerView owner;

        ViewHolder(BannerView bannerView) {
            this.owner = bannerView;
        }
    }
