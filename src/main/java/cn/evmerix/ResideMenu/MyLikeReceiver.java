/*
 * Closes the MyLikeFragment's loading dialog, if one is shown, and has the fragment reload its
 * likes. The intent is never read, so any broadcast delivered to this receiver triggers the
 * redraw.
 */
package cn.evmerix.ResideMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the like list from T_MyLikeList once the likes have been cached.
 */
class MyLikeReceiver extends BroadcastReceiver
{

	final MyLikeFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The dialog may be null. It is cancelled only when present.
		if(fragment.loadingDialog != null)
			fragment.loadingDialog.cancel();
		fragment.loadLikes();
	}

	MyLikeReceiver(MyLikeFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
}
