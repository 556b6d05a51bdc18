/*
 * Robolectric base for app tests. Before each test it starts an AppServer, makes that server's SSL
 * context the HTTPS default, stores the server's apiBase as api_base and marks the network online.
 * After each test it stops the server. start, idle, later and drain let a test step the main
 * looper and wait on the app's executors.
 */
package com.fenrovex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import app.push.PresenceReporter;
import app.push.PushEventQueue;
import app.push.PushRegistrar;

import java.time.Duration;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.AppServer;

/**
 * Starts the app under Robolectric against the stand-in server on 127.0.0.1; a test class that
 * extends it gets a fresh server for each test.
 */
public abstract class Harness {
    public static AppServer server;

    @Before
    public void serveApp() throws Exception {
        serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server and points the app's api_base setting at it. */
    public static AppServer serve() throws Exception {
        server = new AppServer().start();
        // This is process-wide, so the app's own HTTPS connections also use this SSL context.
        HttpsURLConnection.setDefaultSSLSocketFactory(AppServer.sslContext().getSocketFactory());
        // Written with commit, so api_base is stored before any app code reads it.
        context().getSharedPreferences("tarin24_push", 0).edit().putString("api_base", server.apiBase()).commit();
        setOnline(true);
        return server;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // When offline, the capabilities lack INTERNET.
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    public static MainActivity start(Intent intent) {
        // Set before the activity is built, so its setup sees the flag as true.
        MainActivity.notificationPromptShown = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void later(long millis) {
        // Advances the looper clock, running posts that fall due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app's background work (registration, events, presence, images). */
    public static void drain() throws Exception {
        // A second round catches looper posts made by executor tasks, and executor work queued by
        // the looper, during the first round.
        for (int round = 0; round < 2; round++) {
            for (ExecutorService executor : new ExecutorService[]{PushRegistrar.executor, PushEventQueue.executor,
                    PresenceReporter.executor, Tarin24FirebaseMessagingService.sendExecutor}) {
                // On a single-thread executor, such as the first three, this empty task finishes
                // only after every task queued before it.
                executor.submit(() -> { }).get();
            }
            idle();
        }
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
