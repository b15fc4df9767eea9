/*
 * Posted 2000 ms after a home refresh pull; stops both indicators.
 */
package cn.evmerix.ResideMenu;

class HomeRefreshTask
	implements Runnable
{

	final HomeFragment fragment;

	@Override
	public void run()
	{
		fragment.stopLoading();
	}

	HomeRefreshTask(HomeFragment fragment)
	{
		this.fragment = fragment;
	}
}
