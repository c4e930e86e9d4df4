package com.kr4.parade.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the ad page in its view; a link tapped in the ad opens outside the app
 */
public class AdWebViewClient extends WebViewClient {
    private String url;

    public AdWebViewClient(String url) {
        this.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals(this.url)) {
            return false;
        }

        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
