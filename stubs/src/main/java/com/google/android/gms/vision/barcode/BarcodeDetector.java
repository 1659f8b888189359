// Stand-in for play-services-vision's BarcodeDetector: decodes the barcodes of each frame with
// zxing. A barcode keeps its tracking id while its text stays the same.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * isOperational stays true as inherited; the library's detector reports false until its native
 * decoder is available.
 */
public final class BarcodeDetector extends Detector<Barcode> {
    private final Map<DecodeHintType, Object> hints = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    private final Map<String, Integer> ids = new HashMap<>();

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getMetadata().getWidth(), height = frame.getMetadata().getHeight();
        byte[] luminance = new byte[width * height];
        ByteBuffer data = frame.getGrayscaleImageData().duplicate();
        data.rewind();
        data.get(luminance);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)));
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        SparseArray<Barcode> barcodes = new SparseArray<>();
        for (Result result : results) {
            Rect box = null;
            ResultPoint[] points = result.getResultPoints() != null ? result.getResultPoints() : new ResultPoint[0];
            for (ResultPoint point : points) {
                if (point == null)
                    continue;
                int x = (int) point.getX(), y = (int) point.getY();
                if (box == null)
                    box = new Rect(x, y, x, y);
                else
                    box.union(x, y);
            }
            Integer id = ids.get(result.getText());
            if (id == null)
                ids.put(result.getText(), id = ids.size());
            barcodes.put(id, new Barcode(result.getText(), box != null ? box : new Rect()));
        }
        return barcodes;
    }

    public static class Builder {
        /**
         * context is ignored and every format zxing reads is decoded; the library's Builder can
         * narrow formats with setBarcodeFormats.
         */
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
