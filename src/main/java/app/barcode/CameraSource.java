/*
 * Owns the camera's lifecycle under cameraLock. start opens and configures the camera through
 * createCamera and points the preview at the holder or at a private SurfaceTexture. It then starts
 * the preview and a new thread running processor. stop undoes this, ending that thread before it
 * releases the camera, and release also frees the detector. facing through flashMode, and
 * processor, must be set before start. width and height hold the preview size actually chosen,
 * which the processor uses to describe each frame.
 */
package app.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera as a frame source: opens android.hardware.Camera with the requested preview
 * size, frame rate, focus and flash modes, and hands each preview frame (NV21) to its processor.
 */
public final class CameraSource {
    public Context context;
    /**
     * Compared with Camera.CameraInfo.facing, e.g. CAMERA_FACING_BACK; the lowest-numbered camera
     * that matches is opened.
     */
    public int facing;
    public int previewWidth;
    public int previewHeight;
    /**
     * Requested frames per second; createCamera multiplies it by 1000 to compare with the camera's
     * fps ranges, which are in thousandths.
     */
    public float fps;
    public String focusMode;
    public String flashMode;
    public BarcodeProcessor processor;
    public final Object cameraLock = new Object();
    /**
     * Non-null exactly between a successful start and stop; start treats non-null as already open.
     */
    public Camera camera;
    public int width;
    public int height;
    /**
     * A new Thread is made on each start because a Thread object can run only once.
     */
    public Thread processingThread;
    // keeps the preview running when no surface is given
    public SurfaceTexture dummyTexture;

    /**
     * Opens the camera and starts the preview and the frame processing. Does nothing if the
     * camera is already open.
     */
    public final CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null)
                return this;
            camera = createCamera();
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            } else {
                dummyTexture = new SurfaceTexture(100);
                camera.setPreviewTexture(dummyTexture);
            }
            camera.startPreview();
            processingThread = new Thread(processor);
            // setActive(true) must come before the thread starts, since an earlier stop left
            // active false and run would return at once.
            processor.setActive(true);
            processingThread.start();
        }
        return this;
    }

    /**
     * Stops the preview and the frame processing and closes the camera. The source can be started
     * again.
     */
    public final void stop() {
        synchronized (cameraLock) {
            // The worker is stopped and joined before the camera is released, so it never returns
            // a buffer to a released camera.
            if (processor != null)
                processor.setActive(false);
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the camera is still released below.
                    Thread.currentThread().interrupt();
                }
                processingThread = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.setPreviewTexture(null);
                    camera.setPreviewDisplay(null);
                } catch (Exception e) {
                    // the preview is gone either way
                }
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Stops the camera and releases the detector behind the processor.
     */
    public final void release() {
        synchronized (cameraLock) {
            // stop takes cameraLock again, which is allowed because Java monitors are reentrant.
            stop();
            processor.release();
        }
    }

    public final Camera createCamera() throws IOException {
        // Stays -1 when no camera has the wanted facing, which leads to the IOException below.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1)
            throw new IOException("Could not find requested camera.");
        Camera newCamera = Camera.open(cameraId);
        if (newCamera == null)
            throw new IOException("Could not open camera.");

        Camera.Parameters parameters = newCamera.getParameters();
        // the supported preview size closest to the requested one
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int minDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // Distance is the sum of width and height gaps. For a request of 1280x720, a size
                // of 1280x720 scores 0 and 1920x1080 scores 1000, so 1280x720 wins. Ties keep the
                // earlier size because the test is strict.
                int diff = Math.abs(size.width - previewWidth) + Math.abs(size.height - previewHeight);
                if (diff < minDiff) {
                    best = size;
                    minDiff = diff;
                }
            }
        }
        // Falls back to the requested size when the camera lists no preview sizes.
        width = best != null ? best.width : previewWidth;
        height = best != null ? best.height : previewHeight;
        parameters.setPreviewSize(width, height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        // the supported fps range closest to the requested rate
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            // For fps 30 the target is 30000. A range [15000, 30000] scores 15000 and [30000,
            // 30000] scores 0, so the fixed 30 fps range is chosen.
            int wanted = (int) (fps * 1000.0f);
            int[] bestRange = null;
            int minDiff = Integer.MAX_VALUE;
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < minDiff) {
                    bestRange = range;
                    minDiff = diff;
                }
            }
            if (bestRange != null)
                parameters.setPreviewFpsRange(bestRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                        bestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }

        List<String> focusModes = parameters.getSupportedFocusModes();
        // A null or unsupported mode is skipped and the camera keeps its default.
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode))
            parameters.setFocusMode(focusMode);
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashMode != null && flashModes != null && flashModes.contains(flashMode))
            parameters.setFlashMode(flashMode);
        newCamera.setParameters(parameters);

        // frames come back in these buffers, which the processor returns after use
        int bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        newCamera.setPreviewCallbackWithBuffer(processor);
        // Four buffers let frames keep arriving while one waits in pendingFrame and one is being
        // detected. When no buffer is free, the camera drops the frame.
        for (int i = 0; i < 4; i++)
            newCamera.addCallbackBuffer(new byte[bufferSize]);
        return newCamera;
    }
}
