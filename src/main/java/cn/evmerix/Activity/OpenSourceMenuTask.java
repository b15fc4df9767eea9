/*
 * A Runnable that replays a click on the collapse button through the activity's own onClick.
 */
package cn.evmerix.Activity;

/**
 * Posted one second after the own-photo DIY editor is created, when its window can hold a popup:
 * opens the photo-source menu as the collapse button does.
 */
class OpenSourceMenuTask implements Runnable
{

	final Home_CustomDIYActivity activity;

	OpenSourceMenuTask(Home_CustomDIYActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.onClick(activity.collapseButton);
	}
}
