/*
 * Posted 2000 ms after a home load-more pull; stops both indicators.
 */
package cn.evmerix.ResideMenu;

class HomeLoadMoreTask
	implements Runnable
{

	final HomeFragment fragment;

	@Override
	public void run()
	{
		fragment.stopLoading();
	}

	HomeLoadMoreTask(HomeFragment fragment)
	{
		this.fragment = fragment;
	}
}
