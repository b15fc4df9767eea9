/*
 * Holds one colour cell's frame and swatch label, so getView can skip findViewById when it reuses
 * a view.
 */
package cn.evmerix.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ColorViewHolder {

    public LinearLayout container;
    final ColorGridAdapter owner;

    ColorViewHolder(ColorGridAdapter colorGridAdapter) {
        super();
        owner = colorGridAdapter;
    }

    public TextView label;

}
