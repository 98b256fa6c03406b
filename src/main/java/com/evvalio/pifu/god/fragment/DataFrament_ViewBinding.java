/*
 * Connects DataFrament's viewPager and tabSegment fields to the views with those ids under source.
 * findRequiredViewAsType throws, naming the field, if a view is absent or has another type. unbind
 * clears both fields.
 */
package com.evvalio.pifu.god.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvalio.pifu.god.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class DataFrament_ViewBinding implements Unbinder {
  private DataFrament target;

  public DataFrament_ViewBinding(DataFrament target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
    target.tabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabSegment'", QMUITabSegment.class);
  }

  @Override
  public void unbind() {
    DataFrament target = this.target;
    // unbind works only once: target is nulled first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabSegment = null;
  }
}
