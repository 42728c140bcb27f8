// Stand-in for mylhyl's ZXingScanner QREncode (com.mylhyl:zxingscanner, not served by a registry),
// built on the served ZXing core.
package com.mylhyl.zxing.scanner.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * A QR code of the contents, UTF-8, min(screen width, height) * 7/8 pixels square: the colour on
 * white (a colour of 0 draws black).
 */
public final class QREncode {

    private final String mContents;
    private final int mColor;
    private final int mMargin;
    private final int mSize;

    private QREncode(Builder builder) {
        mContents = builder.mContents;
        mColor = builder.mColor == 0 ? Color.BLACK : builder.mColor;
        mMargin = builder.mMargin;
        DisplayMetrics metrics = builder.mContext.getResources().getDisplayMetrics();
        mSize = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8;
    }

    /** The code as a bitmap, or null if the contents cannot be encoded. */
    public Bitmap encodeAsBitmap() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, mMargin);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(mContents, BarcodeFormat.QR_CODE, mSize, mSize, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? mColor : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static final class Builder {
        private final Context mContext;
        private String mContents;
        private int mColor;
        private int mMargin = 4;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setContents(String contents) {
            mContents = contents;
            return this;
        }

        /** The quiet zone in modules (0..4). */
        public Builder setMargin(int margin) {
            mMargin = margin;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
