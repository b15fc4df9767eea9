/*
 * Runnable that, when run, stops the given MyLikeFragment's list refreshing state.
 */
package cn.evmerix.ResideMenu;

class ReloadRunnable
    implements Runnable
{

    final MyLikeFragment owner;

    ReloadRunnable(MyLikeFragment myLikeFragment)
    {
        owner = myLikeFragment;
    }

    @Override
    public void run()
    {
        owner.stopListViewRefreshing();
    }
}
