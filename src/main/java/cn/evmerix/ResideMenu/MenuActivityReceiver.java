package cn.evmerix.ResideMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Handles three actions: refresh the user info (in the menu and on the profile page if it shows),
 * set the return target to "menu", or only log for the orders page.
 */
class MenuActivityReceiver extends BroadcastReceiver
{

	final MenuActivity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals("cn.evmerix.ResideMenu.MenuActivity"))
		{
			// The dialog may be absent. It is cancelled only when set.
			if(activity.progressDialog != null)
				activity.progressDialog.cancel();
			activity.refreshUserInfo();
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag("fragment");
			if(page instanceof PersonalInfoFragment)
				((PersonalInfoFragment) page).loadPersonalInfo();
		} else
		if(intent.getAction().equals("cn.evmerix.ResideMenu.Return_Home"))
			activity.returnTarget = "menu";
		else
		if(intent.getAction().equals("cn.evmerix.ResideMenu.Return_Orders"))
			System.out.println("返回我的订单页面的");
	}

	MenuActivityReceiver(MenuActivity activity)
	{
		super();
		this.activity = activity;
	}
}
