/*
 * A popup dismiss listener that holds Home_CustomDIYActivity. PopupWindow calls it however the
 * menu closes, by a touch outside or from code.
 */
package cn.evmerix.Activity;

import android.widget.PopupWindow;

/**
 * Relabels the collapse button "展开" when the photo-source menu closes; the button labels itself
 * "收起" again when it reopens the menu.
 */
class SourceMenuDismissListener implements PopupWindow.OnDismissListener
{

	final Home_CustomDIYActivity activity;

	SourceMenuDismissListener(Home_CustomDIYActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss()
	{
		activity.collapseButton.setText("展开");
	}
}
