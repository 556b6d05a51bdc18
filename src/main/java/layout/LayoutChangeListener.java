package layout;

import android.view.View;

import com.fenrovex.app.MainActivity;

/** A layout change of the bottom bar updates the WebViews' bottom padding. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int action;
    public final MainActivity activity;

    public LayoutChangeListener(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.activity.updateBottomPadding();
    }
}
