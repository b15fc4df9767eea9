package cn.evmerix.ResideMenu;

import android.widget.AbsListView;

/**
 * Stores the home list's first visible row each time scrolling stops, for use by the next redraw.
 */
class HomeScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	final HomeFragment fragment;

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

	HomeScrollListener(HomeFragment homefragment)
	{
		fragment = homefragment;
	}
}
