/*
 * Posted 2000 ms after a pull-to-refresh; stops both list indicators.
 */
package cn.evmerix.ResideMenu;

class DiyRefreshTask
	implements Runnable
{

	final DiyFragment fragment;

	@Override
	public void run()
	{
		fragment.stopLoading();
	}

	DiyRefreshTask(DiyFragment fragment)
	{
		this.fragment = fragment;
	}
}
