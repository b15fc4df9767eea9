/*
 * Receives the two order actions MyOrdersFragment registers: the first cancels its loading dialog
 * and redraws the list from the local table, the second requests the list from the server again.
 * Any other action is ignored.
 */
package cn.evmerix.ResideMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyOrdersReceiver extends BroadcastReceiver
{

	final MyOrdersFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals("cn.evmerix.ResideMenu.MyOrders_Fragment"))
		{
			if(fragment.loadingDialog != null)
				fragment.loadingDialog.cancel();
			fragment.showOrders();
		} else
		if(intent.getAction().equals("cn.evmerix.ResideMenu.MyOrders_Fragment2"))
			fragment.fetchOrders();
	}

	MyOrdersReceiver(MyOrdersFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
}
