/*
 * Shows a titled web page by loading the "url" and "title" intent extras into the WebView and the
 * custom title bar.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        // A missing "url" extra gives null, which is passed straight to loadUrl.
        String url = getIntent().getStringExtra("url");
        customTitleBar(R.layout.athome_camera_title_bar_with_button, getIntent().getStringExtra("title"), R.string.back_nav_item, 0, 2); // 加载标题栏
        webView = (WebView) findViewById(R.id.webview);

        webView.loadUrl(url);
    }

    /**
     * Both lifecycle overrides only call super.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
