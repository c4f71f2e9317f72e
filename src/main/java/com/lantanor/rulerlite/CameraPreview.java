/*
 * Ties one camera's lifetime to this view's surface through the holder callbacks registered in the
 * constructor. Android calls them in the order created, changed (once or more), destroyed, so the
 * camera is opened, then previewed, then stopped and released.
 */
package com.lantanor.rulerlite;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview: the camera is opened when the surface is created, previews once
 * the surface is sized and is released when the surface is destroyed.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null whenever no camera is held: before the surface exists, after a failed display setup and
     * after release; the later callbacks test it.
     */
    private Camera mCamera;

    public CameraPreview(Context context) {
        super(context);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // needed before Android 3.0, where the camera pushes its buffers to the surface
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /** {@inheritDoc} */
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Releasing here lets go of the camera at once, and the null keeps surfaceChanged from
            // starting a preview with no display.
            mCamera.release();
            mCamera = null;
        }
    }

    /** {@inheritDoc} */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /** {@inheritDoc} */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
