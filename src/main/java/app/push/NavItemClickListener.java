package app.push;

import android.view.View;

import com.fenrovex.app.SegmentedNav;

import kotlin.jvm.functions.Function1;

/** A tap on one nav item selects it and reports it through onSelect, as a drag release does. */
public final class NavItemClickListener implements View.OnClickListener {
    public final SegmentedNav nav;
    public final int index;

    public NavItemClickListener(SegmentedNav nav, int index) {
        this.nav = nav;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.nav.select(this.index, true);
        Function1 callback = this.nav.getOnSelect();
        if (callback != null) {
            callback.invoke(Integer.valueOf(this.index));
        }
    }
}
