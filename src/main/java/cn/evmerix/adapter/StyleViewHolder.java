/*
 * Keeps a style row's image and selection mark views for rebinding a recycled row.
 */
package cn.evmerix.adapter;

import android.widget.ImageView;

public class StyleViewHolder {

	ImageView image;
	ImageView selectedMark;      //选中标记

	final StyleListAdapter owner;

	public StyleViewHolder(StyleListAdapter styleListAdapter) {
		super();
		owner = styleListAdapter;
	}
	
}
