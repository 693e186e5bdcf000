/*
 * Displays the bitmap held in SessionData.finalImage and routes one save button and four share
 * buttons to this activity's click handler. Saving writes that bitmap through BitmapUtils and
 * reports the outcome in a snackbar. Each share button passes the activity to the matching
 * ShareUtils method.
 */
package bma.apps.studio.skull.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import bma.apps.studio.rainbowrose.utils.BitmapUtils;
import bma.apps.studio.rainbowrose.utils.ShareUtils;
import bma.apps.studio.rainbowrose.utils.SnackbarUtils;
import bma.apps.studio.skull.utils.SessionData;
import bma.apps.studio.tiger.R;

/**
 * Shows the finished picture (SessionData.finalImage) with save and share buttons.
 */
public class FinalActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.img_final)).setImageBitmap(SessionData.finalImage);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_twitter).setOnClickListener(this);
        findViewById(R.id.btn_share_hike).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // A null return from saveBitmapToCache counts as failure and shows the generic
                // error string; any other return shows the success message.
                if (BitmapUtils.saveBitmapToCache(this, SessionData.finalImage) != null) {
                    SnackbarUtils.showSuccessSnackbar(this, "Image saved");
                } else {
                    SnackbarUtils.showErrorSnackbar(this, getString(R.string.error_went_wrong));
                }
                break;
            case R.id.btn_share_whatsapp:
                ShareUtils.shareToWhatsApp(this);
                break;
            case R.id.btn_share_facebook:
                ShareUtils.shareToFacebook(this);
                break;
            case R.id.btn_share_twitter:
                ShareUtils.shareToTwitter(this);
                break;
            case R.id.btn_share_hike:
                ShareUtils.shareToHike(this);
                break;
        }
    }
}
