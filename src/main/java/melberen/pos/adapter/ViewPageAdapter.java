/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding a page to the pager when it is
 * instantiated and removing the same view when it is destroyed.
 */
package melberen.pos.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * ViewPageAdapter
 */

public class ViewPageAdapter extends PagerAdapter {

    private ViewPager mViewPager;
    private ArrayList<View> mViewList;

    public ViewPageAdapter(ViewPager mViewPager, ArrayList<View> arrayList) {

        this.mViewPager = mViewPager;
        this.mViewList = arrayList;
    }


    @Override
    public int getCount() {
        return (mViewList.size() == 0) ? 0 : mViewList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The page view itself is returned as the key object, which is why isViewFromObject
        // compares by identity; an empty list yields null.
        if (mViewList.size() > 0) {
            View rootPage = mViewList.get(position);
            // The page is added to the stored pager, not to the container argument.
            mViewPager.addView(rootPage);
            return rootPage;
        }
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View rootPage = mViewList.get(position);
        if (rootPage != null) {
            mViewPager.removeView(rootPage);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
