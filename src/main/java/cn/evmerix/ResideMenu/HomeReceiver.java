/*
 * Closes the HomeFragment's loading dialog, if one is shown, and has the fragment rebuild its home
 * list. The intent is never read, so any broadcast delivered to this receiver triggers the redraw.
 */
package cn.evmerix.ResideMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the home list from T_Home_List once the theme list has been cached.
 */
class HomeReceiver extends BroadcastReceiver
{

	final HomeFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The dialog may be null. It is cancelled only when present.
		if(fragment.loadingDialog != null)
			fragment.loadingDialog.cancel();
		fragment.showItems();
	}

	HomeReceiver(HomeFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
}
