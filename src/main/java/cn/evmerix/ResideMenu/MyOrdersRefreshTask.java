/*
 * Posted 2000 ms after an orders refresh pull; stops both list indicators.
 */
package cn.evmerix.ResideMenu;

class MyOrdersRefreshTask
	implements Runnable
{

	final MyOrdersFragment fragment;

	MyOrdersRefreshTask(MyOrdersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.stopLoading();
	}
}
