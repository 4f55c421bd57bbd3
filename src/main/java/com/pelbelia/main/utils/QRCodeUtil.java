package com.pelbelia.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Square QR code images, black on white, through zxing.
 */
public final class QRCodeUtil {

    /** A size x size QR code of the text; null when the text can't be encoded. */
    public static Bitmap createQRCode(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H restores about 30% of damaged modules, which leaves room for the logo that
            // createQRCodeWithLogo draws over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone instead of zxing's default of four, so the code fills more
            // of the image.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are row-major: with size 200, point (3, 2) is index 2 * 200 + 3 =
                    // 403.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Empty text and a zero or negative size end here as null.
            return null;
        }
    }

    /** The QR code with the logo in its middle, a fifth of its width. */
    public static Bitmap createQRCodeWithLogo(String text, int size, Bitmap logo) {
        Bitmap qr = createQRCode(text, size);
        if (qr == null || logo == null) {
            return qr;
        }
        // With size 500 the logo is 100 px, drawn from 200 to 300 on both axes, which covers 4% of
        // the area.
        int logoSize = size / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
        new Canvas(qr).drawBitmap(scaled, (size - logoSize) / 2f, (size - logoSize) / 2f, null);
        return qr;
    }
}
