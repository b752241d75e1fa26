/*
 * An image view whose measured height follows its width: the ratio is read once from XML
 * attributes at construction and applied on every measure pass.
 */
package com.melmemex.arts.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.arts.R;

public class HeightRatioImageView extends AppCompatImageView {

    /**
     * Height-to-width factor; it stays 0 when the view is built from code without attributes,
     * which makes the requested height size 0.
     */
    private float ratio;

    public HeightRatioImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public HeightRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HeightRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeightRatioImageView);
            // Index 0 is the first attribute of the HeightRatioImageView styleable, and an absent
            // attribute gives 0. For example, ratio 0.5 with an exact 400px width spec gives an
            // exact 200px height spec.
            ratio = ta.getFloat(0, 0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec keeps the width spec's mode, with its size scaled by the ratio.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.getMode(widthMeasureSpec)));
    }
}
