/*
 * Screen holding a single JavaScript-enabled WebView that loads the URL passed in the "url" extra.
 */
package com.pelbelia.common.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;

/**
 * The in-app browser. forward adds the login (uid and token) to the page's URL; forward2 opens
 * the URL as it is.
 */
public class WebViewActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void main() {
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this view instead of opening an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static void forward(Context context, String url) {
        CommonAppConfig config = CommonAppConfig.getInstance();
        // For example, uid 7 and token t turn "flow.php?islogin=1" into
        // "flow.php?islogin=1&uid=7&token=t". A URL without "?" gets "?uid=7&token=t" instead.
        forward2(context, url + (url.contains("?") ? "&" : "?") + "uid=" + config.getUid() + "&token=" + config.getToken());
    }

    public static void forward2(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
