/*
 * A PopupWindow that inflates image_popup, full width, wrap height and focusable. The three
 * buttons share one click listener, so the caller tells them apart by view id. The constructor
 * does not show the sheet; the caller places it. When the window closes, the given dismiss
 * listener runs.
 */
package cn.evmerix.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.evmerix.aishangtixue.R;

/**
 * The bottom sheet for a new avatar: take a photo, pick one from the gallery, or cancel. Each
 * button is handed to the given click listener; a touch outside the sheet dismisses it.
 */
public class ImageHelper extends PopupWindow {

	public ImageHelper(Activity activity, View.OnClickListener itemsOnClick,
			PopupWindow.OnDismissListener onDismiss) {
		// The last argument, true, makes the popup focusable, so the back key and outside touches
		// go to it rather than to the activity below.
		super(LayoutInflater.from(activity).inflate(R.layout.image_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setOutsideTouchable(true);
		setOnDismissListener(onDismiss);
	}
}
