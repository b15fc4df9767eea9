/*
 * Image-loading callback that shows a static spinner drawable while loading and leaves a
 * successful load as the loader displayed it. On failure it shows a framed logo.
 */
package cn.evmerix.base.service;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import cn.evmerix.aishangtixue.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PlaceholderImageListener extends SimpleImageLoadingListener {
	/**
	 * Overridden empty, so success adds no step after the loader's own display.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		view.clearAnimation();
		((ImageView) view).setImageResource(R.drawable.logo_dress);
		view.setBackgroundResource(R.drawable.shape_frame);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		((ImageView) view).setImageResource(R.drawable.progressbar_circle);
	}
}
