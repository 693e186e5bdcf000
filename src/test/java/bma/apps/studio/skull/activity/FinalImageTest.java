/*
 * Covers the end of the editing flow. The confirm dialog merges the canvas and its stickers into
 * SessionData.finalImage and starts FinalActivity. FinalActivity's save and share buttons answer
 * through a snackbar. The decoding helpers in BitmapUtils and SessionData are checked with worked
 * sizes. FinalActivity takes its image from the static SessionData.finalImage, so open() sets it
 * before building the activity, and clearSession() resets it along with the shape list after each
 * test.
 */
package bma.apps.studio.skull.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import bma.apps.studio.rainbowrose.utils.AppConstants;
import bma.apps.studio.rainbowrose.utils.BitmapUtils;
import bma.apps.studio.skull.StickUtils.ClipArt;
import bma.apps.studio.skull.TestSupport;
import bma.apps.studio.skull.utils.SessionData;
import bma.apps.studio.tiger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinalImageTest {

    @After
    public void clearSession() {
        SessionData.shapeItems.clear();
        SessionData.finalImage = null;
    }

    /**
     * Runs every task queued on the paused main looper, such as posted dialog and snackbar work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String snack(Activity a) {
        // Idles first so the snackbar is in the layout; if no snackbar was shown, the lookup gives
        // null and reading its text throws.
        idle();
        return ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static AlertDialog confirm(EditActivity editor) {
        editor.findViewById(R.id.btn_confirmNAVMENU).performClick();
        idle();
        // The dialog is taken as the last one shown, so the confirm click must be what opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static FinalActivity open(Bitmap image) {
        SessionData.finalImage = image;
        return Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    @Test
    public void confirmYesMergesTheStickersOverThePhotosAndOpensTheFinalScreen() throws Exception {
        EditActivity editor = TestSupport.openEditor(TestSupport.writePhoto("merge.png", 120, 80));
        View canvas = editor.findViewById(R.id.relative_edit), shape = ((RelativeLayout) canvas).getChildAt(1);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // A 40 by 40 green sticker, placed below at three quarters of the shape's width and half
        // its height, over the photo's blue half.
        ClipArt sticker = new ClipArt(editor, new BitmapDrawable(editor.getResources(), green),
                editor.findViewById(R.id.seekbar_opacity_shape), null, null, null, null, null);
        RelativeLayout.LayoutParams at = new RelativeLayout.LayoutParams(-2, -2);
        at.leftMargin = shape.getWidth() * 3 / 4;
        at.topMargin = shape.getHeight() / 2;
        ((RelativeLayout) editor.findViewById(R.id.relative_stickerview)).addView(sticker, at);
        idle();
        sticker.performClick();

        AlertDialog dialog = confirm(editor);
        assertEquals(editor.getString(R.string.native_confirmationtitle),
                ((TextView) dialog.findViewById(R.id.txt_titleAlert)).getText().toString());
        assertEquals(editor.getString(R.string.native_confirmmessage),
                ((TextView) dialog.findViewById(R.id.txt_titleMessage)).getText().toString());
        assertEquals("CANCEL", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        // Cancel closes the dialog and starts nothing.
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        dialog = confirm(editor);
        assertEquals("YES", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        Bitmap image = SessionData.finalImage;
        // The merged image has the canvas's size. Red at a quarter of the shape's width shows the
        // photo, and green three pixels inside the sticker's corner shows the sticker drawn over
        // it.
        assertEquals(canvas.getWidth(), image.getWidth());
        assertEquals(canvas.getHeight(), image.getHeight());
        assertEquals(Color.RED, image.getPixel(shape.getWidth() / 4, at.topMargin));
        assertEquals(Color.GREEN, image.getPixel(at.leftMargin + 3, at.topMargin + 3));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());

        FinalActivity fin = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        // FinalActivity shows the very bitmap left in SessionData, not a copy.
        assertSame(image, ((BitmapDrawable) ((ImageView) fin.findViewById(R.id.img_final)).getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesAJpegInTheAppFilesAndSaysSo() {
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FinalActivity fin = open(red);
        fin.findViewById(R.id.btn_save).performClick();
        assertEquals("Image saved", snack(fin));
        File[] files = fin.getFilesDir().listFiles((d, n) -> n.endsWith(".jpeg"));
        assertEquals(1, files.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        int p = BitmapFactory.decodeFile(files[0].getPath(), o).getPixel(15, 10);
        // JPEG is lossy, so the red pixel is checked with a tolerance. The decoder's mime type
        // confirms the format, not just the file name.
        assertTrue(Color.red(p) > 240 && Color.green(p) + Color.blue(p) < 20);
        assertEquals("image/jpeg", o.outMimeType);

        // With no image, saving reports the generic error message instead.
        fin = open(null);
        fin.findViewById(R.id.btn_save).performClick();
        assertEquals(fin.getString(R.string.error_went_wrong), snack(fin));
    }

    @Test
    public void eachShareButtonSharesToItsAppOrSaysItIsMissing() {
        int[] buttons = {R.id.btn_share_whatsapp, R.id.btn_share_facebook, R.id.btn_share_twitter, R.id.btn_share_hike};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.twitter.android", "com.bsb.hike"};
        String[] names = {"WhatsApp", "Facebook", "Twitter", "Hike"};
        for (int i = 0; i < 4; i++) {
            // A fresh FinalActivity each round gives an empty record of started activities and a
            // new snackbar.
            FinalActivity fin = open(null);
            fin.findViewById(buttons[i]).performClick();
            // Before its package is installed, a share button only reports that app as missing.
            assertEquals(names[i] + " Not Installed", snack(fin));
            assertNull(shadowOf(fin).getNextStartedActivity());

            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            // Once the package is installed, the share goes through a chooser wrapping a send
            // intent aimed at that package and carrying the share text.
            shadowOf(fin.getPackageManager()).installPackage(info);
            fin.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(fin).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], send.getPackage());
            assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        Activity a = open(null);
        // The share text starts with the app's name and ends with a store link for this app's
        // package.
        assertTrue(AppConstants.SHARE_TEXT.startsWith(a.getString(R.string.app_name)));
        assertTrue(AppConstants.SHARE_TEXT.endsWith("details?id=" + a.getPackageName()));
    }

    @Test
    public void decodingHalvesBigPhotosWhileBothSidesStayAt1000AndReadsPlainPaths() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // Each row is photo width, photo height, expected width and expected height. The sample
        // size doubles while dividing both sides by it still leaves each at least 1000. So 4000 by
        // 4100 is quartered to 1000 by 1025, 2000 by 2002 is halved to 1000 by 1001, and 2000 by
        // 1998 is kept, since half of 1998 is 999.
        int[][] cases = {{4000, 4100, 1000, 1025}, {2000, 2002, 1000, 1001}, {2000, 1998, 2000, 1998}};
        for (int[] c : cases) {
            Bitmap b = BitmapUtils.decodeSampledUri(a, Uri.fromFile(TestSupport.writePhoto("big.png", c[0], c[1])));
            assertEquals(c[2], b.getWidth());
            assertEquals(c[3], b.getHeight());
        }
        Uri file = Uri.fromFile(TestSupport.writePhoto("small.png", 30, 20));
        // A uri parsed from a bare path decodes, while the same file as a file-scheme uri gives
        // null.
        assertEquals(30, BitmapUtils.decodeFileUri(Uri.parse(file.getPath())).getWidth());
        assertNull(BitmapUtils.decodeFileUri(file));
    }

    @Test
    public void sampleSizeIsTheRoundedRatioOfTheLessOversizedSide() {
        // Rows are width, height and expected sample size for a 1000 by 1000 target, and the less
        // oversized side sets the result. For 4000 by 3000, 3000 over 1000 gives 3. For 2500 by
        // 1500, 1500 over 1000 is 1.5, rounded to 2. 400 by 300 is already under the target and
        // gives 1.
        int[][] cases = {{4000, 3000, 3}, {2500, 1500, 2}, {400, 300, 1}};
        for (int[] c : cases) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.outWidth = c[0];
            o.outHeight = c[1];
            assertEquals(c[2], SessionData.calculateInSampleSize(o, 1000, 1000));
        }
    }
}
