/*
 * Loads bitmaps from the network or from local files on a fixed thread pool, caches them in memory
 * and posts them to ImageViews on the main thread. Each loadImage call that misses the cache
 * queues one task in a shared list and submits one pool job, which removes a single task from the
 * front or the back of that list, so pending loads run in the order the chosen Type sets. The
 * view's tag holds the path it currently wants, which lets late results for reused views be
 * dropped.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：固定数量的线程按FIFO或LIFO顺序取任务，内存缓存
 */
public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;
	/**
	 * The budget is one eighth of the heap limit, counted in bytes through sizeOf: a 256 MB limit
	 * allows about 32 MB of bitmaps before the least recently used ones are evicted.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Pending loads, shared by the thread calling loadImage and the pool workers, and touched only
	 * inside synchronized (tasks).
	 */
	private LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private ExecutorService pool;
	private Type type;

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		pool = Executors.newFixedThreadPool(threadCount);
	}

	/**
	 * Only the first call creates the loader; thread counts and types passed later are ignored.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	public void loadImage(final String path, final ImageView imageView,
			final boolean fromNet) {
		// The tag is set before any return, so a pending load for an earlier path on this view no
		// longer matches it.
		imageView.setTag(path);
		Bitmap bm = cache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		synchronized (tasks) {
			tasks.add(new Runnable() {
				public void run() {
					final Bitmap bitmap = fromNet ? download(path) : BitmapFactory
							.decodeFile(path);
					if (bitmap == null) {
						return;
					}
					// Cached even when the view has moved on, so the next request for this path is
					// answered at once from memory.
					cache.put(path, bitmap);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// 列表复用时只给仍然对应该地址的ImageView设置图片
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		pool.execute(new Runnable() {
			public void run() {
				Runnable task;
				synchronized (tasks) {
					// Each job removes exactly one task and one job is submitted after each task
					// is added, so the list is not empty here. With LIFO, if A, B and C are queued
					// before a worker is free, C is loaded first.
					task = type == Type.FIFO ? tasks.removeFirst() : tasks
							.removeLast();
				}
				task.run();
			}
		});
	}

	/**
	 * Also used by GetImage; sets only a 10 second connect timeout, and returns null when
	 * connecting fails (the error is printed) or when the data cannot be decoded.
	 */
	static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(10000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
