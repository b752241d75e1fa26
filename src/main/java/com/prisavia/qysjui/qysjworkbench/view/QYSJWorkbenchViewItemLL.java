/*
 * A horizontal LinearLayout whose weightSum comes from its three-argument constructor and which
 * adds a bottom margin under the row. init gives this view MATCH_PARENT by WRAP_CONTENT params,
 * sets the horizontal orientation and applies the weight sum.
 */
package com.prisavia.qysjui.qysjworkbench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 横向的LL
 */
public class QYSJWorkbenchViewItemLL extends LinearLayout {

    /**
     * Stays 1 with the one-argument and AttributeSet-only constructors. The three- and
     * four-argument AttributeSet constructors skip init, so for them no weightSum, margin or
     * orientation is set here.
     */
    private int  wightSum = 1;
    private int lineNumBottomMargin;

    public QYSJWorkbenchViewItemLL(Context context) {
        super(context);
        init(context,null);
    }

    public QYSJWorkbenchViewItemLL(Context context, int wightSum, int lineNumBottomMargin) {
        super(context);
        this.wightSum = wightSum;
        this.lineNumBottomMargin = lineNumBottomMargin;
        init(context,null);
    }
    public QYSJWorkbenchViewItemLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    public QYSJWorkbenchViewItemLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QYSJWorkbenchViewItemLL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * With weightSum 4 and four children of weight 1 each, every child gets a quarter of the row's
     * width. lineNumBottomMargin is applied as pixels.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = lineNumBottomMargin;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        setWeightSum(wightSum);

    }

}
