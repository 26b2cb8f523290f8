package com.obvofen.image.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads image URLs into ImageViews: the download runs on its own thread, the image is set on the
 * main thread, and loaded images are kept for the next request of the same URL.
 */
public class DrawableManager {
	private static final HashMap<String, Drawable> sCache = new HashMap<String, Drawable>();
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void fetchDrawableOnThread(final String url, final ImageView imageView) {
		synchronized (sCache) {
			if (sCache.containsKey(url)) {
				imageView.setImageDrawable(sCache.get(url));
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Drawable drawable = Drawable.createFromStream(in, url);
					in.close();
					if (drawable == null) {
						return;
					}
					synchronized (sCache) {
						sCache.put(url, drawable);
					}
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageDrawable(drawable);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
