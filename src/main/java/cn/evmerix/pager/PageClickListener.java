package cn.evmerix.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Click handler that moves the pager to the fixed page given at construction.
 */
public class PageClickListener implements View.OnClickListener {

    private ViewPager viewPager;
    private int pageIndex=0;

    /**
     * pageIndex must be a valid page index for the pager's adapter.
     */
    public PageClickListener(ViewPager viewPager, int pageIndex) {
        this.viewPager=viewPager;
        this.pageIndex=pageIndex;
    }

    @Override
    public void onClick(View v) {

        viewPager.setCurrentItem(this.pageIndex);
    }
}
