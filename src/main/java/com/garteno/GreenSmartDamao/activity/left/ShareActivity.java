/*
 * Loads a server configuration page into a WebView and lets the user share a plain-text message.
 * The url field feeds both paths: show() loads it when the screen opens, and rightClick puts it,
 * after the app name, into an ACTION_SEND intent shown through a chooser.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;

/**
 * 分享: shows the account server's share page "share_webview" in the same WebView as
 * AboutActivity; the title bar's right text hands the page's address to the system share sheet.
 */
public class ShareActivity extends BaseFragmentActivity {

    public WebView webview;
    /**
     * Built once per instance, so the page shown and the address shared are the same string.
     */
    private String url = HttpUrlUtils.GetUrl("get_config_webview_if.do?key=share_webview");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        webview = (WebView) findViewById(R.id.webview);
        show();
        initTitlebar(getString(R.string.share), true, true, R.drawable.fanhui, -1, null, getString(R.string.share));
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
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The shared text is the app name, one space, then the page address, as in "<app name>
        // <url>".
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + url);
        // createChooser asks which app to use every time instead of going straight to a saved
        // default.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    void show() {
        webview.loadUrl(url);
        // The client is set after loadUrl has started. It covers links tapped later: returning
        // true means this WebView loads them itself instead of handing them to a browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This url is the link that was tapped. It hides the field of the same name, which
                // keeps the first address for sharing.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
