/*
 * Finds the text of a QR code in an image file with ZXing. It reads the picture's bounds, decodes
 * it scaled down by a power of two, and copies the pixels into a luminance source. That source is
 * binarized and passed to the QR reader. A null path, an unreadable file and a picture without a
 * code all yield null.
 */
package com.welvaNex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads QR codes from pictures.
 */
public class DecodeUtil {

    private static final int MAX_SIDE = 1024;

    /**
     * The text of the QR code in the picture file, or null when there is none. Large pictures are
     * read scaled down. Runs off the main thread.
     */
    public static String parseQRcodeBitmap(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size is read here; no pixels are loaded. For an unreadable file the sizes come
        // back as -1, so the loop below does not run and the second decode returns null.
        BitmapFactory.decodeFile(imagePath, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits 1024. For example, 3000 px gives
        // 3000/2 = 1500, still too large, then 3000/4 = 750, so 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap can be freed before decoding.
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for more thorough searching.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers a picture without a code as well as checksum and format
            // errors.
            return null;
        }
    }
}
