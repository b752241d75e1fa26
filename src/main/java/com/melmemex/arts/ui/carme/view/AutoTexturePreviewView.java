package com.melmemex.arts.ui.carme.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview for taking a photo of a task's work. The preview runs on the back camera once the
 * texture is available; take() saves the current frame as a JPEG in the cache dir and hands its
 * path to the OnImageListener. The frame is the one last given to setFrame, or else the preview's
 * current picture.
 */
public class AutoTexturePreviewView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnImageListener {
        void takeImage(String msg);
    }

    private OnImageListener mListener;
    private Camera mCamera;
    /**
     * Remembers a startPreview made before the texture is ready, so onSurfaceTextureAvailable can
     * open the camera later. The flag stays true when the texture is destroyed and recreated.
     */
    private boolean mPreviewWanted;
    private Bitmap mFrame;

    public AutoTexturePreviewView(Context context) {
        this(context, null);
    }

    public AutoTexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setListener(OnImageListener listener) {
        mListener = listener;
    }

    public void startPreview() {
        mPreviewWanted = true;
        if (isAvailable()) {
            openCamera(getSurfaceTexture());
        }
    }

    public void stopPreview() {
        mPreviewWanted = false;
        releaseCamera();
    }

    /**
     * Hands in a frame (e.g. from a camera callback); take() captures it.
     */
    public void setFrame(Bitmap frame) {
        mFrame = frame;
    }

    /**
     * Captures the current frame; nothing happens while there is none.
     */
    public void take() {
        // getBitmap returns null while the texture is not available. In that case take() ends with
        // no file and no callback.
        Bitmap frame = mFrame != null ? mFrame : getBitmap();
        if (frame == null) {
            return;
        }
        File file = new File(getContext().getCacheDir(), "carme_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When the JPEG cannot be written, the listener is not called.
            return;
        }
        if (mListener != null) {
            mListener.takeImage(file.getAbsolutePath());
        }
    }

    private void openCamera(SurfaceTexture surface) {
        // Stops a second startPreview or texture callback from opening the camera again while it
        // is held.
        if (mCamera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera. It returns null when there is none; that throws
            // below and is handled by the catch.
            mCamera = Camera.open();
            // A fixed 90 degree turn for a portrait screen; the device's rotation is not read.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (Exception e) {
            // No camera or no permission: the view stays blank.
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so a later startPreview can open the camera again.
            mCamera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mPreviewWanted) {
            openCamera(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The camera is released before returning true, which lets the texture be released with
        // nothing drawing into it.
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
