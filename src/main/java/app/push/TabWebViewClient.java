/*
 * Tracks one tab's WebView page lifecycle and updates the activity's shared loading UI only when
 * that tab is the active one. onPageStarted records the real URL and shows the progress bar.
 * onPageCommitVisible marks the tab loaded, hides the loading UI and, on the first real load,
 * queues preloads of the other tabs. onPageFinished clears loading state and removes padding
 * elements from the page. Main-frame errors bring in the offline page, and link navigation goes
 * through MainActivity.handleExternalUri. State is shared through the activity's activeTab,
 * binding, loadingVisible and overlayShown.
 */
package app.push;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrovex.app.MainActivity;

import databinding.MainBinding;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TabWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final BrowserTab tab;

    public TabWebViewClient(MainActivity mainActivity, BrowserTab browserTab) {
        this.activity = mainActivity;
        this.tab = browserTab;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageCommitVisible(WebView webView, String str) {
        BrowserTab browserTab = this.tab;
        // The offline page does not count as a real load, so a tab that has only shown it keeps
        // loaded false.
        if (str != null && !str.startsWith("file:///android_asset/offline.html")) {
            browserTab.loaded = true;
        }
        MainActivity mainActivity = this.activity;
        BrowserTab browserTab2 = mainActivity.activeTab;
        if (browserTab2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        // Background tabs stop here. They record loaded but leave the progress bar, refresh
        // spinner and overlay to the active tab.
        if (browserTab != browserTab2) {
            return;
        }
        MainBinding mainBinding = mainActivity.binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ProgressBar progressBar = (ProgressBar) mainBinding.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        progressBar.setVisibility(8);
        MainBinding mainBinding2 = mainActivity.binding;
        if (mainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((SwipeRefreshLayout) mainBinding2.swipeRefresh).setRefreshing(false);
        mainActivity.hideOverlay();
        // overlayShown limits the preload pass to a single run, the first time the active tab
        // reaches this point with loaded set. A tab that has only shown the offline page postpones
        // it.
        if (browserTab.loaded && !mainActivity.overlayShown) {
            mainActivity.overlayShown = true;
            Iterable iterable = mainActivity.tabs;
            if (iterable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tabs");
                throw null;
            }
            // Snapshot of every tab except the active one, in the order of tabs.
            ArrayList arrayList = new ArrayList();
            for (Object obj : iterable) {
                BrowserTab browserTab3 = (BrowserTab) obj;
                BrowserTab browserTab4 = mainActivity.activeTab;
                if (browserTab4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activeTab");
                    throw null;
                }
                if (browserTab3 != browserTab4) {
                    arrayList.add(obj);
                }
            }
            // Load the other tabs one after another, 800 ms apart
            int index = 0;
            for (Object obj : arrayList) {
                int next = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                BrowserTab browserTab5 = (BrowserTab) obj;
                MainBinding mainBinding3 = mainActivity.binding;
                if (mainBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TabLoadTask tabLoadTask = new TabLoadTask(mainActivity, browserTab5, 0);
                ((ConstraintLayout) mainBinding3.root).postDelayed(tabLoadTask, index * 800L + 600L);
                index = next;
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        MainActivity mainActivity = this.activity;
        BrowserTab browserTab = mainActivity.activeTab;
        if (browserTab == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        BrowserTab browserTab2 = this.tab;
        // Only the active tab resets the refresh spinner, the progress bar, loadingVisible and the
        // navigation state.
        if (browserTab2 == browserTab) {
            MainBinding mainBinding = mainActivity.binding;
            if (mainBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((SwipeRefreshLayout) mainBinding.swipeRefresh).setRefreshing(false);
            MainBinding mainBinding2 = mainActivity.binding;
            if (mainBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ProgressBar progressBar = (ProgressBar) mainBinding2.progressBar;
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            progressBar.setVisibility(8);
            // Cleared so that the next onPageStarted for the active tab shows the progress bar
            // again.
            mainActivity.loadingVisible = false;
            mainActivity.syncNavForUrl(str);
        }
        mainActivity.getClass();
        // When padInjected is false, the script removes the pad and spacer elements and clears the
        // body's bottom padding. updateBottomPadding runs after it either way.
        if (!browserTab2.padInjected) {
            browserTab2.webView.evaluateJavascript("(function(){\n  var old=document.getElementById('tarin24-glass-pad');\n  if(old) old.remove();\n  var spacer=document.getElementById('tarin24-bottom-spacer');\n  if(spacer) spacer.remove();\n  if(document.body) document.body.style.paddingBottom='';\n})();", null);
        }
        mainActivity.updateBottomPadding();
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        MainActivity mainActivity = this.activity;
        BrowserTab browserTab = this.tab;
        // The offline page URL is never stored, so currentUrl keeps the last real address and nav sync
        // ignores it.
        if (str != null && !str.startsWith("file:///android_asset/offline.html")) {
            // A new real navigation resets padInjected, which onPageFinished checks before running
            // its removal script.
            browserTab.padInjected = false;
            browserTab.currentUrl = str;
            BrowserTab browserTab2 = mainActivity.activeTab;
            if (browserTab2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activeTab");
                throw null;
            }
            if (browserTab == browserTab2) {
                mainActivity.syncNavForUrl(str);
            }
        }
        BrowserTab browserTab3 = mainActivity.activeTab;
        if (browserTab3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        if (browserTab == browserTab3) {
            // If loading is already marked visible, the bar is left as it is; otherwise the active
            // tab's start shows it.
            if (mainActivity.loadingVisible) {
                return;
            }
            MainBinding mainBinding = mainActivity.binding;
            if (mainBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ProgressBar progressBar = (ProgressBar) mainBinding.progressBar;
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            progressBar.setVisibility(0);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        // Failed sub-resources are ignored. Only a failed main document leads to the offline page.
        if (webResourceRequest.isForMainFrame()) {
            MainActivity mainActivity = this.activity;
            BrowserTab browserTab = mainActivity.activeTab;
            BrowserTab browserTab2 = this.tab;
            if (browserTab == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activeTab");
                throw null;
            }
            if (browserTab2 == browserTab) {
                // loadingVisible is cleared for the active tab only, but showOfflinePage is called
                // for any tab, active or in the background.
                mainActivity.loadingVisible = false;
            }
            mainActivity.showOfflinePage(browserTab2);
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Uri url = webResourceRequest.getUrl();
        Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
        // Returns the activity's decision: true stops the WebView from loading the URL itself.
        return MainActivity.handleExternalUri(this.activity, url);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        Uri parse = Uri.parse(str);
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        return MainActivity.handleExternalUri(this.activity, parse);
    }
}
