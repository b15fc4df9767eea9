/*
 * Scroll listener for Home_SampleActivity's pattern grid. Only the idle state matters here;
 * onScroll does nothing.
 */
package cn.evmerix.Activity;

import android.widget.AbsListView;

/**
 * Stores the pattern grid's first visible cell each time scrolling stops.
 */
class GridScrollListener implements AbsListView.OnScrollListener
{

	final Home_SampleActivity activity;

	GridScrollListener(Home_SampleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			activity.position = activity.patternGrid.getFirstVisiblePosition();
	}
}
