package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;

/**
 * Stand-in for the effects library: 34 colour effects (names in EffectData.items), each a
 * ColorMatrix-style 4x5 matrix applied by hand to every pixel of a mutable bitmap.
 */
public class EffectFragment {

    /** The effects' matrices (row-major R, G, B, A rows; columns r, g, b, a, offset); null until initEffects(). */
    public static float[][] effects;

    public static void initEffects() {
        float[][] e = new float[34][];
        e[0] = sat(0);
        e[1] = concat(sat(0), scale(1.07f, .74f, .43f, 0));
        e[2] = new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0};
        for (int i = 0; i < 11; i++) {
            e[3 + i] = hue(30 * (i + 1));
        }
        e[14] = sat(.4f);
        e[15] = sat(1.6f);
        e[16] = sat(2.5f);
        e[17] = swap(2, 1, 0);
        e[18] = swap(1, 2, 0);
        e[19] = swap(2, 0, 1);
        e[20] = swap(0, 2, 1);
        e[21] = swap(1, 0, 2);
        e[22] = scale(1.2f, 1f, .8f, 0);
        e[23] = scale(.8f, 1f, 1.2f, 0);
        e[24] = scale(1.3f, .8f, .8f, 0);
        e[25] = scale(.8f, 1.3f, .8f, 0);
        e[26] = scale(.8f, .8f, 1.3f, 0);
        e[27] = scale(1, 1, 1, 50);
        e[28] = scale(1, 1, 1, -50);
        e[29] = contrast(1.6f);
        e[30] = contrast(.6f);
        e[31] = concat(sat(0), scale(.6f, .85f, 1.3f, 0));
        e[32] = concat(sat(0), contrast(1.8f));
        e[33] = concat(e[1], scale(.8f, .8f, .8f, 45));
        effects = e;
    }

    /** Changes the bitmap's pixels in place with effect {@code position} (0 to 33); alpha is kept. */
    public static void applyEffect(int position, Bitmap bitmap) {
        if (effects == null) {
            initEffects();
        }
        float[] m = effects[position];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            px[i] = (c & 0xFF000000) | ch(m, 0, r, g, b) << 16 | ch(m, 5, r, g, b) << 8 | ch(m, 10, r, g, b);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static int ch(float[] m, int o, int r, int g, int b) {
        int v = Math.round(m[o] * r + m[o + 1] * g + m[o + 2] * b + m[o + 4]);
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static float[] scale(float r, float g, float b, float offset) {
        return new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0};
    }

    private static float[] contrast(float c) {
        return scale(c, c, c, 128 * (1 - c));
    }

    /** Output red, green and blue take input channels r, g and b (0 red, 1 green, 2 blue). */
    private static float[] swap(int r, int g, int b) {
        float[] m = new float[20];
        m[r] = 1;
        m[5 + g] = 1;
        m[10 + b] = 1;
        m[18] = 1;
        return m;
    }

    private static float[] sat(float s) {
        float r = .213f * (1 - s), g = .715f * (1 - s), b = .072f * (1 - s);
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }

    private static float[] hue(int degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees)), s = (float) Math.sin(Math.toRadians(degrees));
        return new float[]{
                .213f + c * .787f - s * .213f, .715f - c * .715f - s * .715f, .072f - c * .072f + s * .928f, 0, 0,
                .213f - c * .213f + s * .143f, .715f + c * .285f + s * .140f, .072f - c * .072f - s * .283f, 0, 0,
                .213f - c * .213f - s * .787f, .715f - c * .715f + s * .715f, .072f + c * .928f + s * .072f, 0, 0,
                0, 0, 0, 1, 0};
    }

    /** The matrix that applies a, then b. */
    private static float[] concat(float[] a, float[] b) {
        float[] m = new float[20];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                float v = j == 4 ? b[i * 5 + 4] : 0;
                for (int k = 0; k < 4; k++) {
                    v += b[i * 5 + k] * a[k * 5 + j];
                }
                m[i * 5 + j] = v;
            }
        }
        return m;
    }
}
