/*
 * Loads the MakSekure native library when the class is first used; MitAdsService supplies
 * TrendingAppActivity's base URL.
 */
package bma.apps.studio.skull.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    public native String MitAdsService();

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context){
        this.context = context;
    }


}
