/*
 * Carries an activity and a tab into a delayed UI-thread post and holds no other state.
 */
package app.push;

import com.fenrovex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads one background tab through preloadTab. TabWebViewClient posts it with a delay so the
 * background tabs load one at a time.
 */
public final class TabLoadTask implements Runnable {
    /**
     * Every action value leads to the same preloadTab call. TabWebViewClient passes 0.
     */
    public final int action;
    public final MainActivity activity;
    public final BrowserTab tab;

    public TabLoadTask(MainActivity mainActivity, BrowserTab browserTab, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.tab = browserTab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        BrowserTab browserTab = this.tab;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // If the activity or tab given at construction is null, this throws before
                // preloadTab runs.
                Intrinsics.checkNotNullParameter(browserTab, "$tab");
                mainActivity.preloadTab(browserTab);
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(browserTab, "$tab");
                mainActivity.preloadTab(browserTab);
                return;
        }
    }
}
