/*
 * Gives page JavaScript a retry call that reloads the active tab on the UI thread.
 */
package app.push;

import android.webkit.JavascriptInterface;

import com.fenrovex.app.MainActivity;

public final class RetryBridge {
    public final MainActivity activity;

    public RetryBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final void retry() {
        MainActivity mainActivity = this.activity;
        // Action 4 falls to the default branch of ActivityActionTask, which reloads the active
        // tab.
        mainActivity.runOnUiThread(new ActivityActionTask(mainActivity, 4));
    }
}
