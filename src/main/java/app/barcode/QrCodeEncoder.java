/*
 * Turns content into a bitmap. zxing's MultiFormatWriter builds a BitMatrix in format at size by
 * size, and each set module becomes a black pixel and each clear one white. content, hasContent,
 * size and format must be set first, and content must be a String or the cast throws.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes a text as a square barcode bitmap of the given size with zxing.
 */
public final class QrCodeEncoder {
    public Object content;
    public boolean hasContent;
    public int size;
    public BarcodeFormat format;

    /**
     * @return the black on white code, or null when there is no content
     */
    public final Bitmap encode() throws WriterException {
        if (!hasContent)
            return null;
        BitMatrix matrix = new MultiFormatWriter().encode((String) content, format, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout, the one setPixels reads with a stride of width: pixel (x 3, y 2) in a
        // 10-wide matrix sits at index 23.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
