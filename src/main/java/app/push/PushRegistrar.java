/*
 * Keeps registration state in private preferences: fcm_token is the latest token, registered_token
 * the last token the server took, link_token a link token waiting to be sent, and api_base the
 * server root. updateFcmToken and register store values and hand a TokenSaveTask to the
 * single-thread executor. registerToken makes the register request and then updates
 * registered_token and link_token from the answer. post is the form POST that registerToken uses;
 * PushEventQueue and PresenceSender use it too.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the messaging token, and a link token from the page, with the app's server. The
 * server's address is the "api_base" setting in the "tarin24_push" preferences.
 */
public final class PushRegistrar {
    /**
     * Token saves run one at a time, in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PushRegistrar() {}

    /**
     * Goes through the application context, so any context opens the same private file.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tarin24_push", Context.MODE_PRIVATE);
    }

    public static String deviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A null ANDROID_ID becomes "", so device_id is always present in the form.
        return deviceId == null ? "" : deviceId;
    }

    /** Stores a new token and registers it on the executor. */
    public static void updateFcmToken(Context context, String token) {
        prefs(context).edit().putString("fcm_token", token).apply();
        executor.execute(new TokenSaveTask(0, context.getApplicationContext(), token));
    }

    /**
     * Stores a non-blank link token, then registers the known token when it is not registered yet
     * or a link token waits.
     */
    public static void register(Activity activity, String linkToken) {
        SharedPreferences prefs = prefs(activity);
        // A null or blank link token leaves any earlier stored one in place.
        if (linkToken != null && !StringsKt.isBlank(linkToken)) {
            prefs.edit().putString("link_token", linkToken).apply();
        }
        String token = prefs.getString("fcm_token", null);
        // Example: with fcm_token "A", registered_token "A" and no link token, nothing is sent. If
        // a link token waits, "A" is sent again so the link token goes with it. Without fcm_token,
        // nothing is sent.
        if (token != null && (!token.equals(prefs.getString("registered_token", null)) || prefs.contains("link_token"))) {
            executor.execute(new TokenSaveTask(1, activity.getApplicationContext(), token));
        }
    }

    /** Sends the token and any waiting link token; throws when the request fails. */
    public static void registerToken(Context context, String token) throws IOException, JSONException {
        SharedPreferences prefs = prefs(context);
        String linkToken = prefs.getString("link_token", null);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("device_id", deviceId(context)));
        if (linkToken != null) {
            params.add(new Pair<>("link_token", linkToken));
        }
        JSONObject answer = post(context, "push/register", params);
        // optBoolean reads a missing key as false, so an empty answer gives false for both flags.
        RegisterResult result = new RegisterResult(answer.optBoolean("registered"), answer.optBoolean("linked"));
        SharedPreferences.Editor editor = prefs.edit();
        if (result.rememberToken) {
            editor.putString("registered_token", token);
        }
        if (result.clearLinkToken) {
            editor.remove("link_token");
        }
        // If post threw, execution never gets here, so both keys stay as they were.
        editor.apply();
    }

    /** POSTs the form to api_base + path and returns the JSON answer; throws unless it is 2xx. */
    public static JSONObject post(Context context, String path, List<Pair<String, String>> params) throws IOException, JSONException {
        // The path is appended as is, so the base must end with "/". For example, base +
        // "push/register".
        String base = prefs(context).getString("api_base", "https://site.example/api/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Joins the pairs with "&", with no prefix, suffix or item limit.
            // QueryParamEncoder.INSTANCE turns each pair into text.
            String body = CollectionsKt.joinToString(params, "&", "", "", -1, "", QueryParamEncoder.INSTANCE);
            try (OutputStream out = connection.getOutputStream()) {
                // UTF-8, matching the charset in the Content-Type header.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any 2xx status passes here, while the image download accepts only 200.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + path);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            String text = answer.toString("UTF-8").trim();
            // An empty or all-whitespace body gives an empty object, so callers' optBoolean reads
            // return false. Text that is not JSON throws JSONException.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }
}
