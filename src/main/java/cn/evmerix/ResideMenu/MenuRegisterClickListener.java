/*
 * Opens the registration page through the activity's startActivityByName.
 */
package cn.evmerix.ResideMenu;

import android.view.View;

class MenuRegisterClickListener
	implements android.view.View.OnClickListener
{

	final MenuActivity activity;

	@Override
	public void onClick(View v)
	{
		activity.startActivityByName("RegisteredActivity");
	}

	MenuRegisterClickListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
