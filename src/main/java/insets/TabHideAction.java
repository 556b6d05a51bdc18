package insets;

import android.view.View;

import java.util.List;

/** At the end of a tab's fade-in, hides the other tabs' WebViews (INVISIBLE). */
public final class TabHideAction implements Runnable {
    public final int action;
    public final List otherViews;

    public TabHideAction(int action, List otherViews) {
        this.action = action;
        this.otherViews = otherViews;
    }

    @Override // java.lang.Runnable
    public final void run() {
        for (Object view : this.otherViews) {
            ((View) view).setVisibility(View.INVISIBLE);
        }
    }
}
