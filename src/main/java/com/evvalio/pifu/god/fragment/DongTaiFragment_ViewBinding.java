/*
 * Connects DongTaiFragment to its layout. The three RecyclerView fields are looked up by id, and
 * the three more-buttons get listeners that forward the clicked view to target.onClick, which then
 * tells the buttons apart by id. The button views are kept in fields so that unbind can detach
 * their listeners.
 */
package com.evvalio.pifu.god.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvalio.pifu.god.R;

public class DongTaiFragment_ViewBinding implements Unbinder {
  private DongTaiFragment target;

  private View newMoreView;

  private View starsMoreView;

  private View carMoreView;

  /**
   * target is final so the anonymous listeners can capture it; findRequired lookups throw if any
   * id is absent from source.
   */
  public DongTaiFragment_ViewBinding(final DongTaiFragment target, View source) {
    this.target = target;

    View view;
    target.newList = Utils.findRequiredViewAsType(source, R.id.newList, "field 'newList'", RecyclerView.class);
    target.starsList = Utils.findRequiredViewAsType(source, R.id.starsList, "field 'starsList'", RecyclerView.class);
    target.carList = Utils.findRequiredViewAsType(source, R.id.carList, "field 'carList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.newMore, "method 'onClick'");
    newMoreView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.starsMore, "method 'onClick'");
    starsMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carMore, "method 'onClick'");
    carMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DongTaiFragment target = this.target;
    // unbind works only once, since target is nulled before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newList = null;
    target.starsList = null;
    target.carList = null;

    // Removing the listeners drops the references the anonymous classes hold to the fragment.
    newMoreView.setOnClickListener(null);
    newMoreView = null;
    starsMoreView.setOnClickListener(null);
    starsMoreView = null;
    carMoreView.setOnClickListener(null);
    carMoreView = null;
  }
}
