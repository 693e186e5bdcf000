package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the crop library: start(activity) opens CropImageActivity for request 203; its
 * result carries the cropped file's uri (result code 204 on failure).
 */
public class CropImage {

    static final String EXTRA_SOURCE = "CROP_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_ASPECT_Y";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop result in {@code data}, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {
        private final Uri uri;
        private boolean fixAspectRatio;
        private int aspectX, aspectY;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        /** There is no crop window to draw guidelines on: ignored. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** There is no crop window to touch: ignored. */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            fixAspectRatio = fix;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).putExtra(EXTRA_SOURCE, uri);
            if (fixAspectRatio) {
                intent.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            }
            activity.startActivityForResult(intent, 203);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
