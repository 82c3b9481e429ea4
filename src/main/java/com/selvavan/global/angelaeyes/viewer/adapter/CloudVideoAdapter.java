/*
 * Shows one device's cloud recordings in a RecyclerView grid as a flat list of hour header rows,
 * each followed by that hour's file rows, and fetches thumbnails on demand. setData groups
 * incoming CloudFileInfo objects by the hour digits of their create time. It either rebuilds the
 * list or appends a page to it, and then sets needsReload so the next onScrolled loads thumbnails
 * for the visible range. Icons are fetched only while the list is at rest: the scroll listener
 * turns the Media icon callback on when idle and off while moving. loadVisibleIcons paints cached
 * bitmaps directly or requests missing ones, and onRecvCloudFileIcon finds the row by its eid tag,
 * decodes a sampled bitmap and caches it.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.modelBean.CloudVideoBeanInfo;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CloudVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CloudFileIconCallback {

    /**
     * Used to inflate rows, convert dip margins and decode the placeholder drawable.
     */
    private Context context;
    /**
     * Passed unchanged with every thumbnail request to Media.
     */
    private long deviceId;
    /**
     * Searched by tag to find the thumbnail view for an eid when a bitmap arrives or is found in
     * the cache.
     */
    private RecyclerView recyclerView;

    /**
     * Target decode size. Both start at 0 and are set to 640x480 by useDefaultThumbSize when the
     * first icon arrives.
     */
    private int thumbWidth;
    private int thumbHeight;

    private CloudVideoClickListener videoClickListener;

    /**
     * Forwarded as-is to requestCloudFileIcon.
     */
    private int mediaType;
    /**
     * Updated on every onScrolled and used as the inclusive upper bound of the range that
     * loadVisibleIcons walks.
     */
    private int lastVisiblePosition;
    private int firstVisiblePosition;//第一个可见的一个

    /**
     * Decoded lazily by setThumbnail and shared by every row that has no cached thumbnail yet.
     */
    private Bitmap placeholderBitmap;
    /**
     * Keyed by file eid. Capacity and sizeOf are both measured in kilobytes.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Bitmaps that have been handed to image views. Evicted cache entries are removed from it in
     * entryRemoved.
     */
    private HashSet<Bitmap> displayedBitmaps;

    private LayoutInflater inflater;
    private Media media;
    private int maxMemoryKb;
    private int cacheSizeKb;
    /**
     * Computed from the first decoded icon and reused for every later icon, until release resets
     * it to 0.
     */
    private int sampleSize;

    /**
     * Scratch state for one appended page. setData clears these four lists before each grouping.
     */
    public List<String> pagedHourKeys = new ArrayList<>();
    public List<CloudFileInfo> pagedFiles = new ArrayList<>();
    public Map<String, List<CloudFileInfo>> pagedFilesByHour = new HashMap<>();
    public List<CloudVideoBeanInfo> pagedItems = new ArrayList<>();

    /**
     * Working state for a full rebuild. groupByHour only appends to these lists, so clearHourLists
     * must run before it.
     */
    public List<String> hourKeys = new ArrayList<>();
    public List<CloudFileInfo> pendingFiles = new ArrayList<>();
    public Map<String, List<CloudFileInfo>> filesByHour = new HashMap<>();

    /**
     * Rows the RecyclerView shows. A header row has an hour and no file; a file row has a file and
     * a null hour.
     */
    public List<CloudVideoBeanInfo> items = new ArrayList<>();
    /**
     * Set by setData and cleared in onScrolled, so the visible range is loaded once after each
     * data change even without a user scroll.
     */
    private boolean needsReload;

    //数据初始化--》setData；内部public方法、变量
    public CloudVideoAdapter(Context context, RecyclerView recyclerView, long deviceId, GridLayoutManager gridLayoutManager, int mediaType) {
        // The GridLayoutManager is used only by the scroll listener to read the visible positions.
        this.context = context;
        this.deviceId = deviceId;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
        this.mediaType = mediaType;
        this.media = Viewer.getViewer().getMedia();
        this.displayedBitmaps = new HashSet<>();

        // maxMemory is in bytes, so this is kilobytes. The cache gets one eighth: a 256 MB heap
        // gives 262144 KB and a 32768 KB cache.
        maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cacheSizeKb = maxMemoryKb / 8;

        bitmapCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports each entry in KB to match the capacity. For example, a 640x480 ARGB_8888
                // bitmap has 2560 row bytes, so 2560 * 480 / 1024 = 1200 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }


            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (oldValue != null) {
                    if (displayedBitmaps != null) {
                        // Drops the outgoing bitmap so displayedBitmaps stops referencing an entry
                        // the cache no longer holds.
                        displayedBitmaps.remove(oldValue);
                    }
                    if (!oldValue.isRecycled()) {
                        oldValue = null;
                    }
                }
            }
        };

        // The only place the scroll listener is attached; all thumbnail loading starts from it.
        setupScrollListener(gridLayoutManager);
    }

    //清除当前的
    private void clearHourLists() {
        hourKeys.clear();
        pendingFiles.clear();
        filesByHour.clear();
        items.clear();
    }

    //release函数，释放
    public void release() {
        // A value of 0 makes the next decode compute a fresh sample size.
        sampleSize = 0;
        // Unregisters this adapter from Media icon delivery.
        media.setCloudFileIconCallback(null);
        if (null != placeholderBitmap) {
            if (!placeholderBitmap.isRecycled()) {
                placeholderBitmap = null;
            }
        }
        for (Bitmap bitmap : displayedBitmaps) {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap = null;
                }
            }
        }

        // Both displayedBitmaps and bitmapCache are null after this. setThumbnail reads the cache
        // without a null check, so no rows may be bound after release.
        displayedBitmaps.clear();
        displayedBitmaps = null;

        bitmapCache.evictAll();
        bitmapCache = null;
    }

    /**
     * 获取到icon后每次去检测控件是否已经滑动到下面去了，如果滑动啦则不更新控件
     * @param deviceId 设备ID
     * @param sequnce  请求序号
     * @param key      缩略图对应文件唯一键
     * @param iconData 缩略图数据
     * @param status   请求状态
     * @param error    请求错误 RvsError
     */
    @Override
    public void onRecvCloudFileIcon(long deviceId, long sequnce, String key, byte[] iconData, CloudFileStatus status, RvsError error) {
        // Null or empty icon data is ignored.
        if ((iconData != null) && (iconData.length > 0)) {
            // onBindViewHolder tags each thumbnail with its eid. If that row has since been
            // rebound to another file, the lookup finds nothing and the icon is dropped.
            RoundedImageView img = (RoundedImageView) recyclerView.findViewWithTag(key);
            if (img == null) return;
            // The first icon fixes the target size used for every later sample-size calculation.
            if ((thumbWidth == 0) || (thumbHeight == 0)) {
                useDefaultThumbSize(img);
            }
            if (iconData != null) {
                //1.解码
                Bitmap bmp = decodeSampled(iconData, 0, iconData.length, thumbWidth, thumbHeight);
                //2.回填进
                if ((img != null)&&(bmp!=null)) {
                    // The bitmap is shown even if it is not cached below.
                    img.setImageBitmap(bmp);
                }
                // Only the first bitmap for a key is cached and tracked; a repeated delivery for
                // the same eid is displayed only.
                if ((null != key) && (null != bmp)) {
                    if (bitmapCache.get(key) == null) {
                        bitmapCache.put(key, bmp);
                        displayedBitmaps.add(bmp);
                    }
                }
            }
        }
    }

    public void clearPagedLists() {
        // Called at the start of every setData, so each page is grouped from empty state.
        pagedHourKeys.clear();
        pagedFiles.clear();
        pagedFilesByHour.clear();
        pagedItems.clear();
    }

    //viewHolder

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout serves header rows and file rows; onBindViewHolder hides one part of it.
        View view = inflater.inflate(R.layout.item_content, parent, false);
        return new CloudVideoViewHolder(view);
    }

    //图标是否可以调用的开关
    private void setIconCallbackEnabled(boolean enabled) {
        // Used by the scroll listener so that icons are accepted only while the list is idle.
        if (enabled) {
            media.setCloudFileIconCallback(this);
        } else {
            media.setCloudFileIconCallback(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CloudVideoViewHolder) {
            // Position indexes straight into items, the same list getItemCount reports.
            CloudVideoBeanInfo bean = items.get(position);
            if (null == bean) {
                return;
            }
            // A non-null hour marks a header row, so the file container is hidden and only the
            // hour text is shown.
            if (null != bean.getHour()) {
                // The first header gets a 10dp top margin; every later header gets 7.5dp. Both
                // branches set all four margins because holders are reused.
                if (position == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CloudVideoViewHolder) viewHolder).hourText.getLayoutParams();
                    params.leftMargin = ViewerHelper.dipToPx(context, 2.5f);
                    params.topMargin = ViewerHelper.dipToPx(context, 10f);
                    params.rightMargin = ViewerHelper.dipToPx(context, 2.5f);
                    params.bottomMargin = ViewerHelper.dipToPx(context, 7.5f);
                    ((CloudVideoViewHolder) viewHolder).hourText.setLayoutParams(params);
                }else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CloudVideoViewHolder) viewHolder).hourText.getLayoutParams();
                    params.leftMargin = ViewerHelper.dipToPx(context, 2.5f);
                    params.topMargin = ViewerHelper.dipToPx(context, 7.5f);
                    params.rightMargin = ViewerHelper.dipToPx(context, 2.5f);
                    params.bottomMargin = ViewerHelper.dipToPx(context, 7.5f);
                    ((CloudVideoViewHolder) viewHolder).hourText.setLayoutParams(params);
                }
                ((CloudVideoViewHolder) viewHolder).itemContainer.setVisibility(View.GONE);
                ((CloudVideoViewHolder) viewHolder).hourText.setVisibility(View.VISIBLE);
                ((CloudVideoViewHolder) viewHolder).hourText.setText(bean.getHour());
            } else {
                // A file row without file info is left as the recycled view last showed it.
                if (bean.getCloudFileInfo() == null) {
                    return;
                }

                final CloudFileInfo cloudFileInfo = bean.getCloudFileInfo();
                ((CloudVideoViewHolder) viewHolder).itemContainer.setVisibility(View.VISIBLE);
                ((CloudVideoViewHolder) viewHolder).hourText.setVisibility(View.GONE);
                ((CloudVideoViewHolder) viewHolder).timeText.setText(formatHour(cloudFileInfo.getCreateTime()));
                //首先设置EID，给ImageView设置Tag
                String key = cloudFileInfo.getEid();
                ((CloudVideoViewHolder) viewHolder).thumbnail.setTag(key);
                // Shows the cached bitmap or the placeholder. The real thumbnail for an uncached
                // file arrives later through loadVisibleIcons.
                setThumbnail(cloudFileInfo.getEid(), ((CloudVideoViewHolder) viewHolder).thumbnail, cloudFileInfo);

                ((CloudVideoViewHolder) viewHolder).itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoClickListener != null) {
                            // The position captured at bind time is reported, together with the
                            // file bound to this row.
                            videoClickListener.onVideoClick(position, cloudFileInfo);
                        }
                    }
                });
            }
        }
    }

    private void setupScrollListener(final GridLayoutManager manager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle enables the callback and loads the last known visible range; dragging or
                // settling disables it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setIconCallbackEnabled(true);
                    loadVisibleIcons(firstVisiblePosition, lastVisiblePosition);
                } else {
                    setIconCallbackEnabled(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshed on every scroll event so the idle handler and the reload below use
                // current positions.
                firstVisiblePosition = manager.findFirstVisibleItemPosition();
                lastVisiblePosition = manager.findLastVisibleItemPosition();
                //数据刷新后若没有滑动，图片不会加载，所以数据刷新后需要在这里加载一次可见的图片（needsReload）

                if (needsReload){//只会调一次
                    if (items!=null){
                        setIconCallbackEnabled(true);
                        loadVisibleIcons(firstVisiblePosition, lastVisiblePosition);
                        needsReload = false;
                    }
                }
            }
        });
    }

    //网络请求解码
    private void loadVisibleIcons(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        //缓存中有则直接显示，否则请求缩略图
        for (int i = Math.max(0, firstVisibleItemPosition); i <= lastVisibleItemPosition && i < items.size(); i++) {
            // The loop start is clamped to 0 because findFirstVisibleItemPosition returns -1 when
            // nothing is visible; then first = last = -1 runs no iterations. Header rows have no
            // file info and are skipped.
            final CloudFileInfo baseInfo = items.get(i).getCloudFileInfo();
            if (baseInfo == null) {
                continue;
            }

            String key = baseInfo.getEid();
            // No requests or paints happen once release has nulled the cache.
            if (bitmapCache != null) {
                Bitmap cacheBitmap = bitmapCache.get(key);
                if (null == cacheBitmap) {
                    //进行网络请求
                    media.requestCloudFileIcon(
                            deviceId,
                            key,
                            baseInfo.getRecordType(),
                            mediaType,
                            baseInfo.getCreateTime(), baseInfo.getVersion());
                }else {//这样可以少走一个回调，会快一点
                    // A cache hit is painted immediately, without a round trip through
                    // onRecvCloudFileIcon.
                    RoundedImageView img = (RoundedImageView) recyclerView.findViewWithTag(key);
                    if ((img != null) && (cacheBitmap != null)) {
                        img.setImageBitmap(cacheBitmap);
                        displayedBitmaps.add(cacheBitmap);
                    }
                }
            }
        }
    }
    //点击事件
    public interface CloudVideoClickListener {
        /**
         * Receives the adapter position captured at bind time and the clicked file.
         */
        void onVideoClick(int position, CloudFileInfo cloudFileInfo);
    }
    //接口回调
    public void setVideoClickListener(CloudVideoClickListener clickListener) {
        // A null listener makes file clicks do nothing.
        videoClickListener = clickListener;
    }
    //设置缩略图
    private void setThumbnail(String eid, RoundedImageView img, CloudFileInfo cloudFileInfo) {
        //首先尝试从内存中获取
        Bitmap bmp = bitmapCache.get(eid);
        // A cache hit is also recorded in displayedBitmaps.
        if (bmp != null) {
            img.setImageBitmap(bmp);
            displayedBitmaps.add(bmp);
        } else {
            //如果内存中没有则填充占位图
            if (placeholderBitmap == null) {
                // Decoded only once and then reused for every uncached row.
                placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud_snap_default);
            }
            img.setImageBitmap(placeholderBitmap);
        }
    }
    //格式化时间
    private String formatHour(String createTime) {
        // createTime is expected as yyyyMMddHHmmss; a value ending in 093015 is shown as 09:30:15.
        String formatPattern = "yyyyMMddHHmmss";
        String targetPattern = "HH:mm:ss";
        return DateUtils.convertDatePattern(createTime, formatPattern, targetPattern);
    }

    private void useDefaultThumbSize(ImageView imageView) {
        // These values become reqWidth and reqHeight for calculateSampleSize.
        thumbWidth = 640;
        thumbHeight = 480;
    }

    private Bitmap decodeSampled(byte[] data, int index, int length, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, which
        // calculateSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, index, length, options);

        // The size of the first icon decides the sample size for all icons until release.
        if (sampleSize == 0) {
            sampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        }

        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;
        Bitmap decode = null;
        try {
            // An OutOfMemoryError is logged and null is returned; onRecvCloudFileIcon skips a null
            // bitmap.
            decode = BitmapFactory.decodeByteArray(data, index, length, options);
        } catch (OutOfMemoryError e) {
            Log.e("bitmap", e.toString());
        }
        return decode;
    }

    /**
     * Append path for setData: it groups one page into pagedItems and adds them after the existing
     * items, without clearing items.
     */
    private void groupFilteredByHour(List<CloudFileInfo> cloudFileInfos) {
        for (int i = 0; i < cloudFileInfos.size(); i++) {
            CloudFileInfo cloudFileInfo = cloudFileInfos.get(i);
            String createTime = cloudFileInfo.getCreateTime();
            // Characters 8 to 9 of yyyyMMddHHmmss are the hour. "09" gives "09:00 -- 10:00", while
            // "08" gives "08:00 -- 9:00" because the parsed hour is printed without padding.
            String hour = createTime.substring(8, 10);
            String key = hour + ":00 -- " + (Integer.parseInt(hour) + 1) + ":00";

            // A file whose key is already listed is added to the open group that belongs to the
            // last key.
            if (pagedHourKeys.contains(key)) {
                pagedFiles.add(cloudFileInfo);
                //同一小时则放进当前分组，最后一个时将当前分组存入上一个小时下面
                if (i == cloudFileInfos.size() - 1) {
                    // The last file closes the open group, since no later new key will flush it.
                    List<CloudFileInfo> clone = new ArrayList<>(pagedFiles);
                    pagedFilesByHour.put(pagedHourKeys.get(pagedHourKeys.size() - 1), clone);
                }
            } else {
                //这里先判断是不是有值，如果有则先将其存到上一个小时下面，再清除继续存
                if (pagedFiles.size() > 0) {
                    // A new key first stores a copy of the previous key's group, then starts a new
                    // group.
                    List<CloudFileInfo> clone = new ArrayList<>(pagedFiles);
                    pagedFilesByHour.put(pagedHourKeys.get(pagedHourKeys.size() - 1), clone);
                    pagedFiles.clear();
                }
                pagedHourKeys.add(key);
                pagedFiles.add(cloudFileInfo);
                //最后一个需要在这里放入，不然跳出循环后，就不再经过这个地方
                if (i == cloudFileInfos.size() - 1) {
                    List<CloudFileInfo> clone = new ArrayList<>(pagedFiles);
                    pagedFilesByHour.put(pagedHourKeys.get(pagedHourKeys.size() - 1), clone);
                }
                if (cloudFileInfos.size() == 1) {
                    List<CloudFileInfo> clone = new ArrayList<>(pagedFiles);
                    pagedFilesByHour.put(pagedHourKeys.get(pagedHourKeys.size() - 1), clone);
                }
            }
        }
        //汇聚出 总共的数据
        for (int i = 0; i < pagedHourKeys.size(); i++) {
            // Flattens the groups into one header row followed by one row per file, in key order.
            CloudVideoBeanInfo cloudVideoBeanInfo = new CloudVideoBeanInfo();
            String hour = pagedHourKeys.get(i);
            cloudVideoBeanInfo.setHour(hour);
            cloudVideoBeanInfo.setCloudFileInfo(null);
            pagedItems.add(cloudVideoBeanInfo);
            List<CloudFileInfo> cloudFileInfo = pagedFilesByHour.get(hour);
            for (int j = 0; j < cloudFileInfo.size(); j++) {
                CloudVideoBeanInfo infos = new CloudVideoBeanInfo();
                infos.setHour(null);
                infos.setCloudFileInfo(cloudFileInfo.get(j));
                pagedItems.add(infos);
            }
        }
        //与已有数据最后一项同一小时的话，移除新数据的小时标题
        if (pagedItems.isEmpty()) {
            return;
        }
        // If the first new header matches the hour of the last existing row, which is a file row,
        // that header is dropped so the page continues under the existing header.
        CloudVideoBeanInfo cloudVideoBeanInfo = pagedItems.get(0);
        String beanHour = cloudVideoBeanInfo.getHour();
        int dataCount = items.size();
        if (dataCount > 0) {
            CloudVideoBeanInfo lastVideoBean = items.get(dataCount - 1);
            String lastTime = lastVideoBean.getCloudFileInfo().getCreateTime().substring(8, 10);
            String lastHour = lastTime + ":00 -- " + (Integer.parseInt(lastTime) + 1) + ":00";
            if (beanHour.equals(lastHour)) {
                pagedItems.remove(0);
            }
        }
        // Only items grows across pages; the paged lists are cleared by the next setData.
        items.addAll(pagedItems);

    }

    /**
     * Takes the smaller rounded ratio of source to target size. For example, 1920x1080 against
     * 640x480 gives a height ratio of round(2.25) = 2 and a width ratio of 3, so 2. A source no
     * larger than the target keeps 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;

        int inSampleSize = 1;
        if (originHeight > reqHeight || originWidth > reqWidth) {
            final int heightRatio = Math.round((float) originHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) originWidth / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Holds both parts of item_content: the hour header text and the file container with its
     * thumbnail and time.
     */
    public class CloudVideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView hourText;
        private final RoundedImageView thumbnail;
        private final TextView timeText;
        private final RelativeLayout itemContainer;


        public CloudVideoViewHolder(View itemView) {
            super(itemView);
            hourText = (TextView) itemView.findViewById(R.id.tv_hour);
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.cloud_video_thumbnail);
            timeText = (TextView) itemView.findViewById(R.id.video_create_time_text);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }

    @Override
    public int getItemCount() {
        // Counts header rows and file rows together.
        return items.size();
    }

    /**
     * When isTimeShaft is true, the page is appended to the current rows; otherwise all rows are
     * rebuilt from this list.
     */
    public void setData(List<CloudFileInfo> cloudFileInfos, boolean isTimeShaft) {
        // Ensures the visible thumbnails are requested on the next onScrolled after the rebind.
        needsReload = true;
        clearPagedLists();
        if (isTimeShaft) {
            groupFilteredByHour(cloudFileInfos);
        } else {
            clearHourLists();
            groupByHour(cloudFileInfos);
        }
        // A full rebind after any change, since items can be replaced or extended.
        notifyDataSetChanged();
    }

    /**
     * Full rebuild path. Unlike the append path, the final flush sits outside both branches and so
     * runs for any group.
     */
    private void groupByHour(List<CloudFileInfo> cloudFileInfos) {
        for (int i = 0; i < cloudFileInfos.size(); i++) {
            CloudFileInfo cloudFileInfo = cloudFileInfos.get(i);
            String createTime = cloudFileInfo.getCreateTime();
            String hour = createTime.substring(8, 10);
            String key = hour + ":00 -- " + (Integer.parseInt(hour) + 1) + ":00";

            if (hourKeys.contains(key)) {
                //同一小时则放进当前分组
                pendingFiles.add(cloudFileInfo);
            } else {
                //这里先判断是不是有值，如果有则先将其存到上一个小时下面，再清除继续存
                if (pendingFiles.size() > 0) {
                    List<CloudFileInfo> clone = new ArrayList<>(pendingFiles);
                    // Stores a copy, because pendingFiles is cleared and reused for the next hour.
                    filesByHour.put(hourKeys.get(hourKeys.size() - 1), clone);
                    pendingFiles.clear();
                }
                hourKeys.add(key);
                pendingFiles.add(cloudFileInfo);
            }

            //最后一个需要在这里放入，不然跳出循环后，就不再经过这个地方
            if (i == cloudFileInfos.size() - 1) {
                // Closes the group for the last key after the final file.
                List<CloudFileInfo> clone = new ArrayList<>(pendingFiles);
                filesByHour.put(hourKeys.get(hourKeys.size() - 1), clone);
            }

        }
        //汇聚出 总共的数据
        for (int i = 0; i < hourKeys.size(); i++) {
            // Builds items as a header row followed by that hour's file rows, for each key in
            // first-seen order.
            CloudVideoBeanInfo cloudVideoBeanInfo = new CloudVideoBeanInfo();
            String hour = hourKeys.get(i);
            cloudVideoBeanInfo.setHour(hour);
            cloudVideoBeanInfo.setCloudFileInfo(null);
            items.add(cloudVideoBeanInfo);
            List<CloudFileInfo> cloudFileInfo = filesByHour.get(hour);
            for (int j = 0; j < cloudFileInfo.size(); j++) {
                CloudVideoBeanInfo infos = new CloudVideoBeanInfo();
                infos.setHour(null);
                infos.setCloudFileInfo(cloudFileInfo.get(j));
                items.add(infos);
            }
        }
    }
}
