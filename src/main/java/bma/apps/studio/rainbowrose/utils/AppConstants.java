/*
 * Holds the share message text: an app title line followed by its store page address.
 */
package bma.apps.studio.rainbowrose.utils;

public class AppConstants {

    public static final String SHARE_TEXT = "Skull Photo Editor\n"
            + "https://play.google.com/store/apps/details?id=bma.apps.studio.skull";
}
