/*
 * Builds the sticker picker in code, with one horizontal row per category. Each sticker is an 80dp
 * square ImageView, and tapping it ends the activity with that choice as the result.
 */
package bma.apps.studio.skull.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bma.apps.studio.skull.utils.ResourceIds;
import bma.apps.studio.tiger.R;

/**
 * Lists the stickers, one row per category. A tap returns the category ("1" to "8") and the
 * sticker's index in it.
 */
public class SmileyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        LinearLayout smileyLayout = (LinearLayout) findViewById(R.id.layout_smiley);
        int[][] categories = {ResourceIds.smileyCategory1, ResourceIds.smileyCategory2,
                ResourceIds.smileyCategory3, ResourceIds.smileyCategory4, ResourceIds.smileyCategory5,
                ResourceIds.smileyCategory6, ResourceIds.smileyCategory7, ResourceIds.smileyCategory8};
        // Converts 80dp to pixels, truncating the result; for example, density 2.75 gives 220.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (int c = 0; c < categories.length; c++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < categories[c].length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(categories[c][i]);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                // Categories are reported 1-based as strings, so the first row sends "1", while
                // position stays 0-based within its row. The final copies let the anonymous
                // listener capture the values from this loop pass.
                final String category = String.valueOf(c + 1);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent result = new Intent();
                        // The extra keys, including the spelling CATAGORY_NAME, must match the
                        // keys the calling screen reads.
                        result.putExtra("CATAGORY_NAME", category);
                        result.putExtra("SELECT_SMILEY_POSITION", position);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
                row.addView(imageView);
            }
            // Rows are added in array order, so the row at screen index c is category c + 1.
            smileyLayout.addView(row);
        }
    }
}
