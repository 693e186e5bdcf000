/*
 * Follows the start button end to end. With storage permissions granted, a click must ask for an
 * image pick. Answering that pick with a gallery content uri from TestSupport's media provider
 * must start EditActivity with the uri as its FINAL_URI extra. The editor is then built from that
 * very intent and awaited until the photo reaches its canvas. The static SessionData.shapeItems
 * list is cleared after the test.
 */
package bma.apps.studio.skull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import bma.apps.studio.skull.activity.EditActivity;
import bma.apps.studio.skull.activity.MainActivity;
import bma.apps.studio.skull.utils.SessionData;
import bma.apps.studio.tiger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void clearSession() {
        SessionData.shapeItems.clear();
    }

    @Test
    public void startPicksAPhotoAndTheEditorShowsItAsTheFirstShape() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();

        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = TestSupport.galleryUri(TestSupport.writePhoto("start.png", 120, 80));
        // receiveResult hands the result to the activity as the answer to the pick request
        // recorded above.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.toString(), edit.getStringExtra("FINAL_URI"));

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        final ViewGroup canvas = editor.findViewById(R.id.relative_edit);
        // The canvas already holds one child before any photo, so two children mean the photo's
        // shape was added once the background load finished.
        TestSupport.waitFor(() -> canvas.getChildCount() == 2);
    }
}
