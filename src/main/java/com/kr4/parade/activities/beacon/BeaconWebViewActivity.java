/*
 * Displays in a WebView either a URL or an HTML string passed as extras in the launching intent,
 * and closes itself when neither is given. In HTML mode JavaScript is turned on and every link the
 * page tries to open is handed to another app through an ACTION_VIEW intent. onPause replaces the
 * page with a local asset URL and onResume steps back through history to bring the earlier content
 * back.
 */
package com.kr4.parade.activities.beacon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kr4.saltlakehba.R;

public class BeaconWebViewActivity extends ActionBarActivity {

    private WebView webView;
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_HTML = "WEB_HTML";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_web);

        webView = (WebView)findViewById(R.id.beaconWebView);

        // getExtras() must be non-null here; if both extras are present, the URL wins and the HTML
        // is ignored.
        String url = getIntent().getExtras().getString(WEB_URL);
        String html = getIntent().getExtras().getString(WEB_HTML);

        if (url != null) {
            webView.loadUrl(url);
        } else if (html != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData(html, "text/html", "utf-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    // Returning true stops the WebView from loading the link itself, so only the
                    // external intent handles it.
                    return true;
                }
            });
        } else {
            // finish() does not return early, so the close button below is still wired.
            finish();
        }

        findViewById(R.id.beaconCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {

        super.onPause();


        // This adds a history entry, which is what lets canGoBack() in onResume succeed.
        webView.loadUrl("file:///android_asset/nonexistent.html");
    }

    @Override
    public void onResume() {

        super.onResume();

        //onPause left the content for an empty page: go back to it
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
