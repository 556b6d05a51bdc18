package app.push;

import android.webkit.WebView;

/**
 * One tab: its WebView, home URL and nav position, with the URL it shows and its load state.
 */
public final class BrowserTab {
    public final WebView webView;
    public final String homeUrl;
    public final int navIndex;
    public String currentUrl;
    public boolean loaded;
    public boolean stale;
    public boolean offline;
    public boolean padInjected;

    public BrowserTab(WebView webView, String homeUrl, int navIndex) {
        this.webView = webView;
        this.homeUrl = homeUrl;
        this.navIndex = navIndex;
        this.currentUrl = homeUrl;
    }
}
