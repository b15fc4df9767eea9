/*
 * Keeps one pattern cell's image view and selection mark, so a recycled view can be rebound
 * without looking them up.
 */
package cn.evmerix.adapter;

import android.widget.ImageView;

public class ImageGridViewHolder {

    ImageView image;
    ImageView badge;

    final ImageGridAdapter owner;

    public ImageGridViewHolder(ImageGridAdapter imageGridAdapter) {
        super();
        owner = imageGridAdapter;
    }

}
