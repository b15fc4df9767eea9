/*
 * Opens the activity's reside menu when tapped.
 */
package cn.evmerix.ResideMenu;

import android.view.View;

class MenuToggleClickListener
	implements android.view.View.OnClickListener
{

	final MenuActivity activity;

	@Override
	public void onClick(View v)
	{
		activity.resideMenu.openMenu();
	}

	MenuToggleClickListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
