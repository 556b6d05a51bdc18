package app.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the daily presence ping (presence.PresenceSender) off the UI thread. */
public final class PresenceReporter {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PresenceReporter() {}
}
