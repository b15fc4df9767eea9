/*
 * Image-loading callback that shows a spinning placeholder while a load runs. On success it stops
 * the spin and adjusts the view according to its Integer tag; on failure it shows a framed
 * fallback logo. One instance is shared by every ImageLoaderHelper.displayImage call.
 */
package cn.evmerix.base.service;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.util.ImageUtils;

class AnimatedImageListener extends SimpleImageLoadingListener {
	/**
	 * Holds only the animation from the latest started load, because the single shared instance is
	 * reused across views.
	 */
	Animation loadingAnimation;

	// 根据视图的 tag 决定加载完成后的显示方式
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap bitmap) {
		view.clearAnimation();
		System.out.println("view.getTag()" + view.getTag());
		// Without a tag, the only effect is the cleared animation; a tag that is not an Integer
		// throws ClassCastException.
		if (view.getTag() != null) {
			int displayMode = ((Integer) view.getTag()).intValue();
			if (displayMode == 1) {
				// Mode 1 swaps the image only for a non-null bitmap, while modes 3 to 5 change
				// just the scale type.
				if (bitmap != null) {
					((ImageView) view).setImageBitmap(ImageUtils
							.transformBitmap(bitmap, 76));
				}
			} else if (displayMode == 3) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
			} else if (displayMode == 2) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The height is the bitmap's pixel height, so the view resizes to each image.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, bitmap.getHeight());
				// These are LinearLayout params, so this mode fits views whose parent is a
				// LinearLayout.
				view.setLayoutParams(params);
			} else if (displayMode == 4) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else if (displayMode == 5) {
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}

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
		loadingAnimation = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.next_loading_circle);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		view.startAnimation(loadingAnimation);
	}

}
