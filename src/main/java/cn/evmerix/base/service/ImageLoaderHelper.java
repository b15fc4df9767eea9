/*
 * Static front for the shared Universal Image Loader instance. Both display methods build memory-
 * and disk-cached options with exact scaling, then pass one of the shared listeners: the spinning,
 * tag-driven one or the static placeholder one.
 */
package cn.evmerix.base.service;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ImageLoaderHelper {

	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions displayOptions;
	private static FadeInImageListener fadeListener = new FadeInImageListener();
	private static SimpleImageLoadingListener animationListener = new AnimatedImageListener();
	private static SimpleImageLoadingListener placeholderListener = new PlaceholderImageListener();

	public static DisplayImageOptions buildDisplayOptions() {
		// Rebuilt on every call and stored in the static field, so the field holds the most recent
		// options.
		displayOptions = new  DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		return displayOptions;
	}

	public static void displayImage(String url,ImageView imageView) {

		imageLoader.displayImage(url, imageView, buildDisplayOptions(),
				animationListener);

	}

	public static void displayImageWithPlaceholder(String url,
			ImageView imageView) {
		imageLoader.displayImage(url, imageView, buildDisplayOptions(),
				placeholderListener);

	}

}
