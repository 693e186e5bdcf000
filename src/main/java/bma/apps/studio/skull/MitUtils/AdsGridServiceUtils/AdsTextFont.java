/*
 * TextView that swaps in a bundled font file whenever it is built with XML attributes. All three
 * constructors call applyTypefaceFromAttributes, and the code-only constructor passes null, so
 * that view keeps the default typeface.
 */
package bma.apps.studio.skull.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import bma.apps.studio.skull.R;

public class AdsTextFont extends AppCompatTextView {

        public AdsTextFont (Context context, AttributeSet attrs, int defStyle){
            super(context, attrs, defStyle);
            applyTypefaceFromAttributes(attrs);
        }

        public AdsTextFont (Context context, AttributeSet attrs){
            super(context, attrs);
            applyTypefaceFromAttributes(attrs);
        }

        public AdsTextFont (Context context){
            super(context);
            applyTypefaceFromAttributes(null);
        }

        private void applyTypefaceFromAttributes(AttributeSet attrs) {
            if (attrs != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
                // createFromAsset reads the file on each construction and throws if the asset is
                // missing; the file name is fixed, whatever the styled attributes hold.
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
                typedArray.recycle();
            }
        }

}
