/*
 * Passing progressBarStyleHorizontal as defStyleAttr gives a horizontal bar from both
 * constructors; the one-argument form passes null attributes.
 */
package com.prisavia.qysjui.qysjprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (setMax/setProgress come from ProgressBar).
 */
public class QYSJProgressBar extends ProgressBar {

    public QYSJProgressBar(Context context) {
        this(context, null);
    }

    public QYSJProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
