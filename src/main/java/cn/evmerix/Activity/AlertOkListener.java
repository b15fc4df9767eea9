/*
 * Dismisses the login alert. It then closes LoginActivity only if that activity's config holds a
 * non-empty TX_Uid.
 */
package cn.evmerix.Activity;

import android.content.DialogInterface;

/**
 * OK button of the login alert. Once a login has stored TX_Uid it also closes the login screen, so
 * the menu underneath reloads the user; otherwise it only closes the alert.
 */
class AlertOkListener implements DialogInterface.OnClickListener
{

	final LoginActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// An empty TX_Uid, as when no login has succeeded yet, keeps the login screen open.
		if(!activity.config.getString("TX_Uid", new String[] { "" }).equals(""))
			activity.finish();
	}

	AlertOkListener(LoginActivity loginactivity)
	{
		activity = loginactivity;
	}
}
