/*
 * Wraps a drawable in an ImageView and places it in the draggable sticker frame at the drawable's
 * intrinsic size through WRAP_CONTENT. Opacity uses the image alpha, so only the picture fades and
 * the frame's border and button stay as they are.
 */
package bma.apps.studio.skull.StickUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A sticker on the canvas, shown at the drawable's own size. Its opacity is the image's alpha.
 */
public class ClipArt extends StickerView {

    private ImageView imageView;

    /**
     * The parameter order differs from the superclass: navigationMenu comes before opacityLayout
     * here, while StickerView takes opacityLayout first, and the super call below swaps them back.
     */
    public ClipArt(Activity activity, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationMenu,
                   LinearLayout opacityLayout, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(activity, opacitySeekBar, opacityLayout, navigationMenu, shapeMenu, frameMenu, effectMenu);
        imageView = new ImageView(activity);
        imageView.setImageDrawable(drawable);
        setContent(imageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getContentAlpha() {
        return imageView.getImageAlpha();
    }

    @Override
    public void setContentAlpha(int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
