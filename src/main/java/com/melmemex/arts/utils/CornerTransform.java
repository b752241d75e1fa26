/*
 * A Glide bitmap transformation that centre-crops an image to the requested size and then rounds
 * its corners with one radius. Any corner switched off through setExceptCorner stays square. The
 * radius and the four flags together build a string key that equals, hashCode and the disk cache
 * key all share. Glide therefore treats two instances as the same result only when all five values
 * match, and changing a flag also changes the key.
 */
package com.melmemex.arts.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crops to the target size and rounds the corners (radius in px); setExceptCorner leaves
 * chosen corners square.
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.melmemex.arts.utils.CornerTransform";

    private final float mRadius;
    private boolean mExceptLeftTop;
    private boolean mExceptRightTop;
    private boolean mExceptLeftBottom;
    private boolean mExceptRightBottom;

    /**
     * The context is not used; only the radius is kept.
     */
    public CornerTransform(Context context, float radius) {
        mRadius = radius;
    }

    /**
     * true leaves that corner square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        mExceptLeftTop = leftTop;
        mExceptRightTop = rightTop;
        mExceptLeftBottom = leftBottom;
        mExceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Glide's roundedCorners takes the radii in the order top-left, top-right, bottom-right,
        // bottom-left, which is why the bottom-right value is passed before the bottom-left one. A
        // radius of 0 leaves that corner square.
        return TransformationUtils.roundedCorners(pool, cropped,
                mExceptLeftTop ? 0 : mRadius,
                mExceptRightTop ? 0 : mRadius,
                mExceptRightBottom ? 0 : mRadius,
                mExceptLeftBottom ? 0 : mRadius);
    }

    private String key() {
        // Radius 12 with only leftTop excepted appends "12.0truefalsefalsefalse" to ID.
        return ID + mRadius + mExceptLeftTop + mExceptRightTop + mExceptLeftBottom + mExceptRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
