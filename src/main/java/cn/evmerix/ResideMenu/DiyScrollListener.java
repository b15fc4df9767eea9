package cn.evmerix.ResideMenu;

import android.widget.AbsListView;

/**
 * Stores the DIY list's first visible row each time scrolling stops, for use by the next redraw.
 */
class DiyScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	final DiyFragment fragment;

	@Override
	public void onScroll(AbsListView abslistview, int i, int j, int k)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int i)
	{
		switch(i)
		{
		default:
			break;

		case 0: // SCROLL_STATE_IDLE
			fragment.scrollPosition = fragment.listView.getFirstVisiblePosition();
			break;
		}
	}

	DiyScrollListener(DiyFragment diyfragment)
	{
		fragment = diyfragment;
	}
}
