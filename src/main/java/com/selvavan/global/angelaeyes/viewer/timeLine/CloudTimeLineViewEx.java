/*
 * Shows one day of cloud recordings and events on a timeline, loading them through the viewer's
 * Media callbacks. Callers set parameters and a UI callback, then call getCloudTimeLineRecordList.
 * The record response, either whole-day or paged by date, fills timeLineRecordList. It then builds
 * per-hour scale data in getMaxScale and passes it to initData. Events are then fetched page by
 * page or, in the paged-by-date mode, taken from the records themselves. setEventImageView places
 * non-overlapping thumbnail views, and requestEventJpeg asks for their icons, which
 * onRecvCloudFileIcon decodes, shows and caches by file path.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudTimeLineEventListListener;
import com.taltavik.rvs.viewer.callback.CloudTimeLineRecordListListener;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CloudTimeLineViewEx extends BaseTimeLineView implements CloudFileIconCallback, CloudTimeLineRecordListListener, CloudTimeLineEventListListener,CloudFileListCallback{

	private TimeLineUiCallback timeLineViewCallback;
	private Media media;
	/**
	 * Page size for both record and event queries; a response with at least this many entries is
	 * treated as a full page and triggers a request for the next one.
	 */
	private int pageNum = 60;
	/**
	 * Shared by record paging and event paging, both of which pre-increment it; only release()
	 * resets it to 0.
	 */
	private int pageIndex;

	/**
	 * Id of the latest record-list request; responses carrying any other id are ignored, and
	 * release() sets it to -1.
	 */
	private long queryRecordListReq;
	private long queryEventListReq;

	

	private String currentDay;

	public int iCam;

	private String avsDate;
	private String oneVideoDate;
	/**
	 * Maps each placed event to its thumbnail view, filled by addImageView and walked by
	 * requestEventJpeg to ask for icons.
	 */
	private Map<TimeLineItem, RoundedImageView> imageViewMap = new HashMap<TimeLineItem, RoundedImageView>();


	/**
	 * 录像列表
	 */
	public List<TimeLineItem> timeLineRecordList = new ArrayList<TimeLineItem>();

	/**
	 * 时间轴录像文件和事件列表
	 */
	private List<TimeLineItem> timeLineEventList = new ArrayList<TimeLineItem>();

	/**
	 * 每个小时对应的累计刻度
	 */
	public Map<Integer,Integer> allScaleMap = new HashMap<Integer,Integer>();


	/**
	 * 有录像、使用最大刻度显示的小时
	 */
	private List<Integer> maxScalelist = new ArrayList<Integer>();
	/**
	 * Keyed by the event path that setImage stores as a view tag; sizes are counted in kilobytes.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	
	/**
	 * Bitmaps currently set on a view; the cache's entryRemoved skips recycling these. It is
	 * created in setEventImageView, so that must run before any icon arrives.
	 */
	private HashSet<Bitmap> bitmapSet;
	/**
	 * Both stay 0 until the first icon arrives, then calcImageSize fills them.
	 */
	private int imgWith;
	private int imgHeight;
	private int lastAlarmPicPos;
	private long mCid;
	/**
	 * 0 until the first decode, then reused for every later icon, so all thumbnails share the
	 * ratio computed from the first image.
	 */
	private int inSampleSize;
	private int recordType;
	private TimeLineMode timeLineMode;


	public CloudTimeLineViewEx(Context context) {
		super(context);
		init(context);
	}

	public CloudTimeLineViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CloudTimeLineViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	


	@Override
	public void onCloudFileList(long requestId,
			long AgentServerId,
			CloudFileInfoList[] fileInfoLists,
			CloudFileStatus result, RvsError error) {
		
	}

	@Override
	public void onRecvCloudFileIcon(long requestId, long deviceVauId,
			String tag, byte[] bufferedImage, CloudFileStatus result,
			RvsError error) {
		
		// The tag is the event path set in setImage, so findViewWithTag locates the thumbnail this
		// icon belongs to; a null view still lets the decoded bitmap be cached for a later
		// setImage.
		if (bufferedImage != null && bufferedImage.length>0) {
			ImageView imageView = (ImageView) this.findViewWithTag(tag);
			if (imgWith==0 || imgHeight==0) {
				calcImageSize(imageView);
			}
			Bitmap originalImage = decodeSampledBitmapFromArray(bufferedImage, 0, bufferedImage.length, imgWith,imgHeight);
			if (imageView != null && originalImage!=null) {
				imageView.setImageBitmap(originalImage);
				bitmapSet.add(originalImage);
			}
			// Only the first bitmap for a tag is cached; a later icon for the same path is shown
			// but does not replace the cached entry.
			if(mMemoryCache!=null && tag!=null && originalImage!=null && mMemoryCache.get(tag) == null){
				mMemoryCache.put(tag, originalImage);
			}
		}
	}


	private void init(Context context) {
		mContext = context;
		media = Viewer.getViewer().getMedia();
		// The icon callback is not registered here; setEventImageView registers it just before
		// thumbnails are created.
		media.setCloudFileListCallback(this);
		media.setCloudTimeLineRecordListCallback(this);
		media.setCloudTimeLineEventListCallback(this);
		
		initCache();
	}

	/**
	 * 计算图片适配时候的参数
	 */
	private void calcImageSize(ImageView imageView) {
		// 图片宽高
		imgWith = 118;
		// Fixed target size, independent of the view passed in; it is used as reqWidth/reqHeight
		// when sampling.
		imgHeight = 85;
	}
	
	private void initCache() {
		// 获取应用程序最大可用内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 设置图片缓存大小为程序最大可用内存的1/16
		int cacheSize = maxMemory / 16;
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Byte count of the pixel rows divided by 1024, so entries are weighed in the same
				// kilobyte unit as cacheSize.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
			
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Evicted and replaced bitmaps are recycled here unless they have been shown.
				if (oldValue != null && !oldValue.isRecycled() && (bitmapSet == null || !bitmapSet.contains(oldValue))) {
					oldValue.recycle();
				}
			}
		};
	}



	private Bitmap decodeSampledBitmapFromArray(byte[] data, int offset,
			int length, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// The first pass reads only the image dimensions into options, which calculateInSampleSize
		// needs before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);

		if (this.inSampleSize == 0) {
			inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, offset, length,
					options);
		} catch (OutOfMemoryError e) {
			// On out-of-memory the method returns null, which the caller checks before showing or
			// caching.
			Log.e("bitmap", e.toString());
		}
		return bitmap;
	}


	@Override
	public void onCloudTimeLineRecordList(long requestId,
			int requestType, CloudTimeLineFile[] cloudFileInfoLists,
			RvsError error) {
		
		// A response to an older or released request is dropped without touching the lists.
		if(queryRecordListReq!=requestId)return;
		if(error != RvsError.SUCESS){
			timeLineViewCallback.onDismissProgressDialog();
			return;
		}

		// A null list returns without dismissing the progress dialog.
		if(cloudFileInfoLists==null)return;

		for (CloudTimeLineFile fileInfo : cloudFileInfoLists) {
			String startTime = DateUtils.convertDatePattern(fileInfo.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
			// The duration is in seconds and is converted to milliseconds; the detail's recordId
			// holds that duration, which getMaxScale reads back.
			long endTimeStamp = ViewerUtils.parseDateTime(startTime) + fileInfo.getDuration() * 1000;
			String endTime = ViewerUtils.formatDateTime(endTimeStamp);

			TimeLineItem item = new TimeLineItem();
			TimeLineItem.TimeLineItemDetail itemDetail = item.new TimeLineItemDetail();
			itemDetail.setRecordId(fileInfo.getDuration());
			item.setStartTime(startTime);
			item.setEndTime(endTime);
			item.setDetail(itemDetail);
			timeLineRecordList.add(item);
		}
		// Reversing the list makes get(0) the entry that came last in the response; it is used as
		// the default start time below.
		Collections.reverse(timeLineRecordList);
		getMaxScale();
		timeLineViewCallback.onDismissProgressDialog();
		// Initial position priority: a non-blank oneVideoDate, otherwise the first record's start,
		// otherwise midnight of currentDay when no records exist.
		if(ViewerUtils.isNotBlank(oneVideoDate)){
			initData(allScaleMap,maxScalelist,timeLineRecordList.isEmpty() ? null : ViewerUtils.groupTimeLine(timeLineRecordList),oneVideoDate);
		}else{
			String defuatDate = timeLineRecordList.isEmpty() ? currentDay + " 00:00:00" : timeLineRecordList.get(0).getStartTime();
			initData(allScaleMap,maxScalelist,timeLineRecordList.isEmpty() ? null : ViewerUtils.groupTimeLine(timeLineRecordList),defuatDate);
		}

		// Events are requested only after the record timeline has been built, because image
		// placement depends on its positions.
		getCloudTimeLineEventList();

	}


	@Override
	public void onCloudTimeLineEventList(long requestId, long AgentServerId,
			CloudFileInfo[] cloudFileInfoLists, CloudFileStatus result,
			RvsError error) {

		// On error this returns without dismissing the progress dialog.
		if(queryEventListReq!=requestId || error != RvsError.SUCESS)return;

		if(cloudFileInfoLists!=null){

			List<TimeLineItem> eventCloudList = new ArrayList<TimeLineItem>();
			for (CloudFileInfo fileInfo : cloudFileInfoLists) {

				String startTime = DateUtils.convertDatePattern(fileInfo.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");

				long endTimeStamp = ViewerUtils.parseDateTime(startTime) + fileInfo.getDuration() * 1000;
				String endTime = ViewerUtils.formatDateTime(endTimeStamp);

				TimeLineItem item = new TimeLineItem();
				TimeLineItem.TimeLineItemDetail itemDetail = item.new TimeLineItemDetail();
				itemDetail.setRecordId(fileInfo.getDuration());
				itemDetail.setPath(fileInfo.getEid());
				itemDetail.setType(fileInfo.getRecordType());
				// Version is kept as the detail index; requestEventJpeg passes it when asking for
				// the icon.
				itemDetail.setIndex(fileInfo.getVersion());//求图片时会用
				item.setStartTime(startTime);
				item.setEndTime(endTime);
				item.setDetail(itemDetail);
				eventCloudList.add(item);
			}
			timeLineEventList.addAll(eventCloudList);

			// A full page means more events may exist, so the next page is requested and the
			// dialog stays open. A short page marks the last batch and falls through to place the
			// images.
			if(cloudFileInfoLists.length>=pageNum){
				setTimeLineEventList(eventCloudList,false);
				getCloudTimeLineEventList();
				return;
			}else{
				setTimeLineEventList(eventCloudList,true);		
			}

		}
		timeLineViewCallback.onDismissProgressDialog();
		
		// Images are placed from the full accumulated list, not just the last page.
		if(timeLineEventList.size()>0){
			setEventImageView(ViewerUtils.groupTimeLine(timeLineEventList));
			timeLineViewCallback.onGetALLTimeLineEvent(timeLineEventList.size());
		}
		
	}




	/**
	 * 停用暂停  销毁
	 */
	public void release() {
		this.removeAllViews(); 
		pageIndex=0;
		// Reset ids make any response still in flight fail the request-id checks.
		queryRecordListReq = -1;
		queryEventListReq = -1;
		timeLineRecordList.clear();
		timeLineEventList.clear();
		maxScalelist.clear();
		allScaleMap.clear();
		imageViewMap.clear();
	}

	public void requestEventJpeg(){
		if(imageViewMap!=null && imageViewMap.size()>0){
			for (Map.Entry<TimeLineItem, RoundedImageView> entry : imageViewMap.entrySet()) {
				TimeLineItem key = entry.getKey();
				RoundedImageView img = entry.getValue();
				TimeLineItem.TimeLineItemDetail itemDetail = key.getDetail();
				// The icon request needs the compact time format, the reverse of the conversion
				// used when items were built.
				String startTime = DateUtils.convertDatePattern(key.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
				media.requestCloudFileIcon(mCid, itemDetail.getPath(), itemDetail.getType(), 0, startTime, itemDetail.getIndex());
				
				// Tags the view with the event path so the icon callback can find it, and shows a
				// cached bitmap at once if one exists.
				setImage(itemDetail.getPath(), img);
			}
		}

	}
	
	
	private void addImageView(final TimeLineItem item,int position){

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(picWidth,picHeight);
		lp.gravity = Gravity.RIGHT;
		lp.rightMargin = picRightMargin;
		
		RoundedImageView imageView = new RoundedImageView(mContext);
		imageView.setCornerRadius(ViewerHelper.dipToPx(mContext, 5.0f));
		imageView.setBorderWidth((float) ViewerHelper.dipToPx(mContext, 1.0f));
		imageView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.cloud_snap_default);
		
		// The top margin comes from the position computed by setEventImageView, offset by
		// indicateLine.
		int top = lastAlarmPicPos + indicateLine;

		lp.topMargin = top;
		imageView.setLayoutParams(lp);
		container.addView(imageView);
		imageViewMap.put(item, imageView);
		setAlarmPicIndicate(position);
		setAlarmPicClickListener(imageView,item.getStartTime());
	}


	private void setImage(String key, ImageView imageView) {
		imageView.setTag(key);
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			bitmapSet.add(bitmap);
		}

	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sampling applies only when the image exceeds the target. For example, 640x480 against
		// 118x85 gives round(5.65)=6 and round(5.42)=5; the smaller ratio, 5, is used, decoding at
		// 128x96.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}



	private void getMaxScale() {

		int maxHour = 24;
		int maxSeconds = 0;
		if(timeLineRecordList!=null && timeLineRecordList.size()>0){
			for (TimeLineItem item : timeLineRecordList) {

				String recordStartStr = item.getStartTime();
				String recordEndStr = item.getEndTime();

				// A zero duration is shown as 30 seconds so the hour still counts as having
				// recordings.
				if(item.getDetail().getRecordId()==0){
					recordEndStr = ViewerUtils.formatDateTime(ViewerUtils.parseDateTime(recordStartStr)+30*1000);
				}

				int recordStartHour = Integer.parseInt(DateUtils.convertDatePattern(recordStartStr, "yyyy-MM-dd HH:mm:ss", "HH"));
				int recordEndHour = Integer.parseInt(DateUtils.convertDatePattern(recordEndStr, "yyyy-MM-dd HH:mm:ss", "HH"));
				// An end hour below the start hour means the recording runs past midnight, so it
				// is treated as lasting to hour 23.
				if(recordEndHour < recordStartHour){
					recordEndHour = maxHour - 1;
				}

				for (int i = 0; i < maxHour; i++) {
					if(i>=recordStartHour && i<=recordEndHour){
						if(!maxScalelist.contains(i)){
							maxScalelist.add(i);
						}
					}
				}
			}
		}

		// Runs from 24 down to 0, so each hour's value is the sum of scale units for that hour and
		// all later ones. For example, if only hour 23 has recordings, 24 maps to minScale, 23 to
		// minScale+maxScale, and 22 to 2*minScale+maxScale.
		for (int i = maxHour; i >= 0; i--) {
			if(maxScalelist.contains(i)){
				maxSeconds = maxSeconds +maxScale;
				allScaleMap.put(i , maxSeconds);
			}else{
				maxSeconds = maxSeconds + minScale;
				allScaleMap.put(i, maxSeconds);
			}
		}
	}

	/**
	 * 设置事件Image
	 * 因为是从下往上画 所以 list 要 逆序
	 * 先画最下面的
	 * @param eventList 
	 */
	public void setEventImageView(List<TimeLineItem> eventList) {
		
		media = Viewer.getViewer().getMedia();
		media.setCloudFileIconCallback(this);
		
		// A new set replaces the old one, so bitmaps shown before this call are no longer
		// protected from recycling by the cache.
		bitmapSet = new HashSet<Bitmap>();

		try {
			if (eventList.size() > 0) {
				for (int i = eventList.size() - 1; i >= 0; i--) {
					TimeLineItem alarmItem = eventList.get(i);
					int alarmTime = (int) getPositionByTime(alarmItem.getStartTime());					
					if(i == eventList.size()-1){
						// The last event is always placed, centred on its time position.
						lastAlarmPicPos = alarmTime-picHeight/2;
						addImageView(alarmItem, alarmTime);
					}else{
						//判断锚点间距 如果间距不够画图片了 则判断是否能画图片
						if(lastAlarmPicPos - alarmTime > picDis + picIndicDis){
							int blank = lastAlarmPicPos - alarmTime - picDis - picIndicDis;
							int covePicH;
							if(blank >= picHeight){
								covePicH = picHeight/2;
							}else{
								covePicH = picHeight - blank - picIndicDis;
							}
							if(covePicH < picHeight/2){
								covePicH = picHeight/2;
							}
							lastAlarmPicPos = alarmTime - covePicH;
							addImageView(alarmItem, alarmTime);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setParameter(long cid, int recordType,String currentDay, String startTime,String oneVideoDate, TimeLineMode timeLineMode) {
		this.mCid = cid;
		this.recordType = recordType;
		this.currentDay = currentDay;
		this.avsDate = startTime;
		this.oneVideoDate = oneVideoDate;
		this.timeLineMode = timeLineMode;
	}

	public void setCameraId(int iCam) {
		this.iCam = iCam;
	}
	
	public void setTimeLineCallback(TimeLineUiCallback timeLineCallback) {
		this.timeLineViewCallback = timeLineCallback;
	}

	/**
	 * setParameter and setTimeLineCallback must be called first. The new cloud mode fetches the
	 * whole day in one call, while other modes request pages by date and are driven again from
	 * onCloudFileListByDate.
	 */
	public void getCloudTimeLineRecordList() {
		timeLineViewCallback.onShowProgressDialog();
		if(timeLineMode==TimeLineMode.MODE_CLOUD_NEW){
			queryRecordListReq = media.getCloudTimelineRecord(mCid, iCam, currentDay);
		}else{
			pageIndex++;
			queryRecordListReq = media.requestCloudRecordFilesByDate(mCid, iCam, pageIndex, pageNum, avsDate,
					RvsRecordType.valueOfInt(recordType), false, 0);	
		}
	}
	
	private void getCloudTimeLineEventList() {
		pageIndex ++;
		// currentDay is expected in yyyy-MM-dd form and is sent as yyyyMMdd.
		queryEventListReq = media.getCloudTimelineEvent(mCid, RvsRecordType.valueOfInt(recordType),	iCam, pageIndex, pageNum, DateUtils.convertDatePattern(currentDay, "yyyy-MM-dd", "yyyyMMdd"), 0);
	}


	@Override
	public void onCloudFileListByDate(long requestId, long AgentServerId,
			CloudFileInfo[] cloudFileInfoLists, CloudFileStatus result,
			RvsError error) {
		if(queryRecordListReq!=requestId)return;
		if(error != RvsError.SUCESS){
			timeLineViewCallback.onDismissProgressDialog();
			return;
		}
		if(cloudFileInfoLists==null)return;
		for (CloudFileInfo fileInfo : cloudFileInfoLists) {
			String startTime = DateUtils.convertDatePattern(fileInfo.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
			long endTimeStamp = ViewerUtils.parseDateTime(startTime) + fileInfo.getDuration() * 1000;
			String endTime = ViewerUtils.formatDateTime(endTimeStamp);

			TimeLineItem item = new TimeLineItem();
			TimeLineItem.TimeLineItemDetail itemDetail = item.new TimeLineItemDetail();
			itemDetail.setRecordId(fileInfo.getDuration());
			itemDetail.setPath(fileInfo.getEid());
			itemDetail.setType(fileInfo.getRecordType());
			itemDetail.setIndex(fileInfo.getVersion());
			
			item.setStartTime(startTime);
			item.setEndTime(endTime);
			item.setDetail(itemDetail);
			timeLineRecordList.add(item);
		}
		
		// The timeline is built only once a short page arrives. Until then each full page appends
		// to timeLineRecordList and requests the next one.
		if(cloudFileInfoLists.length<pageNum){
			getMaxScale();
			timeLineViewCallback.onDismissProgressDialog();
			if(ViewerUtils.isNotBlank(oneVideoDate)){
				initData(allScaleMap,maxScalelist,timeLineRecordList.isEmpty() ? null : ViewerUtils.groupTimeLine(timeLineRecordList),oneVideoDate);
			}else{
				String defuatDate = timeLineRecordList.isEmpty() ? currentDay + " 00:00:00" : timeLineRecordList.get(0).getStartTime();
				initData(allScaleMap,maxScalelist,timeLineRecordList.isEmpty() ? null : ViewerUtils.groupTimeLine(timeLineRecordList),defuatDate);
			}
			// In this mode the records double as events. Both fields then refer to the same list,
			// so changes to one are seen through the other.
			timeLineEventList = timeLineRecordList;
			setTimeLineEventList(timeLineEventList, true);
			if(timeLineEventList.size()>0){
				setEventImageView(ViewerUtils.groupTimeLine(timeLineEventList));
				timeLineViewCallback.onGetALLTimeLineEvent(timeLineEventList.size());
			}
			return;
		}

		getCloudTimeLineRecordList();
		
	}

}
