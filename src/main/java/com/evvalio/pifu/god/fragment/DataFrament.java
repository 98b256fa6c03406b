/*
 * Builds a six-tab screen: initTabs adds six labelled tabs to a QMUITabSegment, and initPages puts
 * six child fragments into a QMUIViewPager and then links the two with setupWithViewPager. init
 * calls super.init first, then initTabs, then initPages, so the tabs already exist when the
 * segment is tied to the pager. Tab n and page n are matched only by their position in each list,
 * so adding, removing or reordering one side means changing the other to match.
 */
package com.evvalio.pifu.god.fragment;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.ad.AdFragment;
import com.evvalio.pifu.god.base.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class DataFrament extends AdFragment {
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    private ArrayList<BaseFragment> mPages;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    /**
     * The order matters: setupWithViewPager runs at the end of initPages, after all six tabs have
     * been added.
     */
    @Override
    protected void init() {
        super.init();
        initTabs();
        initPages();
    }

    private void initTabs() {
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);

        // A single builder is configured once here, and every tab built below reuses these colours
        // and sizes. Normal and selected text sizes are both 16sp, so a label keeps its size when
        // it becomes selected. sp2px converts to pixels for the current display density.
        builder.setSelectedIconScale(1.f).setNormalColor(Color.parseColor("#5A6C88"))
                .setSelectColor(Color.WHITE)
                .setTextSize(QMUIDisplayHelper.sp2px(getContext(), 16),
                        QMUIDisplayHelper.sp2px(getContext(), 16))
                .setDynamicChangeIconColor(false);

        // The same builder is reused for all six tabs. setText replaces the previous label, and
        // build creates a fresh tab from the builder's current state.
        QMUITab tab_1 = builder.setText("动态壁纸")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(getContext());
        QMUITab tab_2 = builder.setText("冰凉夏日").setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false).build(getContext());
        QMUITab tab_3 = builder.setText("动物萌宠").setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false).build(getContext());
        QMUITab tab_4 = builder.setText("黑暗少女风").setDynamicChangeIconColor(false).
                skinChangeWithTintColor(false).build(getContext());
        QMUITab tab_5 = builder.setText("黄昏").setDynamicChangeIconColor(false).
                skinChangeWithTintColor(false).build(getContext());
        QMUITab tab_6 = builder.setText("手绘插画").setDynamicChangeIconColor(false).
                skinChangeWithTintColor(false).build(getContext());

        // The order of the addTab calls fixes tab indices 0 to 5, and these must line up with the
        // page order in mPages.
        tabSegment.addTab(tab_1);
        tabSegment.addTab(tab_2);
        tabSegment.addTab(tab_3);
        tabSegment.addTab(tab_4);
        tabSegment.addTab(tab_5);
        tabSegment.addTab(tab_6);

        // Refreshes the segment so the six newly added tabs are shown.
        tabSegment.notifyDataChanged();
    }

    private void initPages() {
        mPages = new ArrayList<>();
        // Index 0 takes no arguments. Indices 1 to 5 get types 1 to 5, and each type picks the
        // asset named like the tab at the same index. For example, JingTaiFragment.getInstance(1)
        // loads json/冰凉夏日.json, which matches tab_2's label.
        mPages.add(new DongTaiFragment());
        mPages.add(JingTaiFragment.getInstance(1));
        mPages.add(JingTaiFragment2.getInstance(2));
        mPages.add(JingTaiFragment3.getInstance(3));
        mPages.add(JingTaiFragment4.getInstance(4));
        mPages.add(JingTaiFragment5.getInstance(5));
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager(), mPages));
        // With swiping turned off, the only way to change pages is by tapping a tab.
        viewPager.setSwipeable(false);
        // Passing false keeps the tabs built in initTabs instead of titles from the adapter, which
        // defines no page titles.
        tabSegment.setupWithViewPager(viewPager, false);

    }

    /**
     * Serves the fragments that were created in advance, by index. FragmentPagerAdapter calls
     * getItem only when its manager has no fragment for that position yet.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        PageAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // The position must lie in 0 to size-1; getCount bounds it to the six pages.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


}
