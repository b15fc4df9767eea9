/*
 * Remembers where the liked list stopped scrolling so the fragment can reopen it at the same row.
 */
package cn.evmerix.ResideMenu;

import android.widget.AbsListView;

/**
 * 定义XListView滚动监听器
 */
class LikeScrollListener implements AbsListView.OnScrollListener {

    final MyLikeFragment owner;

    LikeScrollListener(MyLikeFragment myLikeFragment) {
        super();
        owner = myLikeFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Saved only once scrolling settles. MyLikeFragment.loadLikes passes scrollPosition to
        // setSelection after it rebuilds the adapter.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            owner.scrollPosition = owner.listView.getFirstVisiblePosition();
        }
    }
}
