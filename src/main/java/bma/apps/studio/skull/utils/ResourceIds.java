/*
 * Collects drawable resource ids for the editor's pickers as static arrays: four frames, six shape
 * masks, their matching thumbnails, and eight sticker categories of three stickers each.
 */
package bma.apps.studio.skull.utils;

import bma.apps.studio.tiger.R;

/**
 * Drawable ids of the frames, shape masks, their thumbnails and the sticker categories. Each
 * thumbnail array has the length of its full-size array.
 */
public class ResourceIds {

    /**
     * Index i of frames belongs with index i of frameThumbs, so entries must be added or reordered
     * in both arrays together; the same pairing holds for shapeMasks and shapeThumbs.
     */
    public static Integer[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4};
    public static Integer[] frameThumbs = {R.drawable.frame_thumb1, R.drawable.frame_thumb2,
            R.drawable.frame_thumb3, R.drawable.frame_thumb4};
    public static Integer[] shapeMasks = {R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape4, R.drawable.shape5, R.drawable.shape6};
    public static Integer[] shapeThumbs = {R.drawable.shape_thumb1, R.drawable.shape_thumb2,
            R.drawable.shape_thumb3, R.drawable.shape_thumb4, R.drawable.shape_thumb5,
            R.drawable.shape_thumb6};

    /**
     * SmileyActivity lays out these eight arrays as rows in this order and reports each row as
     * category "1" to "8", so a new category also needs an entry in its categories array.
     */
    public static int[] smileyCategory1 = {R.drawable.sticker1_1, R.drawable.sticker1_2, R.drawable.sticker1_3};
    public static int[] smileyCategory2 = {R.drawable.sticker2_1, R.drawable.sticker2_2, R.drawable.sticker2_3};
    public static int[] smileyCategory3 = {R.drawable.sticker3_1, R.drawable.sticker3_2, R.drawable.sticker3_3};
    public static int[] smileyCategory4 = {R.drawable.sticker4_1, R.drawable.sticker4_2, R.drawable.sticker4_3};
    public static int[] smileyCategory5 = {R.drawable.sticker5_1, R.drawable.sticker5_2, R.drawable.sticker5_3};
    public static int[] smileyCategory6 = {R.drawable.sticker6_1, R.drawable.sticker6_2, R.drawable.sticker6_3};
    public static int[] smileyCategory7 = {R.drawable.sticker7_1, R.drawable.sticker7_2, R.drawable.sticker7_3};
    public static int[] smileyCategory8 = {R.drawable.sticker8_1, R.drawable.sticker8_2, R.drawable.sticker8_3};
}
