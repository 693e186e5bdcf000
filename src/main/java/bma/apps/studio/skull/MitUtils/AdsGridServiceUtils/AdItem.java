/*
 * Plain holder for one promoted app's name, package and icon URL, with fields starting as empty
 * strings, plus a static list shared across the process.
 */
package bma.apps.studio.skull.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {

    String appName = "";
    String packageName = "";
    String iconUrl = "";

    public static ArrayList<AdItem> adItems = new ArrayList<>();

    public static ArrayList<AdItem> getAdItems() {
        return adItems;
    }

    public static void setAdItems(ArrayList<AdItem> adItems) {
        // Stores the reference, not a copy, so later changes to the caller's list show through
        // getAdItems.
        AdItem.adItems = adItems;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
