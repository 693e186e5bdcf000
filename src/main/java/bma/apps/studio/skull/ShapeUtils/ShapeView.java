/*
 * Places a masked photo bitmap inside the draggable sticker frame and sizes it so its longer side
 * is 250dp while keeping its aspect ratio. The bitmap is the view's background, so it stretches to
 * exactly the size given to setContent. Opacity changes act on that background drawable only,
 * leaving the frame's border and Opacity button as they are.
 */
package bma.apps.studio.skull.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import bma.apps.studio.skull.StickUtils.StickerView;

/**
 * A masked photo on the canvas, shown as the background of an ImageView whose longer side is
 * 250dp. Its opacity is that background's alpha.
 */
public class ShapeView extends StickerView {

    private ImageView imageView;

    public ShapeView(Context context, Bitmap shapeBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeMenu, frameMenu, effectMenu);
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(getResources(), shapeBitmap));
        // Example: at density 2 the target is 500 px, so a 1000x800 bitmap gives scale 0.5 and
        // content 500x400, while a 200x400 one gives 1.25 and 250x500.
        float scale = 250 * getResources().getDisplayMetrics().density
                / Math.max(shapeBitmap.getWidth(), shapeBitmap.getHeight());
        setContent(imageView, Math.round(shapeBitmap.getWidth() * scale), Math.round(shapeBitmap.getHeight() * scale));
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public int getContentAlpha() {
        // BitmapDrawable alpha runs 0 to 255 and starts at 255, which matches the seek bar range
        // that StickerView sets.
        return imageView.getBackground().getAlpha();
    }

    @Override
    public void setContentAlpha(int alpha) {
        imageView.getBackground().setAlpha(alpha);
    }
}
