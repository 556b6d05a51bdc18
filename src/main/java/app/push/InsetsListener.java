/*
 * Serves two unrelated callbacks from one class, and each reads target and value in its own way.
 * As an accessibility command it moves a side sheet to a fixed state. As a window-insets listener
 * it sets the activity's top padding, the pull-to-refresh indicator range and the bottom bar
 * margin from the system bar insets. The two paths share nothing beyond the two final fields. The
 * constructor arguments must therefore match the callback the instance is registered for, or the
 * cast in that callback throws ClassCastException.
 */
package app.push;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.fenrovex.app.MainActivity;

import databinding.MainBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared listener. Through perform, target is a SideSheetBehavior and value is a state. Through onApplyWindowInsets,
 * target is the MainActivity and value is extra bottom margin in pixels.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener, AccessibilityViewCommand {
    public final int value;
    public final Object target;

    public InsetsListener(int i, Object obj) {
        this.target = obj;
        this.value = i;
    }

    @Override // AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        // getClass() here only forces a NullPointerException when target is null.
        sideSheetBehavior.getClass();
        int i = this.value;
        // 1 and 2 are the dragging and settling states, which may not be set from outside. Asking
        // for them throws IllegalArgumentException and leaves the state unchanged.
        if (i == 1 || i == 2) {
            StringBuilder sb = new StringBuilder("STATE_");
            sb.append(i == 1 ? "DRAGGING" : "SETTLING");
            sb.append(" should not be set externally.");
            throw new IllegalArgumentException(sb.toString());
        }
        // setState waits for a pending layout of the sheet's view itself.
        sideSheetBehavior.setState(i);
        // Returning true reports the accessibility action as handled.
        return true;
    }

    @Override // OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Insets callback. The top of the system bar insets becomes the top padding of both swipeRefresh and
        // progressBar, and the bottom bar's margin is set from their bottom plus value.
        MainActivity mainActivity = (MainActivity) this.target;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");
        MainBinding mainBinding = mainActivity.binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) mainBinding.swipeRefresh;
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "swipeRefresh");
        // Only the top padding changes. Left, right and bottom keep their current values, so
        // repeated inset callbacks do not add up.
        int paddingLeft = swipeRefreshLayout.getPaddingLeft();
        int paddingRight = swipeRefreshLayout.getPaddingRight();
        int paddingBottom = swipeRefreshLayout.getPaddingBottom();
        int i = systemBars.top;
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
        ((FrameLayout) mainBinding3.bottomNavHost).setPadding(0, 0, 0, 0);
        MainBinding mainBinding4 = mainActivity.binding;
        if (mainBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ViewGroup.LayoutParams layoutParams = ((FrameLayout) mainBinding4.bottomNavHost).getLayoutParams();
        // If the parent layout does not use margin params, the bottom margin is left alone.
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams != null) {
            int i2 = systemBars.bottom + this.value;
            // Setting layout params requests a new layout, so this is skipped when the margin
            // already matches. Example: a bottom inset of 48 px with value 0 gives 48, and a
            // second callback with the same insets changes nothing.
            if (marginLayoutParams.bottomMargin != i2) {
                marginLayoutParams.bottomMargin = i2;
                MainBinding mainBinding5 = mainActivity.binding;
                if (mainBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((FrameLayout) mainBinding5.bottomNavHost).setLayoutParams(marginLayoutParams);
            }
        }
        // This is the end of the refresh indicator's travel: the top inset plus 48 dp in pixels.
        // Example: a top inset of 72 px at density 2.75 gives 72 + 132 = 204.
        int i3 = i + ((int) (mainActivity.getResources().getDisplayMetrics().density * 48));
        MainBinding mainBinding6 = mainActivity.binding;
        if (mainBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) mainBinding6.swipeRefresh;
        // false turns off indicator scaling. The start equals the top inset, so the indicator
        // begins below the status bar.
        swipeRefreshLayout2.setProgressViewOffset(false, i, i3);
        return insets;
    }
}
