/*
 * Opens the account server's shopping config page, built by HttpUrlUtils.GetUrl, in a WebView that
 * keeps every followed link inside itself.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;

/**
 * 商城. The account server's config page "shopping_webview", in the same WebView as AboutActivity.
 */
public class ShopingActivity extends BaseFragmentActivity {

    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        webview = (WebView) findViewById(R.id.webview);
        show();
        initTitlebar(getString(R.string.shopping), true, false, R.drawable.fanhui, -1, null, null);
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    void show() {
        // The page address is the server path with the key shopping_webview.
        webview.loadUrl(HttpUrlUtils.GetUrl("get_config_webview_if.do?key=shopping_webview"));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded in this same view, and returning true stops the
                // system from handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
