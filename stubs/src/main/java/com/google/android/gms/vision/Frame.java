// Stand-in for play-services-vision's Frame: one image for a Detector, either a Bitmap or a
// camera buffer (NV21, NV16 or YV12, whose first width * height bytes are the luminance plane).
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata;
    private final ByteBuffer imageData;
    private final Bitmap bitmap;

    private Frame(Metadata metadata, ByteBuffer imageData, Bitmap bitmap) {
        this.metadata = metadata;
        this.imageData = imageData;
        this.bitmap = bitmap;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /** width * height luminance bytes, row by row. */
    public ByteBuffer getGrayscaleImageData() {
        if (bitmap == null)
            return imageData;
        int width = metadata.width, height = metadata.height;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            luminance[i] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
        }
        return ByteBuffer.wrap(luminance);
    }

    public static class Builder {
        private ByteBuffer imageData;
        private Bitmap bitmap;
        private int width;
        private int height;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.imageData = null;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            return this;
        }

        /**
         * format and buffer size go unchecked; the library rejects a format other than NV16, NV21
         * or YV12.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            this.imageData = data;
            this.bitmap = null;
            this.width = width;
            this.height = height;
            return this;
        }

        public Frame build() {
            // With no image set this builds an empty 0 by 0 frame; the library's build throws.
            return new Frame(new Metadata(width, height), imageData, bitmap);
        }
    }

    public static class Metadata {
        final int width;
        final int height;

        Metadata(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
