/*
 * Turns a confirmed single tap on the barcode capture screen into a chosen barcode and returns it
 * to the caller. The tap's raw screen position is mapped into the graphic overlay's coordinate
 * space. It is then compared with the bounding box of each barcode graphic the overlay holds: the
 * first box containing the point wins, otherwise the barcode with the nearest center. The chosen
 * barcode goes into the activity result and the activity finishes.
 */
package app.listeners;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.barcode.BarcodeGraphic;

import it.bralabex.zchron.activities.QRCodeCapture;

import java.util.List;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Gesture listener for barcode camera view.
 * Handles single tap to select a detected barcode and returns it to the caller.
 */
public final class BarcodeTapListener extends GestureDetector.SimpleOnGestureListener {
    public final QRCodeCapture capture;

    public BarcodeTapListener(QRCodeCapture activity) {
        super();
        capture = activity;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent rawEvent) {
        Barcode tappedBarcode = null;
        float eventX = rawEvent.getRawX();
        float eventY = rawEvent.getRawY();
        int[] overlayLocation = new int[2];
        capture.graphicOverlay.getLocationOnScreen(overlayLocation);
        // Subtracting the overlay's screen origin gives view pixels, and dividing by the scale
        // factors maps them into barcode coordinates; e.g. raw x 500 with the overlay at x 100 and
        // a width factor of 2 gives localX 200.
        float localX = (eventX - (float)overlayLocation[0]) / capture.graphicOverlay.getWidthScaleFactor();
        float localY = (eventY - (float)overlayLocation[1]) / capture.graphicOverlay.getHeightScaleFactor();
        float minDistance = Float.MAX_VALUE;

        // Take the barcode containing the tap, otherwise the one whose center is nearest
        for (BarcodeGraphic graphic : (List<BarcodeGraphic>) capture.graphicOverlay.getGraphics()) {
            Barcode current = graphic.barcode;
            if (current.getBoundingBox().contains((int)localX, (int)localY)) {
                tappedBarcode = current;
                break;
            }
            float distDiffX = (localX - (float) current.getBoundingBox().centerX());
            float distDiffY = (localY - (float) current.getBoundingBox().centerY());
            float distance = (distDiffY * distDiffY) + (distDiffX * distDiffX);
            if (distance < minDistance) {
                tappedBarcode = current;
                minDistance = distance;
            }
        }

        // Stays null when the overlay holds no graphics, and the superclass's result is then
        // returned.
        if (tappedBarcode != null) {
            Intent data = new Intent();
            data.putExtra("Barcode", tappedBarcode);
            capture.setResult(0, data);
            capture.finish();
        } else if (!super.onSingleTapConfirmed(rawEvent)) {
            return false;
        }
        return true;
    }
}
