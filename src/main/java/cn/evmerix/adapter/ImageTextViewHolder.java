/*
 * Carries one row's image and title views so the adapter can rebind a recycled row without
 * searching its layout.
 */
package cn.evmerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ImageTextViewHolder  --  对应另一款衣服列表选项卡数据实体
 */
public class ImageTextViewHolder {
    ImageView image;
    TextView text;

    final ImageTextListAdapter owner;

    public ImageTextViewHolder(ImageTextListAdapter imageTextListAdapter) {
        super();
        owner = imageTextListAdapter;
    }
}
