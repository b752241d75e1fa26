/*
 * Checks under Robolectric that HeightRatioImageView sets its measured height to its measured
 * width times the heightRatio attribute, for both an exact width and an at-most width.
 */
package com.melmemex.arts.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.HeightRatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeightRatioImageViewTest {

    /** The height is the width times heightRatio: exactly that, or at most that for an at-most width. */
    @Test
    public void heightFollowsWidth() {
        // The ratio is supplied as the XML attribute value "0.5".
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.heightRatio, "0.5").build();
        HeightRatioImageView view = new HeightRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        // A 1000 by 1000 bitmap is wider than either width limit, so the at-most measure also ends
        // up at the full limit.
        view.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        // With an exact width of 400 and a ratio of 0.5, the height is 400 × 0.5 = 200.
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(200, view.getMeasuredHeight());
        // With an at-most width of 300, the width becomes 300 and the height 300 × 0.5 = 150.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(150, view.getMeasuredHeight());
    }
}
