// Stands in for the QR scanner's camera screen (the scanner library cannot be had): instead of a camera it reads the picture handed in through the entry point showPicture and decodes it with ZXing; the text goes back as the result extra "scan_result" with RESULT_OK.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
    private static Bitmap picture;

    /** Entry point: the picture the camera sees when the scanner opens next (used once). */
    public static synchronized void showPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    private static synchronized Bitmap takePicture() {
        Bitmap bitmap = picture;
        picture = null;
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the screen stays blank while it waits, where the library's scanner
        // shows the camera preview.
        Bitmap bitmap = takePicture();
        String text = bitmap == null ? null : decode(bitmap);
        // Like a camera that sees no code, the screen stays open until the user goes back
        // (RESULT_CANCELED).
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
            finish();
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
