package cn.evmerix.base.service;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import cn.evmerix.aishangtixue.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PlaceholderImageListener extends SimpleImageLoadingListener {
	/**
	 * Nothing extra is done on completion. The loader itself puts the bitmap into the view.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View paramView,
			Bitmap loadedImage) {
	}

	/**
	 * Failure swaps the spinner for the fallback drawable and frame background.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View paramView,
			FailReason failReason) {
		paramView.clearAnimation();
		((ImageView) paramView).setImageResource(R.drawable.logo_dress);
		((ImageView) paramView).setBackgroundResource(R.drawable.shape_frame);
	}

	/**
	 * The spinner drawable is shown without an animation.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View paramView) {
		((ImageView) paramView).setImageResource(R.drawable.progressbar_circle);
	}
}
