package com.lyrebirdstudio.lyrebirdlibrary;

/** Stand-in for the effects library: the names of the 34 effects, index = effect position. */
public class EffectData {

    public static String[] items = {
            "Grey", "Sepia", "Invert",
            "Hue 30", "Hue 60", "Hue 90", "Hue 120", "Hue 150", "Hue 180",
            "Hue 210", "Hue 240", "Hue 270", "Hue 300", "Hue 330",
            "Muted", "Vivid", "Pop",
            "BGR", "GBR", "BRG", "RBG", "GRB",
            "Warm", "Cool", "Red", "Green", "Blue",
            "Bright", "Dark", "Contrast", "Soft",
            "Cyanotype", "Noir", "Faded"};
}
