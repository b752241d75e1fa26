/*
 * Resizes a view by rewriting its layout params on every frame. initialize records the view's
 * current height and width, and applyTransformation interpolates linearly from them to the targets
 * and requests a new layout.
 */
package com.melmemex.arts.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout size from its current size to the target size.
 */
public class ViewSizeChangeAnimation extends Animation {
    private final View mView;
    private final int mTargetHeight;
    private final int mTargetWidth;
    private int mStartHeight;
    private int mStartWidth;

    public ViewSizeChangeAnimation(View view, int targetHeight, int targetWidth) {
        mView = view;
        mTargetHeight = targetHeight;
        mTargetWidth = targetWidth;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The start size is read when the animation initialises rather than at construction, so it
        // matches the view's size at the moment the animation begins.
        mStartHeight = mView.getHeight();
        mStartWidth = mView.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, start 100, target 300 and interpolatedTime 0.25 give 100 + (int) 50.0 =
        // 150; the int cast truncates fractions toward zero.
        mView.getLayoutParams().height = mStartHeight + (int) ((mTargetHeight - mStartHeight) * interpolatedTime);
        mView.getLayoutParams().width = mStartWidth + (int) ((mTargetWidth - mStartWidth) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change while the animation runs.
        return true;
    }
}
