/*
 * Process-wide static state for an editing session: the final image, shape and pattern lists,
 * share package names and font file names. It also has helpers that decode a resource near a
 * requested size and draw views into ARGB_8888 bitmaps. Static fields live as long as the process,
 * so a bitmap left in finalImage stays in memory until replaced.
 */
package bma.apps.studio.skull.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import bma.apps.studio.skull.ShapeUtils.PatternItem;
import bma.apps.studio.skull.ShapeUtils.ShapeItem;

import java.util.ArrayList;

public class SessionData {

    public static Bitmap finalImage;

    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    public static ArrayList<PatternItem> patternList = new ArrayList<>();

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String HIKE_PACKAGE = "com.bsb.hike";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Asset lookups are case-sensitive, so style4.TTF must match its file exactly.
     */
    public static String [] fontFiles = {"style1.ttf", "style2.ttf", "style3.ttf", "style4.TTF",
            "style5.ttf", "style6.ttf", "style7.ttf", "style8.ttf", "style9.ttf", "style10.ttf",
            "style11.ttf", "style12.ttf", "style13.ttf", "style14.ttf", "style15.ttf"};

    /**
     * The bounds pass fills outWidth and outHeight without allocating pixels; reqWidth and
     * reqHeight must be positive.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Uses the smaller rounded ratio: a 3000x2000 image with a 1000x1000 request gives
        // widthRatio 3 and heightRatio 2, so the size is 2. The decoder rounds other factors down
        // to a power of two.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Draws overlay over base on a bitmap sized to base; any part of overlay beyond base's bounds is
     * clipped. Returns null if base has zero size (not laid out yet) or memory runs out.
     */
    public static Bitmap mergeLayouts(View base, View overlay) {
        Bitmap bitmap = null;
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 base needs 8,294,400 bytes, about
            // 7.9 MB.
            bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // View.draw paints each view from the canvas origin, so overlay lands at base's
            // top-left corner, whatever its position in its parent.
            base.draw(canvas);
            overlay.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Renders the view at its current size; the result is null if the view has no width or height
     * yet, or if memory runs out.
     */
    public static Bitmap captureViewToBitmap(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas= new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
