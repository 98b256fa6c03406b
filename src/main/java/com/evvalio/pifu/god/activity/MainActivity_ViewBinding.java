/*
 * Wires MainActivity's view fields and its click handler to views found under a root view, and
 * undoes this in unbind. The one-argument constructor uses the window's decor view as that root.
 * Each of the three buttons forwards clicks through a DebouncingOnClickListener to onClickViewId.
 * The button views are kept in fields so unbind can remove their listeners later.
 */
package com.evvalio.pifu.god.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvalio.pifu.god.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Holds the setting button so unbind can detach its listener.
   */
  private View view7f0801e1;

  private View view7f0800aa;

  private View view7f0800ab;

  public MainActivity_ViewBinding(MainActivity target) {
    // Binding against the decor view means setContentView must already have run, or the required
    // views will not be found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, if the id is missing or the
    // view has a different type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
    target.iv_draw_dongtai = Utils.findRequiredViewAsType(source, R.id.iv_draw_dongtai, "field 'iv_draw_dongtai'", ImageView.class);
    target.iv_draw_setting = Utils.findRequiredViewAsType(source, R.id.iv_draw_setting, "field 'iv_draw_setting'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClickViewId'");
    view7f0801e1 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewId(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diy, "method 'onClickViewId'");
    view7f0800aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewId(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dongtai, "method 'onClickViewId'");
    view7f0800ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewId(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.iv_draw_dongtai = null;
    target.iv_draw_setting = null;
    target.bannerView = null;

    // Removing the listeners drops the anonymous classes' references to the activity along with
    // the view references.
    view7f0801e1.setOnClickListener(null);
    view7f0801e1 = null;
    view7f0800aa.setOnClickListener(null);
    view7f0800aa = null;
    view7f0800ab.setOnClickListener(null);
    view7f0800ab = null;
  }
}
