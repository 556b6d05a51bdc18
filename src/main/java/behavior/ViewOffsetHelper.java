package behavior;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Keeps a view at its laid-out position plus a top/bottom offset. */
public final class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int topAndBottomOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /** Moves the view by what is missing from its laid-out position plus the offset. */
    public void applyOffsets() {
        ViewCompat.offsetTopAndBottom(this.view, this.topAndBottomOffset - (this.view.getTop() - this.layoutTop));
        ViewCompat.offsetLeftAndRight(this.view, -(this.view.getLeft() - this.layoutLeft));
    }
}
