/*
 * Keeps a size cell's label so a recycled cell can be rebound without a lookup.
 */
package cn.evmerix.adapter;

import android.widget.TextView;

class SizeViewHolder {

    public TextView label;

    final SizeGridAdapter owner;

    SizeViewHolder(SizeGridAdapter sizeGridAdapter) {
        this.owner = sizeGridAdapter;

    }

}
