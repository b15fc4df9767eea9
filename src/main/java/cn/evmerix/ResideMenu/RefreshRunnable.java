/*
 * Runnable that tells the given MyLikeFragment to stop its list's refreshing state.
 */
package cn.evmerix.ResideMenu;

class RefreshRunnable implements Runnable
{

    final MyLikeFragment owner;

    RefreshRunnable(MyLikeFragment myLikeFragment)
    {
        owner = myLikeFragment;
    }

    @Override
    public void run()
    {
        owner.stopListViewRefreshing();
    }
}
