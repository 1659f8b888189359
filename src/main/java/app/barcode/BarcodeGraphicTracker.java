/*
 * Ties one detected barcode to one BarcodeGraphic. The detector calls onNewItem when it first sees
 * the code and onUpdate on each frame that contains it. It calls onMissing when a frame lacks it
 * and onDone when tracking ends.
 */
package app.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import it.bralabex.zchron.barcode.GraphicOverlay;

/**
 * Follows one barcode across frames and keeps its graphic on the overlay while it is seen.
 */
public final class BarcodeGraphicTracker extends Tracker<Barcode> {
    public final GraphicOverlay overlay;
    public final BarcodeGraphic graphic;

    public BarcodeGraphicTracker(GraphicOverlay overlay) {
        this.overlay = overlay;
        this.graphic = new BarcodeGraphic(overlay);
    }

    @Override
    public final void onNewItem(int id, Barcode item) {
        graphic.id = id;
    }

    @Override
    public final void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        // Added on every update, so the graphic comes back after onMissing has removed it.
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public final void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public final void onDone() {
        overlay.remove(graphic);
    }
}
