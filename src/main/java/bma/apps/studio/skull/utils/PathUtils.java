package bma.apps.studio.skull.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PathUtils {

    /**
     * Returns path where it names an existing file, else the MediaStore DATA column of
     * content://media + path (e.g. /external/images/media/5), or null where there is no such row.
     */
    public static String resolvePath(Context context, String path) {
        if (new File(path).exists()) {
            return path;
        }
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://media" + path),
                projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
            cursor.close();
        }
        return result;
    }
}
