/*
 * Robolectric tests that drive MainActivity through intents, touches on the navigation bar,
 * WebViewClient and WebChromeClient callbacks, window insets, memory trims and back presses. Each
 * test then checks which of the three WebViews is shown, what URL each last loaded, and the state
 * of the overlay, the progress bar and the nav thumb. The assertions tie nav index 0 to webMag,
 * index 1 to webBoard and index 2 to webHome. Activities come from Harness.start or a Robolectric
 * controller, and results are read back through lastUrl and shadows, with later called between
 * checks so that scheduled work can run.
 */
package com.fenrovex.app;

import static com.fenrovex.app.Harness.lastUrl;
import static com.fenrovex.app.Harness.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.push.BrowserTab;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Harness {
    /**
     * Returns the client the activity installed on the WebView, read from its Robolectric shadow,
     * so tests can fire page callbacks by hand instead of loading real pages.
     */
    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Builds a request whose isForMainFrame is true, which is the condition for the error callback
     * to replace the page. Its URL matches the page the offline test asks for.
     */
    private static WebResourceRequest mainFrameRequest() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://site.example/mag/issue-4"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /**
     * Puts the URL in the deep_link extra of an ACTION_MAIN intent, the form that notification
     * taps also use, unlike the ACTION_VIEW data URI form tested further down.
     */
    private static Intent link(String deepLink) {
        return new Intent(Intent.ACTION_MAIN).putExtra("deep_link", deepLink);
    }

    @Test
    public void plainStartShowsHomeTabUnderTheOverlay() {
        // With no link, the start lands on index 2 and loads the portal root into webHome. The
        // other WebViews stay INVISIBLE rather than GONE, and the overlay covers the page until
        // its first commit.
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        assertEquals(2, activity.activeTab.navIndex);
        assertEquals(2, activity.binding.nav.getSelectedIndex());
        assertEquals("https://portal.example/", lastUrl(activity.binding.webHome));
        assertEquals(View.VISIBLE, activity.binding.overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.webHome.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.webMag.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.webBoard.getVisibility());
    }

    @Test
    public void deepLinksPickTheirTabAndForeignHostsFallBack() {
        // A path under flight-board selects index 1 and loads the exact link into webBoard.
        MainActivity board = Harness.start(link("https://site.example/flight-board"));
        assertEquals(1, board.binding.nav.getSelectedIndex());
        assertEquals("https://site.example/flight-board", lastUrl(board.binding.webBoard));

        // The path looks like a webMag link, but the host is not an accepted one, so the link is
        // dropped and webHome loads the site.example root instead.
        MainActivity foreign = Harness.start(link("https://evil.example/mag/"));
        assertEquals(2, foreign.activeTab.navIndex);
        assertEquals("https://site.example/", lastUrl(foreign.binding.webHome));

        // A link in the intent's data URI is read as well, and portal.example is accepted
        // alongside site.example.
        MainActivity data = Harness.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/mag/today")));
        assertEquals(0, data.activeTab.navIndex);
        assertEquals("https://portal.example/mag/today", lastUrl(data.binding.webMag));
    }

    @Test
    public void newIntentSwitchesToTheLinkedTab() {
        // setup() runs the whole lifecycle first, so the following newIntent reaches an activity
        // that is already running rather than one that is starting.
        ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/flight-board/12")));
        // The tab switch finishes in posted work, so the queue is run before anything is checked.
        Harness.idle();
        MainActivity activity = controller.get();
        assertEquals(1, activity.activeTab.navIndex);
        assertEquals("https://www.portal.example/flight-board/12", lastUrl(activity.binding.webBoard));
        // The overlay covers the switch while the newly linked page loads.
        assertEquals(View.VISIBLE, activity.binding.overlay.getVisibility());
    }

    @Test
    public void tapAndDragOnTheBarSwitchTabs() {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        SegmentedNav nav = activity.binding.nav;
        View thumb = nav.binding.thumb;
        // With three items, each segment is a third of the bar. For example, a width of 900 gives
        // a segment of 300.
        int segment = nav.getWidth() / 3;
        assertTrue(thumb.getWidth() > 0 && thumb.getWidth() <= segment);
        // At index 2 the thumb rests two segments in, plus the inset. With a width of 900 that is
        // 600 plus thumbInset.
        assertEquals(2 * segment + nav.thumbInset, thumb.getTranslationX(), 0);
        // Clicking this item selects index 0 at once and loads webMag's root.
        nav.findViewById(R.id.navSettings).performClick();
        assertEquals(0, activity.activeTab.navIndex);
        assertEquals("https://portal.example/mag/", lastUrl(activity.binding.webMag));
        assertEquals(View.VISIBLE, activity.binding.overlay.getVisibility());
        // The thumb and the visibility swap only reach their end state after later(300), so the
        // thumb is checked again after that call.
        later(300);
        assertEquals(nav.thumbInset, thumb.getTranslationX(), 0);
        assertEquals(View.VISIBLE, activity.binding.webMag.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.webHome.getVisibility());

        // A loaded, fresh tab is only shown again: no new load.
        client(activity.binding.webHome).onPageCommitVisible(activity.binding.webHome, "https://portal.example/");
        // The marker URL shows whether a reload happens: any new load would replace it as the last
        // URL.
        activity.binding.webHome.loadUrl("about:marker");
        long now = SystemClock.uptimeMillis();
        float width = nav.getWidth();
        assertTrue(width > 0);
        // The drag runs from the centre of the first segment through the middle to the centre of
        // the last. With a width of 900 that is x 150, then 450, then 750, which selects index 2
        // on release.
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 6, 10, 0));
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, width / 2, 10, 0));
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, width * 5 / 6, 10, 0));
        assertEquals(2, nav.getSelectedIndex());
        assertEquals(2, activity.activeTab.navIndex);
        // webHome had already committed a page, so it is only shown again and the marker stays its
        // last URL.
        assertEquals("about:marker", lastUrl(activity.binding.webHome));
        later(300);
        // The overlay goes away here because webHome was marked loaded by the earlier commit.
        assertEquals(View.GONE, activity.binding.overlay.getVisibility());
        assertEquals(2 * segment + nav.thumbInset, thumb.getTranslationX(), 0);
        // Released more than one segment left of the bar: the first item.
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_DOWN, width * 5 / 6, 10, 0));
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, width / 2, 10, 0));
        // For example, with a width of 900, release happens at x -450. That lands on index 0
        // rather than on a negative index.
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, -width / 2, 10, 0));
        assertEquals(0, nav.getSelectedIndex());
        assertEquals(0, activity.activeTab.navIndex);

        // Laying the bar out at 600 wide gives 200 per segment. The thumb is resized on layout,
        // with the inset taken off both of its sides.
        nav.layout(0, 0, 600, nav.getHeight());
        assertEquals(200 - 2 * nav.thumbInset, thumb.getWidth());
    }

    @Test
    public void pageEventsDriveProgressOverlayAndPreloads() {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        WebView home = activity.binding.webHome;
        View progress = activity.binding.progressBar;
        // onPageStarted on the active tab records its URL as currentUrl and shows the shared
        // progress bar.
        client(home).onPageStarted(home, "https://portal.example/news", null);
        assertEquals("https://portal.example/news", activity.activeTab.currentUrl);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A progress of 100 hides the bar, and a later value below 100, here 45, shows it again.
        shadowOf(home).getWebChromeClient().onProgressChanged(home, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(home).getWebChromeClient().onProgressChanged(home, 45);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A background tab's progress does not touch the shared bar.
        shadowOf(activity.binding.webMag).getWebChromeClient().onProgressChanged(activity.binding.webMag, 100);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // A visible commit marks the tab loaded and hides the bar, whatever progress was last
        // reported.
        client(home).onPageCommitVisible(home, "https://portal.example/news");
        assertTrue(activity.activeTab.loaded);
        assertEquals(View.GONE, progress.getVisibility());
        // The overlay leaves only after later(200), once the page has committed.
        later(200);
        assertEquals(View.GONE, activity.binding.overlay.getVisibility());
        // The background tabs preload one at a time after the first commit. webMag has its root
        // after the second later call, while webBoard has loaded nothing yet.
        later(450);
        assertEquals("https://portal.example/mag/", lastUrl(activity.binding.webMag));
        assertNull(lastUrl(activity.binding.webBoard));
        later(800);
        // webBoard gets its root only after the third later call.
        assertEquals("https://portal.example/flight-board", lastUrl(activity.binding.webBoard));

        // A finished page whose URL falls under flight-board moves the bar's selection to index 1,
        // even though the page loaded in webHome.
        client(home).onPageFinished(home, "https://portal.example/flight-board/3");
        assertEquals(1, activity.binding.nav.getSelectedIndex());
    }

    @Test
    public void offlineStartShowsOfflinePageAndRetryLoadsTheAskedPage() throws Exception {
        // With the device offline, the linked tab shows the bundled offline asset instead of the
        // link and is flagged offline.
        Harness.setOnline(false);
        MainActivity activity = Harness.start(link("https://site.example/mag/issue-4"));
        assertEquals("file:///android_asset/offline.html", lastUrl(activity.binding.webMag));
        assertTrue(activity.activeTab.offline);
        later(200);
        // The overlay still clears over the offline page.
        assertEquals(View.GONE, activity.binding.overlay.getVisibility());
        Harness.setOnline(true);
        // retry loads the URL that was asked for, not the asset the tab is showing, and clears the
        // offline flag.
        new app.push.RetryBridge(activity).retry();
        Harness.idle();
        assertEquals("https://site.example/mag/issue-4", lastUrl(activity.binding.webMag));
        assertFalse(activity.activeTab.offline);

        // A main-frame error puts the offline page in place, keeping the asked URL for the next retry.
        client(activity.binding.webMag).onReceivedError(activity.binding.webMag,
                mainFrameRequest(), new WebResourceError() {
                    public int getErrorCode() { return -2; }
                    public CharSequence getDescription() { return "host lookup"; }
                });
        // The error replaces issue-4 with the asset. The asked URL is kept so that the next retry
        // can load it again.
        assertEquals("file:///android_asset/offline.html", lastUrl(activity.binding.webMag));
    }

    @Test
    public void pullToRefreshReloadsTheActiveTabAtItsTop() throws Exception {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        SwipeRefreshLayout swipe = activity.binding.swipeRefresh;
        // At scroll 0 the refresh gesture is allowed. After scrolling down, canChildScrollUp
        // reports true, which blocks the gesture.
        assertFalse(swipe.canChildScrollUp());
        activity.binding.webHome.scrollTo(0, 300);
        assertTrue(swipe.canChildScrollUp());
        // The marker shows that the refresh loads the tab's root URL rather than reloading the
        // current page.
        activity.binding.webHome.loadUrl("about:marker");
        // SwipeRefreshLayout offers no public way to fire its listener, so the test reads the
        // private mListener field by reflection and calls onRefresh itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("https://portal.example/", lastUrl(activity.binding.webHome));
    }

    @Test
    public void linksToOtherHostsOpenACustomTab() {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        WebView home = activity.binding.webHome;
        // A link on the app's own host returns false, so the WebView loads it in place.
        assertFalse(client(home).shouldOverrideUrlLoading(home, "https://portal.example/mag/1"));
        // A link to another host returns true and starts a VIEW intent with a custom tab toolbar
        // colour and an Accept-Language header built from the default locale.
        assertTrue(client(home).shouldOverrideUrlLoading(home, "https://elsewhere.example/page"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://elsewhere.example/page", intent.getDataString());
        assertEquals(0xFF0B5FA5, intent.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
        Bundle headers = intent.getBundleExtra("com.android.browser.headers");
        assertEquals(java.util.Locale.getDefault().toLanguageTag(), headers.getString("Accept-Language"));
        // A link handed off this way leaves home's own URL as it was.
        assertEquals("https://portal.example/", lastUrl(home));
        // A mailto link is also handed to another activity, with its data string unchanged.
        assertTrue(client(home).shouldOverrideUrlLoading(home, "mailto:desk@portal.example"));
        assertEquals("mailto:desk@portal.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void insetsPadTheTopAndLiftTheBar() {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 63, 0, 42)).build();
        ViewCompat.dispatchApplyWindowInsets(activity.binding.root, insets);
        // The top inset becomes top padding on the swipe layout and on the progress bar.
        assertEquals(63, activity.binding.swipeRefresh.getPaddingTop());
        assertEquals(63, activity.binding.progressBar.getPaddingTop());
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.nav_bar_margin);
        // The bottom inset is added to nav_bar_margin on the nav host, which lifts the bar above
        // the system bar.
        assertEquals(42 + margin, ((android.view.ViewGroup.MarginLayoutParams) activity.binding.bottomNavHost.getLayoutParams()).bottomMargin);
        // The refresh spinner stops 48 dp below the top inset. For example, at density 1 that is
        // 63 + 48 = 111.
        assertEquals(63 + (int) (activity.getResources().getDisplayMetrics().density * 48),
                activity.binding.swipeRefresh.getProgressViewEndOffset());
    }

    @Test
    public void trimMemoryUnloadsBackgroundTabsAndResumeReloadsThem() {
        ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView mag = activity.binding.webMag;
        // Committing a page marks webMag as loaded before the trim.
        client(mag).onPageCommitVisible(mag, "https://portal.example/mag/");
        // tabs index 0 is webMag's tab, cast to BrowserTab so that its stale flag can be read.
        BrowserTab magTab = (BrowserTab) activity.tabs.get(0);
        // The trim blanks the background tab with about:blank, sets it GONE and marks it stale.
        activity.onTrimMemory(10);
        assertEquals("about:blank", lastUrl(mag));
        assertEquals(View.GONE, mag.getVisibility());
        assertTrue(magTab.stale);
        // After resume and later(700), the stale tab loads its root again, returns to INVISIBLE
        // and clears stale.
        controller.pause().resume();
        later(700);
        assertEquals("https://portal.example/mag/", lastUrl(mag));
        assertEquals(View.INVISIBLE, mag.getVisibility());
        assertFalse(magTab.stale);
    }

    @Test
    public void backGoesBackInTheTabThenFinishes() {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        // With history available, back calls goBack on the active WebView and the activity keeps
        // running.
        shadowOf(activity.binding.webHome).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(activity.binding.webHome).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Without history, back finishes the activity.
        shadowOf(activity.binding.webHome).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
