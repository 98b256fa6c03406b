/*
 * Base for pages: onAttach stores the host activity, onCreateView inflates getLayoutId and binds
 * the ButterKnife views to it, then onViewCreated calls init and initKotlinWidget in that order.
 * The tip and loading methods forward to the host, which has to be a BaseActivity.
 */
package com.evvalio.pifu.god.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Every page: inflates its layout and binds its ButterKnife views; once the view is in place,
 * init() runs for the Java pages and initKotlinWidget() for the Kotlin ones.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    /** Set by the pager adapters through setUserVisibleHint. */
    protected boolean isVisibleToUser;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initKotlinWidget() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach, so it is already in place when the view hooks and init run.
        mActivity = requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached; the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now the view returned from onCreateView is in place and its views are bound, so both
        // hooks can use them.
        init();
        initKotlinWidget();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    private BaseActivity host() {
        // Throws when the page is detached, or when its host isn't a BaseActivity.
        return (BaseActivity) requireActivity();
    }

    public void showSuccessTip(View view, String msg) {
        host().showSuccessTip(view, msg);
    }

    public void showErrorTip(View view, String msg) {
        host().showErrorTip(view, msg);
    }

    public void showNormalTip(View view, String msg) {
        host().showNormalTip(view, msg);
    }

    public void showLoadingC(String msg) {
        host().showLoadingC(msg);
    }

    public void hideLoading() {
        host().hideLoading();
    }
}
