/*
 * Exposes a method to page JavaScript that hands a link token to PushRegistrar.register.
 */
package app.push;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fenrovex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AlertBridge {
    public final MainActivity activity;

    public AlertBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final void registerAlert(String str) {
        Intrinsics.checkNotNullParameter(str, "linkToken");
        Activity activity = this.activity;
        // Bridge calls arrive off the main thread, so the registration is posted to the UI thread.
        // A null token throws before anything is posted.
        activity.runOnUiThread(() -> PushRegistrar.register(activity, str));
    }
}
