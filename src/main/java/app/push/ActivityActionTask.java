/*
 * Runs one of five UI jobs on a MainActivity, chosen by the integer passed at construction, so one
 * Runnable type can be posted to the UI thread for several purposes. Action 0 hides the overlay
 * view directly. Actions 2 and 3 delegate to hideOverlay and updateBottomPadding, and any other
 * value reloads the active tab. Action 1 decides whether to show the notification permission
 * prompt. It shares MainActivity.notificationPromptShown and a stored preference flag with
 * NotificationPromptListener, whose buttons finish what the prompt starts.
 */
package app.push;

import android.app.Dialog;
import android.os.Build;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fenrovex.app.MainActivity;
import com.fenrovex.app.Tarin24FirebaseMessagingService;

import setup.NotificationSetup;

import databinding.MainBinding;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityActionTask implements Runnable {
    /**
     * Selects the branch in run. Values above 3 all reach the reload branch, as RetryBridge's 4
     * does.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityActionTask(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                MainBinding mainBinding = mainActivity.binding;
                // The binding must be set before this runs; otherwise the call throws
                // UninitializedPropertyAccessException instead of touching the view.
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                FrameLayout frameLayout = mainBinding.overlay;
                Intrinsics.checkNotNullExpressionValue(frameLayout, "getRoot(...)");
                // 8 is View.GONE, so the overlay also stops taking layout space.
                frameLayout.setVisibility(8);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Dialog dialog = mainActivity.activeDialog;
                // While another dialog is showing, this action does nothing, and
                // NotificationSetup.prepare does not run either.
                if (dialog == null || !dialog.isShowing()) {
                    LinkedHashSet hosts = UrlUtils.allowedHosts;
                    boolean shouldAsk;
                    // The runtime notification permission exists only from API 33. Older devices,
                    // or a prompt already shown, go straight to NotificationSetup.prepare.
                    if (!MainActivity.notificationPromptShown && Build.VERSION.SDK_INT >= 33) {
                        // 0 is PackageManager.PERMISSION_GRANTED.
                        boolean granted = ContextCompat.checkSelfPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") == 0;
                        boolean shouldShowRequestPermissionRationale = mainActivity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
                        boolean z2 = mainActivity.getApplicationContext().getSharedPreferences("tarin24_push", 0).getBoolean("notification_permission_asked", false);
                        // Ask only when the permission is missing and either the system says a
                        // rationale should be shown or the preference records no earlier request.
                        // Example: not granted, no rationale and the flag already true gives
                        // false, so the prompt is skipped and setup runs directly.
                        shouldAsk = !granted && (shouldShowRequestPermissionRationale || !z2);
                    } else {
                        shouldAsk = false;
                    }
                    if (!shouldAsk) {
                        ConcurrentHashMap concurrentHashMap = Tarin24FirebaseMessagingService.activeNotifications;
                        NotificationSetup.prepare(mainActivity);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle(2131755202);
                        builder.setMessage(2131755200);
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons, and both button paths set notificationPromptShown.
                        builder.setCancelable(false);
                        NotificationPromptListener notificationPromptListener = new NotificationPromptListener(mainActivity, 0);
                        builder.setPositiveButton(2131755199, notificationPromptListener);
                        NotificationPromptListener notificationPromptListener2 = new NotificationPromptListener(mainActivity, 1);
                        builder.setNegativeButton(2131755201, notificationPromptListener2);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // Stored so that a later run of this action sees a showing dialog and
                        // returns without stacking a second prompt.
                        mainActivity.activeDialog = alertDialog;
                    }
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.hideOverlay();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.updateBottomPadding();
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.reloadActiveTab();
                return;
        }
    }
}
