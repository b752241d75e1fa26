package com.melmemex.arts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Size conversion and view/bitmap capture helpers.
 */
public class ImageUtils {

    /**
     * Tallest piece resizeBitmapList cuts, below the usual 4096 px texture limit.
     */
    private static final int MAX_PIECE_HEIGHT = 2048;

    public static int dip2px(Context context, float dp) {
        // The +0.5 rounds to nearest: 1 dp at density 2.75 is 3.25, which becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws the view as it is on screen into a new bitmap.
     */
    public static Bitmap viewSaveToBitmap(View view) {
        // The view must be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the view as a JPEG in the app's pictures folder, adds it to the gallery and returns the
     * file's path.
     */
    public static String viewSaveToImage(View view) {
        Context context = view.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to internal storage when external storage is not available.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // The name comes from the current millisecond, so two saves in the same millisecond write
        // the same file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = viewSaveToBitmap(view);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A failed write is only logged, and the path is still returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // insertImage adds a copy to the gallery. If it fails, this is logged and the saved
            // file stays.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Cuts a long bitmap into pieces of full width, top to bottom, each at most
     * MAX_PIECE_HEIGHT tall, so each can be shown in its own ImageView.
     */
    public static ArrayList<Bitmap> resizeBitmapList(Bitmap bitmap) {
        ArrayList<Bitmap> list = new ArrayList<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int y = 0; y < height; y += MAX_PIECE_HEIGHT) {
            // The last piece takes the remainder: a height of 5000 gives pieces of 2048, 2048 and
            // 904. A height of 0 gives an empty list.
            list.add(Bitmap.createBitmap(bitmap, 0, y, width, Math.min(MAX_PIECE_HEIGHT, height - y)));
        }
        return list;
    }
}
