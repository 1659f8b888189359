/*
 * Holds the latest barcode and paints it. updateItem stores the barcode and asks the overlay to
 * redraw from any thread. draw, called while the overlay draws, scales the bounding box from frame
 * to view coordinates and paints the box and the raw value in green.
 */
package app.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

import it.bralabex.zchron.barcode.GraphicOverlay;

/**
 * Draws one detected barcode on the overlay: its box and its text.
 */
public final class BarcodeGraphic {
    public final GraphicOverlay overlay;
    public final Paint rectPaint = new Paint();
    public final Paint textPaint = new Paint();
    /**
     * Written by updateItem on the detector's thread and read by draw on the UI thread; volatile
     * makes each new value visible to the reader.
     */
    public volatile Barcode barcode;
    public int id;

    public BarcodeGraphic(GraphicOverlay overlay) {
        this.overlay = overlay;
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0f);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(36.0f);
    }

    public final void updateItem(Barcode barcode) {
        this.barcode = barcode;
        overlay.postInvalidate();
    }

    public final void draw(Canvas canvas) {
        // Read once into a local, so a concurrent update cannot swap the barcode between the null
        // check and its use.
        Barcode current = barcode;
        if (current == null)
            return;
        Rect box = current.getBoundingBox();
        // Each edge is multiplied by the overlay's scale factor, e.g. a frame left of 100 with a
        // width factor of 2.0 becomes 200 on the view.
        RectF rect = new RectF(box.left * overlay.getWidthScaleFactor(), box.top * overlay.getHeightScaleFactor(),
                box.right * overlay.getWidthScaleFactor(), box.bottom * overlay.getHeightScaleFactor());
        canvas.drawRect(rect, rectPaint);
        canvas.drawText(current.rawValue, rect.left, rect.bottom, textPaint);
    }
}
