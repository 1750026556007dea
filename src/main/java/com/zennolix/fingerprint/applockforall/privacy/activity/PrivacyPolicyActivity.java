/*
 * Shows the page at Constant.PRIVACY_POLICY_URL in a WebView, with a toolbar back button. The
 * loading bar stays up until the WebChromeClient reports 100 percent progress. Half a second
 * later, the bar is hidden and the WebView shown.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;

public class PrivacyPolicyActivity extends BaseActivity {
    private Activity activity;

    private ImageView ivBack;
    private TextView tvTitle;
    private WebView wvPrivacyPolicy;
    private ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        activity = this;
        InitTollBar();
        InitComponant();
    }

    private void InitTollBar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvTitle.setText(getString(R.string.privacy_policy));
    }

    private void InitComponant() {

        wvPrivacyPolicy = (WebView) findViewById(R.id.wvPrivacyPolicy);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        WebSettings webSettings = wvPrivacyPolicy.getSettings();

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        wvPrivacyPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

        });

        wvPrivacyPolicy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress can reach 100 more than once, for example on redirects. Each time posts
                // another delayed switch, which only repeats the same visibility change.
                if (progress == 100) {

                    // The no-argument Handler uses the current thread's looper. This callback runs
                    // on the UI thread, so the views are changed there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            wvPrivacyPolicy.setVisibility(View.VISIBLE);
                        }
                    }, 500);


                }

            }
        });
        // JavaScript is turned on before loadUrl so scripts run on the first load.
        webSettings.setJavaScriptEnabled(true);
        wvPrivacyPolicy.loadUrl(Constant.PRIVACY_POLICY_URL);
    }
}
