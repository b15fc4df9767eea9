/*
 * Static fields that last as long as the process: one screen sets a value and another reads it
 * later. Getters hand out the same map and bitmap objects that were set, with no copies. Nothing
 * is saved to disk, so a new process starts with null values and an empty activities map.
 */
package cn.evmerix.model;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Values shared between screens while the app runs: the current selection (pattern, size,
 * style, colour), the open order/DIY screens, the DIY prices and the picture to share or show.
 */
public class AppCache {
	private static HashMap<String, Object> selection;
	/**
	 * Starts as an empty map and is only replaced through setActivities.
	 */
	private static HashMap<String, Activity> activities = new HashMap<String, Activity>();
	private static String price;
	private static String extraPrice;
	private static Bitmap bitmap;

	/** The current selection; null until a screen sets one. */
	public static HashMap<String, Object> getSelection() {
		return selection;
	}

	public static void setSelection(HashMap<String, Object> map) {
		selection = map;
	}

	/** The open screens by key ("1" sample, "2" order form, "3" DIY editor, "4" order detail). */
	public static HashMap<String, Activity> getActivities() {
		return activities;
	}

	public static void setActivities(HashMap<String, Activity> map) {
		activities = map;
	}

	/** The DIY price of one side. */
	public static String getPrice() {
		return price;
	}

	/**
	 * The setter and getter names do not match: setDiyPrice fills getPrice, and setDiyIncPrice
	 * fills getExtraPrice.
	 */
	public static void setDiyPrice(String diyPrice) {
		price = diyPrice;
	}

	/** The surcharge for a design on both sides. */
	public static String getExtraPrice() {
		return extraPrice;
	}

	public static void setDiyIncPrice(String diyIncPrice) {
		extraPrice = diyIncPrice;
	}

	/** The picture to share or show. */
	public static void setShareBitmap(Bitmap shareBitmap) {
		bitmap = shareBitmap;
	}

	public static Bitmap getShareBitmap() {
		return bitmap;
	}
}
