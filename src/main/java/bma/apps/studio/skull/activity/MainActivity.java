/*
 * Starts the edit flow: Start leads to a storage permission check, then a gallery pick, then
 * EditActivity with the chosen image; More Apps opens TrendingAppActivity. Control passes through
 * the permission base class, which calls onPermissionsGranted either at once or after the system
 * dialog, and then through onActivityResult for the pick.
 */
package bma.apps.studio.skull.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import bma.apps.studio.skull.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import bma.apps.studio.tiger.R;

/**
 * Launcher: "Start" asks for storage, picks a photo from the gallery and opens the editor with it.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * The two request codes must differ: 100 tags the permission request and 1 tags the gallery
     * pick, so each callback can recognise its own answer.
     */
    private static final int REQUEST_STORAGE = 100;
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_more_apps).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                checkPermissions();
                break;
            case R.id.btn_more_apps:
                startActivity(new Intent(this, TrendingAppActivity.class));
                break;
        }
    }

    @Override
    public void checkPermissions() {
        // Both storage permissions are asked for together, so if either one is missing the dialog
        // covers both.
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_STORAGE) {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageIntent.setType("image/*");
            startActivityForResult(pickImageIntent, REQUEST_GALLERY);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data goes on; a cancelled pick comes back as
        // RESULT_CANCELED and is ignored.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            Intent editIntent = new Intent(this, EditActivity.class);
            // The picked content URI is passed as a string under the key FINAL_URI, and
            // EditActivity must read it with exactly that spelling.
            editIntent.putExtra("FINAL_URI", data.getData().toString());
            startActivity(editIntent);
        }
    }
}
