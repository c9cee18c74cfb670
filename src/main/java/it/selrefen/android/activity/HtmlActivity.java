/*
 * Full-screen web page viewer. It reads a title and an address from the TITLE and LINK intent
 * extras, which BaseBItalyFragment.showHtmlActivity fills, and loads that address in a WebView set
 * as the whole content view.
 */
package it.selrefen.android.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in the app, with its title.
 */
public class HtmlActivity extends BaseBItalyActivity {

    public static final String TITLE = "title";
    public static final String LINK = "link";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getIntent().getStringExtra(TITLE));
        WebView webView = new WebView(this);
        // Links open in the same view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(LINK));
    }
}
