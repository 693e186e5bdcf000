/*
 * Each share method sends AppConstants.SHARE_TEXT through an ACTION_SEND chooser limited to one
 * app's package, or shows an error snackbar when isAppInstalled finds that package missing. Every
 * share method catches and prints any exception, such as a failed startActivity, so no exception
 * reaches its caller.
 */
package bma.apps.studio.rainbowrose.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ShareUtils {

    public static void shareToFacebook(Activity activity) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Unlike the other three share methods, this one adds no FLAG_ACTIVITY_NEW_TASK to the
            // intent.
            if (isAppInstalled("com.facebook.katana", activity)) {
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                final String label = "Share with Facebook";
                // With the package set, the chooser lists only that app's activities that accept
                // the intent.
                activity.startActivity(Intent.createChooser(intent, label));
            } else {
                SnackbarUtils.showErrorSnackbar(activity, "Facebook Not Installed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareToTwitter(Activity activity) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The flag goes on the inner intent, not on the chooser intent that is actually
            // started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isAppInstalled("com.twitter.android", activity)) {
                intent.setPackage("com.twitter.android");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                final String label = "Share with Twitter";
                activity.startActivity(Intent.createChooser(intent, label));
            } else {
                SnackbarUtils.showErrorSnackbar(activity, "Twitter Not Installed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareToWhatsApp(Activity activity) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isAppInstalled("com.whatsapp", activity)) {
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                final String label = "Share with WhatsApp";
                activity.startActivity(Intent.createChooser(intent, label));
            } else {
                SnackbarUtils.showErrorSnackbar(activity, "WhatsApp Not Installed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void shareToHike(Activity activity) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isAppInstalled("com.bsb.hike", activity)) {
                intent.setPackage("com.bsb.hike");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                final String label = "Share with Hike";
                activity.startActivity(Intent.createChooser(intent, label));
            } else {
                SnackbarUtils.showErrorSnackbar(activity, "Hike Not Installed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when getPackageInfo finds the package and false on NameNotFoundException. The
     * activity list requested by GET_ACTIVITIES is discarded, because only the package's existence
     * matters. On newer Android versions, a package this app is not allowed to see also counts as
     * missing.
     */
    private static boolean isAppInstalled(String packageName, Context ctx) {
        final PackageManager pm = ctx.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
