/*
 * Shows either a titled web page or a document inside a WebView. The title, URL and page/document
 * flag arrive as intent extras under TITLE, URL and IS_PAGE, and onSaveInstanceState writes them
 * back under the same keys so initResources can restore them after recreation. onCreate must run
 * initResources before bindUI, because bindUI puts the title on screen, and bindUI before
 * addViewListener and the load, because both use the views. Page mode loads through startWebView
 * with swipe-to-refresh, while document mode turns refresh off and loads through PdfWebViewClient.
 */
package com.selmevel.relaxingnaturesounds.ui.setting.browser;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmevel.relaxingnaturesounds.R;

public class BrowserActivity extends AppCompatActivity {
    /**
     * These keys are shared by the intent extras and the saved-state bundle, so both paths in
     * initResources read the same names.
     */
    public static final String TITLE = "Title";
    public static final String URL = "url";
    public static final String IS_PAGE = "isPage";
    TextView text_browser_title;
    WebView webView_browser;
    SwipeRefreshLayout swiperefresh;
    String title_page, url_page;
    /**
     * Defaults to page mode when the intent has no IS_PAGE extra, but a saved bundle without the
     * key reads back as false.
     */
    boolean isPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        this.getWindow().requestFeature(android.view.Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_browser);
        initResources(savedInstanceState);

        bindUI();

        addViewListener();

        if (isPage) {
            startWebView(url_page);
        } else {
            // Refresh is disabled here because onRefresh calls startWebView, which would replace
            // PdfWebViewClient and load the raw URL outside the viewer.
            swiperefresh.setEnabled(false);
            webView_browser.getSettings().setJavaScriptEnabled(true);
            webView_browser.getSettings().setBuiltInZoomControls(true);
            webView_browser.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView_browser.setWebViewClient(new PdfWebViewClient());
            // Documents are shown through the embedded Google Docs viewer
            webView_browser.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url_page));
        }
    }

    private void addViewListener() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // url_page follows each link taken in page mode, so a refresh reloads the current
                // page rather than the first one.
                startWebView(url_page);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, title_page);
        outState.putString(URL, url_page);
        outState.putBoolean(IS_PAGE, isPage);
    }

    private void initResources(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title_page = savedInstanceState.getString(TITLE);
            isPage = savedInstanceState.getBoolean(IS_PAGE);
            url_page = savedInstanceState.getString(URL);
        } else {
            title_page = getIntent().getStringExtra(TITLE);
            isPage = getIntent().getBooleanExtra(IS_PAGE, true);
            url_page = getIntent().getStringExtra(URL);
        }
    }

    private void bindUI() {
        swiperefresh = findViewById(R.id.swiperefresh);
        webView_browser = findViewById(R.id.webView_browser);
        text_browser_title = findViewById(R.id.text_browser_title);
        text_browser_title.setText(title_page);
    }

    private void startWebView(String url) {
        // The spinner stays up until onPageFinished clears it.
        swiperefresh.setRefreshing(true);
        webView_browser.setWebViewClient(new WebViewClient() {

            // Every link opens in this same WebView and is recorded in url_page, so refresh and
            // saved state use it; returning true tells the WebView the app handled the navigation.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                swiperefresh.setRefreshing(true);
                url_page = url;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                swiperefresh.setRefreshing(false);
                // Each finished load turns the swipe gesture off, so after the first page
                // completes, pulling down no longer reaches onRefresh.
                swiperefresh.setEnabled(false);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
        webView_browser.getSettings().setJavaScriptEnabled(true);
        webView_browser.getSettings().setBuiltInZoomControls(true);
        webView_browser.loadUrl(url);
    }

    /**
     * The public method taking a View matches the signature that a layout's android:onClick
     * attribute needs.
     */
    public void onBackClicked(android.view.View view) {
        finish();
    }

    private class PdfWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow links itself, so navigation stays inside the
            // document viewer.
            return false;
        }
    }
}
