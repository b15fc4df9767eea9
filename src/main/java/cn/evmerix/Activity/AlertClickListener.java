/*
 * A dialog click listener that always dismisses the alert. When the stored reply code is zero, it
 * also finishes the activity it was built with.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK button of a screen's reply alert (profile editor, register). It carries the server code; on
 * code 0 it also closes the screen, and the menu reloads the profile when it resumes.
 */
class AlertClickListener implements DialogInterface.OnClickListener
{

	final Activity activity;
	private final int code;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Any non-zero code leaves the owning screen open.
		if(code == 0)
			activity.finish();
	}

	AlertClickListener(Activity owner, int code)
	{
		activity = owner;
		this.code = code;
	}
}
