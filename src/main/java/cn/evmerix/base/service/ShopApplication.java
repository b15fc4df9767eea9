/*
 * Runs when the process starts. super.onCreate comes first, and ImageLoader is then set up with
 * the library's default configuration, built from the application context.
 */
package cn.evmerix.base.service;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the image loader once, before any screen calls ImageLoaderHelper.
 */
public class ShopApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
