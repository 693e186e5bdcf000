package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the crop library's screen, without a screen: cuts the largest centred area of the
 * asked aspect ratio (the whole image where none is asked) from the source, writes it to the cache
 * directory and returns RESULT_OK with the file's uri as the result's data, or 204 on failure.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            int w = source.getWidth(), h = source.getHeight(), cropW = w, cropH = h;
            int ax = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), ay = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            if (ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) {
                    cropW = (int) ((long) h * ax / ay);
                } else {
                    cropH = (int) ((long) w * ay / ax);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            boolean png = source.hasAlpha();
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            setResult(204);
        }
        finish();
    }
}
