/*
 * Starts the app from onCreate: VersionControl.init gets the channel, log flag and keys from
 * resources, checkVersion runs, and a WebView with JavaScript on and a JsBridge named TaskJs loads
 * DataManager's base URL. The ad config is then fetched, and whatever the outcome, showBanner
 * builds the banner, with one retry at the position getAdPosSub picks if it fails. The ad field is
 * shared with the lifecycle methods, which pause, resume and destroy whichever ad is current.
 */
package com.yinzhao.pljw;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ads.adapter.AdBase;
import com.ads.adapter.AdUtils;
import com.app.bridge.JsBridge;
import com.app.engine.VersionControl;
import com.app.sdk.R;
import com.c.a.f.model.DataManager;

/**
 * The launcher: sets the app going, shows the server's task page with the bridge, and one banner.
 */
public class MainActivity extends Activity {
    private AdBase ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        VersionControl.init(this, getString(R.string.channel), getResources().getBoolean(R.bool.log_enabled),
                getString(R.string.pangle_app_name), getString(R.string.umeng_app_key), getString(R.string.pangle_app_id),
                getString(R.string.wx_app_id), getString(R.string.wx_app_secret));
        VersionControl.checkVersion(this);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the bridge's methods under the name TaskJs, which needs the JavaScript
        // enabled on the line above.
        webView.addJavascriptInterface(new JsBridge(this, webView), "TaskJs");
        webView.loadUrl(DataManager.getInstance().getBaseUrl());

        AdUtils.fetchAds(this, new AdUtils.LoadCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes show the banner, so a failed fetch still builds one from whatever
                // config is already saved.
                showBanner();
            }

            @Override
            public void onFailure() {
                showBanner();
            }
        });
    }

    private void showBanner() {
        // container and parent are final so that the retry in onFail can reuse them.
        final ViewGroup container = findViewById(R.id.ad_container);
        final ViewGroup parent = findViewById(R.id.ad_parent);
        ad = AdUtils.createAd(this, AdUtils.getAdPos(this, "banner"), container, parent, new AdBase.AdListener() {
            @Override
            public void onClick(AdBase ad) {
            }

            @Override
            public void onFinish(AdBase ad) {
            }

            @Override
            public void onFail(AdBase failed) {
                // The retry passes a null listener, so a failing fallback is not retried again,
                // and ad now points to the fallback.
                ad = AdUtils.createAd(MainActivity.this, AdUtils.getAdPosSub(MainActivity.this, "banner", failed), container, parent, null);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ad stays null until the fetch has answered and showBanner has run, so each lifecycle
        // method checks it first.
        if (ad != null) {
            ad.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null) {
            ad.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (ad != null) {
            ad.destroy();
        }
        super.onDestroy();
    }
}
