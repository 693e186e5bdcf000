/*
 * Builds MainActivity through setup() and allocates an ARGB_8888 bitmap the size of the laid-out
 * decor view. It draws the whole window into that bitmap, writes it as a full-quality PNG and
 * prints the file's absolute path.
 */
package bma.apps.studio.skull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import bma.apps.studio.skull.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches MainActivity as Android would (through its manifest, theme and
 * application) and draws its window into target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory the tests run in, so the printed absolute
        // path shows where the picture landed.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }
}
