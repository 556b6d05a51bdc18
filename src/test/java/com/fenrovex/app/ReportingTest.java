/*
 * Robolectric tests for the reports the app sends to Harness.server. They cover the daily presence
 * ping with its install_id, last_ping_day and device_sent preferences, the subscription to the all
 * topic, token registration together with link tokens from the page, and click events that
 * PushEventQueue sends at once or holds until a later start. The last test stops the server to
 * check that events stay queued without duplicates and that presence is not marked as sent.
 */
package com.fenrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.push.AlertBridge;
import app.push.PushEvent;
import app.push.PushEventQueue;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest extends Harness {
    private static SharedPreferences prefs(String name) {
        return Harness.context().getSharedPreferences(name, 0);
    }

    /**
     * Builds a notification-tap intent with a blank deep_link. The immediate flag is passed as the
     * string "true" or "false", the same form data messages use.
     */
    private static Intent tap(String pushId, boolean immediately) {
        return new Intent(Intent.ACTION_MAIN).putExtra("deep_link", "").putExtra("push_id", pushId)
                .putExtra("campaign_id", "c-1").putExtra("send_clicked_event_immediately", String.valueOf(immediately));
    }

    @Test
    public void startPingsPresenceOnceADayAndSubscribesToTheTopic() throws Exception {
        Harness.start(new Intent(Intent.ACTION_MAIN));
        Harness.drain();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
        assertEquals(1, Harness.server.presence.size());
        Map<String, String> ping = Harness.server.presence.get(0);
        assertEquals(Build.MODEL, ping.get("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), ping.get("sdk"));
        assertEquals(prefs("tarin24_presence").getString("install_id", null), ping.get("install_id"));
        // The day that was sent is stored as last_ping_day, and a later start compares against it.
        assertEquals(ping.get("day"), prefs("tarin24_presence").getString("last_ping_day", null));

        Harness.start(new Intent(Intent.ACTION_MAIN));
        Harness.drain();
        // A second start on the same day sends no new ping.
        assertEquals(1, Harness.server.presence.size());

        // The next day pings again, without the device details already sent.
        prefs("tarin24_presence").edit().putString("last_ping_day", "2000-01-01").commit();
        Harness.start(new Intent(Intent.ACTION_MAIN));
        Harness.drain();
        assertEquals(2, Harness.server.presence.size());
        assertNull(Harness.server.presence.get(1).get("model"));
    }

    @Test
    public void newTokenIsRegisteredAndALinkTokenFromThePageGoesWithTheNextRegistration() throws Exception {
        // A new token is registered with no link token and saved as registered_token.
        Robolectric.buildService(Tarin24FirebaseMessagingService.class).create().get().onNewToken("tok-1");
        Harness.drain();
        assertEquals("tok-1", Harness.server.registrations.get(0).get("token"));
        assertNull(Harness.server.registrations.get(0).get("link_token"));
        assertEquals("tok-1", prefs("tarin24_push").getString("registered_token", null));

        // A registered token is not sent again at the next start.
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        Harness.drain();
        assertEquals(1, Harness.server.registrations.size());

        // The page reaches the bridge through the JavaScript interface named __tarin24Push on
        // webHome.
        AlertBridge bridge = (AlertBridge) shadowOf(activity.binding.webHome).getJavascriptInterface("__tarin24Push");
        // registerAlert sends a new registration that carries the link token with the stored
        // token. The server maps link-7 to tok-1.
        bridge.registerAlert("link-7");
        Harness.idle();
        Harness.drain();
        assertEquals(2, Harness.server.registrations.size());
        assertEquals("link-7", Harness.server.registrations.get(1).get("link_token"));
        assertEquals("tok-1", Harness.server.links.get("link-7"));
        // After a successful registration the link token is not kept in the preferences.
        assertFalse(prefs("tarin24_push").contains("link_token"));
    }

    @Test
    public void clickEventsGoOutAtOnceOrAtTheNextStart() throws Exception {
        // A tap that reaches the running activity is only queued.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(tap("p-1", false));
        Harness.drain();
        assertTrue(Harness.server.events.isEmpty());
        assertEquals(1, PushEventQueue.load(Harness.context()).size());

        // The next start sends the queued click and empties the queue.
        Harness.start(new Intent(Intent.ACTION_MAIN));
        Harness.drain();
        assertEquals(1, Harness.server.events.size());
        assertEquals("EVENT_TYPE_CLICKED", Harness.server.events.get(0).get("event"));
        assertTrue(PushEventQueue.load(Harness.context()).isEmpty());

        // With the immediate flag true, the click goes out at once.
        Harness.start(tap("p-2", true));
        Harness.drain();
        assertEquals(2, Harness.server.events.size());
        assertEquals("p-2", Harness.server.events.get(1).get("push_id"));

        // A blank push id sends nothing.
        Harness.start(tap("   ", true));
        Harness.drain();
        assertEquals(2, Harness.server.events.size());
    }

    @Test
    public void withTheServerDownEventsStayQueuedAndPresenceIsNotStored() throws Exception {
        // With the server stopped, the click stays queued.
        Harness.server.stop();
        Harness.start(tap("p-3", true));
        Harness.drain();
        PushEvent event = PushEventQueue.load(Harness.context()).get(0);
        assertEquals("p-3", event.pushId);
        // An equal event is not queued twice.
        PushEventQueue.enqueue(Harness.context(), event, false);
        assertEquals(1, PushEventQueue.load(Harness.context()).size());
        // Neither last_ping_day nor device_sent is stored, so presence is sent again once the
        // server is back.
        assertNull(prefs("tarin24_presence").getString("last_ping_day", null));
        assertFalse(prefs("tarin24_presence").getBoolean("device_sent", false));

        Harness.serve();
        // After this enqueue with its last argument true, both events reach the server, oldest
        // first, and the queue ends empty.
        PushEventQueue.enqueue(Harness.context(), new PushEvent("", "p-4", "", "EVENT_TYPE_CLICKED"), true);
        Harness.drain();
        assertEquals("p-3", Harness.server.events.get(0).get("push_id"));
        assertEquals("p-4", Harness.server.events.get(1).get("push_id"));
        assertTrue(PushEventQueue.load(Harness.context()).isEmpty());
    }
}
