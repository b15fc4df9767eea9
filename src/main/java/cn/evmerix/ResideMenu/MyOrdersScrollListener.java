/*
 * Saves the orders list's first visible row whenever scrolling comes to rest, for showOrders to
 * restore.
 */
package cn.evmerix.ResideMenu;

import android.widget.AbsListView;

class MyOrdersScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	final MyOrdersFragment fragment;

	MyOrdersScrollListener(MyOrdersFragment fragment)
	{
		this.fragment = fragment;
	}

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
			// Same index space that setSelection uses in showOrders.
			fragment.scrollPosition = fragment.listView.getFirstVisiblePosition();
			break;
		}
	}
}
