/*
 * Binds the splash container view of LauncherActivity to its field and clears the field again on
 * unbind.
 */
package com.evvalio.pifu.god.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvalio.pifu.god.R;

/**
 * One instance per bound activity. target stays non-null until unbind runs.
 */
public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  /**
   * Uses the window's decor view as the root to search for the bound view.
   */
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    // The lookup fails if the layout has no splash_container or if that view is not a FrameLayout.
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
  }
}
