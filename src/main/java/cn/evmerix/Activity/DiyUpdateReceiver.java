/*
 * A broadcast receiver bound to one Home_CustomDIYActivity. On any broadcast it closes that
 * screen's loading dialog and calls its loadData.
 */
package cn.evmerix.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loads the own-photo DIY editor's sizes, styles and colours once the DIY catalogue has been
 * synced into the database.
 */
class DiyUpdateReceiver extends BroadcastReceiver
{

	final Home_CustomDIYActivity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The dialog may be null. It is cancelled only when present.
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
		// Runs whether or not a dialog was showing.
		activity.loadData();
	}

	DiyUpdateReceiver(Home_CustomDIYActivity activity)
	{
		super();
		this.activity = activity;
	}
}
