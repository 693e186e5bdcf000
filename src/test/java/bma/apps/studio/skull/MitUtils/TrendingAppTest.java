/*
 * Exercises the trending-apps screen under Robolectric against a local AdServer. serve() starts
 * the server on a free port and passes its address to the app through the "maksekure.base.url"
 * system property. Screen tests open the activity after serve(), turn the main looper through
 * TestSupport.waitFor until the grid fills or a request finishes, then check views, fonts, where a
 * tap leads and what the server logged. stop() undoes the server, the property and the static
 * AdItem.adItems list between tests. The other tests reach the private response parser by
 * reflection, size the bitmap cache and check AppLauncher's store-page fallback.
 */
package bma.apps.studio.skull.MitUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServer;
import bma.apps.studio.skull.MitUtils.AdsGridServiceUtils.AdItem;
import bma.apps.studio.skull.MitUtils.AdsGridServiceUtils.AppController;
import bma.apps.studio.skull.MitUtils.AdsGridServiceUtils.BitmapLruCache;
import bma.apps.studio.skull.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import bma.apps.studio.skull.TestSupport;
import bma.apps.studio.skull.activity.MainActivity;
import bma.apps.studio.tiger.R;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppTest {

    /**
     * PKG is the app's own package, which the server sees in request parameters. APPS is a
     * tab-separated file read relative to the working directory, with a name, a package and an
     * icon file on each row, as the file written in successZeroLeavesTheGridAndTitleHidden shows.
     */
    static final String PKG = "bma.apps.studio.skull", APPS = "stubs/server/adserver/apps.tsv";
    AdServer server;
    /**
     * Holds the urls of every request the shared queue finishes, filled by the listener added in
     * serve(). It lets a test wait for a request whose outcome leaves nothing visible to wait on.
     */
    List<String> done = new ArrayList<>();

    @After
    public void stop() {
        // The server stays null in tests that never call serve().
        if (server != null) server.stop();
        System.clearProperty("maksekure.base.url");
        AdItem.adItems = new ArrayList<>();
    }

    void serve(Path data) throws Exception {
        // Port 0 leaves the choice of port to the server. The port actually bound is read back
        // through port() to build the base url.
        server = AdServer.start(0, data);
        System.setProperty("maksekure.base.url", "http://127.0.0.1:" + server.port() + "/");
        AppController c = AppController.getInstance();
        // The queue and the image loader come from the AppController singleton, so this listener
        // and the delay below act on the same objects the activity uses.
        c.getRequestQueue().addRequestFinishedListener(r -> done.add(r.getUrl()));
        // With a nonzero delay, the loader's batched icon responses would wait on a timer that
        // idling never advances, and no icon would ever be set.
        c.getImageLoader().setBatchedResponseDelay(0); // the paused looper's clock stands still
    }

    static TrendingAppActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out for lookups and child counts.
        return Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
    }

    /** Opens the screen and waits until the grid shows the four apps with their icons. */
    static GridView online() {
        GridView g = open().findViewById(R.id.ads_gridview);
        // Only the fourth cell's icon is used as the end signal; tests that need every icon check
        // the other cells themselves.
        TestSupport.waitFor(() -> g.getVisibility() == View.VISIBLE && g.getChildCount() == 4
                && ((ImageView) g.getChildAt(3).findViewById(R.id.appicon)).getDrawable() != null);
        return g;
    }

    static void offline() {
        // With no active network info the screen treats itself as offline, as
        // offlineShowsNoInternetRequestsNothingAndBackCloses asserts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void assertGone(Activity a, int... ids) {
        // Each id must exist in the activity's layout; otherwise findViewById gives null and the
        // check throws.
        for (int id : ids) assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }

    static int count(String prefix, List<String> log) {
        return (int) log.stream().filter(s -> s.startsWith(prefix)).count();
    }

    /**
     * Checks the font through its effect: the view's text must measure the same width, within 0.01
     * px, with the view's own paint as with a fresh paint at the same size using the bundled asset
     * font. Empty text measures zero either way and passes.
     */
    static void assertFont(TextView t) {
        Paint p = new Paint();
        p.setTextSize(t.getTextSize());
        p.setTypeface(Typeface.createFromAsset(t.getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
        String s = t.getText().toString();
        assertEquals(p.measureText(s), t.getPaint().measureText(s), 0.01);
    }

    static void launcher(ComponentName c, IntentFilter f) {
        // An activity registered with an intent filter is found by intent resolution on the shadow
        // package manager. The tests use this to make a package look installed, or to provide a
        // handler for a uri scheme.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void moreAppsShowsTheAppsWithIconsAndReportsTheInstallOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_more_apps).performClick();
        // The click only records the start request and does not open the next screen, so the test
        // opens TrendingAppActivity itself once the server is up.
        assertEquals(TrendingAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        serve(Paths.get(APPS));
        GridView g = online();
        Activity a = (Activity) g.getContext();
        assertGone(a, R.id.no_internet_layout);
        View title = a.findViewById(R.id.layout_adstext);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertFont((TextView) ((ViewGroup) title).getChildAt(0));
        String[] names = {"Rose Frame Maker", "Star Sticker Pad", "Ocean Wallpapers", "Tiger Face Paint"};
        for (int i = 0; i < 4; i++) {
            TextView name = g.getChildAt(i).findViewById(R.id.txt_grid_appname);
            assertEquals(names[i], name.getText().toString());
            assertFont(name);
            assertNotNull(((ImageView) g.getChildAt(i).findViewById(R.id.appicon)).getDrawable());
        }
        // The ad list request carries the app's package and ad type 3, and opening the screen
        // reports one download for the app.
        assertTrue(server.log().contains("getad.php packagename=" + PKG + " adtype=3"));
        assertEquals(1, server.downloads(PKG));

        // A second open fetches the list again. It does not repeat the download report or fetch
        // any icon again, so there are four icon requests across both opens.
        online();
        List<String> log = server.log();
        assertEquals(2, count("getad.php", log));
        assertEquals(1, server.downloads(PKG));
        assertEquals(4, count("icons/", log));
    }

    @Test
    public void tapReportsTheClickAndOpensTheInstalledAppElseItsStorePage() throws Exception {
        ComponentName tiger = new ComponentName("com.example.tigerface", "com.example.tigerface.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter makes the tiger face app count as installed, while the star sticker
        // app stays unknown.
        launcher(tiger, f);
        serve(Paths.get(APPS));
        GridView g = online();
        // Position 1 is an app that is not installed, so the tap opens its store page through a
        // market uri.
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.starsticker", shadowOf((Activity) g.getContext()).getNextStartedActivity().getDataString());
        // The click report reaches the server in the background, so the count is awaited rather
        // than read at once.
        TestSupport.waitFor(() -> server.clicks("com.example.starsticker") == 1);
        // Position 3 is installed, so the tap starts its launcher activity instead.
        g.performItemClick(g.getChildAt(3), 3, 3);
        assertEquals(tiger, shadowOf((Activity) g.getContext()).getNextStartedActivity().getComponent());
        TestSupport.waitFor(() -> server.clicks("com.example.tigerface") == 1);
        assertTrue(server.log().contains("updatecount.php frompackagename=" + PKG + " clickedpackagename=com.example.starsticker"));
    }

    @Test
    public void successZeroLeavesTheGridAndTitleHidden() throws Exception {
        // A data file whose only row is the app itself. With it, the screen must keep the grid and
        // its title hidden.
        Path data = RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("apps.tsv");
        Files.write(data, ("Skull\t" + PKG + "\tskull.png\n").getBytes());
        serve(data);
        TrendingAppActivity a = open();
        // Nothing appears in this case, so the test waits on the finished list request itself.
        TestSupport.waitFor(() -> done.stream().anyMatch(u -> u.endsWith("getad.php")));
        assertGone(a, R.id.ads_gridview, R.id.layout_adstext);
    }

    @Test
    public void offlineShowsNoInternetRequestsNothingAndBackCloses() throws Exception {
        serve(Paths.get(APPS));
        // The network is cut after the server starts but before the screen opens, so the screen's
        // first check already sees no network.
        offline();
        TrendingAppActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_internet_layout).getVisibility());
        assertGone(a, R.id.ads_gridview);
        a.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(a.isFinishing());
        // One turn of the main looper runs anything the open and the back click queued before the
        // log is read. An empty log means no request went out.
        TestSupport.waitFor(() -> true);
        assertEquals(0, server.log().size());
    }

    @Test
    public void parseKeepsAppsBeforeAMissingKeyAndHidesTheGridWithoutSuccessOrApps() throws Exception {
        offline();
        TrendingAppActivity a = open();
        // The parser is private and is reached by reflection. The screen is opened offline so that
        // no real response can change the grid meanwhile.
        Method parse = TrendingAppActivity.class.getDeclaredMethod("parseAdsResponse", String.class);
        parse.setAccessible(true);
        String app = "{\"app_name\":\"A\",\"package_name\":\"a\",\"app_icon\":\"\"}";
        // A response without a success key shows nothing.
        parse.invoke(a, "{\"data\":[" + app + "]}");
        // Success 1 with an empty list also keeps the grid and the title hidden.
        parse.invoke(a, "{\"success\":1,\"data\":[]}");
        assertGone(a, R.id.ads_gridview, R.id.layout_adstext);
        // The second entry lacks package_name and app_icon. The adapter ends with one app, so the
        // first app is kept and everything from the faulty entry on is dropped, including the
        // valid third entry.
        parse.invoke(a, "{\"success\":1,\"data\":[" + app + ",{\"app_name\":\"B\"}," + app + "]}");
        GridView g = a.findViewById(R.id.ads_gridview);
        assertEquals(View.VISIBLE, g.getVisibility());
        assertEquals(1, g.getAdapter().getCount());
    }

    @Test
    public void bitmapCacheCountsKilobytes() {
        // The default size is one eighth of the maximum heap, counted in kilobytes.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 8, BitmapLruCache.defaultCacheSize());
        BitmapLruCache c = new BitmapLruCache(80);
        // Each 100 by 100 ARGB_8888 bitmap is 40000 bytes, which is 39 KB after integer division.
        // Two fit in 80 KB for a size of 78, and the third evicts the oldest, a.
        for (String k : new String[]{"a", "b", "c"}) c.putBitmap(k, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals(78, c.size());
        assertNull(c.getBitmap("a"));
    }

    @Test
    public void storePageOpensOnTheWebWhereNoStoreAppIs() {
        // Only an https viewer is registered, and checkActivities(true) makes a start with no
        // matching activity throw instead of being recorded. The recorded intent must therefore be
        // one the browser takes: the web store page for the package.
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        launcher(new ComponentName("com.example.web", "com.example.web.Browser"), f);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppLauncher.openApp(a, "com.example.oceanwalls");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.oceanwalls", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
