/*
 * Image-loading callback that shows a framed logo while loading. It fades each image in over 500
 * ms only the first time its URI completes, with seen URIs kept in a process-wide list.
 */
package cn.evmerix.base.service;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import cn.evmerix.aishangtixue.R;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FadeInImageListener extends SimpleImageLoadingListener {
	/**
	 * Static and synchronized, so all instances and threads share it; contains scans linearly, so
	 * checks slow down as URIs accumulate.
	 */
	static final List<String> loadedUrls = Collections
			.synchronizedList(new LinkedList<String>());

	// 每个地址只在第一次显示时做淡入动画
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap is neither animated nor recorded, so its URI can still fade in later.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !loadedUrls.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				loadedUrls.add(imageUri);
			}
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
		((ImageView) view).setImageResource(R.drawable.logo_dress);
		view.setBackgroundResource(R.drawable.shape_frame);
	}
}
