package com.evvalio.pifu.god.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evvalio.pifu.god.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * ViewPager2 adapter over the given fragment instances; unlike FragmentAdapter, a null
 * list is kept and getItemCount would throw.
 */
public class FragmentAdapter2 extends FragmentStateAdapter {
    private final ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;
    private final HashSet<Fragment> given = new HashSet<>();
    public FragmentAdapter2( FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments ;
    }
    public FragmentAdapter2(FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragmentActivity);
        this.fragments = fragments;
        this.titles = titles;
    }
    public FragmentAdapter2( Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments ;
    }
    public FragmentAdapter2(Fragment fragment, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragment);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance the first time; a page made again after it was destroyed
        // gets a new fragment of the same class and arguments, so no used fragment is given twice.
        BaseFragment fragment = fragments.get(position);
        if (given.add(fragment)) {
            return fragment;
        }
        Fragment page = new FragmentFactory().instantiate(fragment.getClass().getClassLoader(), fragment.getClass().getName());
        page.setArguments(fragment.getArguments());
        return page;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * Links the tabs to the pager; the true argument makes the tabs rebuild when the adapter's
     * data changes.
     */
    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager2) {
        new TabLayoutMediator(tabLayout, viewPager2, true, (tab, position) -> {
            // If titles are missing or their count differs from the fragments, tabs are left
            // without text instead of being misnamed.
            if (titles == null || titles.size() != fragments.size()) {
                return;
            }
            tab.setText(titles.get(position));
        }).attach();
    }

}
