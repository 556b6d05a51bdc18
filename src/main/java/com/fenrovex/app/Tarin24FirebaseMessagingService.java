/*
 * Handles Firebase Cloud Messaging callbacks: onNewToken hands each token to PushRegistrar, and
 * onMessageReceived turns a message into a custom notification. A message is filtered into a data
 * map and reported as received when it has a push id. It is dropped when silent or without a body;
 * otherwise it gets a title, an image URL, up to three buttons and an id, and a text-only
 * notification is posted through buildNotification and createClickIntent. When an image URL passes
 * the checks, an ImageNotificationTask runs on sendExecutor with the notification's id and a
 * generation number from notificationCounter. activeNotifications holds the newest generation per
 * id; it is written under notificationLock, and its entry is removed at once when there is no
 * image.
 */
package com.fenrovex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RemoteViews;

import app.push.AlertMode;
import app.push.ImageNotificationTask;
import app.push.MessageKind;
import app.push.NotificationButton;
import app.push.PushEvent;
import app.push.PushEventQueue;
import app.push.PushRegistrar;
import app.push.UrlUtils;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import runtime.KotlinIntrinsics;

import setup.NotificationSetup;

import text.StringUtils;

public final class Tarin24FirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Notification id to the generation of its latest post; an entry is put for each post and
     * removed immediately only when that post has no image.
     */
    public static final ConcurrentHashMap activeNotifications = new ConcurrentHashMap<>();
    public static final AtomicInteger notificationCounter = new AtomicInteger();
    /**
     * A single worker thread, so image tasks run one at a time in submission order.
     */
    public static final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    public static final Object notificationLock = new Object();

    /**
     * Fills collapsed and expanded custom layouts with the same title, body and optional bitmap,
     * adds up to three buttons to the expanded one only, and builds a high-priority auto-cancel
     * notification whose tap intent carries deepLink. imageUpdate picks one of two AlertMode
     * settings, which decide onlyAlertOnce and whether default sound and vibration are enabled or
     * cleared.
     */
    public static Notification buildNotification(Context context, int id, String title, String body, String deepLink, String pushId, String campaignId, boolean sendClickedImmediately, List buttons, Bitmap bitmap, boolean imageUpdate) {
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), 2131427430);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), 2131427431);
        collapsedView.setTextViewText(2131231056, title);
        collapsedView.setTextViewText(2131231055, body);
        // Without a bitmap the image view is set GONE (8), so no empty space is kept; 0 is
        // VISIBLE.
        if (bitmap != null) {
            collapsedView.setViewVisibility(2131231052, 0);
            collapsedView.setImageViewBitmap(2131231052, bitmap);
        } else {
            collapsedView.setViewVisibility(2131231052, 8);
        }
        expandedView.setTextViewText(2131231056, title);
        expandedView.setTextViewText(2131231055, body);
        if (bitmap != null) {
            expandedView.setViewVisibility(2131231052, 0);
            expandedView.setImageViewBitmap(2131231052, bitmap);
        } else {
            expandedView.setViewVisibility(2131231052, 8);
        }
        int[] buttonIds = {2131231049, 2131231050, 2131231051};
        for (int index = 0; index < 3; index++) {
            // Slots past the end of buttons get null and are hidden, so a list of one button shows
            // only the first slot.
            NotificationButton button = (index < 0 || index > CollectionsKt.getLastIndex(buttons)) ? null : (NotificationButton) buttons.get(index);
            if (button == null) {
                expandedView.setViewVisibility(buttonIds[index], 8);
            } else {
                expandedView.setViewVisibility(buttonIds[index], 0);
                expandedView.setTextViewText(buttonIds[index], button.title);
                // each button gets its own request code derived from the notification id
                expandedView.setOnClickPendingIntent(buttonIds[index], createClickIntent(context, button.deepLink, pushId, campaignId, sendClickedImmediately, id ^ ((index + 1) * 1540483477)));
            }
        }
        // Distinct request codes keep the body and button PendingIntents apart, since
        // PendingIntent matching ignores extras.
        PendingIntent contentIntent = createClickIntent(context, deepLink, pushId, campaignId, sendClickedImmediately, id);
        AlertMode alertMode = imageUpdate ? new AlertMode(false, true) : new AlertMode(true, false);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tarin24_notification_channel");
        builder.setSmallIcon(2131558400);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setOnlyAlertOnce(alertMode.onlyAlertOnce);
        builder.setCustomContentView(collapsedView);
        builder.setCustomBigContentView(expandedView);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        if (alertMode.audible) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        } else {
            builder.setSound(null);
            builder.setVibrate(null);
        }
        return builder.build();
    }

    /**
     * Reads only the bounds first, then doubles inSampleSize until both sides, halved each time,
     * fit within 320: 1200 x 800 becomes 600 x 400 and then 300 x 200, giving 4. Empty or
     * unreadable bytes return null.
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes) {
        if (bytes.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            int width = options.outWidth;
            int height = options.outHeight;
            for (; width > 320 || height > 320; width /= 2, height /= 2) {
                sampleSize *= 2;
            }
            decodeOptions.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        }
        return null;
    }

    /**
     * Opens MainActivity with the trimmed deep link, or an empty string when none is given. Push
     * tracking extras are added only when the trimmed push id is non-empty, and the immediate-send
     * flag travels as the string "true" or "false".
     */
    public static PendingIntent createClickIntent(Context context, String deepLink, String pushId, String campaignId, boolean sendClickedImmediately, int requestCode) {
        Intent intent = new Intent(context, (Class<?>) MainActivity.class);
        intent.setFlags(335544320);
        String trimmedDeepLink = deepLink == null ? null : StringUtils.trim(deepLink).toString();
        intent.putExtra("deep_link", trimmedDeepLink == null ? "" : trimmedDeepLink);
        String trimmedPushId = pushId == null ? null : StringUtils.trim(pushId).toString();
        if (trimmedPushId == null) {
            trimmedPushId = "";
        }
        if (trimmedPushId.length() > 0) {
            intent.putExtra("push_id", trimmedPushId);
            intent.putExtra("campaign_id", campaignId);
            intent.putExtra("send_clicked_event_immediately", String.valueOf(sendClickedImmediately));
        }
        PendingIntent activity = PendingIntent.getActivity(context, requestCode, intent, 201326592);
        return activity;
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Rebuilt from the raw bundle when not yet present: only string values are kept, and keys
        // starting with google. or gcm., plus from, message_type and collapse_key, are left out.
        // The map is stored back on the message.
        if (message.data == null) {
            ArrayMap filtered = new ArrayMap();
            Bundle extras = message.bundle;
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        filtered.put(key, text);
                    }
                }
            }
            message.data = filtered;
        }
        Map data = message.data;
        String rawPushId = (String) data.getOrDefault("push_id", null);
        String receivedPushId = rawPushId == null ? null : StringUtils.trim(rawPushId).toString();
        if (receivedPushId == null) {
            receivedPushId = "";
        }
        // The received event is queued before any drop decision, so silent or body-less messages
        // with a push id still report it; the last argument is true only when
        // send_received_event_immediately is exactly "true".
        if (receivedPushId.length() != 0) {
            ExecutorService executorService = PushEventQueue.executor;
            String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
            if (androidId == null) {
                androidId = "";
            }
            String receivedCampaignId = (String) data.getOrDefault("campaign_id", null);
            if (receivedCampaignId == null) {
                receivedCampaignId = "";
            }
            PushEventQueue.enqueue(this, new PushEvent(androidId, receivedPushId, receivedCampaignId, "EVENT_TYPE_RECEIVED"), KotlinIntrinsics.areEqual(data.getOrDefault("send_received_event_immediately", null), "true"));
        }
        // A notification payload in the bundle is turned into a Notification object here when the
        // message did not already carry one.
        if (message.notification == null) {
            Bundle bundle = message.bundle;
            if (NotificationParams.isNotification(bundle)) {
                NotificationParams payload = new NotificationParams(bundle);
                message.notification = new RemoteMessage.Notification(payload);
            }
        }
        RemoteMessage.Notification notification = message.notification;
        // With a notification present its body is used even when null; the data body is read only
        // when there is no notification.
        String body = notification != null ? (String) notification.body : (String) data.getOrDefault("body", null);
        boolean isSilent = KotlinIntrinsics.areEqual(data.getOrDefault("is_silent", null), "true");
        boolean hasNotification = notification != null;
        boolean hasData = !data.isEmpty();
        MessageKind kind;
        // Silent or blank-body messages are dropped; otherwise a notification makes it Console, a
        // non-empty data map makes it Data, and anything else is dropped. Example: no
        // notification, data {body: "Hi"} and no is_silent gives Data.
        if (!isSilent && body != null && !StringUtils.isBlank(body)) {
            if (hasNotification) {
                kind = MessageKind.Console;
            } else if (hasData) {
                kind = MessageKind.Data;
            } else {
                kind = MessageKind.Drop;
            }
        } else {
            kind = MessageKind.Drop;
        }
        if (kind == MessageKind.Drop) {
            return;
        }
        // Title follows the same source as the body.
        String title = notification != null ? (String) notification.title : (String) data.getOrDefault("title", null);
        if (title == null) {
            title = "";
        }
        String notificationImage;
        if (notification != null) {
            String rawImage = (String) notification.imageUrl;
            Uri uri = rawImage != null ? Uri.parse(rawImage) : null;
            notificationImage = uri != null ? uri.toString() : null;
        } else {
            notificationImage = null;
        }
        String dataImage = (String) data.getOrDefault("image_url", null);
        String imageUrl = notificationImage != null ? StringUtils.trim(notificationImage).toString() : null;
        if (imageUrl == null) {
            imageUrl = "";
        }
        // A notification image only needs an https scheme; its host is not checked.
        boolean notificationImageIsHttps = false;
        if (imageUrl.length() > 0) {
            URI uri = null;
            try {
                uri = new URI(imageUrl);
            } catch (Exception e) {
                // unparsable URL: not usable
            }
            if (uri != null) {
                String scheme = uri.getScheme();
                notificationImageIsHttps = scheme != null && scheme.equalsIgnoreCase("https");
            }
        }
        if (!notificationImageIsHttps) {
            // fall back to the data image, which must be https and on an allowed host
            String trimmedDataImage = dataImage != null ? StringUtils.trim(dataImage).toString() : null;
            if (trimmedDataImage == null) {
                trimmedDataImage = "";
            }
            if (trimmedDataImage.length() > 0) {
                boolean allowed = false;
                URI uri = null;
                try {
                    uri = new URI(trimmedDataImage);
                } catch (Exception e) {
                    // unparsable URL: not allowed
                }
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme != null && scheme.equalsIgnoreCase("https")) {
                        String host = uri.getHost();
                        if (host != null) {
                            allowed = UrlUtils.allowedHosts.contains(host.toLowerCase(Locale.ROOT));
                        }
                    }
                }
                // When the data image fails the check, imageUrl becomes null even if the
                // notification image was a non-empty non-https string.
                imageUrl = allowed ? trimmedDataImage : null;
            } else {
                imageUrl = null;
            }
        }
        if (body == null) {
            body = "";
        }
        String deepLink = (String) data.getOrDefault("deep_link", null);
        // collapse_key is read from the raw bundle because it is filtered out of the data map.
        String collapseKey = message.bundle.getString("collapse_key");
        String pushId = (String) data.getOrDefault("push_id", null);
        String rawCampaignId = (String) data.getOrDefault("campaign_id", null);
        String campaignId = rawCampaignId == null ? "" : rawCampaignId;
        boolean sendClickedImmediately = KotlinIntrinsics.areEqual(data.getOrDefault("send_clicked_event_immediately", null), "true");
        String buttonsJson = (String) data.getOrDefault("buttons", null);
        List emptyButtons = Collections.emptyList();
        List buttons = emptyButtons;
        if (buttonsJson != null && !StringUtils.isBlank(buttonsJson)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(buttonsJson);
            } catch (Exception e) {
                // malformed JSON: show no buttons
            }
            if (jsonArray != null) {
                // Only the first three array entries are examined; non-object entries and blank
                // titles are skipped without replacement, so four entries whose second has a blank
                // title yield two buttons.
                ArrayList parsedButtons = new ArrayList(3);
                int count = Math.min(jsonArray.length(), 3);
                for (int index = 0; index < count; index++) {
                    JSONObject buttonObject = jsonArray.optJSONObject(index);
                    if (buttonObject != null) {
                        String rawTitle = buttonObject.optString("title");
                        String buttonTitle = StringUtils.trim(rawTitle).toString();
                        if (buttonTitle.length() != 0) {
                            // optString returns an empty string when deep_link is missing, and
                            // createClickIntent then puts an empty deep_link extra.
                            String buttonDeepLink = buttonObject.optString("deep_link");
                            parsedButtons.add(new NotificationButton(buttonTitle, buttonDeepLink));
                        }
                    }
                }
                buttons = parsedButtons;
            }
        }
        Context applicationContext = getApplicationContext();
        KotlinIntrinsics.checkNotNull(applicationContext);
        // Called before the NotificationManager is fetched, on every message that gets this far.
        NotificationSetup.prepare(applicationContext);
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        String displayTitle = StringUtils.trim(title).toString();
        if (displayTitle.length() == 0) {
            // A blank title falls back to a string resource.
            displayTitle = applicationContext.getString(2131755036);
        }
        String displayBody = StringUtils.trim(body).toString();
        if (collapseKey == null || StringUtils.isBlank(collapseKey)) {
            collapseKey = null;
        }
        // the id comes from the collapse key, else the push id, else title and body
        int notificationId;
        if (collapseKey == null) {
            String idKey = (pushId != null && !StringUtils.isBlank(pushId)) ? pushId : null;
            // The fallback hashes the untrimmed title and body joined, so title "A" and body "B"
            // hash as "AB"; equal keys give equal ids, and a later message replaces the shown
            // notification.
            notificationId = idKey == null ? title.concat(body).hashCode() : idKey.hashCode();
        } else {
            notificationId = collapseKey.hashCode();
        }
        // Each message gets a new, larger generation, even when it reuses an id.
        int generation = notificationCounter.incrementAndGet();
        String trimmedImage = imageUrl != null ? StringUtils.trim(imageUrl).toString() : null;
        if (trimmedImage == null) {
            trimmedImage = "";
        }
        boolean hasImage = trimmedImage.length() > 0;
        // Under notificationLock the generation is recorded, the text-only version (no bitmap,
        // imageUpdate false) is posted, and, without an image, the entry is removed again;
        // remove(key, value) removes it only if it still holds this generation.
        synchronized (notificationLock) {
            activeNotifications.put(Integer.valueOf(notificationId), Integer.valueOf(generation));
            notificationManager.notify(notificationId, buildNotification(applicationContext, notificationId, displayTitle, displayBody, deepLink, pushId, campaignId, sendClickedImmediately, buttons, null, false));
            if (!hasImage) {
                activeNotifications.remove(Integer.valueOf(notificationId), Integer.valueOf(generation));
            }
        }
        if (hasImage) {
            // The task gets the same id and generation plus the contents needed to rebuild the
            // notification with its image.
            sendExecutor.execute(new ImageNotificationTask(this, trimmedImage, notificationId, generation, notificationManager, applicationContext, displayTitle, displayBody, deepLink, pushId, campaignId, sendClickedImmediately, buttons));
        }
    }

    @Override
    public final void onNewToken(String token) {
        PushRegistrar.updateFcmToken(this, token);
    }
}
