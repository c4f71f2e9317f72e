/*
 * Drives CameraPreview's surface callbacks by hand on Robolectric's fake holder, since no real
 * surface is made, and checks the shadow camera: shown on that holder and previewing after create
 * and change, stopped and released after destroy.
 */
package com.lantanor.rulerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

/** Job 10: the camera behind the ruler, Robolectric's camera standing in for the device's. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @Test
    public void surfaceOpensPreviewsAndReleasesTheCamera() {
        MainActivity main = Ruler.launchAccepted();
        // Child 0 of the content frame is the preview; Ruler.view takes child 1.
        CameraPreview preview = (CameraPreview) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The size reaches surfaceChanged, which is what starts the preview.
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 320, 470);
        // Read by reflection as the field is private; the shadow is kept because destroy sets the
        // field back to null.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        ShadowCamera shadow = shadowOf(camera);
        assertEquals(holder, shadow.getPreviewDisplay());
        assertTrue(shadow.isPreviewing());

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertFalse(shadow.isPreviewing());
        assertTrue(shadow.isReleased());
    }
}
