/*
 * Drives EditActivity on a fresh 120 by 80 photo, red on the left half and blue on the right, and
 * checks results pixel by pixel through the bitmap each shape shows. Photos are added the way a
 * user adds them: the add button's pick request is answered with the file, then the crop request
 * is answered with the result a real CropImageActivity produced. Shapes sit in editLayout after
 * one leading child, so shape(1) is the first photo. Mask, frame, effect and opacity choices are
 * made by tapping rows of the editor's RecyclerViews.
 */
package bma.apps.studio.skull.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bma.apps.studio.skull.ShapeUtils.ShapeView;
import bma.apps.studio.skull.TestSupport;
import bma.apps.studio.skull.utils.PathUtils;
import bma.apps.studio.skull.utils.SessionData;
import bma.apps.studio.tiger.R;

import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private File photo;
    private EditActivity e;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage permissions are granted before any editor starts, and the photo is rewritten in
        // the cache directory for every test.
        photo = TestSupport.writePhoto("p.png", 120, 80);
    }

    @After
    public void clear() {
        SessionData.shapeItems.clear();
    }

    private EditActivity open() {
        // The editor is kept in e, which every helper below reads, so open() must run before them.
        return e = TestSupport.openEditor(photo);
    }

    private void addPhoto() {
        // Request code 1 is the pick; the editor answers it by starting the crop with code 203.
        e.addButton.performClick();
        ShadowActivity s = shadowOf(e);
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The crop screen really runs: built from the editor's intent, it sets a result code and
        // intent, which go back to the editor as the crop answer.
        ShadowActivity c = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        s.receiveResult(crop.intent, c.getResultCode(), c.getResultIntent());
    }

    private View shape(int i) {
        // Child 0 of editLayout is not a photo; photos follow it in the order they were added.
        return e.editLayout.getChildAt(i);
    }

    private static ImageView image(View shape) {
        return ((ShapeView) shape).getImageView();
    }

    private static Bitmap shown(View shape) {
        // A shape's picture is its ImageView's background, not its src, so the bitmap is read from
        // there.
        return ((BitmapDrawable) image(shape).getBackground()).getBitmap();
    }

    private static int alpha(View shape) {
        return image(shape).getBackground().getAlpha();
    }

    private static View opacityButton(View shape) {
        ViewGroup g = (ViewGroup) shape;
        // The first TextView child of a shape is taken as its opacity button.
        for (int i = 0; ; i++) if (g.getChildAt(i) instanceof TextView) return g.getChildAt(i);
    }

    private static boolean selected(View shape) {
        // A shape counts as selected only when it has a background and its opacity button is
        // visible.
        return shape.getBackground() != null && opacityButton(shape).getVisibility() == View.VISIBLE;
    }

    private static void tapRow(final RecyclerView r, final int i) {
        // A row that is off screen has no view holder until the list lays it out after the scroll,
        // hence the wait.
        r.scrollToPosition(i);
        TestSupport.waitFor(() -> r.findViewHolderForAdapterPosition(i) != null);
        r.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private static int effect(int pos, int color) {
        // Runs one effect on a single pixel of the given colour and returns the changed pixel.
        // That is the value a shape's pixel of that colour should have after the same effect.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        EffectFragment.applyEffect(pos, b);
        return b.getPixel(0, 0);
    }

    private static boolean sameImage(ImageView v, int drawable) {
        // Compares the pixels of the shown drawable with the decoded resource. A drawable that is
        // not a BitmapDrawable makes the cast throw.
        Bitmap want = BitmapFactory.decodeResource(v.getResources(), drawable);
        return ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(want);
    }

    @Test
    public void firstPhotoIsCutByMaskZeroUnderFrameZeroWithListsFilled() {
        open();
        // Mask zero keeps the photo's size but clears both corners, leaving the red and blue
        // halves inside.
        Bitmap cut = shown(shape(1));
        assertEquals(120, cut.getWidth());
        assertEquals(80, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(119, 79)));
        assertEquals(Color.RED, cut.getPixel(30, 40));
        assertEquals(Color.BLUE, cut.getPixel(90, 40));
        // The first frame shows before any frame is picked. The lists hold 4 frames, 6 masks and
        // 34 effects, so effect rows run from 0 to 33.
        assertTrue(sameImage(e.frameImage, R.drawable.frame1));
        assertEquals(4, e.frameRecycler.getAdapter().getItemCount());
        assertEquals(6, e.shapeRecycler.getAdapter().getItemCount());
        assertEquals(34, e.effectRecycler.getAdapter().getItemCount());
    }

    @Test
    public void unreadablePhotoShowsErrorAndLeavesCanvasEmpty() throws Exception {
        File bad = new File(app.getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an image".getBytes());
        }
        Intent intent = new Intent(app, EditActivity.class).putExtra("FINAL_URI", bad.getAbsolutePath());
        e = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        final String error = app.getString(R.string.error_went_wrong);
        // The failure surfaces asynchronously, so the test waits for the error toast. The canvas
        // keeps only its leading child.
        TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, e.editLayout.getChildCount());
    }

    @Test
    public void addCropsThePickedPhotoSquareIntoANewShape() {
        open();
        addPhoto();
        assertEquals(3, e.editLayout.getChildCount());
        Bitmap added = shown(shape(2));
        // The crop is square at the shorter side, 80 by 80 from a 120 by 80 photo, and x 20 still
        // falls in the red part.
        assertEquals(80, added.getWidth());
        assertEquals(80, added.getHeight());
        assertEquals(Color.RED, added.getPixel(20, 40));
    }

    @Test
    public void fourthPhotoIsRefused() {
        open();
        addPhoto();
        addPhoto();
        // Four children are the leading child and three photos. A further add only shows a toast
        // and starts no pick.
        assertEquals(4, e.editLayout.getChildCount());
        e.addButton.performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(e).getNextStartedActivityForResult());
        assertEquals(4, e.editLayout.getChildCount());
    }

    @Test
    public void tapSelectsOneShapeAndBareCanvasDropsIt() {
        open();
        addPhoto();
        View a = shape(1), b = shape(2);
        // Tapping one shape deselects the other.
        a.performClick();
        assertTrue(selected(a));
        assertFalse(selected(b));
        b.performClick();
        assertFalse(selected(a));
        assertTrue(selected(b));
        View area = (View) e.editLayout.getParent();
        // A touch two pixels in from the far corner of the canvas area drops the selection. It is
        // awaited because it need not happen at once.
        TestSupport.touch(area, MotionEvent.ACTION_DOWN, area.getWidth() - 2, area.getHeight() - 2);
        TestSupport.touch(area, MotionEvent.ACTION_UP, area.getWidth() - 2, area.getHeight() - 2);
        TestSupport.waitFor(() -> !selected(b));
        // With nothing selected, both menus refuse to open: two toasts, and both menus stay gone.
        e.shapeButton.performClick();
        e.effectButton.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, e.shapeMenu.getVisibility());
        assertEquals(View.GONE, e.effectMenu.getVisibility());
    }

    @Test
    public void shapeListRecutsTheSelectedPhotoKeepingItsEffect() {
        open();
        // Pixel (50, 3) is opaque under mask zero and transparent under mask one, so it tells
        // which mask was applied.
        assertEquals(255, Color.alpha(shown(shape(1)).getPixel(50, 3)));
        shape(1).performClick();
        e.effectButton.performClick();
        tapRow(e.effectRecycler, 2);
        e.effectBackButton.performClick();
        e.shapeButton.performClick();
        tapRow(e.shapeRecycler, 1);
        Bitmap cut = shown(shape(1));
        assertEquals(0, Color.alpha(cut.getPixel(50, 3)));
        // After the recut, the middle of the red half still shows effect 2, so changing the mask
        // keeps the chosen effect.
        assertEquals(effect(2, Color.RED), cut.getPixel(30, 40));
    }

    @Test
    public void frameListShowsTheTappedFrame() {
        open();
        e.frameButton.performClick();
        // Row 2 is the third frame, because rows count from zero and frame drawables from one.
        tapRow(e.frameRecycler, 2);
        assertTrue(sameImage(e.frameImage, R.drawable.frame3));
    }

    @Test
    public void effectChangesOnlyTheSelectedPhotoAlwaysFromItsOriginal() {
        open();
        addPhoto();
        shape(2).performClick();
        e.effectButton.performClick();
        tapRow(e.effectRecycler, 33);
        // Effect 33 changes a pixel again when run on its own output. A second tap that gives the
        // same pixel therefore shows each run starts from the unaltered photo, not from the shown
        // one.
        int once = effect(33, Color.RED);
        assertNotEquals(once, effect(33, once));
        assertEquals(once, shown(shape(2)).getPixel(20, 40));
        tapRow(e.effectRecycler, 33);
        assertEquals(once, shown(shape(2)).getPixel(20, 40));
        // The unselected first photo stays red.
        assertEquals(Color.RED, shown(shape(1)).getPixel(30, 40));
    }

    @Test
    public void opacityBarSetsTheSelectedShapesAlphaAndMaskAndEffectKeepIt() {
        open();
        addPhoto();
        View a = shape(1), b = shape(2);
        a.performClick();
        opacityButton(a).performClick();
        assertEquals(View.VISIBLE, e.opacityShapeLayout.getVisibility());
        // Seek bar progress 100 becomes alpha 100 on the selected shape's picture.
        e.opacitySeekBar.setProgress(100);
        assertEquals(100, alpha(a));
        // a is tapped again, and the effect then applied to it keeps alpha 100.
        a.performClick();
        e.effectButton.performClick();
        tapRow(e.effectRecycler, 0);
        assertEquals(100, alpha(a));
        b.performClick();
        // b never gets an opacity, so it stays fully opaque at 255 after an effect and after a
        // mask change, while a keeps 100.
        tapRow(e.effectRecycler, 0);
        assertEquals(255, alpha(b));
        e.effectBackButton.performClick();
        e.shapeButton.performClick();
        tapRow(e.shapeRecycler, 1);
        assertEquals(255, alpha(b));
        assertEquals(100, alpha(a));
    }

    @Test
    public void dragMovesTheShape() {
        open();
        View a = shape(1);
        float x = a.getX(), y = a.getY();
        // A down at (10, 10) and a move to (60, 40) shift the shape by 50 and 30, and the drag
        // leaves the shape unselected.
        TestSupport.touch(a, MotionEvent.ACTION_DOWN, 10, 10);
        TestSupport.touch(a, MotionEvent.ACTION_MOVE, 60, 40);
        TestSupport.touch(a, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(x + 50, a.getX(), 0.01);
        assertEquals(y + 30, a.getY(), 0.01);
        assertFalse(selected(a));
    }

    @Test
    public void pathUtilsResolvesFilesAndGalleryRows() {
        String file = photo.getAbsolutePath();
        // A plain file path comes back unchanged. A gallery row path is looked up in the provider
        // TestSupport registers, and row 8, which that provider has no row for, gives null.
        assertEquals(file, PathUtils.resolvePath(app, file));
        TestSupport.galleryUri(photo);
        assertEquals(file, PathUtils.resolvePath(app, "/external/images/media/7"));
        assertNull(PathUtils.resolvePath(app, "/external/images/media/8"));
    }
}
