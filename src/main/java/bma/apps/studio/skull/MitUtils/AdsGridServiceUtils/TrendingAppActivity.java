/*
 * Screen that asks the ad server for promoted apps and shows them in a grid; on a tap it reports
 * the click and passes the package to AppLauncher.openApp. The server's base URL comes from
 * LoadMakSekure's native method. Every request is a form-encoded POST on AppController's shared
 * Volley queue, whose callbacks run on the main thread. On the first load with a connection, an
 * install report is also sent once, gated by a flag in this app's private preferences.
 * parseAdsResponse fills ads and then calls showAds, which reveals the grid only when the server
 * reported success with at least one item.
 */
package bma.apps.studio.skull.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bma.apps.studio.skull.MitUtils.AppLauncher;
import bma.apps.studio.skull.MitUtils.LoadMakSekure;
import bma.apps.studio.tiger.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity{

    /**
     * Constructing this runs LoadMakSekure's static block, which loads the native library the
     * first time the class is used.
     */
    private LoadMakSekure loader;
    LinearLayout adsTextLayout;

    /**
     * Stays 0 until a response's success field is read; showAds needs it to be 1.
     */
    private int successCode = 0;
    private String lastResponse = "";
    private Activity activity;
    private String clickedPackage = "";
    private GridView adsGrid;

    /**
     * The same list backs the adapter and the click handler, so a grid position indexes it
     * directly.
     */
    private ArrayList<AdItem> ads;
    /**
     * Kept in a preferences file named after the package, separate from the default file that
     * PrefUtils uses.
     */
    private static String INSTALL_PREF_KEY = "install_pref";
    private String baseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);

        activity = this;
        loader = new LoadMakSekure(activity);
        // Script names are appended straight to this value, so it must end with a path separator.
        baseUrl = loader.MitAdsService();

        ImageView btnback = (ImageView) findViewById(R.id.btn_Adsback);
        RelativeLayout no_internetlayout = (RelativeLayout) findViewById(R.id.no_internet_layout);
        adsTextLayout = (LinearLayout) findViewById(R.id.layout_adstext);
        adsGrid = (GridView) findViewById(R.id.ads_gridview);
        ads = new ArrayList<>();

        // Connectivity is checked only here, so a connection that appears later loads nothing
        // until the activity is created again.
        if (ConnectivityReceiver.isConnected()) {
            no_internetlayout.setVisibility(View.GONE);
            loadAds();
        } else {
            no_internetlayout.setVisibility(View.VISIBLE);
        }

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The install report is queued before the fetch, but both run on Volley's pool of network
     * threads, so their responses can arrive in either order.
     */
    private void loadAds() {
        if (!isInstallReported()) {
            reportDownload();
        }
        fetchAds();
    }

    // Returns whether the install was already recorded; records it on the first call.
    private boolean isInstallReported() {
        final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installReported = prefs.getBoolean(INSTALL_PREF_KEY, false);
        if (!installReported) {
            // The flag is written before the report request runs, whatever its outcome, so this
            // device reports an install at most once.
            prefs.edit().putBoolean(INSTALL_PREF_KEY, true).apply();
        }
        return installReported;
    }

    private void fetchAds() {
        try {
            final String url = baseUrl + AdsConstants.GET_AD_SCRIPT;
            // Volley calls getParams and getBodyContentType below when it builds the POST body.
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAdsResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // showAds is not called on error, so the grid keeps its layout
                            // visibility.
                            Log.e("Error Grid Ads", "==>" + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PARAM_PACKAGE_NAME, activity.getPackageName());
                    params.put(AdsConstants.PARAM_AD_TYPE, AdsConstants.AD_TYPE_3);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAdsResponse(String response) {
        JSONArray res;
        try {
            JSONObject responseObject = new JSONObject(response);
            // A missing success field throws JSONException, which is caught below, and successCode
            // keeps its earlier value, 0 on this screen's only fetch.
            successCode = responseObject.getInt("success");
            if (successCode == 1) {
                res = responseObject.getJSONArray("data");
                // Every entry needs app_name, package_name and app_icon. A missing key throws and
                // ends the loop, but earlier entries stay in ads and are shown: with five entries
                // and no app_icon on the third, the grid shows two.
                for (int i = 0; i < res.length(); i++) {
                    JSONObject obj = res.getJSONObject(i);

                    final String appName = obj.getString("app_name");
                    final String packageName = obj.getString("package_name");
                    final String iconUrl = obj.getString("app_icon");

                    AdItem adItem = new AdItem();
                    adItem.setAppName(appName);
                    adItem.setPackageName(packageName);
                    adItem.setIconUrl(iconUrl);
                    // ads is never cleared; each onCreate starts with an empty list and fetches
                    // once.
                    ads.add(adItem);
                    // Passes the same list each time, so after the loop AdItem's static list is
                    // ads itself; with an empty data array it is never set.
                    AdItem.setAdItems(ads);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether parsing succeeded, the server reported failure, or the JSON was malformed.
        showAds();
    }

    private void showAds() {
        // Example: success 1 with an empty data array leaves ads empty, so the grid is not shown.
        final boolean shouldShowGrid = successCode == 1 && ads.size() > 0;
        if (shouldShowGrid && adsGrid != null){
            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);

            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    String selectedPackage = ads.get(position).getPackageName();
                    // The report is queued, not awaited, so the app opens at once even if the
                    // report later fails.
                    reportClick(selectedPackage);

                    AppLauncher.openApp(activity, selectedPackage);
                }
            });
        }
    }

    private void reportDownload() {
        try {
            final String url = baseUrl + "updatedownloadcount.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            lastResponse = response;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PARAM_PACKAGE_NAME, activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportClick(String selectedPackage) {
        // getParams sends this call's own package, so a later tap cannot change a report that is
        // still waiting to be sent.
        clickedPackage = selectedPackage;
        // Each tap sends its own request to updatecount.php, so repeated taps on one item each
        // count.
        try {
            final String url = baseUrl + "updatecount.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            lastResponse = response;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The from field is this app's package; the clicked field is the tapped ad's
                    // package.
                    params.put(AdsConstants.PARAM_FROM_PACKAGE_NAME, activity.getPackageName());
                    params.put(AdsConstants.PARAM_CLICKED_PACKAGE_NAME, selectedPackage);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
