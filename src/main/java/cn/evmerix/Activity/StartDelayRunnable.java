/*
 * A Runnable for StartActivity. It builds an explicit intent to MenuActivity, starts that activity
 * and finishes the start screen.
 */
package cn.evmerix.Activity;

import android.content.Intent;

import cn.evmerix.ResideMenu.MenuActivity;

/**
 * Runs when the start screen's time is up: opens the menu host, which shows the home list, and
 * closes the start screen so back does not return to it.
 */
class StartDelayRunnable implements Runnable
{

	final StartActivity activity;

	@Override
	public void run()
	{
		Intent intent = new Intent();
		intent.setClass(activity, MenuActivity.class);
		activity.startActivity(intent);
		// finish comes after startActivity, so the menu is launched before this screen is removed.
		activity.finish();
	}

	StartDelayRunnable(StartActivity startactivity)
	{
		super();
		activity = startactivity;
	}
}
