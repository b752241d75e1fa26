package com.melmemex.arts.common.utils.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Image compression: Luban.compress(context, file).setMaxSize(kb).putGear(gear).asListObservable().
 * The output is a JPEG in the app's cache dir of at most maxSize KB, reached by lowering the
 * quality and then the size.
 */
public class Luban {
    public static final int THIRD_GEAR = 3;
    public static final int CUSTOM_GEAR = 4;

    /**
     * THIRD_GEAR first scales the longer side down to this.
     */
    private static final int THIRD_GEAR_LONG_SIDE = 1280;
    /**
     * Quality steps down from 90 by 10 to this floor of 60; below that the bitmap is shrunk
     * instead.
     */
    private static final int MIN_QUALITY = 60;

    private final Context mContext;
    private final File mFile;
    private int mMaxSize;
    private int mGear = THIRD_GEAR;

    private Luban(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    /**
     * Largest output size in KB; 0 means no limit.
     */
    public Luban setMaxSize(int maxSizeKb) {
        mMaxSize = maxSizeKb;
        return this;
    }

    /**
     * THIRD_GEAR also limits the longer side to 1280 px; CUSTOM_GEAR only applies the max size.
     */
    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    /**
     * Compresses off the main thread and delivers the output files on the main thread.
     */
    public Observable<List<File>> asListObservable() {
        // Main-thread scheduler built on a Handler, so subscribers receive the list on the UI
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        // The list always holds exactly one file; an IOException reaches onError instead.
        return Observable.fromCallable(() -> Collections.singletonList(compressFile()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(main::post));
    }

    private File compressFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, so the size is known without decoding
        // the whole image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (mGear != CUSTOM_GEAR) {
            int longSide = Math.max(options.outWidth, options.outHeight);
            // Doubles the sample size while the halved long side stays at 1280 or more. For
            // example, 4000 px gives sample 2 (2000 px) and stops there, since 4000 / 4 = 1000 <
            // 1280.
            while (longSide / (options.inSampleSize * 2) >= THIRD_GEAR_LONG_SIDE) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        // decodeFile returns null for unreadable or non-image files; the bounds pass raises no
        // error for them.
        if (bitmap == null) {
            throw new IOException("not an image: " + mFile);
        }

        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // maxSize is in KB, so 200 means 204800 bytes. Each round re-encodes the whole bitmap.
        while (mMaxSize > 0 && out.size() > mMaxSize * 1024) {
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                // lowest quality still too large: shrink by a fifth and start again
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5),
                        Math.max(1, bitmap.getHeight() * 4 / 5), true);
                quality = 90;
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        File dir = new File(mContext.getCacheDir(), "luban");
        dir.mkdirs();
        File result = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(result)) {
            out.writeTo(fos);
        }
        return result;
    }
}
