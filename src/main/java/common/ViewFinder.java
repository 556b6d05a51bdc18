package common;

import android.view.View;

public final class ViewFinder {
    private ViewFinder() {}

    /** Returns the view with this id under root, or null. */
    public static View find(View root, int id) {
        return root.findViewById(id);
    }
}
