/*
 * A click listener that holds its Home_DIYPictureOK screen and finishes it on any click of the
 * view it is set on.
 */
package cn.evmerix.Activity;

import android.view.View;

/**
 * Back button of the composed-picture screen: closes it.
 */
class BackClickListener implements View.OnClickListener
{

	final Home_DIYPictureOK activity;

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}

	BackClickListener(Home_DIYPictureOK activity)
	{
		this.activity = activity;
	}
}
