package com.fenrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.push.InsetsListener;
import app.push.UrlUtils;

import behavior.ViewOffsetBehavior;

import com.google.android.material.sidesheet.SideSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viewmodel.ClearableStoreViewModel;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void pendingOffsetMovesTheChildOnceFromItsLaidOutTop() {
        CoordinatorLayout parent = new CoordinatorLayout(Harness.context());
        View child = new View(Harness.context());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        params.topMargin = 20;
        ViewOffsetBehavior behavior = new ViewOffsetBehavior() { };
        behavior.pendingOffset = 30;
        params.setBehavior(behavior);
        parent.addView(child, params);
        for (int pass = 0; pass < 2; pass++) {
            parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 400, 400);
            assertEquals(50, child.getTop());
            assertEquals(0, behavior.pendingOffset);
        }
    }

    @Test
    public void viewModelFromItsFactoryClearsWithItsStore() {
        ViewModelStore store = new ViewModelStore();
        ClearableStoreViewModel model = new ViewModelProvider(store, ClearableStoreViewModel.FACTORY)
                .get(ClearableStoreViewModel.class);
        model.store.values[0] = "entry";
        model.store.size = 1;
        store.clear();
        assertEquals(0, model.store.size);
        assertNull(model.store.values[0]);

        ViewModelStore filled = new ViewModelStore();
        ClearableStoreViewModel other = new ViewModelProvider(filled, ClearableStoreViewModel.FACTORY)
                .get(ClearableStoreViewModel.class);
        other.store.values[0] = null;
        other.store.size = 1;
        assertThrows(NullPointerException.class, filled::clear);
    }

    @Test
    public void sideSheetCommandSetsStableStatesOnly() {
        SideSheetBehavior<View> sheet = new SideSheetBehavior<>();
        View view = new View(Harness.context());
        assertTrue(new InsetsListener(SideSheetBehavior.STATE_HIDDEN, sheet).perform(view, null));
        assertEquals(SideSheetBehavior.STATE_HIDDEN, sheet.getState());
        IllegalArgumentException rejected = assertThrows(IllegalArgumentException.class,
                () -> new InsetsListener(SideSheetBehavior.STATE_DRAGGING, sheet).perform(view, null));
        assertEquals("STATE_DRAGGING should not be set externally.", rejected.getMessage());
    }

    @Test
    public void quotesAJavaScriptStringLiteral() {
        assertEquals("\"say \\\"hi\\\" \\\\ ok\\n\\tend\\u0001\"", UrlUtils.toJsStringLiteral("say \"hi\" \\ ok\n\tend\u0001"));
    }
}
