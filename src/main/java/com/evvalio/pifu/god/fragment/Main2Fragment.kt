/*
 * Shows two tabs, built from Main2TabFragment types 1 and 2, in a pager that the radio group
 * switches between, with swiping turned off.
 */
package com.evvalio.pifu.god.fragment

import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.adapter.FragmentAdapter
import com.evvalio.pifu.god.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_main2.*

class Main2Fragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_main2

    override fun initKotlinWidget() {
        qvp_main2.setSwipeable(false)
        qvp_main2.adapter = FragmentAdapter(
            childFragmentManager,
            arrayListOf(Main2TabFragment(1), Main2TabFragment(2))
        )
        rg_main2.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Tab 1 maps to page 0 and tab 2 to page 1, matching the fragment list order;
                // false jumps without scrolling, and any other id is ignored.
                R.id.rb_main2_tab1 -> qvp_main2.setCurrentItem(0, false)
                R.id.rb_main2_tab2 -> qvp_main2.setCurrentItem(1, false)
            }
        }
    }

}
