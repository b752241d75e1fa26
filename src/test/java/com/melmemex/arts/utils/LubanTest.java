/*
 * Checks that Luban compression, called with a 1024 KB limit and gear 4, turns an oversized PNG
 * into a JPEG under that limit with the same aspect ratio. The test writes a noisy PNG and
 * confirms it is over 1 MiB. It then subscribes to the compression result and waits until the list
 * arrives. Finally it decodes only the output's header to check its type and shape.
 */
package com.melmemex.arts.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmemex.arts.AppContext;
import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.common.utils.advancedluban.Luban;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public class LubanTest extends AppTestCase {

    /** As the profile screen calls it (max 1024 KB, gear 4): an image over the limit comes out under it. */
    @Test
    public void shrinksImageOverTheLimit() throws Exception {
        int w = 2000;
        int h = 1500;
        int[] pixels = new int[w * h];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Random opaque colours barely compress, so the 3,000,000-pixel PNG stays well above 1
            // MiB. The fixed seed 1 makes the file the same on every run.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        File big = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Guards the premise: if the input were already under 1,048,576 bytes, the size check
        // below would pass without any shrinking.
        assertTrue(big.length() > 1024 * 1024);

        AtomicReference<List<File>> result = new AtomicReference<>();
        Luban.compress(AppContext.context(), big).setMaxSize(1024).putGear(4).asListObservable()
                .subscribe(result::set, e -> { throw new AssertionError(e); });
        // The subscriber fills result from the observable, so the test waits until the list is
        // there before reading it.
        waitFor(() -> result.get() != null);

        File small = result.get().get(0);
        // The limit of 1024 is in KB, so the bound is 1024 * 1024 = 1,048,576 bytes. The size goes
        // into the message so that a failure shows it.
        assertTrue(small.length() + " bytes", small.length() > 0 && small.length() <= 1024 * 1024);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded: outMimeType and the dimensions are filled without allocating
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small.getAbsolutePath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // Width and height may be scaled, but the ratio must stay at 2000/1500 ≈ 1.333 within
        // 0.01, so for example 1000x750 passes.
        assertEquals(w / (float) h, bounds.outWidth / (float) bounds.outHeight, 0.01f);
    }
}
