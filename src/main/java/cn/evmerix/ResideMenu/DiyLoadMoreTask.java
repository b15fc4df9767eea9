/*
 * Posted 2000 ms after a load-more pull; stops both list indicators.
 */
package cn.evmerix.ResideMenu;

class DiyLoadMoreTask
	implements Runnable
{

	final DiyFragment fragment;

	@Override
	public void run()
	{
		fragment.stopLoading();
	}

	DiyLoadMoreTask(DiyFragment fragment)
	{
		this.fragment = fragment;
	}
}
