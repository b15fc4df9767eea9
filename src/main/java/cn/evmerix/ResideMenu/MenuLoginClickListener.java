/*
 * Opens the login page through the activity's startActivityByName.
 */
package cn.evmerix.ResideMenu;

import android.view.View;

class MenuLoginClickListener
	implements android.view.View.OnClickListener
{

	final MenuActivity activity;

	@Override
	public void onClick(View v)
	{
		activity.startActivityByName("LoginActivity");
	}

	MenuLoginClickListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
