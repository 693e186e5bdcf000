package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the image task library's toast helper: a short toast. */
public class ToastHelper {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
