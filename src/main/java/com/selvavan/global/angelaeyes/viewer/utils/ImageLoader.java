/*
 * Shows recording thumbnails fetched from a device, with one loader shared per OS type. loadImage
 * serves a cached bitmap at once; otherwise it links the view to the file name and asks the
 * viewer's media for the JPEG, linking the request id to the name. onRecvJpeg removes both links
 * under the lock, decodes the data, caches the bitmap and posts it to the main thread.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails of recordings kept on a device: a memory cache by file name, else the JPEG file is
 * asked from the device. An answer is shown only if the view's tag is still that file name
 * (list rows are reused).
 */
public class ImageLoader implements RecvJpegListener {
	private static final Map<Integer, ImageLoader> instances = new HashMap<Integer, ImageLoader>();
	private final LruCache<String, Bitmap> cache;
	private final Map<Long, String> requestFiles = new HashMap<Long, String>();
	private final Map<String, ImageView> fileViews = new HashMap<String, ImageView>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final int osType;

	private ImageLoader(Context context, int osType) {
		this.context = context.getApplicationContext();
		this.osType = osType;
		// The budget is one eighth of the heap in KB (a 256 MB heap gives 32768 KB), so sizeOf
		// also counts in KB.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	/** One loader per streamer OS type. */
	public static synchronized ImageLoader getInstance(Context context, int osType) {
		ImageLoader loader = instances.get(osType);
		if (loader == null) {
			loader = new ImageLoader(context, osType);
			instances.put(osType, loader);
		}
		return loader;
	}

	public synchronized void loadImage(String fileName, ImageView view, String cid) {
		Bitmap bitmap = cache.get(fileName);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		// While a request for this name is pending, only the view is replaced: one device request
		// serves it, and only the last view to ask gets the answer.
		boolean pending = fileViews.containsKey(fileName);
		fileViews.put(fileName, view);
		if (!pending) {
			// cid must parse as a long, or NumberFormatException is thrown before anything is
			// sent.
			long requestId = Viewer.getViewer().getMedia().requestJpegFile(Long.parseLong(cid), fileName, this);
			requestFiles.put(requestId, fileName);
		}
	}

	@Override
	public void onRecvJpeg(long requestId, byte[] data) {
		final String fileName;
		final ImageView view;
		synchronized (this) {
			// An unknown or already answered request id gives null, and the answer is dropped.
			fileName = requestFiles.remove(requestId);
			view = fileName == null ? null : fileViews.remove(fileName);
		}
		// Both links are already removed at this point, so after empty or undecodable data the
		// next loadImage for this name asks the device again.
		if (fileName == null || data == null || data.length == 0) {
			return;
		}
		final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return;
		}
		cache.put(fileName, bitmap);
		if (view != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked on the main thread, because the row may have been rebound to another
					// file while the image was decoding.
					if (fileName.equals(view.getTag())) {
						view.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
