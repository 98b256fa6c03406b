/*
 * Puts the RecyclerView with id list into JingTaiFragment3's list field and clears it again in
 * unbind, so the fragment only holds the view between binding and unbind.
 */
package com.evvalio.pifu.god.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvalio.pifu.god.R;

public class JingTaiFragment3_ViewBinding implements Unbinder {
  private JingTaiFragment3 target;

  public JingTaiFragment3_ViewBinding(JingTaiFragment3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or if it is not a
    // RecyclerView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    JingTaiFragment3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled here, a second unbind call throws.
    this.target = null;

    target.list = null;
  }
}
