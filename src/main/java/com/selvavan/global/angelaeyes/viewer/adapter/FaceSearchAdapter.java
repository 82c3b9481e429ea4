/*
 * Shows a grid of face thumbnails for one camera id and one date, followed by one extra "no face"
 * tile whenever the list is non-empty. Thumbnails are requested from the media object by eid, and
 * the bytes come back asynchronously in onRecvCloudFaceIcon. There they are downsampled, put into
 * the grid cell tagged with that eid, and stored in an LRU cache that getView reads first.
 * Requests go out only on the first scroll callback after the data is set, or whenever scrolling
 * goes idle. The icon callback is registered while the grid is idle and removed while it moves.
 * upGradeData swaps in a new list and re-arms the initial load; recycleBitmaps empties the caches
 * and unregisters the callback.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.CloudFaceIconCallBack;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FaceSearchAdapter extends BaseAdapter implements CloudFaceIconCallBack,AbsListView.OnScrollListener {
	private Activity activity;
	private Context context;
	private long mCid;
	private List<CloudFileInfo> faceIdList;
	private int imgWith;
	private int imgHeight;
	private String date2;
	private boolean isFirstEnter = true;
	private final Media media;
    private GridView gridView;
    private Bitmap defautBitmap;
    private HashSet<Bitmap> bitmapSet;
    /**
     * Keyed by eid; the capacity and the entry sizes are both counted in kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;/*Lru缓存*/
    /**
     * Computed from the first image decoded and then reused for every later decode until
     * recycleBitmaps resets it to 0.
     */
    private int inSampleSize;/*压缩大小*/
    /**
     * Heap limit in KB, so the cache gets one eighth of it; for example, a 256 MB heap gives
     * 262144 KB and a 32768 KB cache.
     */
    private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private final int cacheSize = maxMemory / 8;
	private int mFirstVisibleItem;/*第一个item*/
	private int mVisibleItemCount;/*可视item的个数*/

	public FaceSearchAdapter(Context context, Activity activity, long cid, String date2, GridView gridView) {
		this.activity = activity;
		this.context = context;
		this.gridView = gridView;
		this.mCid = cid;
		this.date2 = date2;
		faceIdList = new ArrayList<CloudFileInfo>();
		media = Viewer.getViewer().getMedia();
		gridView.setOnScrollListener(this);
		bitmapSet = new HashSet<Bitmap>();
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			// Returns kilobytes to match cacheSize; a 200x200 ARGB_8888 bitmap has 800 row bytes,
			// so it counts as 800*200/1024 = 156.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// 被回收时调用
				if (oldValue != null) {
					oldValue.isRecycled();
				}
			}

		};
		
	}
	
	private void calcImageSize(){
		// Three square columns share the screen width after 20 dp of spacing; on a 1080 px screen
		// where 20 dp is 60 px, each tile is (1080-60)/3 = 340 px.
		imgWith = (ViewerHelper.getScreenWidth(activity) - ViewerHelper.dipToPx(context,(float)20)) / 3;
		imgHeight = imgWith;
	}
	
	
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that already fit keep a factor of 1. For a 1000x800 source and a 340x340 target,
		// the ratios are round(2.94)=3 and round(2.35)=2, and the smaller one, 2, is used.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	private Bitmap decodeSampledBitmapFromArray(byte[] res, int position,
			int length, int reqWidth, int reqHeight) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(res, position, length,
				options);
		// 调用上面定义的方法计算inSampleSize值
		if (inSampleSize == 0) {
			inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		}

		options.inSampleSize = inSampleSize;
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// On OutOfMemoryError the bitmap keeps the bounds-only result, which is null, so callers
		// skip it.
		try {
			bitmap = BitmapFactory.decodeByteArray(res, position, length,
					options);
		} catch (OutOfMemoryError e) {
			Log.e("bitmap", e.toString());
		}
		return bitmap;
	}
	
	private void getImage(String eid, RoundedImageView iv) {
		// A cache miss only shows the placeholder; the network request is made by loadBitmaps, not
		// here.
		Bitmap bitmap = mMemoryCache.get(eid);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			bitmapSet.add(bitmap);
		} else {
			if (defautBitmap == null) {
				defautBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.cloud_snap_default);
			}
			iv.setImageBitmap(defautBitmap);
		}
	}
	
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// The visible range can include the trailing no-face tile, whose index equals the list
		// size, so the loop stops at the list end.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (i >= faceIdList.size()) {
				break;
			}
			CloudFileInfo cloudFileInfo = faceIdList.get(i);
			if (cloudFileInfo == null) {
				continue;
			}
			String eid = cloudFileInfo.getEid();
			String version = cloudFileInfo.getVersion() + "";
			Bitmap bitmap = mMemoryCache.get(eid);
			if (bitmap == null) {
				// The result is delivered to onRecvCloudFaceIcon only while this adapter is
				// registered as the face icon callback.
				media.getFaceIcon(mCid,
						RvsRecordType.PRERECORD.intValue(), date2, eid,
						version);
			} else {
				// getView tags each icon with its eid, so a cached bitmap can be applied to the
				// cell currently showing it.
				RoundedImageView imageView = (RoundedImageView) gridView
						.findViewWithTag(eid);
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
					bitmapSet.add(bitmap);
				}
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The extra position is the no-face tile; an empty list shows no tiles at all.
		if (faceIdList.size() == 0) {
			return faceIdList.size();
		} else {
			return faceIdList.size() + 1;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return faceIdList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}


	
	/**
	 * Stored as the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder{
		private RelativeLayout container;
		private RoundedImageView icon;
		private ImageView noFaceIcon;
		private LinearLayout noFaceContainer;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_face_result_item, parent, false);
			holder = new ViewHolder();
			holder.container = (RelativeLayout)convertView.findViewById(R.id.rl_container);
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
			holder.noFaceIcon = (ImageView) convertView.findViewById(R.id.iv_no_face);
			holder.noFaceContainer = (LinearLayout) convertView.findViewById(R.id.ll_no_face_container);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every tile is forced to the computed square size, whatever the layout file specifies.
		calcImageSize();
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
		containerParams.width = imgWith;
		containerParams.height = imgHeight;
		holder.icon.setLayoutParams(containerParams);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The position just past the data is the no-face tile; its icon is sized to two thirds of
		// a tile, e.g. 226 px for a 340 px tile.
		if (position == faceIdList.size()) {
			RelativeLayout.LayoutParams noFaceContainerParams = (RelativeLayout.LayoutParams) holder.noFaceContainer.getLayoutParams();
			noFaceContainerParams.width = imgWith;
			noFaceContainerParams.height = imgHeight;
			holder.noFaceContainer.setLayoutParams(noFaceContainerParams);
			android.widget.LinearLayout.LayoutParams iconParams = (android.widget.LinearLayout.LayoutParams) holder.noFaceIcon.getLayoutParams();
			iconParams.width = imgWith * 2 / 3;
			iconParams.height = imgHeight * 2 / 3;
			holder.noFaceIcon.setLayoutParams(iconParams);
			holder.noFaceContainer.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
		}else {
			holder.noFaceContainer.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			String eid = faceIdList.get(position).getEid();
			// This tag is how onRecvCloudFaceIcon and loadBitmaps find the right view after rows
			// are recycled.
			holder.icon.setTag(eid);
			getImage(eid, holder.icon);
		}
		return convertView;
	}

	@Override
	public void onRecvCloudFaceIcon(long cid, String eid, byte[] data,
			CloudFileStatus status, RvsError error) {
		// This is null when the cell has scrolled away; the decoded bitmap is still cached for
		// later.
		RoundedImageView iv = (RoundedImageView) gridView.findViewWithTag(eid);
		// The callback can arrive before any getView has set the tile size.
		if (imgWith == 0 || imgHeight == 0) {
			calcImageSize();
		}
		if (data != null) {
			Bitmap bitmap = decodeSampledBitmapFromArray(data, 0, data.length,
					imgWith, imgHeight);
			if (iv != null && bitmap != null) {
				iv.setImageBitmap(bitmap);
				bitmapSet.add(bitmap);
			}
			if (eid != null && bitmap != null) {
				Bitmap cacheBitmap = mMemoryCache.get(eid);
				// An existing cache entry is kept rather than replaced by a duplicate decode.
				if (cacheBitmap == null) {
					mMemoryCache.put(eid, bitmap);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved so the next idle state loads exactly the cells on screen.
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;
		// The first load happens here, because no idle transition occurs until the user scrolls.
		if (isFirstEnter && faceIdList != null) {
			media.setCloudFaceIconCallBack(this);
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// While the grid is moving, the callback is removed, so icons that arrive mid-scroll are
		// not applied; they are requested again once it is idle.
		if (scrollState == SCROLL_STATE_IDLE) {
			media.setCloudFaceIconCallBack(this);
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		}else {
			media.removeCloudFaceIconCallBack(this);
		}
	}
	
	/**
	 * 清空数据
	 */
	public void recycleBitmaps(){
		// Resetting to 0 makes the next decoded image recompute the sample size.
		inSampleSize = 0;
		media.setCloudFileIconCallback(null);
		if (defautBitmap != null) {
			if (!defautBitmap.isRecycled()) {
				defautBitmap = null;
			}
		}
		for (Bitmap bitmap : bitmapSet) {
			if (bitmap != null) {
				bitmap.isRecycled();
			}

		}
		bitmapSet.clear();
		bitmapSet = null;
		mMemoryCache.evictAll();
		mMemoryCache = null;
		media.removeCloudFaceIconCallBack(this);
	}
	
	/**
	 * The list is replaced by reference, not copied, and isFirstEnter is set so the next onScroll
	 * requests icons for the visible cells.
	 */
	public void upGradeData(List<CloudFileInfo> faceIdList) {
		this.faceIdList = faceIdList;
		isFirstEnter = true;
		notifyDataSetChanged();
	}

}
