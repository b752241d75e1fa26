package com.melmemex.arts.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view (also a target for GIFs) with its own radius per corner. The image is clipped to the
 * rounded shape; with a cover colour set, the corners outside the shape are painted in it.
 */
public class CornersGifView extends AppCompatImageView {

    // Path.addRoundRect order: top-left, top-right, bottom-right, bottom-left (x/y pairs)
    private final float[] mRadii = new float[8];
    /**
     * With the default alpha of 0, onDraw paints no cover.
     */
    private int mCoverColor = Color.TRANSPARENT;
    private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public CornersGifView(Context context) {
        super(context);
    }

    public CornersGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornersGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radii in px.
     */
    public void setRadians(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Each corner gets the same x and y radius, so the arcs are circular. For example,
        // setRadians(8, 8, 0, 0) rounds only the top corners.
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        invalidate();
    }

    /**
     * Colour painted outside the rounded corners; transparent (the default) leaves them clear.
     */
    public void setCoverColor(int color) {
        mCoverColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so size changes need no extra handling.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // This resets the fill type that the cover step below switches to INVERSE_WINDING.
        mPath.setFillType(Path.FillType.WINDING);
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // The clip is removed again before the cover is drawn; otherwise the cover would be
        // limited to the inside of the shape.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (Color.alpha(mCoverColor) != 0) {
            mCoverPaint.setColor(mCoverColor);
            // The inverse fill paints everything outside the rounded rect, which within the view
            // is just the corners.
            mPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(mPath, mCoverPaint);
        }
    }
}
