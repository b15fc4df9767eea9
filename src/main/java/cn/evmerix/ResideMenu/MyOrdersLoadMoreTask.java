/*
 * Posted 2000 ms after an orders load-more pull; stops both list indicators.
 */
package cn.evmerix.ResideMenu;

class MyOrdersLoadMoreTask
	implements Runnable
{

	final MyOrdersFragment fragment;

	MyOrdersLoadMoreTask(MyOrdersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.stopLoading();
	}
}
