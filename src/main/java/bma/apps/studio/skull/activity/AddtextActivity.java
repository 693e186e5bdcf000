/*
 * Runs a full-screen editor where the user types a caption and styles a preview of it with a font,
 * a solid colour, a tiled image pattern or a gradient, then hands the choices back to the calling
 * screen. At creation it binds the layout's views and builds three horizontal pickers: one for
 * fonts, one for colour swatches and one for patterns from a shared list that it fills on first
 * use. Every picker writes into the same preview TextView and into the index and flag fields that
 * confirm later packs into the result Intent. The tool buttons show at most one picker panel at a
 * time.
 */
package bma.apps.studio.skull.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bma.apps.studio.skull.ShapeUtils.PatternItem;
import bma.apps.studio.skull.utils.ColorPalettes;
import bma.apps.studio.skull.utils.SessionData;
import bma.apps.studio.tiger.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Handles the clicks of every button bound in bindViews. The generated font, colour and pattern
 * items use their own anonymous listeners instead.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {


    Activity hostActivity;

    ImageView backButton, confirmButton;
    ImageView addNewTextButton, setStyleButton, setPatternButton, setColorButton;
    TextView previewText;

    HorizontalScrollView styleScrollView, patternScrollView, colorScrollView;

    ImageView yellowOrangeColorButton, redBlueColorButton, orangePinkColorButton, yellowGreenColorButton,
            cyanBlueColorButton, tealGreyColorButton, ltBlueGreenColorButton, rainbowColorButton,
            dpOrangeBlueGreyColorButton, dpOrangePurpleColorButton, tealPinkColorButton, purpleOrangeColorButton,
            tealLightBlueColorButton, cyanLightGreenColorButton;

    ImageView backMultiColorPlatterButton, multiColorSelectButton;
    LinearLayout multiColorPlatterLayout;

    LinearLayout colorPlatterLayout;
    ImageView backColorPlatterButton;

    AdRequest adRequest;
    AdView adView;

    /**
     * Starts as the preview's own colour and follows each solid swatch, so confirm always sends the
     * colour the preview shows.
     */
    int textColor;
    /**
     * Index into SessionData.patternList of the last pattern tapped. It keeps that value after a
     * solid colour clears patternEnabled.
     */
    int patternPosition;
    /**
     * Index into SessionData.fontFiles of the chosen font. It starts at 0, which matches the font
     * onCreate applies first.
     */
    int typefacePosition;
    /**
     * Last text accepted by the dialog. A pattern tap writes this value back into the preview, so
     * the preview shows "hello" until the user enters text.
     */
    String previewString = "hello";  /* default */

    /**
     * Set by any gradient swatch and cleared by a solid colour or a pattern. applyGradientShader
     * draws nothing unless this is true.
     */
    boolean shaderEnabled = false;
    boolean patternEnabled = false;
    /**
     * Gradient index from 0 to 13, matching the branches in applyGradientShader. It is kept after
     * the flag is cleared.
     */
    int shaderPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);

        // bindViews must run first, because each builder below adds its row to a scroll view that
        // bindViews looks up.
        bindViews();
        buildStyleOptions();
        buildColorOptions();
        // The pattern list must be filled before buildPatternOptions reads its size, or the
        // pattern row would come out empty.
        loadPatternList();
        buildPatternOptions();

        // Applies the first font file so the preview matches the default typefacePosition of 0
        // before the user taps a style.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "style/" + SessionData.fontFiles[0]);
        previewText.setTypeface(typeface);
    }

    /**
     * Returns false when there is no active network at all, and true while one is connected or
     * still connecting. Nothing in this class calls it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.btn_back);
        confirmButton = (ImageView) findViewById(R.id.btn_confirm);

        colorPlatterLayout = (LinearLayout) findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPlatterLayout = (LinearLayout) findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPlatterButton = (ImageView) findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPlatterButton = (ImageView) findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = (ImageView) findViewById(R.id.btn_multicolorcolorselectADDTEXT);

        rainbowColorButton = (ImageView) findViewById(R.id.btn_rainbowcolorADDTEXT);

        yellowOrangeColorButton = (ImageView) findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueColorButton = (ImageView) findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkColorButton = (ImageView) findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyColorButton = (ImageView) findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueColorButton = (ImageView) findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenColorButton = (ImageView) findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenColorButton = (ImageView) findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyColorButton = (ImageView) findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleColorButton = (ImageView) findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkColorButton = (ImageView) findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeColorButton = (ImageView) findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueColorButton = (ImageView) findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenColorButton = (ImageView) findViewById(R.id.btn_cyanlightgreencolorADDTEXT);


        rainbowColorButton.setOnClickListener(this);
        yellowOrangeColorButton.setOnClickListener(this);
        redBlueColorButton.setOnClickListener(this);
        orangePinkColorButton.setOnClickListener(this);
        tealGreyColorButton.setOnClickListener(this);
        cyanBlueColorButton.setOnClickListener(this);
        yellowGreenColorButton.setOnClickListener(this);
        ltBlueGreenColorButton.setOnClickListener(this);
        dpOrangeBlueGreyColorButton.setOnClickListener(this);
        dpOrangePurpleColorButton.setOnClickListener(this);
        tealPinkColorButton.setOnClickListener(this);
        purpleOrangeColorButton.setOnClickListener(this);
        tealLightBlueColorButton.setOnClickListener(this);
        cyanLightGreenColorButton.setOnClickListener(this);

        addNewTextButton = (ImageView) findViewById(R.id.btn_addnewtext);
        setStyleButton = (ImageView) findViewById(R.id.btn_setstyletext);
        setColorButton = (ImageView) findViewById(R.id.btn_setcolortext);
        setPatternButton = (ImageView) findViewById(R.id.btn_setpatterntext);

        previewText = (TextView) findViewById(R.id.txt_previewtext);
        // Takes the colour from the layout as the starting value, so a confirm with no colour
        // chosen still sends a real colour.
        textColor = previewText.getCurrentTextColor();

        patternScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview_pattern);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview_color);
        styleScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview_style);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addNewTextButton.setOnClickListener(this);
        setStyleButton.setOnClickListener(this);
        setColorButton.setOnClickListener(this);
        setPatternButton.setOnClickListener(this);

        backColorPlatterButton.setOnClickListener(this);
        backMultiColorPlatterButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the text-entry dialog. The preview only changes when the user presses OK with
            // non-empty text.
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;
            case R.id.btn_back:
                // Shows a StartApp interstitial and then closes. No result is set, so the caller
                // receives the default RESULT_CANCELED.
                StartAppAd.showAd(AddtextActivity.this);
                finish();
                break;
            case R.id.btn_confirm:
                // Packs the current text and every style choice under fixed keys that the caller
                // reads back. Both positions go out even when their enabled flag is false, so the
                // caller has to check the flags before it uses them.
                Intent intent = new Intent();
                intent.putExtra("TEXT", previewText.getText().toString());
                intent.putExtra("TEXT_COLOR", textColor);
                intent.putExtra("TEXT_TYPEFACE_POS", typefacePosition);
                intent.putExtra("TEXT_PATTERN_POS", patternPosition);
                intent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                intent.putExtra("TEXT_SHADER_POS", shaderPosition);
                intent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_setcolortext:
                // Each tool button works as a toggle. If its own panel is hidden, it shows that
                // panel and hides the others. A second tap hides all of them, so at most one panel
                // is ever visible.
                if (colorPlatterLayout.getVisibility() == View.GONE) {
                    colorPlatterLayout.setVisibility(View.VISIBLE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                } else {
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setpatterntext:
                if (patternScrollView.getVisibility() == View.GONE) {
                    patternScrollView.setVisibility(View.VISIBLE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                } else {
                    patternScrollView.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setstyletext:
                if (styleScrollView.getVisibility() == View.GONE) {
                    patternScrollView.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.VISIBLE);
                } else {
                    styleScrollView.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_backcolorplatterADDTEXT:
                // Only hides the solid palette. It does not reopen any other panel.
                colorPlatterLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_backmulticolorplatterADDTEXT:
                // Goes back from the gradient palette to the solid palette, but only while the
                // gradient palette is actually open.
                if (multiColorPlatterLayout.getVisibility() == View.VISIBLE) {
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_multicolorcolorselectADDTEXT:
                // Swaps the solid palette for the gradient palette, but only if the solid palette
                // is showing. Otherwise the tap does nothing.
                if (colorPlatterLayout.getVisibility() == View.VISIBLE) {
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_rainbowcolorADDTEXT:
                // Each gradient swatch sets the flag before calling applyGradientShader, because
                // that method returns without drawing while the flag is false. The same index is
                // also stored for confirm. Unlike a pattern tap, these cases leave patternEnabled
                // as it was.
                shaderEnabled = true;
                shaderPosition = 0;
                applyGradientShader(0);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 1;
                applyGradientShader(1);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 2;
                applyGradientShader(2);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 3;
                applyGradientShader(3);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 4;
                applyGradientShader(4);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 5;
                applyGradientShader(5);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 6;
                applyGradientShader(6);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 7;
                applyGradientShader(7);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 8;
                applyGradientShader(8);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 9;
                applyGradientShader(9);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 10;
                applyGradientShader(10);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 11;
                applyGradientShader(11);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 12;
                applyGradientShader(12);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPosition = 13;
                applyGradientShader(13);
                break;

        }
    }


    /**
     * Builds one "Style" label per entry in SessionData.fontFiles, each drawn in its own font.
     * Tapping a label stores its index and applies that font to the preview.
     */
    private void buildStyleOptions() {
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            for (int i = 0; i < SessionData.fontFiles.length; i++) {
                TextView textView = new TextView(this);
                layout.addView(textView);

                textView.setText("Style");
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(24);

                // The font is loaded from the assets "style/" folder. If one file fails to load,
                // the exception skips the addView after the loop, so the whole row is left out
                // rather than just that label.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "style/" + SessionData.fontFiles[i]);
                textView.setTypeface(typeface);

                textView.setPadding(20, 8, 20, 8);
                // Sets the background on the shared row, not on the label. It runs once per label
                // but applies the same value every time.
                layout.setBackgroundColor(Color.parseColor("#f2c6c6"));

                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Copies the loop index into a final local, so each anonymous listener keeps its
                // own position and not the loop's last value.
                final int position = i;

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        typefacePosition = position;

                        Typeface type = Typeface.createFromAsset(getAssets(), "style/" + SessionData.fontFiles[position]);

                        previewText.setTypeface(type);

                    }
                });

            }


            styleScrollView.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one swatch per colour from ColorPalettes.getColors(). Tapping a swatch passes its
     * colour to applySolidColor.
     */
    private void buildColorOptions() {
        try {

            // Returns early on an empty palette, so no row is added to the colour scroll view.
            if (ColorPalettes.getColors().isEmpty()) {
                return;
            }

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < ColorPalettes.getColors().size(); i++) {
                ImageView imageView = new ImageView(this);
                // The swatch's id is simply its index, from 0 up to the palette size minus one.
                // The swatch's colour goes into its tag, and the click handler reads it back from
                // there.
                imageView.setId(i);
                imageView.setTag(ColorPalettes.getColors().get(i));

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.img_color);
                // MULTIPLY tints the shared img_color drawable with this swatch's colour, so one
                // image serves for every swatch.
                imageView.setColorFilter(new PorterDuffColorFilter(ColorPalettes.getColors().get(i),
                        PorterDuff.Mode.MULTIPLY));

                layout.addView(imageView);

                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        // Reads back the colour stored in the tag. The unboxing cast relies on the
                        // tag holding an Integer, as set above.
                        int color = (Integer) v.getTag();

                        applySolidColor(color);

                    }
                });

            }

            colorScrollView.addView(layout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the preview to a plain colour and records it in textColor for confirm. The branch
     * matters because a shader on the paint draws over the text colour.
     */
    private void applySolidColor(int color) {
        try {
            if (shaderEnabled || patternEnabled) {
                // Clears the gradient or pattern shader first. Without this, the new colour would
                // stay hidden behind the old shader. Both flags are then reset so confirm reports
                // a solid colour.
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;
                shaderEnabled = false;
                patternEnabled = false;

            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one thumbnail per entry in SessionData.patternList. Tapping one fills the preview
     * text with that pattern image, tiled.
     */
    private void buildPatternOptions() {
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < SessionData.patternList.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Thumbnails are decoded down-sampled toward 90 by 90 pixels and shown at 100 by
                // 100. The full-size bitmap is only decoded when the user taps.
                imageView.setImageBitmap(SessionData.decodeSampledBitmap(getResources(),
                        SessionData.patternList.get(i).getDrawableId(), 90, 90));

                layout.addView(imageView);

                imageView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));


                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Resets the current text and then replaces it with previewString. After a
                        // pattern tap, the preview shows the last dialog text, or "hello" if none
                        // was entered.
                        String string = previewText.getText().toString();
                        updatePreviewText(string);
                        previewText.setText(previewString);

                        Bitmap bitmap = BitmapFactory.decodeResource(AddtextActivity.this.getResources(),
                                SessionData.patternList.get(position).getDrawableId());

                        // REPEAT in both directions tiles the bitmap across the whole text area,
                        // whatever size the text is.
                        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(bitmapShader);

                        // Records the choice for confirm and clears shaderEnabled, since the
                        // pattern shader has just replaced any gradient on the paint.
                        patternPosition = position;
                        patternEnabled = true;
                        shaderEnabled = false;

                    }
                });
            }
            patternScrollView.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finishes without setting a result, the same as the on-screen back button but without the ad.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the shared pattern list only when it is empty. Opening this screen again reuses the
     * same entries instead of adding duplicates. Each list index equals the pattern number minus
     * one, so patternPosition 0 means pattern1.
     */
    private void loadPatternList() {
        try {
            if (SessionData.patternList.isEmpty()) {
                SessionData.patternList.add(new PatternItem(R.drawable.pattern1));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern2));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern3));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern4));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern5));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern6));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern7));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern8));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern9));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern10));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern11));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern12));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern13));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern14));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern15));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern16));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern17));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern18));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern19));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern20));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern21));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern22));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern23));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern24));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern25));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern26));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern27));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern28));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern29));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern30));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern31));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern32));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern33));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern34));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern35));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern36));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern37));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern38));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern39));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern40));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern41));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern42));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern43));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern44));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern45));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern46));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern47));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern48));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern49));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern50));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern51));
                SessionData.patternList.add(new PatternItem(R.drawable.pattern52));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refers to the input field of the dialog opened most recently. The OK handler reads it at
     * click time.
     */
    EditText addtextInput;

    /**
     * Opens a dialog that asks for new caption text. The layout is inflated again on every call,
     * so each dialog has its own empty input field.
     */
    private void showAddTextDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);

            // Inflates with a null parent, because the dialog builder attaches the view itself
            // through setView.
            View view = inflater.inflate(R.layout.addtext_edittext, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

            builder.setTitle("Add New Text");
            builder.setView(view);

            addtextInput = (EditText) view.findViewById(R.id.edt_addtext);

            addtextInput.requestFocus();
            addtextInput.setHint("Enter Text");
            addtextInput.setTextColor(Color.parseColor("#4d6571"));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String string = addtextInput.getText().toString();

                    // When the input is empty, the code sets an error on the current field and
                    // calls this method again, so the user gets a fresh dialog instead of an empty
                    // caption.
                    if (string.equals("")) {
                        addtextInput.setError("* Text Required");
                        showAddTextDialog();
                    } else {
                        previewText.setText(string);
                        // Keeps the accepted text so that a later pattern tap can put it back into
                        // the preview.
                        previewString = string;
                    }
                }
            });

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();

            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a vertical gradient from the palette matching the given index and sets it as the
     * preview paint's shader. The method does nothing unless shaderEnabled is already true.
     */
    public void applyGradientShader(int position) {
        // Any index outside 0 to 13 leaves this array empty. LinearGradient needs at least two
        // colours, so it then throws, the catch below handles it, and the preview keeps its
        // previous look.
        int[] colors = new int[0];
        try {
            if (shaderEnabled) {
                if (position == 0) {
                    colors = ColorPalettes.rainbowColors();
                } else if (position == 1) {
                    colors = ColorPalettes.yellowOrangeColors();
                } else if (position == 2) {
                    colors = ColorPalettes.redBlueColors();
                } else if (position == 3) {
                    colors = ColorPalettes.orangePinkColors();
                } else if (position == 4) {
                    colors = ColorPalettes.tealGreyColors();
                } else if (position == 5) {
                    colors = ColorPalettes.cyanBlueColors();
                } else if (position == 6) {
                    colors = ColorPalettes.yellowGreenColors();
                } else if (position == 7) {
                    colors = ColorPalettes.ltBlueGreenColors();
                } else if (position == 8) {
                    colors = ColorPalettes.dpOrangeBlueGreyColors();
                } else if (position == 9) {
                    colors = ColorPalettes.dpOrangePurpleColors();
                } else if (position == 10) {
                    colors = ColorPalettes.tealPinkColors();
                } else if (position == 11) {
                    colors = ColorPalettes.purpleOrangeColors();
                } else if (position == 12) {
                    colors = ColorPalettes.tealLightBlueColors();
                } else if (position == 13) {
                    colors = ColorPalettes.cyanLightGreenColors();
                }

                // The gradient runs along 150 pixels of the y axis. With null positions the
                // colours are spaced evenly, so three colours would sit at 0, 75 and 150. MIRROR
                // reflects the band beyond that length instead of clamping to the end colours.
                Shader shader = new LinearGradient(
                        0,
                        0,
                        0,
                        150,
                        colors,
                        null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                // The rotation of 180 degrees is applied about the origin of the shader's own
                // coordinates.
                matrix.setRotate(180);
                shader.setLocalMatrix(matrix);

                // Draws the preview in a software layer with its own paint before the shader is
                // attached.
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());

                // Sets the current text again so the view redraws before the new shader is put on
                // its paint.
                String string = previewText.getText().toString();
                updatePreviewText(string);

                previewText.getPaint().setShader(shader);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given text back into the preview. If the string is empty, it writes back the text
     * the view already holds, so the caption itself never changes here.
     */
    private void updatePreviewText(String string) {

        try {
            if (!string.equals("")) {

                // setText makes the view lay out and redraw, which lets a shader just put on the
                // paint show up.
                previewText.setText(string);

            } else {
                String str = previewText.getText().toString();
                previewText.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
