/*
 * Places a centred TextView that fills the draggable sticker frame and offers setters for text,
 * colour and font. A fill can be a tiled pattern bitmap or a vertical gradient. Both work by
 * installing a shader on the text paint, and that shader then supplies the colour of the glyphs;
 * setTextColor does not remove it. Opacity is the TextView's float alpha, converted to and from
 * the 0 to 255 scale of the shared seek bar.
 */
package bma.apps.studio.skull.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bma.apps.studio.skull.utils.ColorPalettes;
import bma.apps.studio.skull.utils.SessionData;

/**
 * A text on the canvas, filling the sticker, in a solid colour, a tiled pattern or a gradient as
 * chosen in AddtextActivity. Its opacity is the text view's alpha.
 */
public class StickerTextView extends StickerView {

    private TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navigationMenu,
                           LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeMenu, frameMenu, effectMenu);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Size 30 is in sp, the TextView default unit, so it scales with the user's font size
        // setting.
        textView.setTextSize(30);
        setContent(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Tiles the pattern of SessionData.patternList at patternPosition over the text. */
    public void setPatternShader(int patternPosition, boolean enabled) {
        if (enabled) {
            // Decodes the tile at full resolution on every call, and REPEAT on both axes tiles it
            // across the whole text from the view's origin. patternPosition must be a valid index
            // of SessionData.patternList. When enabled is false nothing changes, so any shader
            // already set stays.
            textView.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    SessionData.patternList.get(patternPosition).getDrawableId()),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // Changing the paint's shader does not redraw the view by itself, so invalidate forces
            // the redraw.
            textView.invalidate();
        }
    }

    /** The gradient AddtextActivity.applyGradientShader makes for gradientPosition (0 to 13). */
    public void setGradientShader(int gradientPosition, boolean enabled) {
        // gradientPosition must be 0 to 13, matching the 14 palettes below in this fixed order; a
        // larger value throws ArrayIndexOutOfBoundsException.
        if (enabled) {
            int[][] palettes = {ColorPalettes.rainbowColors(), ColorPalettes.yellowOrangeColors(),
                    ColorPalettes.redBlueColors(), ColorPalettes.orangePinkColors(), ColorPalettes.tealGreyColors(),
                    ColorPalettes.cyanBlueColors(), ColorPalettes.yellowGreenColors(), ColorPalettes.ltBlueGreenColors(),
                    ColorPalettes.dpOrangeBlueGreyColors(), ColorPalettes.dpOrangePurpleColors(),
                    ColorPalettes.tealPinkColors(), ColorPalettes.purpleOrangeColors(),
                    ColorPalettes.tealLightBlueColors(), ColorPalettes.cyanLightGreenColors()};
            // With null positions the colours are spaced evenly from 0 to 150 px, and MIRROR
            // reflects the gradient beyond that. With two colours, the first sits at y = 0, the
            // second at 150 and the first again at 300. The seven rainbow colours sit every 25 px.
            Shader shader = new LinearGradient(0, 0, 0, 150, palettes[gradientPosition], null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            shader.setLocalMatrix(matrix);
            textView.getPaint().setShader(shader);
            textView.invalidate();
        }
    }

    @Override
    public int getContentAlpha() {
        // Example: alpha 0.5 gives round(127.5) = 128, and setting 128 stores 128/255 = 0.502,
        // which reads back as 128.
        return Math.round(textView.getAlpha() * 255);
    }

    @Override
    public void setContentAlpha(int alpha) {
        textView.setAlpha(alpha / 255f);
    }
}
