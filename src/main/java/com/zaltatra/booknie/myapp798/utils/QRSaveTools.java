/*
 * Draws a string as a QR code into a fixed 500×500 bitmap and can insert a bitmap into the
 * device's shared image store. generateMBitmap always returns a bitmap, which is blank white when
 * encoding fails.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRSaveTools {
    private static final int QR_SIZE = 500;

    /** A black-on-white QR code of the content, QR_SIZE px square. */
    public static Bitmap generateMBitmap(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text such as Chinese encode correctly, and a margin of 1 keeps only
        // a thin quiet zone around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Pixels go row by row, so (x=3, y=2) lands at index 2*500+3 = 1003.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
        } catch (WriterException e) {
            e.printStackTrace();
            // After a failed encode the caller still gets a plain white bitmap, never null.
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }

    /** Saves the bitmap into the device's picture gallery. */
    public static void saveImage(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "qr_" + System.currentTimeMillis(), null);
    }
}
