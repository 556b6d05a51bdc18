/*
 * Holds the main layout's views in fields that are not final and have no constructor, so each
 * field stays null until something assigns it.
 */
package databinding;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrovex.app.SegmentedNav;

/** The views of the main layout that MainActivity binds. */
public final class MainBinding {
    public FrameLayout bottomNavHost;
    public FrameLayout overlay;
    public ProgressBar progressBar;
    public ConstraintLayout root;
    public SegmentedNav nav;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webBoard;
    public WebView webHome;
    public WebView webMag;
}
