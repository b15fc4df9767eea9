/*
 * Pages through a fixed list of views in a ViewPager, using each view itself as its page key.
 */
package cn.evmerix.pager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PageAdapter extends PagerAdapter{

    public List pages;

    public PageAdapter(List pages) {
        this.pages=pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view it adds, so an identity comparison is enough to match a
        // page to its key.
        return arg0==arg1;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * Every entry of pages must be a View, because it is cast when added and when removed.
     */
    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager)arg0).addView((View)pages.get(arg1),0);
        return pages.get(arg1);
    }

    /**
     * Removes the view at the same position from the pager. The pages list keeps it so it can be
     * added again later.
     */
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager)arg0).removeView((View)pages.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so the pager restores no page data through this adapter.
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

}
