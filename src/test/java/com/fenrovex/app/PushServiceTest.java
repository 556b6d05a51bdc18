/*
 * Robolectric tests for Tarin24FirebaseMessagingService.onMessageReceived. Both data messages and
 * console messages (keys under gcm.n.) become notifications whose id is the hashCode of
 * collapse_key, else push_id, else title plus body. The tests also cover buttons parsed from a
 * JSON array, fetching an image and reposting the notification silently, and received and clicked
 * events reported to Harness.server. One test blocks sendExecutor to force two messages to overlap
 * and checks that the newer one wins.
 */
package com.fenrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends Harness {
    /**
     * A fresh service is created for each test by setUp.
     */
    private Tarin24FirebaseMessagingService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(Tarin24FirebaseMessagingService.class).create().get();
    }

    /**
     * Takes alternating keys and values, so pairs must have an even length or the loop reads past
     * the end. Every message is sent from /topics/all.
     */
    private void deliver(String... pairs) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/all");
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
        // Posting, image fetches and event sends finish in background work, which drain waits for
        // before the test checks anything.
        Harness.drain();
    }

    private static NotificationManager manager() {
        return Harness.context().getSystemService(NotificationManager.class);
    }

    /**
     * Inflates the expanded RemoteViews into a throwaway parent so the test can find the buttons
     * and image and click them.
     */
    private static View expanded(Notification notification) {
        return notification.bigContentView.apply(Harness.context(), new FrameLayout(Harness.context()));
    }

    @Test
    public void dataMessagePostsNotificationWithButtonsAndReportsReceipt() throws Exception {
        // Of the three buttons, the second has a blank title and is skipped. Magazine therefore
        // moves up into slot 2 and slot 3 is GONE.
        deliver("title", "Gate change", "body", "Flight 12 boards at B4", "push_id", "p-1", "campaign_id", "c-9",
                "deep_link", "https://site.example/flight-board/12", "send_received_event_immediately", "true",
                "buttons", "[{\"title\":\"Board\",\"deep_link\":\"https://site.example/flight-board\"},"
                        + "{\"title\":\"  \",\"deep_link\":\"https://site.example/x\"},"
                        + "{\"title\":\"Magazine\",\"deep_link\":\"https://site.example/mag/\"}]");
        assertEquals(1, shadowOf(manager()).size());
        // The id is the push_id hash, because no collapse_key was given.
        Notification notification = shadowOf(manager()).getNotification("p-1".hashCode());
        assertEquals("Gate change", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("tarin24_notification_channel", notification.getChannelId());
        View view = expanded(notification);
        assertEquals("Board", ((TextView) view.findViewById(R.id.notification_button_1)).getText().toString());
        assertEquals("Magazine", ((TextView) view.findViewById(R.id.notification_button_2)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.notification_button_3).getVisibility());
        // Clicking a button starts an activity carrying that button's own deep_link.
        view.findViewById(R.id.notification_button_2).performClick();
        Intent opened = shadowOf(Harness.context()).getNextStartedActivity();
        assertEquals("https://site.example/mag/", opened.getStringExtra("deep_link"));
        // send_received_event_immediately set to true sends one EVENT_TYPE_RECEIVED event with the
        // push and campaign ids.
        assertEquals("p-1", Harness.server.events.get(0).get("push_id"));
        assertEquals("c-9", Harness.server.events.get(0).get("campaign_id"));
        assertEquals("EVENT_TYPE_RECEIVED", Harness.server.events.get(0).get("event"));

        // A collapse key gives the id before the push id; without either, title and body give it.
        deliver("title", "T", "body", "B", "push_id", "p-9", "collapse_key", "gate-12");
        assertNotNull(shadowOf(manager()).getNotification("gate-12".hashCode()));
        deliver("title", "T", "body", "B");
        // With only title T and body B, the id is the hash of the two joined, "TB".
        assertNotNull(shadowOf(manager()).getNotification("TB".hashCode()));
    }

    @Test
    public void notificationMessageTakesTheConsolePath() throws Exception {
        // gcm.n.e set to 1 sends the message down the console path, which reads its title and text
        // from gcm.n.title and gcm.n.body.
        deliver("gcm.n.e", "1", "gcm.n.title", "Console title", "gcm.n.body", "Console body", "push_id", "p-2");
        Notification notification = shadowOf(manager()).getNotification("p-2".hashCode());
        assertEquals("Console title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Console body", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void silentOrBlankMessagesPostNothingButAreReported() throws Exception {
        // is_silent set to true suppresses the notification, and so does a body that is only
        // spaces.
        deliver("title", "T", "body", "B", "is_silent", "true", "push_id", "p-3", "send_received_event_immediately", "true");
        deliver("title", "T", "body", "  ", "push_id", "p-4", "send_received_event_immediately", "true");
        assertEquals(0, shadowOf(manager()).size());
        // Both messages are still reported, in the order they arrived.
        assertEquals(2, Harness.server.events.size());
        assertEquals("p-4", Harness.server.events.get(1).get("push_id"));
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encodes a blank 640 by 480 RGB image to PNG, so the test server returns bytes that
        // decode as a real image.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    @Test
    public void httpsImageIsFetchedAndRepostedSilently() throws Exception {
        Harness.server.images.put("pic.png", png());
        deliver("gcm.n.e", "1", "gcm.n.title", "Pic", "gcm.n.body", "With image", "push_id", "p-5",
                "gcm.n.image", Harness.server.imageUrl("pic.png"));
        // The image is fetched exactly once.
        assertEquals(1, Harness.server.imageRequests.size());
        Notification notification = shadowOf(manager()).getNotification("p-5".hashCode());
        // The repost with the image sets FLAG_ONLY_ALERT_ONCE and has no sound or vibration, so
        // the update does not alert a second time.
        assertTrue((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        assertNull(notification.sound);
        assertNull(notification.vibrate);
        assertEquals(View.VISIBLE, expanded(notification).findViewById(R.id.notification_image).getVisibility());
        // Once the repost is done, the service no longer tracks the notification as active.
        assertTrue(Tarin24FirebaseMessagingService.activeNotifications.isEmpty());

        // A data image on a host outside the allowed set is not fetched.
        deliver("title", "T", "body", "B", "push_id", "p-6", "image_url", Harness.server.imageUrl("pic.png"));
        // The request count stays at one.
        assertEquals(1, Harness.server.imageRequests.size());
    }

    @Test
    public void newerMessageDropsTheOlderImageUpdate() throws Exception {
        Harness.server.images.put("pic.png", png());
        CountDownLatch gate = new CountDownLatch(1);
        // This task holds sendExecutor until countDown, so work queued there by the first message
        // waits until the second message has already been posted.
        Tarin24FirebaseMessagingService.sendExecutor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Bundle first = new Bundle();
        for (String[] pair : new String[][]{{"gcm.n.e", "1"}, {"gcm.n.title", "Old"}, {"gcm.n.body", "B"},
                {"push_id", "p-7"}, {"gcm.n.image", Harness.server.imageUrl("pic.png")}}) {
            first.putString(pair[0], pair[1]);
        }
        service.onMessageReceived(new RemoteMessage(first));
        Bundle second = new Bundle();
        second.putString("title", "New");
        second.putString("body", "B");
        second.putString("push_id", "p-7");
        // The second message reuses the same push_id, so it replaces the same notification, this
        // time without an image.
        service.onMessageReceived(new RemoteMessage(second));
        gate.countDown();
        Harness.drain();
        Notification notification = shadowOf(manager()).getNotification("p-7".hashCode());
        assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE));
        // The final notification is the newer one and has no ONLY_ALERT_ONCE flag, which shows
        // that the older message's image repost was dropped.
        assertFalse((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
    }

    @Test
    public void tappingTheNotificationOpensItsTabAndReportsTheClick() throws Exception {
        deliver("title", "Mag", "body", "New issue", "push_id", "p-8", "campaign_id", "c-1",
                "deep_link", "https://site.example/mag/issue-5", "send_clicked_event_immediately", "true");
        Notification notification = shadowOf(manager()).getNotification("p-8".hashCode());
        // The tap intent is taken from the notification's PendingIntent and used to start the
        // activity, as a real tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Harness.start(tap);
        Harness.drain();
        // The deep_link under mag selects index 0 and loads the link into webMag.
        assertEquals(0, activity.activeTab.navIndex);
        assertEquals("https://site.example/mag/issue-5", Harness.lastUrl(activity.binding.webMag));
        // The queued received event goes out first, then the click.
        assertEquals(2, Harness.server.events.size());
        // The received event was not set to be sent immediately, so it waited in the queue. The
        // click therefore comes second, at index 1.
        assertEquals("EVENT_TYPE_CLICKED", Harness.server.events.get(1).get("event"));
        assertEquals("p-8", Harness.server.events.get(1).get("push_id"));
    }
}
