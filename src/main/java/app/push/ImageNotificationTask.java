/*
 * Downloads a notification's image over HTTPS, decodes it through the messaging service, and
 * reposts the notification with the picture. The repost happens only while the service's
 * activeNotifications map still holds this task's generation for the id. That check and the notify
 * call run together under notificationLock. The finally block removes the entry only if it still
 * maps to this generation, so an entry written with another generation stays. A failed download or
 * decode posts nothing, so the text-only notification already shown is left as it was.
 */
package app.push;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovex.app.Tarin24FirebaseMessagingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches a notification's image and reposts the notification with it, silently, unless a newer
 * message for the same id came meanwhile.
 */
public final class ImageNotificationTask implements Runnable {
    /** Images over 5 MB are not read. */
    public static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;

    public final Tarin24FirebaseMessagingService service;
    public final String imageUrl;
    public final int id;
    /**
     * Compared with activeNotifications' value for id; the image is posted only while the two
     * match.
     */
    public final int generation;
    public final NotificationManager notificationManager;
    public final Context context;
    public final String title;
    public final String body;
    public final String deepLink;
    public final String pushId;
    public final String campaignId;
    public final boolean sendClickedImmediately;
    public final List buttons;

    public ImageNotificationTask(Tarin24FirebaseMessagingService service, String imageUrl, int id, int generation, NotificationManager notificationManager, Context context, String title, String body, String deepLink, String pushId, String campaignId, boolean sendClickedImmediately, List buttons) {
        this.service = service;
        this.imageUrl = imageUrl;
        this.id = id;
        this.generation = generation;
        this.notificationManager = notificationManager;
        this.context = context;
        this.title = title;
        this.body = body;
        this.deepLink = deepLink;
        this.pushId = pushId;
        this.campaignId = campaignId;
        this.sendClickedImmediately = sendClickedImmediately;
        this.buttons = buttons;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Bitmap bitmap = null;
            try {
                // Any exception lands in the catch below, whether from download (not https, a
                // status other than 200, too large, a network error) or from decoding.
                bitmap = Tarin24FirebaseMessagingService.decodeSampledBitmap(download(this.imageUrl));
            } catch (Exception e) {
                // no image: the text-only notification stays
            }
            if (bitmap != null) {
                synchronized (Tarin24FirebaseMessagingService.notificationLock) {
                    // A missing entry reads as null and never equals, so the repost is skipped.
                    // For example, generation 3 against a stored 4 is also skipped.
                    if (Integer.valueOf(this.generation).equals(Tarin24FirebaseMessagingService.activeNotifications.get(Integer.valueOf(this.id)))) {
                        this.notificationManager.notify(this.id, Tarin24FirebaseMessagingService.buildNotification(this.context, this.id, this.title, this.body, this.deepLink, this.pushId, this.campaignId, this.sendClickedImmediately, this.buttons, bitmap, true));
                    }
                }
            }
        } finally {
            // Two-argument Map.remove deletes only an entry still equal to this generation.
            // Because it sits in finally, it runs whether the image was posted, skipped or failed.
            Tarin24FirebaseMessagingService.activeNotifications.remove(Integer.valueOf(this.id), Integer.valueOf(this.generation));
        }
    }

    /**
     * Accepts only https URLs (the scheme check ignores case) and only status 200, so another 2xx
     * also throws. Connecting may take 10 s and each read 15 s.
     */
    public static byte[] download(String imageUrl) throws IOException {
        URL url = new URL(imageUrl);
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            throw new IOException("not https: " + imageUrl);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                    // The size is checked after each chunk is written, so up to one 8 KB chunk
                    // past the limit is buffered before the throw. Exactly 5,242,880 bytes passes,
                    // and 5,242,881 fails.
                    if (bytes.size() > MAX_IMAGE_BYTES) {
                        throw new IOException("image over " + MAX_IMAGE_BYTES + " bytes");
                    }
                }
            }
            return bytes.toByteArray();
        } finally {
            // Runs on success and on every throw after the connection is opened.
            connection.disconnect();
        }
    }
}
