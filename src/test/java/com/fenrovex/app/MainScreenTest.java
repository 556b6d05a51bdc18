package com.fenrovex.app;

import static com.fenrovex.app.Harness.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        Harness.serve();
    }

    @After
    public void tearDown() {
        Harness.server.stop();
    }

    @Test
    public void plainStartShowsHomeTabUnderTheOverlay() {
        MainActivity activity = Harness.start(new Intent(Intent.ACTION_MAIN));
        assertEquals(2, activity.activeTab.navIndex);
        assertEquals(2, activity.binding.nav.getSelectedIndex());
        assertEquals("https://portal.example/", lastUrl(activity.binding.webHome));
        assertEquals(View.VISIBLE, activity.binding.overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.webHome.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.webMag.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.webBoard.getVisibility());
        assertTrue(activity.activeTab.currentUrl.startsWith("https://portal.example/"));
    }
}
