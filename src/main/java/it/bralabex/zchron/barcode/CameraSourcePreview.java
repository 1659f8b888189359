/*
 * Starts the camera only when three conditions hold together: a start was requested, the preview
 * surface exists and a camera source is set. startIfReady is tried on every surface creation and
 * every layout pass, so whichever comes last triggers the start. Losing the surface clears
 * surfaceAvailable, which blocks any start until the surface returns. An IOException from a start
 * inside these callbacks is logged, not rethrown.
 */
package it.bralabex.zchron.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.barcode.CameraSource;

import java.io.IOException;

/**
 * Shows the camera preview in a surface and starts the camera source once both a start was
 * requested and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSourcePreview";

    public final SurfaceView surfaceView;
    public boolean startRequested;
    public boolean surfaceAvailable;
    public CameraSource cameraSource;
    public GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                // barcode boxes come in the coordinates of the unrotated frame
                overlay.setCameraInfo(cameraSource.width, cameraSource.height);
                overlay.clear();
            }
            // Cleared only after start returns, so later layout passes do not start the camera
            // again. If start throws, the flag stays set and the next layout or surface creation
            // tries again.
            startRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child, the surface view included, is stretched to the full size of this view with
        // no aspect-ratio fitting.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }
}
