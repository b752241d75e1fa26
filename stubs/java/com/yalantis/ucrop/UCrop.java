// Stand-in for uCrop (PictureSelector's uCrop): no crop screen; centre-crops the source to the aspect ratio and hands back the result as an activity result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = EXTRA_PREFIX + ".CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    public static final String EXTRA_OUTPUT_OFFSET_X = EXTRA_PREFIX + ".OffsetX";
    public static final String EXTRA_OUTPUT_OFFSET_Y = EXTRA_PREFIX + ".OffsetY";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    private final Uri mSource;
    private final Uri mDestination;
    private float mAspectRatioX;
    private float mAspectRatioY;
    private Options mOptions = new Options();
    private UCropImageEngine mImageEngine;

    private UCrop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    /** dataSource (the paths of a multi-crop) is not used: one image is cropped. */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mAspectRatioX = x;
        mAspectRatioY = y;
        return this;
    }

    public UCrop withOptions(Options options) {
        mOptions = options;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        mImageEngine = engine;
    }

    /** Crops now; fragment.onActivityResult(requestCode, RESULT_OK or RESULT_ERROR, data) follows on the main thread. */
    public void start(Context context, Fragment fragment, int requestCode) {
        // Crops at once on the calling thread, with no crop screen, unlike uCrop, which starts its
        // crop activity; any failure becomes RESULT_ERROR with the Throwable under EXTRA_ERROR.
        Intent data = new Intent();
        int resultCode;
        try {
            crop(context, data);
            resultCode = Activity.RESULT_OK;
        } catch (Throwable e) {
            data.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        int finalResultCode = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, finalResultCode, data));
    }

    private void crop(Context context, Intent data) throws Exception {
        Bitmap source;
        try (InputStream in = "file".equals(mSource.getScheme())
                ? new FileInputStream(mSource.getPath())
                : context.getContentResolver().openInputStream(mSource)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IllegalArgumentException("cannot decode " + mSource);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Centre crop to x:y; no ratio keeps the whole image.
        if (mAspectRatioX > 0 && mAspectRatioY > 0) {
            // For example 4000x3000 at 1:1 gives ratio 1; 4000/3000 exceeds it, so width becomes
            // 3000 and offsetX (4000-3000)/2 = 500.
            float ratio = mAspectRatioX / mAspectRatioY;
            if ((float) width / height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        int offsetX = (source.getWidth() - width) / 2;
        int offsetY = (source.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, offsetX, offsetY, width, height);
        String path = String.valueOf(mDestination.getPath()).toLowerCase();
        // Format comes only from the destination extension, at quality 90; uCrop instead takes
        // them from its options.
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : path.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = "file".equals(mDestination.getScheme())
                ? new FileOutputStream(mDestination.getPath())
                : context.getContentResolver().openOutputStream(mDestination)) {
            cropped.compress(format, 90, out);
        }
        data.putExtra(EXTRA_OUTPUT_URI, mDestination);
        data.putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) width / height);
        data.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, width);
        data.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, height);
        data.putExtra(EXTRA_OUTPUT_OFFSET_X, offsetX);
        data.putExtra(EXTRA_OUTPUT_OFFSET_Y, offsetY);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        private boolean mCircleDimmedLayer;

        public void setCircleDimmedLayer(boolean isCircle) {
            mCircleDimmedLayer = isCircle;
        }
    }
}
