/*
 * Drives the shared progress bar from one tab's load progress. Tabs that are not active are
 * ignored, so background preloads do not move the bar.
 */
package app.push;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenrovex.app.MainActivity;

import databinding.MainBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressChromeClient extends WebChromeClient {
    public final BrowserTab tab;
    public final MainActivity activity;

    public ProgressChromeClient(MainActivity mainActivity, BrowserTab browserTab) {
        this.tab = browserTab;
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        MainActivity mainActivity = this.activity;
        BrowserTab browserTab = mainActivity.activeTab;
        if (browserTab == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        // Each tab has its own client. The identity check runs against the active tab at callback
        // time, so a tab that loses focus mid-load stops updating the bar.
        if (this.tab != browserTab) {
            return;
        }
        MainBinding mainBinding = mainActivity.binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ProgressBar) mainBinding.progressBar).setProgress(i);
        MainBinding mainBinding2 = mainActivity.binding;
        if (mainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ProgressBar progressBar = (ProgressBar) mainBinding2.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        // The bar shows only for 1 to 99 and is gone at 0 and 100. Example: 45 shows it, and 100
        // hides it when loading completes.
        progressBar.setVisibility((1 <= i && i < 100) ? 0 : 8);
    }
}
