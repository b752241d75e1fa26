/*
 * Static helpers for dp-to-pixel conversion, collection checks and rectangle drawables with
 * per-corner radii.
 */
package com.prisavia.qysjui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.melmemex.arts.common.ui.CollectionUtils;

import java.util.Collection;

public class QYSJUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    public static boolean isIndexNotOutOfBounds(int index, Collection<?> collection) {
        // False for a null collection; for size 3, indexes 0 to 2 pass and 3 fails.
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * A filled rectangle with a stroke; radii holds one radius per corner (top-left, top-right,
     * bottom-right, bottom-left), each used for both x and y.
     */
    public static Drawable createRectangleDrawable(int color, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        float[] cornerRadii = new float[8];
        // Entries past the fourth are ignored; with fewer than four, the remaining corners stay 0
        // (square).
        for (int i = 0; i < radii.length && i < 4; i++) {
            cornerRadii[2 * i] = cornerRadii[2 * i + 1] = radii[i];
        }
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }
}
