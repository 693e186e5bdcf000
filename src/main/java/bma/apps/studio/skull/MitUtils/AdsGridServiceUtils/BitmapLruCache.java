/*
 * LRU cache of bitmaps keyed by URL that serves as Volley's image cache, with every size measured
 * in kilobytes.
 */
package bma.apps.studio.skull.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int defaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the VM's maximum heap: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        return maxMemory / 8;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Pixel bytes in KB, rounded down: a 100x100 ARGB_8888 bitmap is 400 * 100 / 1024 = 39 KB,
        // and a bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
