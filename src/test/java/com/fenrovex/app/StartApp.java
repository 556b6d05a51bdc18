/*
 * Runs MainActivity under Robolectric as a start command and prints the state it ends in.
 * Harness.serve runs first, and Harness.server is stopped on the last line. If -Dpush holds JSON,
 * its keys become a push message for Tarin24FirebaseMessagingService before the activity starts.
 * The activity is then opened with a view intent for -Dlink, or a main intent without one. Tab,
 * navigation, overlay, progress, notification, topic and server state are printed, and the window
 * is saved as a PNG.
 */
package com.fenrovex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.push.BrowserTab;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileOutputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): MainActivity under Robolectric on the stand-ins, with an
 * optional deep link (-Dlink=URL) and push message (-Dpush=JSON of the message's keys).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Harness.serve();
        String push = System.getProperty("push", "");
        if (!push.isEmpty()) {
            Bundle bundle = new Bundle();
            JSONObject message = new JSONObject(push);
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, message.getString(key));
            }
            // create() runs the service's onCreate. onMessageReceived is then called directly,
            // because nothing delivers messages to the service here.
            Robolectric.buildService(Tarin24FirebaseMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage(bundle));
            Harness.drain();
        }
        String link = System.getProperty("link", "");
        // With -Dlink the URI is parsed into an ACTION_VIEW intent, as a deep link would arrive.
        // Without it, ACTION_MAIN is used, like a launcher start.
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Harness.start(intent);
        Harness.drain();

        System.out.println("active tab: " + activity.activeTab.navIndex);
        for (Object item : activity.tabs) {
            BrowserTab tab = (BrowserTab) item;
            // Prints both the tab's currentUrl and the URL that Harness.lastUrl reports for its
            // WebView, so the two can be compared.
            System.out.println("tab " + tab.navIndex + ": " + tab.currentUrl + " (loaded url " + Harness.lastUrl(tab.webView)
                    + ", " + (tab.webView.getVisibility() == View.VISIBLE ? "visible" : "hidden") + ")");
        }
        System.out.println("nav selection: " + activity.binding.nav.getSelectedIndex());
        System.out.println("overlay visible: " + (activity.binding.overlay.getVisibility() == View.VISIBLE));
        System.out.println("progress visible: " + (activity.binding.progressBar.getVisibility() == View.VISIBLE));
        // shadowOf gives access to the notifications posted to Robolectric's NotificationManager,
        // including any posted during the push step.
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        System.out.println("topics: " + FirebaseMessaging.getInstance().topics);
        System.out.println("server registrations: " + Harness.server.registrations);
        System.out.println("server events: " + Harness.server.events);
        System.out.println("server presence: " + Harness.server.presence);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size. createBitmap throws if the width or
        // height is zero. NATIVE graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it fails if the target folder
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/app-window.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved: target/app-window.png");
        // Reached only when nothing above has thrown, so a failure earlier leaves both servers
        // running.
        Harness.server.stop();
    }
}
