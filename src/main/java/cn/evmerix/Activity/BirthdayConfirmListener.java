/*
 * Confirm handler of the birthday dialog. It copies the birthday string last written by the picker
 * into birthdayText, then dismisses the dialog.
 */
package cn.evmerix.Activity;

import android.content.DialogInterface;

/**
 * 确定 button of the birthday picker: shows the picked birthday on the form.
 */
class BirthdayConfirmListener implements DialogInterface.OnClickListener
{

	final RegisteredActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.birthdayText.setText(activity.birthday);
		dialog.dismiss();
	}

	BirthdayConfirmListener(RegisteredActivity registeredactivity)
	{
		activity = registeredactivity;
	}
}
