/*
 * Static helpers that decode a content Uri or a file path into a Bitmap, and that save a Bitmap as
 * a JPEG in the app's private files directory. decodeSampledUri shrinks large images and passes
 * open errors to its caller; the other methods print what they catch and return null.
 */
package bma.apps.studio.rainbowrose.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class BitmapUtils {

    /**
     * Opens the uri twice because a content stream cannot be rewound: once for bounds only, once
     * to decode, closing each stream. Throws FileNotFoundException if either open fails.
     */
    public static Bitmap decodeSampledUri(Context cntxt, Uri uri) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = cntxt.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }

        // Calculate inSampleSize
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Halves both sides while each half stays at least 1000 pixels. A 4000x3000 image becomes
        // 2000x1500 with size 2, then the loop stops because 1500/2 is 750. If the bounds pass
        // could not read the image, both sizes are -1 and the size stays 1.
        while (height / 2 >= 1000 && width / 2 >= 1000) {
            height /= 2;
            width /= 2;
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        try (InputStream in = cntxt.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static Bitmap decodeUri(Context cntxt, Uri uri) {
        Bitmap image = null;
        try (InputStream in = cntxt.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static Bitmap decodeFileUri(Uri uri) {
        // decodeFile reads this string as a filesystem path, so the Uri must be a bare absolute
        // path; a scheme prefix such as file: makes it name no file.
        final String path = uri.toString();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError oom) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns the file Uri of an 80-quality JPEG, or null if any step fails; files are never
     * deleted here, so each call adds one.
     */
    public static Uri saveBitmapToCache(Context cntxt, Bitmap bitmapIn) {
        Uri uri = null;
        try {
            File f;
            try {
                // nextInt can be negative, which puts a minus sign in the name; a repeated number
                // overwrites the earlier file.
                f = new File(cntxt.getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            FileOutputStream fos;
            try {
                // openFileOutput writes into getFilesDir, the same directory f was built in, so
                // Uri.fromFile(f) below points at these bytes.
                fos = cntxt.openFileOutput(f.getName(), Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                bitmapIn.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            uri = Uri.fromFile(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

}
