/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the "type" extra that showRule
 * puts into the intent, and sets a matching title in the top bar. After each page finishes
 * loading, it calls two JavaScript functions on the page with the company name and app name
 * resources. A back button in the top bar closes the screen.
 */
package com.evvalio.pifu.god.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.BindView;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    /**
     * Values of the "type" extra; any value other than ShowPolicy and VIPRULE shows the user
     * agreement.
     */
    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;
    public static final int VIPRULE = 2;

    @Override
    protected int getContentViewId() {
        return R.layout.privacy_ui;
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * type should be one of the constants above, which decide the page and title in init.
     */
    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // A missing extra shows the privacy policy.
        int type = getIntent().getIntExtra("type", ShowPolicy);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        settings.setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the first page load already triggers
        // onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fill the company and app name into the loaded page
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    // The calls' return values are not used.
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // Here 0 gives the privacy policy, 2 gives the purchase notice, and any other value gives
        // the user agreement.
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type == VIPRULE) {
            topBar.setTitle("购买须知");
            webView.loadUrl("file:///android_asset/vip.html");
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        // The back button reuses the id top_bar_right_image even though it is added on the left.
        ImageButton imageButton = topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
