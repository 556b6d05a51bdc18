/*
 * A three-item navigation bar with a sliding highlight thumb. The constructor finds the three item
 * rows and the thumb, and gives each row a NavItemClickListener with its index; if a view is
 * missing, it fails naming the first missing ID. A horizontal move past the touch slop is taken
 * over in onInterceptTouchEvent, after which moveThumb follows the finger and highlights the
 * hovered item. On release, onTouchEvent stores the index under the finger and reports it to
 * onSelect. The touch handlers share dragging and downX, and updateSelection and onSizeChanged
 * place the thumb in the slot of selectedIndex.
 */
package com.fenrovex.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.push.NavItemClickListener;

import databinding.SegmentedNavBinding;

import common.ViewFinder;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SegmentedNav extends FrameLayout {
    public static final int INITIAL_SELECTION = 0;
    public final SegmentedNavBinding binding;
    public boolean dragging;
    public float downX;

    public Function1 onSelect;
    public int selectedIndex;
    public final int thumbInset;
    public final int touchSlop;

    public final List items;

    public SegmentedNav(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        LayoutInflater.from(context).inflate(2131427441, (ViewGroup) this);
        // i holds the ID currently being looked up, so the exception at the end names the first
        // view that was not found.
        int i = 2131231127;
        LinearLayout navHome = (LinearLayout) ViewFinder.find(this, 2131231127);
        if (navHome != null) {
            i = 2131231128;
            LinearLayout navSearch = (LinearLayout) ViewFinder.find(this, 2131231128);
            if (navSearch != null) {
                i = 2131231129;
                LinearLayout navSettings = (LinearLayout) ViewFinder.find(this, 2131231129);
                if (navSettings != null) {
                    i = 2131231203;
                    View floatingThumb = ViewFinder.find(this, 2131231203);
                    if (floatingThumb != null) {
                        this.binding = new SegmentedNavBinding(navHome, navSearch, navSettings, floatingThumb);
                        // Indices follow this list, so index 0 is the settings row, then home,
                        // then search; selectedIndex and listener indices use this order.
                        this.items = CollectionsKt.listOf(new LinearLayout[]{navSettings, navHome, navSearch});
                        // 4 dp in pixels, truncated; at density 2.75 this is 11 px, kept on each
                        // side of the thumb.
                        this.thumbInset = (int) (4 * getResources().getDisplayMetrics().density);
                        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                        int index = 0;
                        for (Object item : this.items) {
                            int nextIndex = index + 1;
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            ((LinearLayout) item).setOnClickListener(new NavItemClickListener(this, index));
                            index = nextIndex;
                        }
                        // Applied without animation; before the first layout the width is 0, so
                        // only the selected flags are set and onSizeChanged places the thumb
                        // later.
                        updateSelection(false);
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(i)));
    }

    /**
     * Scales the whole bar to 96% while pressed and back to full size, over 120 ms.
     */
    public final void animatePress(boolean pressed) {
        animate().scaleX(pressed ? 0.96f : 1.0f).scaleY(pressed ? 0.96f : 1.0f).setDuration(120L).start();
    }

    public final void updateSelection(boolean animate) {
        int i = 0;
        for (Object item : this.items) {
            int next = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ((LinearLayout) item).setSelected(i == this.selectedIndex);
            i = next;
        }
        if (getWidth() == 0) {
            return;
        }
        View floatingThumb = this.binding.thumb;
        floatingThumb.setVisibility(0);
        List<LinearLayout> actions = this.items;
        // Slot width is divided as ints before the multiply: a 1000 px bar with three items gives
        // slots of 333, so index 2 lands at 666 plus the inset.
        float width = (getWidth() / actions.size()) * this.selectedIndex;
        int inset = this.thumbInset;
        float targetX = width + inset;
        View thumb = this.binding.thumb;
        // Cancelling first stops an earlier slide from finishing on top of the new position.
        thumb.animate().cancel();
        if (animate) {
            thumb.animate().translationX(targetX).setDuration(220L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            thumb.setTranslationX(targetX);
        }
    }

    public final void moveThumb(float x) {
        if (getWidth() == 0) {
            return;
        }
        View thumb = this.binding.thumb;
        Integer measuredWidth = Integer.valueOf(thumb.getWidth());
        if (measuredWidth.intValue() <= 0) {
            measuredWidth = null;
        }
        // Falls back to the same width formula as onSizeChanged while the thumb has no measured
        // width yet.
        int thumbWidth = measuredWidth != null ? measuredWidth.intValue() : (getWidth() / this.items.size()) - (this.thumbInset * 2);
        int inset = this.thumbInset;
        float left = x - (thumbWidth / 2.0f);
        float minimum = inset;
        float maximum = (getWidth() - inset) - thumbWidth;
        // The range is empty when the bar is narrower than the thumb plus both insets, and then an
        // exception is thrown.
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        // keep the thumb inside the bar
        float clampedLeft = left < minimum ? minimum : (left > maximum ? maximum : left);
        thumb.animate().cancel();
        thumb.setTranslationX(clampedLeft);
        List<LinearLayout> actions = this.items;
        // The hovered item is the slot containing the thumb's centre, capped at the last index: on
        // a 999 px bar (slots of 333) with a 311 px thumb at left 400, the centre 555.5 gives
        // index 1.
        int hoveredIndex = RangesKt.coerceAtMost((int) ((clampedLeft + (thumbWidth / 2.0f)) / ((float) getWidth() / actions.size())), CollectionsKt.getLastIndex(actions));
        int i = 0;
        for (Object item : actions) {
            int next = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ((LinearLayout) item).setSelected(i == hoveredIndex);
            i = next;
        }
    }

    public final void select(int index, boolean animate) {
        // While dragging, and for negative, out-of-range or already selected indices, nothing
        // changes, so a drag in progress cannot be overridden.
        if (this.dragging || index < 0) {
            return;
        }
        if (index < this.items.size() && index != this.selectedIndex) {
            this.selectedIndex = index;
            updateSelection(animate);
        }
    }

    public final Function1 getOnSelect() {
        return this.onSelect;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams layoutParams = this.binding.thumb.getLayoutParams();
        // The thumb spans one slot minus an inset on each side: w = 999 with three items and an 11
        // px inset gives 333 - 22 = 311 px.
        layoutParams.width = (w / this.items.size()) - (this.thumbInset * 2);
        this.binding.thumb.setLayoutParams(layoutParams);
        // This runs inside the bar's layout pass, which lays the thumb out at its measured width
        // next and clears the request above, so the thumb is measured with the new width here.
        measureChildWithMargins(this.binding.thumb, View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), 0,
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY), 0);
        View thumb = this.binding.thumb;
        List<LinearLayout> actions = this.items;
        thumb.setTranslationX(((getWidth() / actions.size()) * this.selectedIndex) + this.thumbInset);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        // Masked actions 1, 2 and 3 are UP, MOVE and CANCEL; any other action, DOWN included,
        // falls through to return true.
        if (actionMasked != 1) {
            if (actionMasked != 2) {
                // On cancel an unfinished drag snaps the thumb back to the slot of the unchanged
                // selectedIndex.
                if (actionMasked == 3) {
                    animatePress(false);
                    if (this.dragging) {
                        this.dragging = false;
                        updateSelection(true);
                    }
                }
            } else if (this.dragging) {
                moveThumb(ev.getX());
            }
        } else {
            animatePress(false);
            if (this.dragging) {
                this.dragging = false;
                List<LinearLayout> actions = this.items;
                // The release index uses the finger x, not the thumb centre, so it can differ from
                // the last hovered item. x left of the bar gives 0, and x past the width is
                // capped.
                int releasedIndex = RangesKt.coerceIn((int) (ev.getX() / ((float) getWidth() / actions.size())), 0, CollectionsKt.getLastIndex(actions));
                // Assigned directly instead of through select(), so updateSelection runs and
                // re-centres the thumb even when the released index equals the old one. For
                // example x = 700 on a 999 px bar gives 700 / 333 = 2.1, truncated to 2.
                this.selectedIndex = releasedIndex;
                updateSelection(true);
                Function1 callback = this.onSelect;
                if (callback != null) {
                    // onSelect fires here when a drag is released and, through NavItemClickListener, on a tap;
                    // select() never fires it.
                    callback.invoke(Integer.valueOf(releasedIndex));
                }
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public final void setOnSelect(Function1 onSelect) {
        this.onSelect = onSelect;
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        // DOWN (0) is observed but never intercepted, so item rows still get taps; only a MOVE
        // past the slop returns true and diverts the rest of the gesture to onTouchEvent.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // Only horizontal travel counts: with a slop of 24 px and downX 100, x = 125
                    // differs by 25 and starts a drag.
                    if (!this.dragging && Math.abs(ev.getX() - this.downX) > this.touchSlop) {
                        this.dragging = true;
                        this.binding.thumb.animate().cancel();
                        moveThumb(ev.getX());
                        return true;
                    }
                    return false;
                }
                if (actionMasked != 3) {
                    return false;
                }
            }
            animatePress(false);
        } else {
            this.downX = ev.getX();
            this.dragging = false;
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops an ancestor, such as a scrolling container, from taking over the gesture
                // once it starts on the bar.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            animatePress(true);
        }
        return false;
    }
}
