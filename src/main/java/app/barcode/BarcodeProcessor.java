/*
 * Hands preview frames from the camera callback to a worker thread through the single slot
 * pendingFrame, guarded by frameLock. onPreviewFrame fills the slot and run empties it. run wraps
 * the bytes as an NV21 Frame of the source's chosen width and height for the detector. Every
 * buffer goes back to the camera with addCallbackBuffer, either when it is replaced unread or
 * after detection. CameraSource calls setActive(true) before starting run on a new thread, and
 * setActive(false) wakes run so it returns.
 */
package app.barcode;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;

/**
 * The frame loop of a CameraSource: keeps the latest preview frame and feeds it to the detector
 * on its own thread, dropping frames that arrive while the detector is busy.
 */
public final class BarcodeProcessor implements Runnable, Camera.PreviewCallback {
    public final CameraSource source;
    public final Detector detector;
    public final Object frameLock = new Object();
    /**
     * Cleared by setActive(false) to make run return; read and written only while holding
     * frameLock.
     */
    public boolean active = true;
    public byte[] pendingFrame;

    public BarcodeProcessor(CameraSource source, Detector detector) {
        this.source = source;
        this.detector = detector;
    }

    public final void release() {
        detector.release();
    }

    public final void setActive(boolean active) {
        synchronized (frameLock) {
            this.active = active;
            frameLock.notifyAll();
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (frameLock) {
            // an unprocessed older frame goes back to the camera
            if (pendingFrame != null)
                camera.addCallbackBuffer(pendingFrame);
            pendingFrame = data;
            frameLock.notifyAll();
        }
    }

    @Override
    public final void run() {
        while (true) {
            byte[] data;
            synchronized (frameLock) {
                // The condition is rechecked in a loop, so a spurious wakeup just waits again.
                while (active && pendingFrame == null) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Stopping wins over a waiting frame: run returns and leaves that frame in
                // pendingFrame unprocessed.
                if (!active)
                    return;
                data = pendingFrame;
                pendingFrame = null;
            }
            try {
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), source.width, source.height, ImageFormat.NV21)
                        .build();
                detector.receiveFrame(frame);
            } catch (Exception e) {
                android.util.Log.e("OpenCameraSource", "Exception thrown from receiver.", e);
            } finally {
                // source.camera is read at this moment; when it is null the buffer is not handed
                // back.
                Camera camera = source.camera;
                if (camera != null)
                    camera.addCallbackBuffer(data);
            }
        }
    }
}
