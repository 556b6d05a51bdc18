/*
 * Robolectric tests for the notification permission prompt that MainActivity shows at start. They
 * cover the dialog's text and buttons, the channel tarin24_notification_channel, the
 * notification_permission_asked flag in the tarin24_push preferences and the static
 * notificationPromptShown flag. Allow records the flag, makes the channel and requests
 * POST_NOTIFICATIONS. Not now only makes the channel. A permission that is already granted skips
 * the dialog but still gets the channel.
 */
package com.fenrovex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationPromptTest extends Harness {
    private static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";

    /**
     * notificationPromptShown is static, so it outlives an activity. It is reset here so that each
     * test starts as if the prompt had never been shown in this process.
     */
    private static MainActivity startUnasked() {
        MainActivity.notificationPromptShown = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.idle();
        return activity;
    }

    private static boolean channelExists() {
        return Harness.context().getSystemService(NotificationManager.class)
                .getNotificationChannel("tarin24_notification_channel") != null;
    }

    @Test
    public void firstStartAsksOnceAndAllowRequestsThePermission() {
        MainActivity activity = startUnasked();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(dialog, activity.activeDialog);
        // The dialog cannot be dismissed without choosing a button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.notification_prompt_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.notification_prompt_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // While the dialog shows, the prompt task does nothing.
        activity.startupTask.run();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(channelExists());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertTrue(MainActivity.notificationPromptShown);
        // Only Allow stores the asked flag; the Not now test checks that it stays false there.
        assertTrue(activity.getSharedPreferences("tarin24_push", 0).getBoolean("notification_permission_asked", false));
        assertTrue(channelExists());
        assertArrayEquals(new String[]{PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void notNowOnlyCreatesTheChannel() {
        MainActivity activity = startUnasked();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.idle();
        assertTrue(channelExists());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The preference stays false after Not now, so it is not what keeps the next start quiet.
        assertFalse(activity.getSharedPreferences("tarin24_push", 0).getBoolean("notification_permission_asked", false));

        // A second start in the same process asks nothing and still makes sure of the channel.
        ShadowDialog.reset();
        // The channel is deleted so the test can show that the next start creates it again.
        Harness.context().getSystemService(NotificationManager.class).deleteNotificationChannel("tarin24_notification_channel");
        // The process-wide notificationPromptShown flag is not reset here, and with it set this
        // start shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(channelExists());
    }

    @Test
    public void grantedPermissionShowsNoDialog() {
        // The permission is granted on the application before the activity starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        startUnasked();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(Harness.context().getSystemService(NotificationManager.class)
                .getNotificationChannel("tarin24_notification_channel"));
    }
}
