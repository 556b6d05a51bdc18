/*
 * Hosts several site sections in one activity, each in its own pre-configured WebView, and routes
 * launch intents, deep links and notification taps to the matching tab. onCreate builds the tab
 * list and picks a start tab from the launch intent. selectTab, loadTabUrl and showOfflinePage
 * then share per-tab flags (loaded, stale, offline, currentUrl) with the lifecycle callbacks,
 * which preload, refresh or unload background tabs as network and memory allow. The overlay and
 * progress bar are driven only for the active tab. Push-click reporting, push-event loading and a
 * once-a-day presence ping start from onStart on background executors.
 */
package com.fenrovex.app;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.SelectCallback;

import com.google.firebase.messaging.FirebaseMessaging;

import common.ViewFinder;

import insets.TabHideAction;

import layout.LayoutChangeListener;

import presence.PresenceSender;

import runtime.KotlinIntrinsics;

import app.push.ActivityActionTask;
import app.push.ActivityRef;
import app.push.AlertBridge;
import app.push.BrowserTab;
import app.push.InsetsListener;
import app.push.PresenceReporter;
import app.push.ProgressChromeClient;
import app.push.PushEvent;
import app.push.PushEventQueue;
import app.push.PushRegistrar;
import app.push.RetryBridge;
import app.push.TabBackCallback;
import app.push.TabLoadTask;
import app.push.TabWebViewClient;
import app.push.UrlUtils;

import text.StringUtils;

import databinding.MainBinding;

import work.QueueLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import kotlin.collections.CollectionsKt;

/**
 * Three-tab WebView shell (magazine, flight board, home) behind a segmented
 * bottom navigation. Each tab keeps its own WebView; switching tabs toggles
 * visibility and only reloads a tab that is not loaded, stale or offline.
 */
public final class MainActivity extends AppCompatActivity {

    /**
     * Static, so its value lasts across activity recreation within the same process.
     */
    public static boolean notificationPromptShown;
    public MainBinding binding;
    public List tabs;
    /**
     * The tab currently shown, set in onCreate and selectTab. Helpers compare it by reference to
     * decide whether UI side effects such as the nav, progress bar and overlay apply to a given
     * tab.
     */
    public BrowserTab activeTab;
    /**
     * Set from loadTabUrl's showProgress argument for the active tab and cleared by
     * showOfflinePage.
     */
    public boolean loadingVisible;
    public long lastActionTime;
    /**
     * Reset to false by reloadActiveTab and by onTrimMemory.
     */
    public boolean overlayShown;
    public AlertDialog activeDialog;
    /**
     * True between onStart and onStop. onNewIntent reports push clicks only while it is set and
     * leaves the rest to onStart.
     */
    public boolean started;
    /**
     * Identity of the last intent given to handlePushClick. Both onStart and onNewIntent call that
     * method, so this keeps one Intent object from being reported twice.
     */
    public Intent lastIntent;
    /**
     * Last padding applied by updateBottomPadding. Starting at -1 means the first computed value
     * is applied instead of being skipped as unchanged.
     */
    public int lastBottomPadding = -1;
    /**
     * Posted to the root view on every onStart and removed in onDestroy, so it cannot run after
     * teardown.
     */
    public final ActivityActionTask startupTask;
    public final ActivityResultLauncher notificationLauncher;
    /**
     * showOverlay posts it 8 s later, and hideOverlay or a later showOverlay removes it, so at
     * most one copy is pending.
     */
    public final ActivityActionTask hideOverlayTask;

    /**
     * Registration runs in the constructor because the launcher must be registered before the
     * lifecycle reaches STARTED, as registerForActivityResult checks.
     */
    public MainActivity() {
        this.startupTask = new ActivityActionTask(this, 1);
        // Registers the activity-result launcher; this must happen before the lifecycle reaches STARTED.
        this.notificationLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        });
        this.hideOverlayTask = new ActivityActionTask(this, 2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate because the theme has to be in place before the window and
        // its views are created.
        setTheme(2131821175);
        super.onCreate(savedInstanceState);
        // Lays the content out edge to edge behind transparent system bars. The insets listener
        // installed further down supplies the spacing.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        if (Build.VERSION.SDK_INT >= 29) {
            // On API 29 and later the system would otherwise draw a contrast scrim behind the
            // navigation bar. Turning it off keeps that bar fully transparent.
            getWindow().setNavigationBarContrastEnforced(false);
        }
        View view = getLayoutInflater().inflate(2131427356, null, false);
        MainBinding inflated = null;
        // missingId follows whichever ID is being looked up at each nesting level, so the
        // exception below names the first required view that was not found.
        int missingId = 2131230816;
        FrameLayout bottomNavHost = (FrameLayout) ViewFinder.find(view, 2131230816);
        if (bottomNavHost != null) {
            missingId = 2131230972;
            View overlayView = ViewFinder.find(view, 2131230972);
            if (overlayView != null) {
                FrameLayout overlay = (FrameLayout) overlayView;
                ProgressBar progressBar = (ProgressBar) ViewFinder.find(view, 2131231092);
                if (progressBar != null) {
                    ConstraintLayout root = (ConstraintLayout) view;
                    missingId = 2131231130;
                    SegmentedNav nav = (SegmentedNav) ViewFinder.find(view, 2131231130);
                    if (nav != null) {
                        missingId = 2131231172;
                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewFinder.find(view, 2131231172);
                        if (swipeRefresh != null) {
                            missingId = 2131231237;
                            WebView webBoard = (WebView) ViewFinder.find(view, 2131231237);
                            if (webBoard != null) {
                                missingId = 2131231238;
                                // This view is only checked for presence and is not stored in the
                                // binding.
                                if ((FrameLayout) ViewFinder.find(view, 2131231238) != null) {
                                    missingId = 2131231239;
                                    WebView webHome = (WebView) ViewFinder.find(view, 2131231239);
                                    if (webHome != null) {
                                        missingId = 2131231240;
                                        WebView webMag = (WebView) ViewFinder.find(view, 2131231240);
                                        if (webMag != null) {
                                            inflated = new MainBinding();
                                            inflated.bottomNavHost = bottomNavHost;
                                            inflated.overlay = overlay;
                                            inflated.progressBar = progressBar;
                                            inflated.root = root;
                                            inflated.nav = nav;
                                            inflated.swipeRefresh = swipeRefresh;
                                            inflated.webBoard = webBoard;
                                            inflated.webHome = webHome;
                                            inflated.webMag = webMag;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    missingId = 2131231092;
                }
            }
        }
        // Any failed lookup leaves inflated null, so setup stops here rather than continuing with
        // a partial binding.
        if (inflated == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        this.binding = inflated;
        setContentView((ConstraintLayout) inflated.root);
        // This call is static and turns remote debugging off for every WebView in the process, not
        // just these tabs.
        WebView.setWebContentsDebuggingEnabled(false);
        MainBinding b1 = this.binding;
        if (b1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        WebView magView = (WebView) b1.webMag;
        KotlinIntrinsics.checkNotNullExpressionValue(magView, "webMag");
        // Tab order matters. tabIndexForUrl returns 0 for mag paths, 1 for flight-board paths and
        // 2 for anything else, and tabForUrl uses that result as an index into this list.
        BrowserTab magTab = new BrowserTab(magView, "https://portal.example/mag/", 0);
        WebView boardView = (WebView) b1.webBoard;
        KotlinIntrinsics.checkNotNullExpressionValue(boardView, "webBoard");
        BrowserTab boardTab = new BrowserTab(boardView, "https://portal.example/flight-board", 1);
        BrowserTab[] tabArray = new BrowserTab[3];
        tabArray[0] = magTab;
        tabArray[1] = boardTab;
        WebView homeView = (WebView) b1.webHome;
        KotlinIntrinsics.checkNotNullExpressionValue(homeView, "webHome");
        String startUrl = "https://portal.example/";
        tabArray[2] = new BrowserTab(homeView, "https://portal.example/", 2);
        this.tabs = CollectionsKt.listOf(tabArray);

        // Every tab gets the same settings, bridges and clients. The chrome and view clients are
        // given the tab so their callbacks can update that tab's flags.
        for (BrowserTab currentTab : (List<BrowserTab>) this.tabs) {
            WebView webView = currentTab.webView;
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // -1 is LOAD_DEFAULT, and the mixed-content mode 1 is MIXED_CONTENT_NEVER_ALLOW.
            settings.setCacheMode(-1);
            settings.setMixedContentMode(1);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // The suffix is added to the engine's stock user agent, so server-side code can
            // recognise in-app requests while the engine's own identification stays intact.
            StringBuilder sb = new StringBuilder();
            sb.append(settings.getUserAgentString());
            sb.append(" PortalApp/Android");
            settings.setUserAgentString(sb.toString());
            webView.setBackgroundColor(Color.parseColor("#F8F7F2"));
            // CookieManager is a process-wide singleton. Only the third-party cookie setting is
            // applied per WebView.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);

            // 2 is LAYER_TYPE_HARDWARE.
            webView.setLayerType(2, null);
            // Both JavaScript interfaces are added to every WebView under fixed names that page
            // scripts must use. Each bridge is built from the activity, not the tab.
            webView.addJavascriptInterface(new RetryBridge(this), "Tarin24App");
            AlertBridge bridge = new AlertBridge(this);
            webView.addJavascriptInterface(bridge, "__tarin24Push");
            ProgressChromeClient chromeClient = new ProgressChromeClient(this, currentTab);
            webView.setWebChromeClient(chromeClient);
            TabWebViewClient viewClient = new TabWebViewClient(this, currentTab);
            webView.setWebViewClient(viewClient);
        }

        // A deep link in the extras takes priority. Otherwise the intent's data URI is used only
        // when its host passes isSiteHost, and the site root is the fallback.
        String deepLink = getDeepLink(getIntent());
        if (deepLink == null) {
            Intent startIntent = getIntent();
            Uri uri;
            if (startIntent != null && (uri = startIntent.getData()) != null && isSiteHost(uri.getHost())) {
                deepLink = uri.toString();
            } else {
                deepLink = null;
            }
            if (deepLink != null) {
                startUrl = deepLink;
            }
        } else {
            startUrl = deepLink;
        }
        // The start tab comes from the URL path; for example, a path of /flight-board/x selects
        // index 1.
        BrowserTab startTab = tabForUrl(startUrl);
        this.activeTab = startTab;
        MainBinding b2 = this.binding;
        if (b2 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        if (startTab == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        ((SegmentedNav) b2.nav).select(startTab.navIndex, false);
        BrowserTab activeRendering = this.activeTab;
        if (activeRendering == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        // Shows the start tab without animation and sets the other WebViews to INVISIBLE.
        showTabView(activeRendering, false);

        // updateBottomPadding reuses this same dimension resource as part of its fallback when the
        // nav host has not been measured yet.
        int px = getResources().getDimensionPixelSize(2131099733);
        InsetsListener listener = new InsetsListener(px, this);
        ViewCompat.setOnApplyWindowInsetsListener(b2.root, listener);
        ViewCompat.requestApplyInsets(b2.root);
        ((SwipeRefreshLayout) b2.swipeRefresh).setColorSchemeResources(new int[]{2131034148});
        ((SwipeRefreshLayout) b2.swipeRefresh).setOnChildScrollUpCallback(new ActivityRef(this));
        ((SwipeRefreshLayout) b2.swipeRefresh).setOnRefreshListener(new ActivityRef(this));
        ((SegmentedNav) b2.nav).setOnSelect(new SelectCallback(3, this));
        // Posting runs the task on a later main-thread turn, after this setup finishes. The
        // layout-change listener then handles later changes to the host's bounds.
        View navHost = (FrameLayout) b2.bottomNavHost;
        KotlinIntrinsics.checkNotNullExpressionValue(navHost, "bottomNavHost");
        navHost.post(new ActivityActionTask(this, 3));
        navHost.addOnLayoutChangeListener(new LayoutChangeListener(1, this));

        // Registered with the activity as its lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new TabBackCallback(this));
        BrowserTab source = this.activeTab;
        if (source == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        // The overlay covers the page only while the start tab is not yet marked loaded.
        // showOverlay also arms the delayed hideOverlayTask.
        if (!source.loaded) {
            showOverlay();
        }
        // The first load passes showProgress false, so the progress bar is not reset or shown for
        // it.
        loadTabUrl(source, startUrl, false);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        KotlinIntrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes this intent the one getIntent returns, which is what onStart later hands
        // to handlePushClick.
        setIntent(intent);
        // While the activity is stopped, the click is left for onStart. The lastIntent check stops
        // the same object from being reported by both paths.
        if (this.started) {
            handlePushClick(intent);
        }
        String deepLink = getDeepLink(intent);
        // Passing an explicit URL to selectTab always shows the overlay and forces a load, even
        // when the tab is already fresh.
        if (deepLink != null) {
            BrowserTab tab = tabForUrl(deepLink);
            selectTab(tab, deepLink);
            return;
        }
        // Falls back to the data URI of the intent stored by setIntent above, with the same host
        // check as onCreate.
        Intent source = getIntent();
        String urlToSelect = null;
        if (source != null) {
            Uri uri = source.getData();
            if (uri != null && isSiteHost(uri.getHost())) {
                urlToSelect = uri.toString();
            }
        }
        if (urlToSelect != null) {
            BrowserTab tab = tabForUrl(urlToSelect);
            selectTab(tab, urlToSelect);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.started = true;
        // Runs on every onStart, not once per install.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        PushRegistrar.register(this, null);
        // The QueueLoader runs on PushEventQueue's executor rather than on the main thread.
        ExecutorService pushScheduler = PushEventQueue.executor;
        Context appContext = getApplicationContext();
        QueueLoader loadPushEvents = new QueueLoader(appContext, 3);
        PushEventQueue.executor.execute(loadPushEvents);
        handlePushClick(getIntent());
        MainBinding b1 = this.binding;
        if (b1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ConstraintLayout) b1.root).post(this.startupTask);
        // The presence ping is only considered when a network is up. An offline start just tries
        // again on the next onStart.
        if (isNetworkAvailable()) {
            ExecutorService presenceScheduler = PresenceReporter.executor;
            Context context2 = getApplicationContext();
            String sharedPrefsName = "tarin24_presence";
            SharedPreferences sharedPrefs = context2.getSharedPreferences(sharedPrefsName, 0);
            // Both handles name the same preferences file, so the install ID and the ping markers
            // are stored together.
            SharedPreferences idPrefs = context2.getApplicationContext().getSharedPreferences(sharedPrefsName, 0);
            String installId = idPrefs.getString("install_id", null);
            // The install ID is created once and saved asynchronously with apply. Later starts
            // read it back.
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                idPrefs.edit().putString("install_id", installId).apply();
                KotlinIntrinsics.checkNotNullExpressionValue(installId, "also(...)");
            }
            // The day key uses one fixed time zone, so the day changes at that zone's midnight
            // whatever the device's own zone is.
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Tehran");
            Calendar calendar = Calendar.getInstance(timeZone);
            int year = calendar.get(1);
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based,
            // hence the +1, so month index 0 becomes 1 and formats as 01.
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            Locale locale = Locale.US;
            // Locale.US keeps the digits ASCII, so the stored key compares equal across device
            // locales.
            String todayKey = String.format(locale, "%04d-%02d-%02d", Arrays.copyOf(new Object[]{year, month, day}, 3));
            boolean deviceSent = sharedPrefs.getBoolean("device_sent", false);
            String lastDay = sharedPrefs.getString("last_ping_day", null);
            // The ping is skipped only when last_ping_day equals today's key and device_sent is
            // true.
            if (!KotlinIntrinsics.areEqual(lastDay, todayKey) || !deviceSent) {
                PresenceSender sendPresence = new PresenceSender(sharedPrefs, todayKey, context2, installId, 1);
                PresenceReporter.executor.execute(sendPresence);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An offline resume leaves stale tabs marked, so a later resume with a network reloads
        // them.
        if (!isNetworkAvailable()) {
            return;
        }
        Iterable tabList = this.tabs;
        if (tabList == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }
        // Only background tabs flagged stale qualify; the active tab is not refreshed here.
        ArrayList staleTabs = new ArrayList();
        for (Object item : tabList) {
            BrowserTab tab = (BrowserTab) item;
            BrowserTab current = this.activeTab;
            if (current == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
                throw null;
            }
            if (tab != current && tab.stale) {
                staleTabs.add(item);
            }
        }
        Iterator iterator = staleTabs.iterator();
        int index = 0;

        // Reload stale background tabs one after another to spread the load.
        while (iterator.hasNext()) {
            BrowserTab tab = (BrowserTab) iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            MainBinding b1 = this.binding;
            if (b1 == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Loads are staggered by index: the first stale tab runs after 600 ms, the second
            // after 1400 ms (600 + 1 × 800).
            TabLoadTask refreshTab = new TabLoadTask(this, tab, 1);
            ((ConstraintLayout) b1.root).postDelayed(refreshTab, index * 800L + 600L);
            index = nextIndex;
        }
    }

    @Override
    public final void onStop() {
        // Cleared before super.onStop, so intents that arrive while stopped are left for onStart.
        this.started = false;
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        MainBinding b1 = this.binding;
        if (b1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ConstraintLayout) b1.root).removeCallbacks(this.startupTask);
        // Dismissing here keeps the dialog from outliving the activity's window.
        AlertDialog dialog = this.activeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.activeDialog = null;
        Iterable items = this.tabs;
        if (items == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }
        // Each WebView is detached from its parent before destroy, as WebView expects, and all of
        // this happens before super.onDestroy tears down the view tree.
        for (BrowserTab tab : (Iterable<BrowserTab>) items) {
            ViewParent parent = tab.webView.getParent();
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            WebView webView = tab.webView;
            if (group != null) {
                group.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels below 10 (TRIM_MEMORY_RUNNING_LOW) are ignored. Every higher level, including
        // background levels such as 20, unloads hidden tabs.
        if (level < 10) {
            return;
        }
        Iterable tabList = this.tabs;
        if (tabList == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }
        ArrayList idleTabs = new ArrayList();
        for (Object item : tabList) {
            BrowserTab tab = (BrowserTab) item;
            BrowserTab current = this.activeTab;
            if (current == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
                throw null;
            }
            // Offline tabs are kept, since they only show the bundled page. Tabs that are not
            // loaded have nothing to free.
            if (tab != current && tab.loaded && !tab.offline) {
                idleTabs.add(item);
            }
        }
        // Unload hidden tabs; they are marked stale so they load again later.
        for (BrowserTab tab : (ArrayList<BrowserTab>) idleTabs) {
            // Uses GONE (8) rather than INVISIBLE. preloadTab switches such a view back to
            // INVISIBLE before loading it again.
            tab.webView.loadUrl("about:blank");
            tab.webView.setVisibility(8);
            tab.loaded = false;
            tab.stale = true;
        }
        this.overlayShown = false;
        // At 15 (TRIM_MEMORY_RUNNING_CRITICAL) and above, including the background levels, the
        // active tab is also reloaded in place if it is loaded and online.
        if (level >= 15) {
            BrowserTab current = this.activeTab;
            if (current == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
                throw null;
            }
            if (current.loaded && !current.offline) {
                current.webView.reload();
            }
        }
    }

    public final void handlePushClick(Intent intent) {
        // This is a reference comparison, not equals. The same Intent object seen through both
        // onStart and onNewIntent is reported once, but an equal copy would be reported again.
        if (intent == null || intent == this.lastIntent) {
            return;
        }
        this.lastIntent = intent;
        String rawPushId = intent.getStringExtra("push_id");
        String pushId;
        if (rawPushId != null) {
            // Whitespace-only IDs trim to empty and are ignored just like missing ones.
            pushId = StringUtils.trim(rawPushId).toString();
        } else {
            pushId = null;
        }
        String emptyString = "";
        if (pushId == null) {
            pushId = "";
        }
        if (pushId.length() == 0) {
            return;
        }
        ExecutorService handler = PushEventQueue.executor;
        // A missing ANDROID_ID or campaign_id becomes an empty string, so the event is still
        // queued.
        String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        if (deviceId == null) {
            deviceId = "";
        }
        String campaignId = intent.getStringExtra("campaign_id");
        if (campaignId == null) {
            campaignId = emptyString;
        }
        PushEvent requestBody = new PushEvent(deviceId, pushId, campaignId, "EVENT_TYPE_CLICKED");
        // Only the exact string true in send_clicked_event_immediately passes true here. Any other
        // value, or no value, passes false.
        PushEventQueue.enqueue(this, requestBody,
                KotlinIntrinsics.areEqual(intent.getStringExtra("send_clicked_event_immediately"), "true"));
    }

    /**
     * Every path maps to some index, with 2 as the fallback, so this lookup relies on the list
     * holding at least three tabs in the order built in onCreate.
     */
    public final BrowserTab tabForUrl(String str) {
        List tabList = this.tabs;
        if (tabList == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }
        return (BrowserTab) tabList.get(tabIndexForUrl(str));
    }

    public final void selectTab(BrowserTab tab, String str) {
        this.activeTab = tab;
        MainBinding b1 = this.binding;
        if (b1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((SwipeRefreshLayout) b1.swipeRefresh).setRefreshing(false);
        ((SegmentedNav) b1.nav).select(tab.navIndex, true);
        // Trace: for a loaded, fresh, online tab with str null, the overlay is hidden and only the
        // views switch. For a stale tab with str null, currentUrl is reloaded, or homeUrl if that
        // URL is the offline page.
        boolean needsLoad = !(tab.loaded && !tab.stale && !tab.offline);
        boolean showLoading = str != null || needsLoad;
        if (showLoading) {
            showOverlay();
        } else {
            hideOverlay();
        }
        String loadUrl = str;
        if (loadUrl == null) {
            if (needsLoad) {
                loadUrl = tab.currentUrl;
                // Recovering from the offline page goes to the tab's home URL instead of reloading
                // the bundled page.
                if (StringUtils.contains(loadUrl, "file:///android_asset/offline.html")) {
                    loadUrl = null;
                }
                if (loadUrl == null) {
                    loadUrl = tab.homeUrl;
                }
            } else {
                loadUrl = null;
            }
        }
        if (loadUrl != null) {
            // The load starts before the view switch below.
            loadTabUrl(tab, loadUrl, true);
        }
        showTabView(tab, true);
        if (!showLoading) {
            hideOverlay();
        }
    }

    public final void showTabView(BrowserTab tab, boolean animate) {
        View webView = tab.webView;
        Iterable host = this.tabs;
        if (host == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }
        ArrayList otherTabs = new ArrayList();
        for (Object item : host) {
            if ((BrowserTab) item != tab) {
                otherTabs.add(item);
            }
        }
        ArrayList otherViews = new ArrayList(otherTabs.size());
        for (BrowserTab other : (ArrayList<BrowserTab>) otherTabs) {
            otherViews.add(other.webView);
        }

        // Animations count as off when the system animator scale is 0, and then the view is
        // swapped instantly.
        boolean animationsEnabled =
                Settings.Global.getFloat(getContentResolver(), "animator_duration_scale", 1.0F) > 0.0F;
        // Cancelling a running fade also drops its end action, because withEndAction only runs
        // when an animation ends normally.
        webView.animate().cancel();
        // The fade only runs when switching to a view that is currently hidden. The other views
        // are passed to TabHideAction as the end action instead of being changed here.
        if (animate && animationsEnabled && webView.getVisibility() != 0) {
            webView.setAlpha(0.0F);
            webView.setVisibility(0);
            webView.animate().alpha(1.0F).setDuration(180L).withEndAction(new TabHideAction(10, otherViews)).start();
            return;
        }
        webView.setAlpha(1.0F);
        webView.setVisibility(0);
        for (WebView other : (ArrayList<WebView>) otherViews) {
            // 4 is INVISIBLE, so hidden tabs keep their layout and page. onTrimMemory uses GONE
            // instead.
            other.setVisibility(4);
        }
    }

    /**
     * Matching uses the lowercased path only; host and query are ignored. For example, /Mag/issue
     * gives 0, and /magazine gives 2 because it is neither /mag nor under /mag/. /flight-board, or
     * anything under it, gives 1.
     */
    public static int tabIndexForUrl(String str) {
        String path = Uri.parse(str).getPath();
        String lowerPath = (path == null ? "" : path).toLowerCase(Locale.ROOT);
        KotlinIntrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");
        if (lowerPath.equals("/mag") || lowerPath.startsWith("/mag/")) {
            return 0;
        } else {
            if (!lowerPath.equals("/flight-board") && !lowerPath.startsWith("/flight-board/")) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    public final void showOverlay() {
        MainBinding d1 = this.binding;
        if (d1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View root = (ConstraintLayout) d1.root;
        ActivityActionTask task = this.hideOverlayTask;
        // Removing the task before re-posting it restarts the 8 s timer, so repeated calls leave a
        // single pending task.
        root.removeCallbacks(task);
        FrameLayout overlay = d1.overlay;
        // Cancelling any fade-out started by hideOverlay, together with its end action, and
        // resetting alpha makes the overlay fully visible at once.
        overlay.animate().cancel();
        overlay.setAlpha(1.0F);
        KotlinIntrinsics.checkNotNullExpressionValue(overlay, "getRoot(...)");
        overlay.setVisibility(0);
        ((ConstraintLayout) d1.root).postDelayed(task, 8000L);
    }

    public final void hideOverlay() {
        MainBinding d1 = this.binding;
        if (d1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ConstraintLayout) d1.root).removeCallbacks(this.hideOverlayTask);
        View overlay = d1.overlay;
        KotlinIntrinsics.checkNotNullExpressionValue(overlay, "getRoot(...)");
        // The fade only starts while the overlay is VISIBLE (0). Its end action is a new
        // ActivityActionTask instance, not hideOverlayTask.
        if (overlay.getVisibility() == 0) {
            d1.overlay.animate().alpha(0.0F).setDuration(160L)
                    .withEndAction(new ActivityActionTask(this, 0)).start();
        }
    }

    public final void loadTabUrl(BrowserTab tab, String url, boolean showProgress) {
        KotlinIntrinsics.checkNotNullParameter(url, "<set-?>");
        // currentUrl and stale are updated before the network check. An offline attempt still
        // records the target URL, which selectTab or reloadActiveTab use on retry.
        tab.currentUrl = url;
        tab.stale = false;
        BrowserTab current = this.activeTab;
        if (current == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        // Only the active tab moves the navigation selection.
        if (tab == current) {
            syncNavForUrl(url);
        }
        if (!isNetworkAvailable()) {
            showOfflinePage(tab);
            return;
        }
        // offline is cleared only once a network load is actually attempted.
        tab.offline = false;
        current = this.activeTab;
        if (current == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        if (tab == current) {
            this.loadingVisible = showProgress;
            if (showProgress) {
                MainBinding d1 = this.binding;
                if (d1 == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ProgressBar) d1.progressBar).setProgress(0);
                View progressBar = (ProgressBar) d1.progressBar;
                KotlinIntrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                progressBar.setVisibility(0);
                ((SwipeRefreshLayout) d1.swipeRefresh).setRefreshing(false);
            }
        }
        tab.webView.loadUrl(url);
    }

    public final void showOfflinePage(BrowserTab tab) {
        tab.offline = true;
        BrowserTab current = this.activeTab;
        if (current == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        if (tab == current) {
            this.loadingVisible = false;
            MainBinding d1 = this.binding;
            if (d1 == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((SwipeRefreshLayout) d1.swipeRefresh).setRefreshing(false);
            View progressBar = (ProgressBar) d1.progressBar;
            KotlinIntrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            progressBar.setVisibility(8);
            hideOverlay();
        }
        // The offline page is loaded even for background tabs. selectTab and reloadActiveTab look
        // for this URL to go to homeUrl instead.
        tab.webView.loadUrl("file:///android_asset/offline.html");
    }

    public final void reloadActiveTab() {
        BrowserTab source = this.activeTab;
        if (source == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        String fromUrl;
        if (StringUtils.contains(source.currentUrl, "file:///android_asset/offline.html")) {
            fromUrl = source.homeUrl;
        } else {
            fromUrl = source.currentUrl;
        }
        // Unlike selectTab, this shows no progress bar. overlayShown is reset after the load call.
        loadTabUrl(source, fromUrl, false);
        this.overlayShown = false;
    }

    public final void preloadTab(BrowserTab tab) {
        // A call made after the activity started finishing or was destroyed does nothing.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        BrowserTab current = this.activeTab;
        if (current == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("activeTab");
            throw null;
        }
        if (tab == current) {
            return;
        }
        // Only unloaded or stale background tabs are loaded, and always from homeUrl, never from
        // their last currentUrl.
        if (tab.loaded && !tab.stale) {
            return;
        }
        if (!isNetworkAvailable()) {
            // Without a network the tab stays marked stale, so onResume can retry it later.
            tab.stale = true;
            return;
        }
        tab.stale = false;
        tab.offline = false;
        String homeUrl = tab.homeUrl;
        KotlinIntrinsics.checkNotNullParameter(homeUrl, "<set-?>");
        tab.currentUrl = homeUrl;
        WebView webView = tab.webView;
        // A view left GONE by onTrimMemory becomes INVISIBLE, so it takes part in layout while
        // loading but stays hidden.
        if (webView.getVisibility() == 8) {
            webView.setVisibility(4);
        }
        webView.loadUrl(homeUrl);
    }

    public final void syncNavForUrl(String target) {
        // Null, blank and offline-page URLs leave the selection alone. Any other URL moves it,
        // with animation, to the tab that tabIndexForUrl picks.
        if (target != null && !StringUtils.isBlank(target)
                && !target.startsWith("file:///android_asset/offline.html")) {
            MainBinding d1 = this.binding;
            if (d1 == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            int tabFromUrl = tabIndexForUrl(target);
            ((SegmentedNav) d1.nav).select(tabFromUrl, true);
        }
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        // A missing ConnectivityManager is treated as online, so loads are attempted rather than
        // blocked.
        if (connectivityManager == null) {
            return true;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return false;
        }
        // 12 is NET_CAPABILITY_INTERNET. The network does not also have to be validated.
        return capabilities.hasCapability(12);
    }

    public final void updateBottomPadding() {
        MainBinding d1 = this.binding;
        if (d1 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View nav = (FrameLayout) d1.bottomNavHost;
        KotlinIntrinsics.checkNotNullExpressionValue(nav, "bottomNavHost");
        ViewGroup.LayoutParams layoutParams = nav.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        int bottomMargin = marginParams != null ? marginParams.bottomMargin : 0;
        int padding;
        // Before the host is measured its height is 0, and the sum of two dimension resources is
        // used instead. For example, a 168 px host with a 24 px bottom margin gives 192 px of
        // padding.
        if (nav.getHeight() > 0) {
            padding = nav.getHeight() + bottomMargin;
        } else {
            padding = getResources().getDimensionPixelSize(2131099731)
                    + getResources().getDimensionPixelSize(2131099733);
        }
        // Unchanged padding is skipped, so repeated layout callbacks do not re-pad every WebView.
        if (padding == this.lastBottomPadding) {
            return;
        }
        this.lastBottomPadding = padding;
        Iterable tabList = this.tabs;
        if (tabList == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }
        for (BrowserTab tab : (Iterable<BrowserTab>) tabList) {
            // All tabs get the same padding, hidden ones included, so a later switch shows them
            // already padded.
            tab.webView.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * Returns true after handing the URI to openInCustomTab when its scheme is not http or https,
     * or when its host fails isSiteHost. Site URLs return false with no side effects.
     */
    public static final boolean handleExternalUri(MainActivity activity, Uri source) {
        String scheme = source.getScheme();
        String lowerScheme;
        if (scheme != null) {
            lowerScheme = scheme.toLowerCase(Locale.ROOT);
            KotlinIntrinsics.checkNotNullExpressionValue(lowerScheme, "toLowerCase(...)");
        } else {
            lowerScheme = null;
        }
        if (lowerScheme == null) {
            lowerScheme = "";
        }
        if ((!lowerScheme.equals("http") && !lowerScheme.equals("https")) || !isSiteHost(source.getHost())) {
            activity.openInCustomTab(source);
            return true;
        }
        return false;
    }

    /**
     * Exact match only: the bare site domain and its www form pass. Other subdomains, and null or
     * blank hosts, do not.
     */
    public static boolean isSiteHost(String str) {
        boolean result = false;
        if (str != null && !StringUtils.isBlank(str)) {
            String normalizedHost = str.toLowerCase(Locale.ROOT);
            KotlinIntrinsics.checkNotNullExpressionValue(normalizedHost, "toLowerCase(...)");
            if (normalizedHost.equals("portal.example") || normalizedHost.equals("www.portal.example")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The presence of the deep_link key decides, not its value, and that value goes through
     * UrlUtils.sanitizeUrl. Push-message extras without it (google.message_id or from) still call
     * sanitizeUrl, with null. Any other intent yields null.
     */
    public static String getDeepLink(Intent intent) {
        String deepLink = null;
        if (intent == null) {
            return null;
        }
        LinkedHashSet allowList = UrlUtils.allowedHosts;
        BaseBundle extras = intent.getExtras();
        Set keys = extras != null ? extras.keySet() : null;
        if (keys == null) {
            keys = Collections.emptySet();
        }
        String intentUrl = intent.getStringExtra("deep_link");
        if (keys.contains("deep_link")) {
            deepLink = UrlUtils.sanitizeUrl(intentUrl);
        } else if (keys.contains("google.message_id") || keys.contains("from")) {
            deepLink = UrlUtils.sanitizeUrl(null);
        }
        return deepLink;
    }

    /**
     * http and https URIs are launched as a Custom Tab built by hand from the support-library
     * extra keys. Any other scheme, or a failed Custom Tab launch, falls through to a plain VIEW
     * intent.
     */
    public final void openInCustomTab(Uri uri) {
        String scheme = uri.getScheme();
        Bundle noOptions = null;
        String lowerCase;
        if (scheme != null) {
            lowerCase = scheme.toLowerCase(Locale.ROOT);
            KotlinIntrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        } else {
            lowerCase = null;
        }
        if (KotlinIntrinsics.areEqual(lowerCase, "http") || KotlinIntrinsics.areEqual(lowerCase, "https")) {
            // OR-ing with 0xFF000000 forces full alpha, so the toolbar colour is always opaque.
            int toolbarColor = ContextCompat.getColor(this, 2131034148) | 0xFF000000;
            Intent customTabIntent = new Intent("android.intent.action.VIEW");
            Bundle colorBundle = new Bundle();
            colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
            customTabIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            // The session key, even with a null binder, is what marks the intent as a Custom Tab
            // request for browsers that support it.
            if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle sessionBundle = new Bundle();
                sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
                customTabIntent.putExtras(sessionBundle);
            }
            customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            customTabIntent.putExtras(new Bundle());
            customTabIntent.putExtras(colorBundle);
            customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            int apiVersion = Build.VERSION.SDK_INT;

            // The device language is sent as an Accept-Language header unless the header bundle
            // already has one.
            String languageTag = Locale.getDefault().toLanguageTag();
            if (!TextUtils.isEmpty(languageTag)) {
                Bundle headers;
                if (customTabIntent.hasExtra("com.android.browser.headers")) {
                    headers = customTabIntent.getBundleExtra("com.android.browser.headers");
                } else {
                    headers = new Bundle();
                }
                if (!headers.containsKey("Accept-Language")) {
                    headers.putString("Accept-Language", languageTag);
                    customTabIntent.putExtra("com.android.browser.headers", headers);
                }
            }
            ActivityOptions activityOptions;
            // On API 34 and later the launch opts out of sharing the app's identity with the
            // activity it opens.
            if (apiVersion >= 34) {
                activityOptions = ActivityOptions.makeBasic();
                activityOptions.setShareIdentityEnabled(false);
            } else {
                activityOptions = null;
            }

            Bundle options = activityOptions != null ? activityOptions.toBundle() : noOptions;
            try {
                customTabIntent.setData(uri);
                startActivity(customTabIntent, options);
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        // If no activity handles this intent, the exception is swallowed and the link does
        // nothing.
        try {
            startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
