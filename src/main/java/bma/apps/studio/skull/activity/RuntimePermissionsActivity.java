/*
 * Wraps the runtime permission flow so that subclasses only react to a single granted or denied
 * answer for each request code.
 */
package bma.apps.studio.skull.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for screens that ask for runtime permissions; the answer arrives in onPermissionsGranted
 * or onPermissionsDenied with the request code.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    /**
     * If every permission is already held, onPermissionsGranted runs at once, before this method
     * returns. If any one is missing, the whole array is requested again, including those already
     * granted, and the answer arrives later through onRequestPermissionsResult.
     */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the system sends when the request is interrupted, counts as
        // denied. Otherwise a single denial is enough, so GRANTED plus DENIED goes to
        // onPermissionsDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    public abstract void checkPermissions();
}
