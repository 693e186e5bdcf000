/*
 * Script name, form field names and field values that TrendingAppActivity posts to the ad server.
 */
package bma.apps.studio.skull.MitUtils.AdsGridServiceUtils;

public class AdsConstants {

    public static final String GET_AD_SCRIPT = "getad.php";

    public static final String PARAM_PACKAGE_NAME = "packagename";
    public static final String PARAM_FROM_PACKAGE_NAME = "frompackagename";
    public static final String PARAM_CLICKED_PACKAGE_NAME = "clickedpackagename";
    public static final String PARAM_AD_TYPE = "adtype";
    /**
     * Matches how Volley encodes getParams into the body, url-encoded as UTF-8, so the header and
     * the body agree.
     */
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";

    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_3 = "3";
    public static final String AD_TYPE_5 = "5";

}
