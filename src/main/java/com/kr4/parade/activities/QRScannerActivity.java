/*
 * Has no view of its own: on first creation it launches the camera app, and when the capture
 * returns it decodes the bitmap with ZXing's QR reader, then finishes with RESULT_OK and the
 * decoded text, or with RESULT_CANCELED after a toast when the capture was cancelled or no code
 * was read.
 */
package com.kr4.parade.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Takes a picture with the camera and answers the QR code in it as the extra "QR"
 */
public class QRScannerActivity extends Activity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on re-creation, so a rotation does not send a second capture request.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String code = null;
        if (resultCode == RESULT_OK && data != null) {
            // Without EXTRA_OUTPUT the camera puts only a small thumbnail in the "data" extra, so
            // decoding works on that.
            code = readQRCode((Bitmap)data.getParcelableExtra("data"));
        }

        if (code == null) {
            Toast.makeText(this, "No QR code found", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("QR", code));
        }
        finish();
    }

    private String readQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // ReaderException covers not found, checksum and format failures, and each of them
            // gives null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
