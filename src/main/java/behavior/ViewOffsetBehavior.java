/*
 * Lays out a CoordinatorLayout child with the parent's default layout, then keeps one
 * ViewOffsetHelper bound to that child. After every layout the helper's baseline top and left are
 * refreshed from the view and its offsets are reapplied. A nonzero pendingOffset is applied once
 * as the top-and-bottom offset and then reset to 0.
 */
package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;

public abstract class ViewOffsetBehavior extends Behavior<View> {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {}

    @Override // CoordinatorLayout.Behavior
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        layoutChild(coordinatorLayout, child, layoutDirection);
        // The helper is created on the first layout and reused afterwards, so it stays tied to the
        // first child laid out.
        if (this.offsetHelper == null) {
            ViewOffsetHelper created = new ViewOffsetHelper(child);
            this.offsetHelper = created;
        }
        ViewOffsetHelper helper = this.offsetHelper;
        View view = helper.view;
        helper.layoutTop = view.getTop();
        helper.layoutLeft = view.getLeft();
        this.offsetHelper.applyOffsets();
        int i = this.pendingOffset;
        if (i != 0) {
            ViewOffsetHelper current = this.offsetHelper;
            if (current.topAndBottomOffset != i) {
                current.topAndBottomOffset = i;
                current.applyOffsets();
            }
            this.pendingOffset = 0;
            return true;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        coordinatorLayout.onLayoutChild(child, layoutDirection);
    }

    public ViewOffsetBehavior(int i) {}
}
