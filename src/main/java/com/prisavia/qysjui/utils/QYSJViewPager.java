/*
 * Uses reflection to replace the pager's private scroller with a FixedDurationScroller. The new
 * scroller reuses the pager's static interpolator and ignores the duration each scroll asks for.
 */
package com.prisavia.qysjui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation lasts a set time.
 */
public class QYSJViewPager extends ViewPager {

    public QYSJViewPager(Context context) {
        super(context);
    }

    public QYSJViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces ViewPager's private scroller with one that always scrolls for durationMs.
     */
    public void setPageChangeDuration(int durationMs) {
        try {
            // Private field names inside androidx ViewPager. If either is absent, the exception is
            // printed and the pager keeps its own scroller.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // sInterpolator is static, hence get(null); the new scroller keeps the pager's easing
            // curve and changes only the length.
            scrollerField.set(this, new FixedDurationScroller(getContext(),
                    (Interpolator) interpolatorField.get(null), durationMs));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is dropped; both overloads use the one fixed at construction.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
