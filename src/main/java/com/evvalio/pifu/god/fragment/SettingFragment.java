/*
 * Builds the personal center screen. init adds a text button to the top bar, and viewClick sends
 * taps on the three bound views to the feedback screen, or to PrivacyActivity showing either the
 * privacy policy or the user agreement.
 */
package com.evvalio.pifu.god.fragment;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.activity.FeedbackActivity;
import com.evvalio.pifu.god.activity.PrivacyActivity;
import com.evvalio.pifu.god.ad.AdFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdFragment {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        // The button is given the id top_bar_left_text.
        topbar.addLeftTextButton("个人中心", R.id.top_bar_left_text);
    }

    @OnClick({R.id.feedback, R.id.layoutPrivacy, R.id.policy})
    public void viewClick(View view) {
        // Only the three ids wired up in the binding reach this method; any other id matches no
        // case and nothing happens.
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
            case R.id.policy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
        }
    }
}
