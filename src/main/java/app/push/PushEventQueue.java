/*
 * Stores push events as a JSON array under event_queue in the same preferences PushRegistrar uses.
 * enqueue appends an event under the class lock, skipping one equal to an event already waiting.
 * It can also hand a QueueLoader to the single-thread executor, and that loader calls sendQueue.
 * sendQueue posts each event to push/event in stored order and deletes it only after its post
 * succeeds. A failed event, and every event after it, stays for a later send. Each
 * read-modify-write of the stored array holds the class lock.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import work.QueueLoader;

/**
 * Push events (received, clicked) wait in a queue stored in the "tarin24_push" preferences until
 * the server has taken them, in order.
 */
public final class PushEventQueue {
    /**
     * One thread, so sends queued here run one after another, never side by side.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PushEventQueue() {}

    /** Queues the event unless an equal one waits, and sends the queue at once when asked. */
    public static void enqueue(Context context, PushEvent event, boolean immediately) {
        // The application context is what QueueLoader keeps, rather than the caller's context.
        Context appContext = context.getApplicationContext();
        synchronized (PushEventQueue.class) {
            List<PushEvent> queue = load(appContext);
            if (!queue.contains(event)) {
                queue.add(event);
                save(appContext, queue);
            }
        }
        if (immediately) {
            // The send runs outside the lock on the executor, and enqueue does not wait for it.
            executor.execute(new QueueLoader(appContext, 3));
        }
    }

    /** Sends each stored event in order, removing each one sent; stops at the first failure. */
    public static void sendQueue(Context context) {
        List<PushEvent> pending;
        synchronized (PushEventQueue.class) {
            // A snapshot: events enqueued after this point wait for the next send.
            pending = load(context);
        }
        for (PushEvent event : pending) {
            try {
                PushRegistrar.post(context, "push/event", Arrays.asList(
                        new Pair<>("device_id", event.deviceId), new Pair<>("push_id", event.pushId),
                        new Pair<>("campaign_id", event.campaignId), new Pair<>("event", event.event)));
            } catch (Exception e) {
                // Stopping here keeps the order, so no later event reaches the server ahead of an
                // earlier one that failed.
                return;
            }
            synchronized (PushEventQueue.class) {
                // Reloads rather than editing the snapshot, so events enqueued during the post are
                // kept. remove deletes the first equal entry.
                List<PushEvent> queue = load(context);
                queue.remove(event);
                save(context, queue);
            }
        }
    }

    public static List<PushEvent> load(Context context) {
        List<PushEvent> queue = new ArrayList<>();
        try {
            // The "[]" default makes a first run return an empty list.
            JSONArray array = new JSONArray(prefs(context).getString("event_queue", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                queue.add(new PushEvent(item.getString("device_id"), item.getString("push_id"),
                        item.getString("campaign_id"), item.getString("event")));
            }
        } catch (JSONException e) {
            // an unreadable queue starts again empty
        }
        // Holds every event parsed before any unreadable item.
        return queue;
    }

    private static void save(Context context, List<PushEvent> queue) {
        JSONArray array = new JSONArray();
        try {
            for (PushEvent event : queue) {
                array.put(new JSONObject().put("device_id", event.deviceId).put("push_id", event.pushId)
                        .put("campaign_id", event.campaignId).put("event", event.event));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // commit writes synchronously, so the stored queue is saved before the lock is released.
        prefs(context).edit().putString("event_queue", array.toString()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return PushRegistrar.prefs(context);
    }
}
