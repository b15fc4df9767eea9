/*
 * A radio-group listener that writes the chosen gender text into RegisteredActivity.gender on each
 * change.
 */
package cn.evmerix.Activity;

import android.widget.RadioGroup;

import cn.evmerix.aishangtixue.R;

/**
 * Keeps the register form's gender ("男" or "女") in step with its radio group.
 */
class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener
{

	final RegisteredActivity activity;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any id other than maleButton counts as female. This includes -1, which the group reports
		// when it is cleared.
		if(checkedId == R.id.maleButton)
			activity.gender = "男";
		else
			activity.gender = "女";
	}

	GenderCheckedListener(RegisteredActivity registeredactivity)
	{
		activity = registeredactivity;
	}
}
