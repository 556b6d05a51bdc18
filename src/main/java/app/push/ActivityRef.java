package app.push;

import com.fenrovex.app.MainActivity;

/**
 * Holds the activity it was given and declares no methods of its own.
 */
public final class ActivityRef implements j0.i_2, j0.j_2 {
    public final MainActivity activity;

    public ActivityRef(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
