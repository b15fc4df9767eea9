/*
 * A date-change listener that writes each picker change into RegisteredActivity.birthday as text.
 * Nothing is shown until the confirm button copies it.
 */
package cn.evmerix.Activity;

import android.widget.DatePicker;

/**
 * Keeps the register form's birthday in step with the picker, as year.month.day with a one-based
 * month and no zero padding.
 */
class BirthdayChangeListener implements DatePicker.OnDateChangedListener
{

	final RegisteredActivity activity;

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based, so year 2000, month 0 and day 5 give "2000.1.5".
		activity.birthday = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
	}

	BirthdayChangeListener(RegisteredActivity registeredactivity)
	{
		activity = registeredactivity;
	}
}
