/*
 * Cancel handler of the register form's birthday dialog. It copies the text in birthdayText back
 * into the activity's birthday field before dismissing.
 */
package cn.evmerix.Activity;

import android.content.DialogInterface;

/**
 * 取消 button of the birthday picker: puts back the birthday shown on the form (empty if none was
 * confirmed), since opening the picker set it to today.
 */
class BirthdayCancelListener implements DialogInterface.OnClickListener
{

	final RegisteredActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// This discards any date the picker wrote through BirthdayChangeListener.
		activity.birthday = activity.birthdayText.getText().toString();
		dialog.dismiss();
	}

	BirthdayCancelListener(RegisteredActivity registeredactivity)
	{
		activity = registeredactivity;
	}
}
