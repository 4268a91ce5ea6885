/*
 * Loads bitmaps from the app's asset files on a background thread and keeps them in a memory cache
 * of soft references. A caller passes an asset path to load: a cached bitmap comes back at once as
 * a drawable, otherwise the request joins a shared queue and null is returned. One worker runnable
 * drains the queue in arrival order, decodes each asset, caches it and posts the listener callback
 * to the handler's thread. The queue and the thread field are guarded by the queue's lock, and the
 * worker swaps in a fresh thread when it runs out of work so a later load can start it.
 */
package com.ixlerel.dev613753.app812731;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {

    private ImageLoader(final BitmapCache cache, final Context context) {
        this.cache = cache;
        pendingRequests = new ArrayList<LoadRequest>();
        contextRef = new WeakReference<>(context);
    }

    /**
     * Call this on a thread with a Looper, because the Handler field binds to the constructing
     * thread's looper and every listener callback runs there.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(new MemoryBitmapCache(), context);
    }

    @SuppressWarnings("unused")
	private static final String TAG = "ImageLoader";

    private final Handler handler = new Handler();
	private final ArrayList<LoadRequest> pendingRequests;
	private final LoadWorker worker = new LoadWorker();
	final BitmapCache cache;
	/**
	 * Held weakly so queued work does not keep the context alive; once it is collected, remaining
	 * requests are dropped without calling their listeners.
	 */
	private WeakReference<Context> contextRef = null;

	private Thread thread = new Thread(worker);

    /**
     * On a cache hit the drawable is returned and the listener is never called; on a miss, or when
     * the soft reference was cleared, the request is queued.
     */
    public final BitmapDrawable load(final String url,
                                     final OnBitmapLoadedListener listener) {
        if (cache.containsBitmap(url)) {
            final Bitmap bitmap = cache.getBitmap(url);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }

        final LoadRequest request = new LoadRequest(url, listener);
        // The queue and the thread are shared with the worker, so both are read and written
        // under the queue's lock.
        synchronized (pendingRequests) {
            pendingRequests.add(request);

            // A running thread needs no action: the worker checks the queue under this same lock
            // before exiting, so the request just added is always seen.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else if (thread.getState() == Thread.State.TERMINATED) {
                thread = new Thread(worker);
                thread.start();
            }
        }
        // Null means the result arrives later through the listener, if at all.
        return null;
    }

    protected interface BitmapCache {
		public Bitmap getBitmap(String url);
		public void putBitmap(String url, Bitmap bitmap);
		public boolean containsBitmap(String url);
	}

    protected static final class MemoryBitmapCache implements BitmapCache {

		/**
		 * Soft references let the runtime reclaim bitmaps under memory pressure, so a key can
		 * remain while its bitmap reads back as null.
		 */
		private final HashMap<String, SoftReference<Bitmap>> bitmaps;

		public MemoryBitmapCache() {
			bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public final synchronized Bitmap getBitmap(final String url) {
			return bitmaps.get(url).get();
		}

		@Override
		public final synchronized void putBitmap(final String url, final Bitmap bitmap) {
			bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
		}

		@Override
		public final synchronized boolean containsBitmap(final String url) {
			return bitmaps.containsKey(url);
		}
	}

    public interface OnBitmapLoadedListener {
		public abstract void onBitmapLoaded(BitmapDrawable d);
	}

	final class LoadRequest {
		final String url;
		final OnBitmapLoadedListener listener;

		public LoadRequest(final String url,
                           final OnBitmapLoadedListener listener) {
			this.url = url;
			this.listener = listener;
		}
	}

    /**
     * One instance is shared by every thread the loader creates.
     */
    final class LoadWorker implements Runnable {
		@Override
		public final void run() {
            // Locking the worker lets only one thread drain the queue at a time. For example, the
            // old thread sets a new thread and is about to return; a load sees state NEW and
            // starts it, and the new thread waits here until the old one exits.
            synchronized (this) {
                while (true) {
                    final LoadRequest request;
                    synchronized (pendingRequests) {
                        if (pendingRequests.isEmpty()) {
                            // Still running until it returns, so the next load starts a new one.
                            thread = new Thread(worker);
                            return;
                        }
                        request = pendingRequests.remove(0);
                    }
                    if (request == null) {
                        return;
                    }
                    // Repeated requests for one path are answered from the cache after the first
                    // decode; a cleared soft reference falls through to decoding again.
                    if (cache.containsBitmap(request.url)) {
                        final Bitmap bitmap = cache.getBitmap(request.url);
                        if (bitmap != null) {
                            handler.post(
                                    new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (request.listener != null) {
                                                // Read again on the handler thread and skipped if
                                                // the bitmap was reclaimed in the meantime.
                                                final Bitmap bitmap = cache.getBitmap(request.url);
                                                if (bitmap != null) {
                                                    request.listener.onBitmapLoaded(new BitmapDrawable(bitmap));
                                                }
                                            }
                                        }
                                    });
                            continue;
                        }
                    }
                    Context context = null;
                    if (contextRef != null) {
                        context = contextRef.get();
                    }
                    if (context != null) {
                        Bitmap bitmap = null;
                        try {
                            // The url is a path inside the assets; an IOException from opening or
                            // decoding skips this request without notifying its listener.
                            final InputStream is = context.getResources().getAssets().
                                    open(request.url);
                            try {
                                // When the decoder is not configured and the native heap size is
                                // positive, both decode limits are set to that number.
                                if (!BitmapDecoder.isConfigured()) {
                                    final int nativeHeapMegs = DeviceMemory.getNativeHeapMegs();
                                    if (nativeHeapMegs > 0) {
                                        BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = nativeHeapMegs;
                                    }
                                }
                                bitmap = BitmapDecoder.
                                        decode(is, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                if (bitmap != null) {
                                    // Cached before posting so loads for the same path arriving
                                    // after this point hit the cache.
                                    cache.putBitmap(request.url, bitmap);
                                    final BitmapDrawable d =
                                            new BitmapDrawable(context.getResources(), bitmap);
                                    handler.post(
                                            new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if (request != null &&
                                                            request.listener != null) {
                                                        request.listener.onBitmapLoaded(d);
                                                    }
                                                }
                                            });
                                }
                            } finally {
                                // Runs whether decoding succeeds or throws, so each opened stream
                                // is closed.
                                is.close();
                            }
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
		}
	}
}
