/*
 * Holds barcode graphics in a list guarded by lock, so other threads can add, remove and clear
 * while the UI thread draws. Each change calls postInvalidate, which may be called off the UI
 * thread, to schedule a redraw. onDraw recomputes the scale factors from the view size over the
 * preview size before drawing, so factors read during a draw match the current size. add ignores a
 * graphic that is already present, and getGraphics hands out a copy.
 */
package it.bralabex.zchron.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.barcode.BarcodeGraphic;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws the graphics of the detected barcodes, scaled from
 * preview coordinates to view coordinates.
 */
public class GraphicOverlay extends View {
    public final Object lock = new Object();
    public final ArrayList<BarcodeGraphic> graphics = new ArrayList<>();
    public int previewWidth;
    public int previewHeight;
    public float widthScaleFactor = 1.0f;
    public float heightScaleFactor = 1.0f;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(BarcodeGraphic graphic) {
        synchronized (lock) {
            if (!graphics.contains(graphic))
                graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(BarcodeGraphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public List<BarcodeGraphic> getGraphics() {
        synchronized (lock) {
            return new ArrayList<>(graphics);
        }
    }

    public float getWidthScaleFactor() {
        return widthScaleFactor;
    }

    public float getHeightScaleFactor() {
        return heightScaleFactor;
    }

    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (previewWidth != 0 && previewHeight != 0) {
                // A view 1080 wide over a preview 480 wide gives 2.25. While no preview size is
                // set, the previous factors stay, and they start at 1.0.
                widthScaleFactor = (float) getWidth() / (float) previewWidth;
                heightScaleFactor = (float) getHeight() / (float) previewHeight;
            }
            for (BarcodeGraphic graphic : graphics)
                graphic.draw(canvas);
        }
    }
}
