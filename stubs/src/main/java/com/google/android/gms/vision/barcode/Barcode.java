// Stand-in for play-services-vision's Barcode: the text of a barcode found by BarcodeDetector and
// the box around it, in frame pixels.
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the text and its box are kept, while the play-services-vision Barcode also carries fields
 * such as displayValue, format and cornerPoints, and parcels all of them.
 */
public class Barcode implements Parcelable {
    public String rawValue;
    private final Rect boundingBox;

    Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(rawValue);
        out.writeInt(boundingBox.left);
        out.writeInt(boundingBox.top);
        out.writeInt(boundingBox.right);
        out.writeInt(boundingBox.bottom);
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in.readString(),
                    new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
