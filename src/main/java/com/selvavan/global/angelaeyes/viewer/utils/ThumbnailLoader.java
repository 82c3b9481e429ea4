/*
 * Fills the ImageViews of a ListView with device thumbnails, each view tagged with a key of cid
 * followed by stream id. loadThumbnail shows a bitmap from memory if present. Otherwise it shows
 * one from the disk cache and requests a fresh JPEG from the Viewer media. onRecvJpeg maps the
 * request id back to its key, decodes the image, shows it, caches it in memory and writes it to
 * disk under the key's hash code. A session-state broadcast triggers a stream-0 request when a
 * device connects. requestIdToCid tracks in-flight requests so each key has at most one
 * outstanding. release unregisters the receiver and drops the singleton.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import app.avs.cache.StreamerInfoCache;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailLoader implements RecvJpegListener
{
	private static ThumbnailLoader instance;
	/**
	 * thumbnailCache holds bitmaps received from the device; decodedCache holds bitmaps decoded
	 * from the disk files.
	 */
	private LruCache<String, Bitmap> thumbnailCache;
	private LruCache<String, Bitmap> decodedCache;
	Context context;
	long requestId;
	private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * Request id to key; an entry lives until its response is handled, so containsValue tells
	 * whether a key is in flight.
	 */
	Map<Long, String> requestIdToCid = new HashMap<Long, String>();
	ListView listView;
	File cacheDir;
	/**
	 * Keys whose disk file has already been tried; a key is not tried again until release clears
	 * this list.
	 */
	List<String> pendingKeys = new ArrayList<>();

	public ThumbnailLoader(Context context, ListView listView)
	{
		this.context = context;
		decodeOptions.inJustDecodeBounds = false;
		this.listView = listView;
		cacheDir = StorageUtils2.getGifDir(context, AdUnitIds.username);
		// Maximum heap in KB, with one eighth given to each cache, for example 256 MB gives 262144
		// KB and 32768 KB per cache; sizeOf also counts KB so the units match.
		int memoryCache = (int) (Runtime.getRuntime().maxMemory() / 1024);
		if (thumbnailCache == null)
			thumbnailCache = new LruCache<String, Bitmap>(memoryCache / 8)
			{

				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}

				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
						Bitmap newValue)
				{
					if (oldValue != null)
					{
						oldValue.isRecycled();
					}
				}
			};

		if (decodedCache == null)
			decodedCache = new LruCache<String, Bitmap>(memoryCache / 8)
			{

				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}

				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
						Bitmap newValue)
				{
					if (oldValue != null)
					{
						oldValue.isRecycled();
					}
				}
			};

		IntentFilter sessionFilter = new IntentFilter();
		sessionFilter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
		// Registered on the given context, which release must later unregister.
		sessionFilter.setPriority(1000);
		context.registerReceiver(sessionReceiver, sessionFilter);
	}

	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{

			if (intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.avs.session.state"))
			{
				int state = intent.getIntExtra("connected", 0);
				// Only the CONNECTED state triggers a request, and only for stream 0.
				if (state == RvsSessionState.CONNECTED.intValue())
				{
					if (thumbnailCache.get(intent.getStringExtra("cid"))==null)
					{	
					requestJpeg2(String.valueOf(intent.getStringExtra("cid")), 0);
					}
				}
			}
		}
	};

	FileOutputStream outputStream = null;

	/**
	 * The callback is handed to the UI thread because it touches views and requestIdToCid; the
	 * context must be an Activity for the cast.
	 */
	@Override
	public void onRecvJpeg(final long requestId, final byte[] jpeg)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					ImageView imageView = (ImageView) listView.findViewWithTag(requestIdToCid.get(requestId));
					String currentCid = requestIdToCid.get(requestId);
					// Drops the last character, so key "1234560" becomes cid "123456"; this
					// assumes a single-digit stream id.
					String cid = currentCid.substring(0, currentCid.length() - 1);
					// The view's tag must still equal the key, since a recycled list row may have
					// been bound to another device in the meantime.
					if (jpeg != null && jpeg.length > 0 && imageView != null && imageView.getTag().equals(requestIdToCid.get(requestId)))
					{
						decodeOptions.inSampleSize = 1;
						String cid1 = requestIdToCid.get(requestId);
						AvsInfoBean detail = StreamerInfoCache.getInstance().getCachedAvsInfo(cid1.substring(0, cid1.length() - 1));
						if (detail != null && detail.getBasicInfo().getStreamerType() == DeviceStateConstants.linuxOsType)
							decodeOptions.inSampleSize = 1;
						Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, decodeOptions);
						if (bitmap != null)
						{
							// With the power-save flag at 1 the default drawable is shown, yet the
							// received bitmap is still cached and saved below.
							if (cid != null&&NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(cid))==1)
							{
								LogUtils.setDebug("onRecvJpeg-----------cid: "+cid);
								imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cid_default));
							}
							else
								imageView.setImageBitmap(bitmap);
							if (thumbnailCache != null)
								thumbnailCache.put(requestIdToCid.get(requestId), bitmap);



							saveToDisk(requestIdToCid.get(requestId), bitmap);
							// Drops any disk-decoded copy so the next load shows the fresh bitmap
							// from thumbnailCache.
							removeCache(requestIdToCid.get(requestId));
						}
					}
					requestIdToCid.remove(requestId);
				}

				catch (Exception e)
				{
					LogUtils.setDebug("onRecvJpeg error: " + e);
				}
				finally
				{
					// Removal in finally frees the key even after an exception, so a later
					// requestJpeg2 for it can go ahead.
					requestIdToCid.remove(requestId);
				}
			}
		});

	}

	/**
	 * After this the caches are null and the singleton is cleared, so the next getInstance builds
	 * a fresh loader; an IllegalArgumentException from unregistering is ignored.
	 */
	public void release()
	{
		try
		{
			clearCaches();
			pendingKeys.clear();
			context.unregisterReceiver(sessionReceiver);
			instance = null;
		}
		catch (IllegalArgumentException e)
		{

		}
	}

	/**
	 * Only the context and ListView of the first call are used until release clears the instance.
	 */
	public static ThumbnailLoader getInstance(Context context, ListView listView)
	{
		if (instance == null)
		{
			instance = new ThumbnailLoader(context, listView);
		}
		return instance;
	}

	public void loadThumbnail(String cid, final int streamId, ImageView view)
	{
		Bitmap bitmap = null;
		if (thumbnailCache != null)
			bitmap = thumbnailCache.get(cid + streamId);
		// The view's tag must match the key, for example cid "123" with stream 1 gives "1231".
		if (view != null && view.getTag().equals(cid + streamId))
		{
			if (bitmap != null)
				view.setImageBitmap(bitmap);
			else
			{
				// The disk copy serves as a placeholder while a fresh JPEG is requested.
				loadFromDisk(view, cid, streamId);
				requestJpeg2(cid, streamId);
			}
		}
	}

	public void requestJpeg2(String cid, final int streamId)
	{
		// Skips devices not enabled in StreamerInfoCache and keys that already have a request in
		// flight.
		if (StreamerInfoCache.getInstance().isEnabled(cid) && 
				!requestIdToCid.containsValue(cid + streamId))
		{
			// The requestId field keeps only the most recent id; responses are matched through the
			// map.
			requestId = Viewer.getViewer().getMedia().requestJpeg(Long.valueOf(cid), streamId, 0, RvsJpegType.HD, this);
			requestIdToCid.put(requestId, cid + streamId);
		}
	}

	public void clearCaches()
	{
		if (thumbnailCache != null)
		{
			if (thumbnailCache.size() > 0)
				thumbnailCache.evictAll();
			thumbnailCache = null;
		}
		if (decodedCache != null)
		{
			if (decodedCache.size() > 0)
				decodedCache.evictAll();
			decodedCache = null;
		}
	}

	public synchronized void removeCache(String key)
	{
		if (key != null)
		{
			if (decodedCache != null)
			{
				Bitmap removed = decodedCache.remove(key);
				if (removed != null)
				{
					removed.isRecycled();
				}
			}
		}
	}

	private void saveToDisk(String key, Bitmap bitmap)
	{
		if (StorageHelper.getInstance().isExternalMounted())
		{
			try
			{
				// The file name is the key's hashCode in decimal, the same name loadFromDisk
				// reads.
				File cacheFile = new File(cacheDir, String.valueOf(key.hashCode()));
				cacheFile.createNewFile();
				// The stream is kept in a field and closed in finally whether or not compress
				// succeeds.
				outputStream = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();
			}
			catch (Exception e)
			{
				LogUtils.setDebug("saveToDisk error: " + e);
			}
			finally
			{
				try
				{
					if (outputStream != null)
						outputStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	private void loadFromDisk(ImageView view, String cid, int streamId)
	{
		if (StorageHelper.getInstance().isExternalMounted())
		{
			String key = cid + streamId;
			if (key != null)
				try
				{
					Bitmap cache = decodedCache.get(key);
					if (cache != null) view.setImageBitmap(cache);
					else if (!pendingKeys.contains(key))
					{
						// Disk cache files are named after the key's hash code
						Bitmap loaded = BitmapFactory.decodeFile(cacheDir + "/"
								+ String.valueOf(key.hashCode()), decodeOptions);
						if (loaded != null)
						{
							decodedCache.put(key, loaded);
							view.setImageBitmap(loaded);
						}
						// The key is recorded even when decoding failed, so a missing file is not
						// read again.
						pendingKeys.add(key);
					}
				}
				catch (Exception | OutOfMemoryError e)
				{
				}
		}
	}
}
