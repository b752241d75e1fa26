/*
 * Draws a grey rounded track across the whole view and, over it, an orange rounded bar whose width
 * follows the percentage set by setData. setData invalidates the view so that onDraw repaints with
 * the new value. One RectF is reused for both shapes on each draw.
 */
package com.melmemex.arts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal course progress bar: a rounded track filled to the percentage given to setData.
 */
public class XFGProgressBar extends View {

    private int mPercent;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public XFGProgressBar(Context context) {
        this(context, null);
    }

    public XFGProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFGProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(0xFFE6E6E6);
        mProgressPaint.setColor(0xFFFF9A2E);
    }

    /**
     * @param percent 0..100
     */
    public void setData(int percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends of the bar fully round.
        float radius = getHeight() / 2f;
        // The rectangle is reset to the full size on every draw, because the fill step below
        // narrows its right edge.
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // At 0 or below, only the track is drawn.
        if (mPercent > 0) {
            // A width of 400 at 35 percent gives 400 * 35 / 100f = 140 px of fill. The float
            // division keeps fractional pixels.
            mRect.right = getWidth() * mPercent / 100f;
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
