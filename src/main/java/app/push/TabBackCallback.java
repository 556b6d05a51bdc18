package app.push;

import androidx.activity.OnBackPressedCallback;

import com.fenrovex.app.MainActivity;

/** Back goes back in the active tab while it can; otherwise the activity finishes. */
public final class TabBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public TabBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        if (this.activity.activeTab.webView.canGoBack()) {
            this.activity.activeTab.webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
