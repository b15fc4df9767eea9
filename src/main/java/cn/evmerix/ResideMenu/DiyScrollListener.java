/*
 * Saves the DIY list's first visible row whenever scrolling comes to rest, for showDiyItems to
 * restore.
 */
package cn.evmerix.ResideMenu;

import android.widget.AbsListView;

class DiyScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	final DiyFragment fragment;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch(scrollState)
		{
		default:
			break;

		case SCROLL_STATE_IDLE:
			// Same index space that setSelection uses in showDiyItems.
			fragment.scrollPosition = fragment.listView.getFirstVisiblePosition();
			break;
		}
	}

	DiyScrollListener(DiyFragment fragment)
	{
		this.fragment = fragment;
	}
}
