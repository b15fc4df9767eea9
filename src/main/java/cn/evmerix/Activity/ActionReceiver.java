/*
 * A broadcast receiver tied to one Home_DIYCustomizeActivity. When its broadcast arrives, it
 * closes that screen's loading dialog and then calls the screen's loadData.
 */
package cn.evmerix.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loads the theme DIY editor's sizes, patterns, styles and colours once the DIY catalogue has been
 * synced into the database.
 */
class ActionReceiver extends BroadcastReceiver
{

	/**
	 * The editor whose dialog and data this receiver drives. The constructor sets it once.
	 */
	final Home_DIYCustomizeActivity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The dialog may be null. It is cancelled only when present.
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
		activity.loadData();
	}

	ActionReceiver(Home_DIYCustomizeActivity activity)
	{
		super();
		this.activity = activity;
	}
}
