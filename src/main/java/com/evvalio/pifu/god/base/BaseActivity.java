package com.evvalio.pifu.god.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Every screen: sets its layout, binds its ButterKnife views, then runs init(); also shows the
 * short tips and the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    private QMUITipDialog mLoading;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout goes in first, then binding, then init. ButterKnife can only find views that
        // setContentView has put in place, and init uses them.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        init();
    }

    public void showSuccessTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showNormalTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    /** The tip closes itself after a second and a half, through the given view's queue. */
    private void showTip(View view, String msg, int iconType) {
        // Nothing is shown once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create();
        tip.show();
        view.postDelayed(tip::dismiss, 1500);
    }

    public void showLoadingC(String msg) {
        // Any loading dialog already up is closed first, so only one is held and hideLoading can
        // close it.
        hideLoading();
        mLoading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
        mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through doOnBackPressed so screens can step in first.
        doOnBackPressed();
    }

    /** Screens override this to handle back first; the default leaves the screen. */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still up is closed before the screen goes.
        hideLoading();
        super.onDestroy();
    }
}
