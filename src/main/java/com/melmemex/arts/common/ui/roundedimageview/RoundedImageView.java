package com.melmemex.arts.common.ui.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.arts.R;

/**
 * Image view drawn with rounded corners (or as an oval) and an optional border, all set from XML
 * (riv_* attributes). The image is clipped with a path in onDraw.
 */
public class RoundedImageView extends AppCompatImageView {

    // top-left, top-right, bottom-right, bottom-left, each as an x/y pair (Path.addRoundRect order)
    private final float[] mRadii = new float[8];
    private boolean mOval;
    private float mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleRes 0: values come only from the XML attributes and the theme attribute given.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        float radius = ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        // A single corner attribute overrides the common radius for that corner.
        setCorner(0, ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_left, radius));
        setCorner(1, ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_right, radius));
        setCorner(2, ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, radius));
        setCorner(3, ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, radius));
        // An oval ignores the corner radii.
        mOval = ta.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        mBorderWidth = ta.getDimension(R.styleable.RoundedImageView_riv_border_width, 0f);
        // Default border colour is black, but the default width 0 draws no border.
        mBorderPaint.setColor(ta.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
        // Recycled only after every value is read; reading a recycled TypedArray is not allowed.
        ta.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // getDimension already converts to pixels, so the stroke width is in px.
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private void setCorner(int corner, float radius) {
        // Corner 0 to 3 fills an x/y pair, e.g. corner 2 (bottom-right) sets indexes 4 and 5.
        mRadii[corner * 2] = radius;
        mRadii[corner * 2 + 1] = radius;
    }

    private void buildPath(float inset) {
        // The inset shrinks every side, e.g. width 100 with inset 2 gives 2 to 98.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPath.reset();
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip at the full bounds; the border is drawn after restore, on top of the image.
        buildPath(0);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        // For a 4 px border the path sits 2 px in, and the stroke covers 0 to 4 px from the edge,
        // inside the view.
        if (mBorderWidth > 0) {
            // The stroke is centred on the path, so the path is inset by half its width.
            buildPath(mBorderWidth / 2);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
