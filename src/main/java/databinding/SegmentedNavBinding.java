/*
 * Holds SegmentedNav's three item rows and its thumb view, each set once through the constructor
 * and final after that.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

/** The views of SegmentedNav's content. */
public final class SegmentedNavBinding {
    public final LinearLayout navHome;
    public final LinearLayout navSearch;
    public final LinearLayout navSettings;
    public final View thumb;

    public SegmentedNavBinding(LinearLayout navHome, LinearLayout navSearch, LinearLayout navSettings, View thumb) {
        this.navHome = navHome;
        this.navSearch = navSearch;
        this.navSettings = navSettings;
        this.thumb = thumb;
    }
}
