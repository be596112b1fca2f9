package com.pellaro.movillist.valladolid.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.pellaro.movillist.valladolid.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from their URLs off the main thread and keeps them in a memory cache shared by
 * every loader. A recycled row's view shows only the picture of the last URL asked for it.
 */
public class ImageLoader {

    // A quarter of the heap, in kilobytes.
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    // Daemon threads, so a pending download never keeps the process alive.
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    // The URL each view waits for. Only touched on the main thread.
    private final Map<ImageView, String> views = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * Sets the cached picture at once; otherwise shows part_logo and downloads the picture, which
     * replaces it if the view still waits for that URL. A failed download leaves part_logo.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        views.put(imageView, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.part_logo);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(views.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.part_logo);
                        }
                    }
                });
            }
        });
    }

    /**
     * The decoded picture, or null when the request or the decoding fails.
     */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            // Quotes what a URL may hold raw, such as the static map's '|'.
            URL raw = new URL(url);
            connection = (HttpURLConnection) new URI(raw.getProtocol(), raw.getAuthority(), raw.getPath(),
                    raw.getQuery(), null).toURL().openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
