/*
 * Closes the DiyFragment's loading dialog, if one is shown, and has the fragment rebuild its DIY
 * list. The intent is never read, so any broadcast delivered to this receiver triggers the redraw.
 */
package cn.evmerix.ResideMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the DIY list from T_MyDIYList once the list has been cached.
 */
class DiyReceiver extends BroadcastReceiver
{

	final DiyFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The dialog may be null. It is cancelled only when present.
		if(fragment.loadingDialog != null)
			fragment.loadingDialog.cancel();
		fragment.showDiyItems();
	}

	DiyReceiver(DiyFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
}
