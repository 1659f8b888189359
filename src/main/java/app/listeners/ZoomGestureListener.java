/*
 * Applies pinch zoom to the capture screen's camera once per gesture. onScaleBegin accepts the
 * gesture, and onScale returns false so that the detector keeps accumulating the scale from the
 * gesture's start. onScaleEnd then turns that scale factor into a new zoom index.
 */
package app.listeners;

import android.hardware.Camera;
import android.util.Log;
import android.view.ScaleGestureDetector;

import app.barcode.CameraSource;
import it.bralabex.zchron.activities.QRCodeCapture;

/**
 * Scale gesture listener for pinch-to-zoom on the barcode camera.
 * Adjusts the camera zoom level based on the scale factor.
 */
public final class ZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final QRCodeCapture capture;

    public ZoomGestureListener(QRCodeCapture activity) {
        capture = activity;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        CameraSource cs = capture.cameraSource;
        float scale = detector.getScaleFactor();
        // Parameters are read and written under cs.cameraLock. When camera is null, nothing changes.
        synchronized (cs.cameraLock) {
            if (cs.camera != null) {
                Camera.Parameters params = cs.camera.getParameters();
                if (!params.isZoomSupported()) {
                    Log.w("OpenCameraSource", "Zoom is not supported on this device");
                } else {
                    int curMaxZoom = params.getMaxZoom();
                    // Zoom is treated as 1-based so that scaling from index 0 still has a nonzero
                    // value to multiply; the offset is removed again before clamping.
                    int curZoom = params.getZoom() + 1;
                    int desiredZoom;
                    if (scale > 1.0f) {
                        // Zooming in adds a tenth of the maximum (integer division) times the
                        // scale; e.g. max 30, zoom 0 and scale 1.5 give round(3 * 1.5 + 1) = 6, so
                        // index 5.
                        desiredZoom = Math.round(((float) (curMaxZoom / 10)) * scale + ((float) curZoom));
                    } else {
                        desiredZoom = Math.round(((float) curZoom) * scale);
                    }
                    // The result is clamped to 0..maxZoom, the range of valid zoom indices.
                    int toset = desiredZoom - 1;
                    if (toset < 0) {
                        toset = 0;
                    } else if (toset > curMaxZoom) {
                        toset = curMaxZoom;
                    }
                    params.setZoom(toset);
                    cs.camera.setParameters(params);
                }
            }
        }
    }
}
