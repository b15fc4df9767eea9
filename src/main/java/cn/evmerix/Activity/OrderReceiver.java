/*
 * A broadcast receiver bound to Orders_DetailActivity. On every broadcast it cancels the loading
 * dialog, if there is one, and then calls loadOrderDetails.
 */
package cn.evmerix.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the order detail once the detail reply has been saved to T_OrderDetails.
 */
class OrderReceiver extends BroadcastReceiver
{

	final Orders_DetailActivity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The dialog may be null. It is cancelled only when present.
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
		// Runs even when no dialog was showing.
		activity.loadOrderDetails();
	}

	OrderReceiver(Orders_DetailActivity orders_detailactivity)
	{
		super();
		activity = orders_detailactivity;
	}
}
