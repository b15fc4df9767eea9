/*
 * Pairs a placed ImageView with its BoundsInfo. Both are null until set, and the bounds are a
 * separate object, so moving the view does not update them.
 */
package cn.evmerix.util;

import android.widget.ImageView;

/**
 * A picture placed in a DIY editor: its view and the bounds used to find it under a touch.
 */
public class DraggableItem {
	private ImageView imageView;
	private BoundsInfo bounds;

	public DraggableItem() {
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public BoundsInfo getBounds() {
		return bounds;
	}

	public void setBounds(BoundsInfo bounds) {
		this.bounds = bounds;
	}
}
