/*
 * Supplies the colour choices for text: a list of twelve solid colours and fourteen gradient
 * palettes. Every method builds a new list or array on each call, so a caller can change what it
 * receives without affecting later calls. StickerTextView.setGradientShader gathers the palettes
 * into an array in a fixed order, and that order, not the order of the methods here, decides which
 * gradientPosition selects which palette.
 */
package bma.apps.studio.skull.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Colours for the text screen: solid colours for the colour strip and the gradient palettes.
 */
public class ColorPalettes {

    /**
     * Nine Color constants followed by three rgb() colours, which are fully opaque because rgb
     * sets alpha to 255.
     */
    public static ArrayList<Integer> getColors() {
        return new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
                Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY,
                Color.rgb(255, 152, 0), Color.rgb(156, 39, 176), Color.rgb(121, 85, 72)));
    }

    /**
     * The only palette with seven stops, running from red to violet, which a LinearGradient with
     * null positions spaces evenly. Every other palette here has two stops.
     */
    public static int[] rainbowColors() {
        return new int[]{Color.RED, Color.rgb(255, 127, 0), Color.YELLOW, Color.GREEN,
                Color.BLUE, Color.rgb(75, 0, 130), Color.rgb(148, 0, 211)};
    }

    public static int[] yellowOrangeColors() {
        return new int[]{Color.rgb(255, 235, 59), Color.rgb(255, 152, 0)};
    }

    public static int[] redBlueColors() {
        return new int[]{Color.rgb(244, 67, 54), Color.rgb(33, 150, 243)};
    }

    public static int[] orangePinkColors() {
        return new int[]{Color.rgb(255, 152, 0), Color.rgb(233, 30, 99)};
    }

    public static int[] tealGreyColors() {
        return new int[]{Color.rgb(0, 150, 136), Color.rgb(158, 158, 158)};
    }

    public static int[] cyanBlueColors() {
        return new int[]{Color.rgb(0, 188, 212), Color.rgb(33, 150, 243)};
    }

    public static int[] yellowGreenColors() {
        return new int[]{Color.rgb(255, 235, 59), Color.rgb(76, 175, 80)};
    }

    public static int[] ltBlueGreenColors() {
        return new int[]{Color.rgb(3, 169, 244), Color.rgb(76, 175, 80)};
    }

    public static int[] dpOrangeBlueGreyColors() {
        return new int[]{Color.rgb(255, 87, 34), Color.rgb(96, 125, 139)};
    }

    public static int[] dpOrangePurpleColors() {
        return new int[]{Color.rgb(255, 87, 34), Color.rgb(156, 39, 176)};
    }

    public static int[] tealPinkColors() {
        return new int[]{Color.rgb(0, 150, 136), Color.rgb(233, 30, 99)};
    }

    public static int[] purpleOrangeColors() {
        return new int[]{Color.rgb(156, 39, 176), Color.rgb(255, 152, 0)};
    }

    public static int[] tealLightBlueColors() {
        return new int[]{Color.rgb(0, 150, 136), Color.rgb(3, 169, 244)};
    }

    /**
     * Sits last, at gradientPosition 13, in the array built by StickerTextView.setGradientShader.
     */
    public static int[] cyanLightGreenColors() {
        return new int[]{Color.rgb(0, 188, 212), Color.rgb(139, 195, 74)};
    }
}
