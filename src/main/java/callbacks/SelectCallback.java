/*
 * Connects the nav's selection callback to MainActivity: the Integer index it receives picks the
 * BrowserTab at that position in activity.tabs and selects it.
 */
package callbacks;

import com.fenrovex.app.MainActivity;

import app.push.BrowserTab;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** SegmentedNav's onSelect: index i selects tab i. */
public final class SelectCallback implements Function1<Object, Unit> {
    public final int action;
    public final MainActivity activity;

    public SelectCallback(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Object index) {
        // The cast needs an Integer index inside the bounds of tabs.
        this.activity.selectTab((BrowserTab) this.activity.tabs.get((Integer) index), null);
        return Unit.INSTANCE;
    }
}
