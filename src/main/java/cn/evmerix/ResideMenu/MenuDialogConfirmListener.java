/*
 * Closes the dialog first, then calls the activity's loadUserInfo.
 */
package cn.evmerix.ResideMenu;

import android.content.DialogInterface;

class MenuDialogConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	final MenuActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.loadUserInfo();
	}

	MenuDialogConfirmListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
