/*
 * Robolectric tests of the settings page in MainActivity, of FeedbackActivity and of
 * PrivacyActivity, with ads disabled in setUp. open clicks a settings entry, drains the looper and
 * returns the intent MainActivity started, so each entry is checked by its target class and "type"
 * extra. PrivacyActivity is checked for types 0, 1 and 2: its title, the asset page its WebView
 * loads, and the script call it makes after the page finishes.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evvalio.pifu.god.activity.FeedbackActivity;
import com.evvalio.pifu.god.activity.MainActivity;
import com.evvalio.pifu.god.activity.PrivacyActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.util.AssetsUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        AdConfig.adDisable = true;
    }

    /**
     * The title lives in the inner top bar of the QMUITopBarLayout, not in the layout itself.
     */
    private static String title(View topBar) {
        return ((QMUITopBarLayout) topBar).getTopBar().getTitleView().getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees only the activity that this
     * click started.
     */
    private static Intent open(MainActivity activity, View settings, int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsOpenFeedbackAndTheTwoPolicies() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the bottom-bar switch, the settings fragment is second in the fragment list.
        View settings = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(PickerTest.hasText(settings, "个人中心"));

        assertEquals(FeedbackActivity.class.getName(), open(activity, settings, R.id.feedback).getComponent().getClassName());
        Intent privacy = open(activity, settings, R.id.layoutPrivacy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy entry passes type 0 and the policy entry passes type 1; the default of -1
        // makes a missing extra fail the assert.
        assertEquals(0, privacy.getIntExtra("type", -1));
        assertEquals(1, open(activity, settings, R.id.policy).getIntExtra("type", -1));
    }

    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("给点意见", title(activity.findViewById(R.id.topBar)));
        // The top bar's right text submits: a thank-you toast appears and the activity finishes.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTypeShowsItsPageAndPassesTheNamesOnceLoaded() {
        // names.js must define both setCompany and textModify, and each page checked below
        // includes it.
        String script = AssetsUtils.getText(App.getContext(), "names.js");
        assertTrue(script.contains("function setCompany(") && script.contains("function textModify("));
        // Each row holds the type, the expected title and the asset file that the type loads.
        String[][] pages = {{"0", "隐私政策", "privacy_policy.html"}, {"1", "用户协议", "user_agreement.html"}, {"2", "购买须知", "vip.html"}};
        for (String[] page : pages) {
            Intent intent = new Intent(App.getContext(), PrivacyActivity.class).putExtra("type", Integer.parseInt(page[0]));
            PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(page[1], title(activity.findViewById(R.id.topbar)));
            WebView web = activity.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(web);
            assertEquals("file:///android_asset/" + page[2], shadow.getLastLoadedUrl());
            assertTrue(AssetsUtils.getText(activity, page[2]).contains("<script src=\"names.js\">"));

            // onPageFinished is called directly to run the post-load step, which evaluates
            // textModify with the app's name.
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertEquals("textModify('" + activity.getString(R.string.app_name) + "')", shadow.getLastEvaluatedJavascript());

            // The right image on the top bar closes each page.
            activity.findViewById(R.id.top_bar_right_image).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
