/*
 * A radio-group listener for Data_EditorActivity. It writes a gender code string on every change.
 */
package cn.evmerix.Activity;

import android.widget.RadioGroup;

import cn.evmerix.aishangtixue.R;

/**
 * Keeps the profile editor's gender code ("1" male, "2" female) in step with its radio group.
 */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener
{

	final Data_EditorActivity activity;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any other id gives "2". This includes -1, which the group reports when it is cleared.
		if(checkedId == R.id.male)
			activity.gender = "1";
		else
			activity.gender = "2";
	}

	RadioCheckedListener(Data_EditorActivity data_editoractivity)
	{
		activity = data_editoractivity;
	}
}
