/*
 * Creates the high-importance push notification channel on API 26 and later, where notification
 * channels exist.
 */
package setup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationSetup {
    private NotificationSetup() {}

    /** Makes sure the push notification channel exists (API 26 and later). */
    public static void prepare(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created only when absent, so repeated calls keep the existing channel. A
        // null manager skips the call.
        if (manager != null && manager.getNotificationChannel("tarin24_notification_channel") == null) {
            manager.createNotificationChannel(new NotificationChannel("tarin24_notification_channel",
                    context.getString(com.fenrovex.app.R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
