/*
 * Robolectric tests that drive EditActivity's text and sticker buttons into AddtextActivity and
 * SmileyActivity, then check the results those screens return and the stickers the editor adds to
 * stickerLayout. open() clicks a button, checks the request it started and builds the asked screen
 * from the same intent, keeping that intent in asked. Results go back either through receiveResult
 * with asked or straight to onActivityResult with request code 2 or 3. Looks are compared through
 * look(), which hashes a small drawing, rather than by comparing Typeface or Shader objects.
 */
package bma.apps.studio.skull.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import bma.apps.studio.skull.TestSupport;
import bma.apps.studio.skull.StickUtils.*;
import bma.apps.studio.skull.utils.*;
import bma.apps.studio.tiger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextAndStickerTest {

    static final int OK = Activity.RESULT_OK;
    /**
     * JUnit makes a new test instance per test method, so every test starts with a fresh editor;
     * setup() takes it through creation to resumed.
     */
    EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
    /**
     * Set by open(); receiveResult needs this same intent to route a result to the editor's
     * matching request, so open() must run first.
     */
    Intent asked;

    <T extends Activity> T open(int button, int code, Class<T> screen) {
        // Clicks the button, takes the next activity started for a result, asserts its request
        // code and target class, then builds that screen from the very intent the editor sent so
        // it sees the same extras.
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        asked = started.intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    AddtextActivity openText() {
        // Request code 2 is asserted here, and the tests reuse it when they call
        // onActivityResult(2, ...) directly.
        return open(R.id.btn_textNAVMENU, 2, AddtextActivity.class);
    }

    ViewGroup strip(View scroll) {
        // Each scroll view holds one child, the strip whose children are the tappable items.
        return (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
    }

    View child(View scroll, int i) {
        return strip(scroll).getChildAt(i);
    }

    View gradient(AddtextActivity add, int i) {
        // The gradient buttons sit in the strip of multiColorPlatterLayout's second child.
        return child(add.multiColorPlatterLayout.getChildAt(1), i);
    }

    Intent confirm(AddtextActivity add) {
        // Can be called again on the same screen; each call returns the latest result intent set
        // by the confirm click.
        add.findViewById(R.id.btn_confirm).performClick();
        return shadowOf(add).getResultIntent();
    }

    TextView lastText() {
        // Stickers are appended, so the last child is the newest; its first child is the TextView
        // that carries text, colour, font and shader.
        ViewGroup layer = editor.stickerLayout;
        return (TextView) ((StickerTextView) layer.getChildAt(layer.getChildCount() - 1)).getChildAt(0);
    }

    int look(Typeface font, Shader shader) {
        // Fingerprints a look: "Sg" at size 60 is drawn at (0, 80) on a 120 by 120 bitmap, and the
        // 14400 pixels are hashed, so equal hashes are taken as the same font or shader, and a
        // null argument falls back to the paint's default.
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setTypeface(font);
        p.setShader(shader);
        p.setTextSize(60);
        new Canvas(b).drawText("Sg", 0, 80, p);
        int[] px = new int[14400];
        b.getPixels(px, 0, 120, 0, 0, 120, 120);
        return Arrays.hashCode(px);
    }

    AlertDialog dialog(AddtextActivity add, String text) {
        add.findViewById(R.id.btn_addnewtext).performClick();
        // The latest dialog is the one opened by the click just above.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_addtext)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, such as a dialog shown again, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
        return d;
    }

    boolean showsOnCanvas() {
        View sticker = (View) lastText().getParent();
        Bitmap b = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        // Both specs are EXACTLY, so the sticker is laid out at 400 by 250 whatever its content
        // asks for.
        sticker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        sticker.layout(0, 0, 400, 250);
        sticker.draw(new Canvas(b));
        int[] px = new int[400 * 250];
        b.getPixels(px, 0, 400, 0, 0, 400, 250);
        // True at the first pixel with any alpha; an all-transparent drawing gives false.
        for (int p : px) if (Color.alpha(p) != 0) return true;
        return false;
    }

    @Test
    public void textButtonPutsTheComposedTextOnTheCanvas() {
        AddtextActivity add = openText();
        dialog(add, "Plain");
        // The first sticker goes through receiveResult with asked; later ones call
        // onActivityResult directly, and both paths must add a sticker.
        shadowOf(editor).receiveResult(asked, OK, confirm(add));
        assertEquals(add.previewText.getCurrentTextColor(), lastText().getCurrentTextColor());
        assertTrue(showsOnCanvas());
        gradient(add, 10).performClick();
        editor.onActivityResult(2, OK, confirm(add));
        assertTrue(showsOnCanvas());
        // The same AddtextActivity is reused after it has already produced two results.
        dialog(add, "Skull");
        assertEquals("Skull", add.previewText.getText().toString());
        child(add.styleScrollView, 1).performClick();
        child(add.colorScrollView, 2).performClick();
        child(add.patternScrollView, 4).performClick();
        Typeface font = add.previewText.getTypeface();
        Shader pattern = add.previewText.getPaint().getShader();
        // A pattern choice leaves a BitmapShader on the preview's paint.
        assertTrue(pattern instanceof BitmapShader);

        shadowOf(editor).receiveResult(asked, OK, confirm(add));
        assertTrue(add.isFinishing());
        TextView text = lastText();
        assertEquals("Skull", text.getText().toString());
        // Colour swatch 2 is expected to be red.
        assertEquals(Color.RED, text.getCurrentTextColor());
        // Compared by drawn look, not object identity, so an equivalent font or shader on the
        // sticker also passes.
        assertEquals(look(font, null), look(text.getTypeface(), null));
        assertEquals(look(null, pattern), look(null, text.getPaint().getShader()));
        assertTrue(showsOnCanvas());
    }

    @Test
    public void emptyTextIsRefusedAndTheDialogOpensAgain() {
        AddtextActivity add = openText();
        AlertDialog first = dialog(add, "");
        // An empty entry sets this error on the field instead of changing the preview, which keeps
        // "hello".
        assertEquals("* Text Required", ((EditText) first.findViewById(R.id.edt_addtext)).getError().toString());
        // A new dialog has replaced the first and is showing.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("hello", add.previewText.getText().toString());
    }

    @Test
    public void stripsOfferEveryFontSwatchAndPattern() {
        AddtextActivity add = openText();
        Set<Integer> looks = new HashSet<>();
        // Every one of the 15 fonts must draw differently, so the set ends with 15 hashes.
        assertEquals(15, strip(add.styleScrollView).getChildCount());
        for (int i = 0; i < 15; i++) {
            child(add.styleScrollView, i).performClick();
            looks.add(look(add.previewText.getTypeface(), null));
        }
        assertEquals(15, looks.size());
        List<Integer> colors = ColorPalettes.getColors();
        assertEquals(colors.size(), strip(add.colorScrollView).getChildCount());
        for (int i = 0; i < colors.size(); i++) {
            child(add.colorScrollView, i).performClick();
            // Swatch i must give exactly ColorPalettes.getColors().get(i) as the text colour.
            assertEquals((int) colors.get(i), add.previewText.getCurrentTextColor());
        }
        looks.clear();
        // Likewise all 52 patterns must give 52 distinct looks.
        assertEquals(52, strip(add.patternScrollView).getChildCount());
        for (int i = 0; i < 52; i++) {
            child(add.patternScrollView, i).performClick();
            looks.add(look(null, add.previewText.getPaint().getShader()));
        }
        assertEquals(52, looks.size());
    }

    @Test
    public void gradientButtonsSetTheirGradientOnPreviewAndSticker() {
        AddtextActivity add = openText();
        Set<Integer> looks = new HashSet<>();
        assertEquals(14, strip(add.multiColorPlatterLayout.getChildAt(1)).getChildCount());
        for (int i = 0; i < 14; i++) {
            gradient(add, i).performClick();
            int preview = look(null, add.previewText.getPaint().getShader());
            Intent result = confirm(add);
            // The result names the gradient by its index in the strip, and the sticker's shader
            // must draw as the preview's did.
            assertEquals(i, result.getIntExtra("TEXT_SHADER_POS", -1));
            editor.onActivityResult(2, OK, result);
            assertEquals(preview, look(null, lastText().getPaint().getShader()));
            looks.add(preview);
        }
        assertEquals(14, looks.size());
    }

    @Test
    public void solidColourDropsGradientAndPattern() {
        AddtextActivity add = openText();
        gradient(add, 3).performClick();
        child(add.patternScrollView, 7).performClick();
        Intent result = confirm(add);
        // A pattern picked after a gradient wins: the pattern flag is on and the gradient flag
        // off.
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        for (int round = 0; round < 2; round++) {
            // Round 0 picks a swatch over the pattern left from above, round 1 over a fresh
            // gradient; either way the swatch clears the shader and both flags.
            if (round == 1) gradient(add, 5).performClick();
            child(add.colorScrollView, 4).performClick();
            assertNull(add.previewText.getPaint().getShader());
            result = confirm(add);
            // Swatch 4 is expected to be blue.
            assertEquals(Color.BLUE, result.getIntExtra("TEXT_COLOR", 0));
            assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
            assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
            editor.onActivityResult(2, OK, result);
            assertNull(lastText().getPaint().getShader());
            assertEquals(Color.BLUE, lastText().getCurrentTextColor());
        }
    }

    String panels(AddtextActivity a) {
        // Letters of the panels on screen; isShown also needs every ancestor visible, so a panel
        // inside a hidden container counts as closed.
        return (a.styleScrollView.isShown() ? "S" : "") + (a.patternScrollView.isShown() ? "P" : "")
                + (a.colorPlatterLayout.isShown() ? "C" : "") + (a.multiColorPlatterLayout.isShown() ? "M" : "");
    }

    @Test
    public void panelsOpenAndCloseAndBackCloses() {
        AddtextActivity add = openText();
        int s = R.id.btn_setstyletext, c = R.id.btn_setcolortext, p = R.id.btn_setpatterntext,
                m = R.id.btn_multicolorcolorselectADDTEXT, bm = R.id.btn_backmulticolorplatterADDTEXT;
        // Traced: the gradient button with no panel open shows nothing; the same panel button
        // twice closes it (c, c gives C then ""); m swaps C for M, and its back button returns to
        // C, while the colour panel's back button closes everything.
        int[] buttons = {m, s, c, c, c, m, c, m, bm, R.id.btn_backcolorplatterADDTEXT, s, p, p, p, s, s};
        String[] expected = {"", "S", "C", "", "C", "M", "C", "M", "C", "", "S", "P", "", "P", "S", ""};
        for (int i = 0; i < buttons.length; i++) {
            add.findViewById(buttons[i]).performClick();
            assertEquals(expected[i], panels(add));
        }
        // Cleared so the check below sees only activities started by the back button.
        shadowOf(add).clearNextStartedActivities();
        add.findViewById(R.id.btn_back).performClick();
        assertTrue(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void stickerButtonAddsTheTappedSmileyOfEveryCategory() throws Exception {
        SmileyActivity smiley = open(R.id.btn_stickerNAVMENU, 3, SmileyActivity.class);
        ViewGroup rows = smiley.findViewById(R.id.layout_smiley);
        // One row per category, 8 in all; each row's ids come from ResourceIds.smileyCategory1 to
        // 8 by reflection.
        assertEquals(8, rows.getChildCount());
        for (int c = 0; c < 8; c++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(c);
            int[] ids = (int[]) ResourceIds.class.getField("smileyCategory" + (c + 1)).get(null);
            assertEquals(ids.length, row.getChildCount());
            for (int i = 0; i < ids.length; i++) {
                Bitmap sticker = BitmapFactory.decodeResource(smiley.getResources(), ids[i]);
                // sameAs compares pixels, so the thumbnail must be the decoded resource itself.
                assertTrue(shown(row.getChildAt(i)).sameAs(sticker));
                row.getChildAt(i).performClick();
                assertEquals(OK, shadowOf(smiley).getResultCode());
                Intent result = shadowOf(smiley).getResultIntent();
                // The category is returned as a string, "1" to "8", with the tap's index within
                // the row.
                assertEquals("" + (c + 1), result.getStringExtra("CATAGORY_NAME"));
                assertEquals(i, result.getIntExtra("SELECT_SMILEY_POSITION", -1));
                shadowOf(editor).receiveResult(asked, OK, result);
                ClipArt art = (ClipArt) editor.stickerLayout.getChildAt(c * ids.length + i);
                assertTrue(shown(art.getChildAt(0)).sameAs(sticker));
            }
        }
        // The smiley screen has finished after returning its results.
        assertTrue(smiley.isFinishing());
    }

    Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    boolean controls(StickerView s) {
        // Controls count as shown when the sticker has a background and its second child is
        // visible.
        return s.getBackground() != null && s.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void stickersShowTheirControlsAndTakeOpacity() {
        // Results are fed in without opening either screen; the text sticker becomes child 0 and
        // the clip art child 1.
        editor.onActivityResult(2, OK, new Intent().putExtra("TEXT", "Hi"));
        editor.onActivityResult(3, OK, new Intent().putExtra("CATAGORY_NAME", "2"));
        StickerTextView text = (StickerTextView) editor.stickerLayout.getChildAt(0);
        ClipArt art = (ClipArt) editor.stickerLayout.getChildAt(1);
        assertFalse(controls(art));
        // A down and up touch inside the clip art selects it.
        TestSupport.touch(art, MotionEvent.ACTION_DOWN, 5, 5);
        TestSupport.touch(art, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(controls(art));
        // The clip art's second child opens the opacity panel, hides the navigation menu and
        // starts the bar at 255.
        art.getChildAt(1).performClick();
        assertTrue(editor.opacityShapeLayout.isShown());
        assertFalse(editor.navigationMenu.isShown());
        assertEquals(255, editor.opacitySeekBar.getProgress());
        editor.opacitySeekBar.setProgress(100);
        assertEquals(100, ((ImageView) art.getChildAt(0)).getImageAlpha());

        // Selecting the text moves the controls to it and brings the navigation menu back.
        text.performClick();
        assertTrue(controls(text));
        assertFalse(controls(art));
        assertTrue(editor.navigationMenu.isShown());
        text.getChildAt(1).performClick();
        editor.opacitySeekBar.setProgress(51);
        // 51 of 255 gives the text view an alpha of 0.2, while the clip art keeps its 100, so the
        // bar only changes the selected sticker.
        assertEquals(0.2f, text.getChildAt(0).getAlpha(), 0.01);
        assertEquals(100, ((ImageView) art.getChildAt(0)).getImageAlpha());

        // A tap on relative_edit clears the selection from both stickers.
        editor.findViewById(R.id.relative_edit).performClick();
        assertFalse(controls(text));
        assertFalse(controls(art));
    }
}
