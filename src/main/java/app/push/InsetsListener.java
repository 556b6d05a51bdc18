package app.push;

import J.z0_2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.fenrovex.app.MainActivity;

import databinding.MainBinding;

import java.lang.ref.Reference;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared listener. Through d, target is a SideSheetBehavior and value is a state. Through n,
 * target is the MainActivity and value is extra bottom margin in pixels.
 */
public final class InsetsListener implements J.r_2, K.t_2 {
    public final int value;
    public final Object target;

    public InsetsListener(int i, Object obj) {
        this.target = obj;
        this.value = i;
    }

    /**
     * Applies state value to the sheet. States 1 and 2 are rejected because they must not be set
     * from outside.
     */
    @Override // K.t_2
    public boolean d(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        // Throws NullPointerException if target is null.
        sideSheetBehavior.getClass();
        int i = this.value;
        if (i == 1 || i == 2) {
            StringBuilder sb = new StringBuilder("STATE_");
            sb.append(i == 1 ? "DRAGGING" : "SETTLING");
            sb.append(" should not be set externally.");
            throw new IllegalArgumentException(sb.toString());
        }
        Reference weakReference = sideSheetBehavior.p;
        if (weakReference != null && weakReference.get() != null) {
            View view2 = (View) sideSheetBehavior.p.get();
            A.p_2 runnable = new A.p_2(sideSheetBehavior, i, 1);
            ViewParent parent = view2.getParent();
            // Runs now unless an attached view has a layout pending. In that case it is posted, so
            // the state change lands after layout.
            if (parent == null || !parent.isLayoutRequested() || !view2.isAttachedToWindow()) {
                runnable.run();
            } else {
                view2.post(runnable);
            }
        } else {
            // With no live view, the state goes straight to r.
            sideSheetBehavior.r(i);
        }
        return true;
    }

    @Override // J.r_2
    public z0_2 n(View view, z0_2 z0_2Var) {
        // Insets callback. Field b of the insets becomes the top padding of both swipeRefresh and
        // progressBar, and the bottom bar's margin is set from field d plus value.
        MainActivity mainActivity = (MainActivity) this.target;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        B.d_2 d_2Var = z0_2Var.a.f(7);
        Intrinsics.checkNotNullExpressionValue(d_2Var, "getInsets(...)");
        MainBinding mainBinding = mainActivity.binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) mainBinding.swipeRefresh;
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "swipeRefresh");
        int paddingLeft = swipeRefreshLayout.getPaddingLeft();
        int paddingRight = swipeRefreshLayout.getPaddingRight();
        int paddingBottom = swipeRefreshLayout.getPaddingBottom();
        int i = d_2Var.b;
        swipeRefreshLayout.setPadding(paddingLeft, i, paddingRight, paddingBottom);
        MainBinding mainBinding2 = mainActivity.binding;
        if (mainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ProgressBar progressBar = (ProgressBar) mainBinding2.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        progressBar.setPadding(progressBar.getPaddingLeft(), i, progressBar.getPaddingRight(), progressBar.getPaddingBottom());
        MainBinding mainBinding3 = mainActivity.binding;
        if (mainBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((FrameLayout) mainBinding3.bottomBar).setPadding(0, 0, 0, 0);
        MainBinding mainBinding4 = mainActivity.binding;
        if (mainBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ViewGroup.LayoutParams layoutParams = ((FrameLayout) mainBinding4.bottomBar).getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams != null) {
            int i2 = d_2Var.d + this.value;
            // Layout params are reassigned only when the margin actually changes, because
            // setLayoutParams requests a new layout on every call.
            if (marginLayoutParams.bottomMargin != i2) {
                marginLayoutParams.bottomMargin = i2;
                MainBinding mainBinding5 = mainActivity.binding;
                if (mainBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((FrameLayout) mainBinding5.bottomBar).setLayoutParams(marginLayoutParams);
            }
        }
        // The spinner's end offset sits 48dp below i. Example: density 2.75 and i 66 gives 66 +
        // 132 = 198 px.
        int i3 = i + ((int) (mainActivity.getResources().getDisplayMetrics().density * 48));
        MainBinding mainBinding6 = mainActivity.binding;
        if (mainBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) mainBinding6.swipeRefresh;
        swipeRefreshLayout2.x = false;
        swipeRefreshLayout2.D = i;
        swipeRefreshLayout2.E = i3;
        swipeRefreshLayout2.O = true;
        swipeRefreshLayout2.l();
        swipeRefreshLayout2.h = false;
        return z0_2Var;
    }
}
