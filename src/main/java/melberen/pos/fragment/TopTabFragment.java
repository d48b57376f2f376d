/*
 * Pairs a row of tabs with a ViewPager of child fragments and keeps the two in step. setArg must
 * be called before the view is created, because initTab iterates the labels and the pager adapter
 * reads the fragment list. Choosing a tab moves the pager to the same index, and swiping a page
 * selects the matching tab. Tab content is a placeholder, since the pager shows the real pages.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;

import melberen.pos.R;

/**
 * Description: 上tab，下面pager的
 */
public class TopTabFragment extends Fragment implements TabHost.TabContentFactory,
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private TabHost mTabHost;
    private ViewPager mPager;
    private String[] labels;
    private ArrayList<Fragment> fragments;

    /**
     * Tab i is paired with page i, so labels and fragments need the same length.
     */
    public void setArg(String[] labels, ArrayList<Fragment> fragments) {
        this.labels = labels;
        this.fragments = fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_toptab, null);
        initTab(v);
        initPager(v);
        return v;
    }

    private void initTab(View v) {
        mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        for (int i = 0; i < labels.length; i++) {
            View tabIndicator = getActivity().getLayoutInflater().inflate(
                    R.layout.choice_tabhost_item_top, null);
            TextView title = (TextView) tabIndicator
                    .findViewById(R.id.choice_tab_title);
            title.setText(labels[i]);
            mTabHost.addTab(mTabHost.newTabSpec("tab" + i)
                    .setIndicator(tabIndicator).setContent(this));
        }

        mTabHost.setOnTabChangedListener(this);
    }

    private void initPager(View v) {
        mPager = (ViewPager) v.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentManager fm = getChildFragmentManager();
        mPager.setAdapter(new MyPagerAdapter(fm));
        mPager.setOnPageChangeListener(this);
        // Keeps up to four pages on each side alive, so with five or fewer pages none is destroyed
        // when switching.
        mPager.setOffscreenPageLimit(4);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public View createTabContent(String tag) {
        // Empty placeholder: TabHost requires content for each tab, but the pager draws the
        // visible page.
        return new TextView(getActivity());
    }

    @Override
    public void onTabChanged(String tabId) {
        // Uses the tab's index rather than its "tab"+i tag to pick the page.
        int position = mTabHost.getCurrentTab();
        mPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 切换tab时暂时屏蔽子控件获取焦点
        TabWidget widget = mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);

    }
}
