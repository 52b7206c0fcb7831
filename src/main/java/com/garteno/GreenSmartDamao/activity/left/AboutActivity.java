/*
 * Shows the about page inside a WebView instead of native views, loading a server-configured page
 * whose address comes from HttpUrlUtils and keeping any link the user follows inside the same
 * WebView; the title bar's back button closes the screen.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;

/**
 *
 * 关于
 */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The WebView must be looked up before show(), which loads the page through this field
        // right away.
        webview = (WebView) findViewById(R.id.webview);
        show();
        initTitlebar(getString(R.string.about), true, false, R.drawable.fanhui, -1, null, null);
    }

    public WebView webview;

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    void show() {

        webview.loadUrl(com.garteno.GreenSmartDamao.util.HttpUrlUtils.GetUrl("get_config_webview_if.do?key=aboutus_webview"));
        // Links are loaded back into the same view and true is returned, so navigation never
        // leaves this screen for an external browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
    }

}
