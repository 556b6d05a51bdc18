package presence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.push.PushRegistrar;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Sends the daily presence ping, with the device's model and SDK until they have been sent once.
 * Only a successful ping stores the day, so a failed one is tried again at the next start.
 */
public final class PresenceSender implements Runnable {
    public final SharedPreferences prefs;
    public final String todayKey;
    public final Context context;
    public final String installId;
    public final int action;

    public PresenceSender(SharedPreferences prefs, String todayKey, Context context, String installId, int action) {
        this.prefs = prefs;
        this.todayKey = todayKey;
        this.context = context;
        this.installId = installId;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean deviceSent = this.prefs.getBoolean("device_sent", false);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("install_id", this.installId));
        params.add(new Pair<>("day", this.todayKey));
        if (!deviceSent) {
            params.add(new Pair<>("model", Build.MODEL));
            params.add(new Pair<>("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        }
        try {
            PushRegistrar.post(this.context, "presence", params);
        } catch (Exception e) {
            return;
        }
        this.prefs.edit().putString("last_ping_day", this.todayKey).putBoolean("device_sent", true).apply();
    }
}
