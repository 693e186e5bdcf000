/*
 * Shows a snackbar on the activity's root content view: errors are short with cyan text, successes
 * are long with white text. Any failure, such as a null text view from the id lookup, is printed
 * instead of thrown.
 */
package bma.apps.studio.rainbowrose.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import bma.apps.studio.tiger.R;

public class SnackbarUtils {

    public static void showErrorSnackbar(Activity activity, String title) {
        try {
            // android.R.id.content holds the activity's whole layout, so the bar appears along the
            // bottom of the screen.
            View v = activity.findViewById(android.R.id.content);
            Snackbar snackBar = Snackbar.make(v, title, Snackbar.LENGTH_SHORT);
            TextView snackText = (TextView) snackBar.getView()
                    .findViewById(R.id.snackbar_text);
            snackText.setTextColor(Color.CYAN);
            snackBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSuccessSnackbar(Activity activity, String title) {
        try {
            View v = activity.findViewById(android.R.id.content);
            Snackbar snackBar = Snackbar.make(v, title, Snackbar.LENGTH_LONG);
            TextView snackText = (TextView) snackBar.getView()
                    .findViewById(R.id.snackbar_text);
            snackText.setTextColor(Color.WHITE);
            snackBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
