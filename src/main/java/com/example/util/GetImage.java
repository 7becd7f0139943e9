/*
 * Downloads one image on a new background thread per call and, when decoding succeeds, sets it on
 * the given ImageView from the main thread.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;


/**
 * 下载网络图片并显示到ImageView
 */
public class GetImage {

	public void getData(final ImageView imageView, final String url) {
		new Thread() {
			public void run() {
				final Bitmap bitmap = ImageLoader.download(url);
				if (bitmap != null) {
					// Views may only be changed on the main thread, so the bitmap goes through a
					// Handler on the main looper; a failed download leaves the view as it was.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}
