/*
 * Uses the width the parent's measure spec gives, but always sets the height to the platform
 * dimension status_bar_height, looked up by name. heightMeasureSpec plays no part.
 */
package com.prisavia.qysjui.viewsUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spacer as tall as the system status bar (0 where the system has no such dimension).
 */
public class HiStatusBar extends View {

    public HiStatusBar(Context context) {
        super(context);
    }

    public HiStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getStatusBarHeight());
    }

    private int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }
}
