/*
 * Handles the two buttons of the notification permission prompt built by ActivityActionTask. Both
 * buttons mark the prompt as shown for this process and run NotificationSetup.prepare. Only action
 * 0 also stores the asked flag and launches the system permission request.
 */
package app.push;

import android.content.DialogInterface;

import com.fenrovex.app.MainActivity;
import com.fenrovex.app.Tarin24FirebaseMessagingService;

import setup.NotificationSetup;

import java.util.concurrent.ConcurrentHashMap;

public final class NotificationPromptListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public NotificationPromptListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // This is set first so that ActivityActionTask stops offering the prompt while the
                // static flag stays true.
                MainActivity.notificationPromptShown = true;
                // The stored flag lets ActivityActionTask skip the prompt in later processes too,
                // unless the system reports that a rationale should be shown.
                mainActivity.getApplicationContext().getSharedPreferences("tarin24_push", 0).edit().putBoolean("notification_permission_asked", true).apply();
                ConcurrentHashMap concurrentHashMap = Tarin24FirebaseMessagingService.activeNotifications;
                // NotificationSetup.prepare runs before the permission request is launched, not
                // after the user answers it.
                NotificationSetup.prepare(mainActivity);
                mainActivity.notificationLauncher.launch("android.permission.POST_NOTIFICATIONS");
                return;
            default:
                // The decline path stores no flag, so once the static flag is reset in a new
                // process, the prompt can be offered again.
                MainActivity.notificationPromptShown = true;
                ConcurrentHashMap concurrentHashMap2 = Tarin24FirebaseMessagingService.activeNotifications;
                NotificationSetup.prepare(mainActivity);
                return;
        }
    }
}
