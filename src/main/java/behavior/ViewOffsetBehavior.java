package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.datastore.preferences.protobuf.h_2;

import coordinator.ViewBehavior;

public abstract class ViewOffsetBehavior extends ViewBehavior {
    public h_2 offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {}

    @Override // ViewBehavior
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        layoutChild(coordinatorLayout, child, layoutDirection);
        // The helper is created on the first layout and bound to that child; later layouts reuse
        // it.
        if (this.offsetHelper == null) {
            h_2 created = new h_2();
            created.d = child;
            this.offsetHelper = created;
        }
        h_2 helper = this.offsetHelper;
        // Records the position this layout pass gave the child, so the helper starts from fresh
        // coordinates each pass.
        View topAndBottomOffset = (View) helper.d;
        helper.a = topAndBottomOffset.getTop();
        helper.b = topAndBottomOffset.getLeft();
        this.offsetHelper.b();
        int i = this.pendingOffset;
        // A nonzero pending offset is applied once and then reset, so later layouts do not apply
        // it again.
        if (i != 0) {
            h_2 current = this.offsetHelper;
            if (current.c != i) {
                current.c = i;
                current.b();
            }
            this.pendingOffset = 0;
            return true;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        coordinatorLayout.q(child, layoutDirection);
    }

    public ViewOffsetBehavior(int i) {}
}
