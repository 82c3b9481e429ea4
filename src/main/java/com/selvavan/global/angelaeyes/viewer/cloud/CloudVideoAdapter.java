/*
 * Turns cloud video records into a flat RecyclerView list of hour header rows and video rows, and
 * loads their thumbnails from the Media service. addFiles groups records by creation hour into
 * items, either replacing the list (groupIntoHours) or appending to it (groupAndAppendAlt), and
 * onBindViewHolder draws items row by row. Thumbnails are requested in loadVisibleIcons when
 * scrolling stops, arrive in onRecvCloudFileIcon, and are decoded, shown on the view tagged with
 * the file's name and kept in an LRU cache. Checked state per eid lives in checkedStates and is
 * handed to the CloudItemListener on clicks. setCid must run before icons load, and release must
 * be the last call.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudRecordHandler;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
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

public class CloudVideoAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CloudFileIconCallback {

    /**
     * Callbacks for row clicks: a tap passes the edit flag, the row's CheckBox, allFiles, the
     * tapped file and cloudFiles, and a long press passes the bound position.
     */
    public interface CloudItemListener {
        void onClickListener(boolean isEdit, CheckBox checkBox, List<CloudFileInfo> items,
                             CloudFileInfo fileInfo, List<CloudFileInfo> fileInfoList);

        void onLongClickListener(int position);
    }

    // -------------------------------------------------------------------------
    // 成员变量
    // -------------------------------------------------------------------------
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * Maps each file's eid to its checked state; an eid missing from the map is shown unchecked.
     */
    public HashMap<String, Boolean> checkedStates;
    /**
     * When true, onBindViewHolder shows the CheckBox on each video row.
     */
    public boolean editMode;

    private String cid;
    /**
     * Flat list of every file added so far, created lazily by addFiles; a reset clears it before
     * the new batch is added.
     */
    public List<CloudFileInfo> cloudFiles;
    private boolean selectAll;
    private Media media;

    public List<CloudFileInfo> allFiles = new ArrayList<CloudFileInfo>();

    /**
     * Primary hour grouping behind items: keys in first-seen order, the group being filled, and
     * the finished groups keyed by hour label.
     */
    public List<String> hourKeys = new ArrayList<>();
    public List<CloudFileInfo> hourGroup = new ArrayList<>();
    public Map<String, List<CloudFileInfo>> hourGroups = new HashMap<>();
    /**
     * Rows the adapter shows: a header row has an hour label and no file, a video row has a file
     * and a null hour.
     */
    public List<CloudVideoBeanInfo> items = new ArrayList<>();

    /**
     * Scratch copies of the grouping used by append mode; addFiles clears them before each append,
     * so they only ever hold one batch.
     */
    public List<String> hourKeysAlt = new ArrayList<>();
    public List<CloudFileInfo> hourGroupAlt = new ArrayList<>();
    public Map<String, List<CloudFileInfo>> hourGroupsAlt = new HashMap<>();
    public List<CloudVideoBeanInfo> itemsAlt = new ArrayList<>();

    private CloudItemListener listener;

    // -------------------------------------------------------------------------
    // 缩略图相关
    // -------------------------------------------------------------------------
    private Bitmap defaultBitmap;
    /**
     * Decode downsampling factor, worked out from the first icon decoded and reused until release
     * sets it back to 0.
     */
    private int sampleSize;
    /**
     * Target thumbnail size; 0 means not yet set, and onRecvCloudFileIcon then sets it to 640 by
     * 480.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Bitmaps that have been put on image views, emptied in release.
     */
    private HashSet<Bitmap> displayedBitmaps;
    private LruCache<String, Bitmap> bitmapCache;

    // -------------------------------------------------------------------------
    // 构造：RecyclerView + LayoutManager
    // -------------------------------------------------------------------------
    public CloudVideoAdapter(Context context,
                             RecyclerView recyclerView,
                             GridLayoutManager layoutManager) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
        media = Viewer.getViewer().getMedia();
        displayedBitmaps = new HashSet<>();
        checkedStates = new HashMap<>();
        // Cache budget in KB is one eighth of the heap limit: a 262144 KB (256 MB) heap gives a
        // 32768 KB cache.
        final int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        bitmapCache = new LruCache<String, Bitmap>(maxMem / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entry size in KB, in the same unit as the budget: a 640 by 480 ARGB_8888 bitmap
                // has 2560-byte rows, so 2560 * 480 / 1024 = 1200 KB.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                if (oldValue != null) {
                    oldValue.isRecycled();
                }
            }
        };

        // The scroll listener turns the icon callback on and off, so icon delivery depends on
        // scroll state from here on.
        setScrollListener(layoutManager);
    }

    // -------------------------------------------------------------------------
    // 内部工具方法
    // -------------------------------------------------------------------------
    private List<CloudFileInfo> collectFileInfos() {
        // Gathers the file of every video row in items, skipping header rows, in display order.
        List<CloudFileInfo> infos = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CloudVideoBeanInfo bean = items.get(i);
            if (bean.getCloudFileInfo() != null) {
                infos.add(bean.getCloudFileInfo());
            }
        }
        return infos;
    }

    /**
     * Empties the primary grouping, items and cloudFiles, which gives a reset a clean start before
     * regrouping.
     */
    public void clearFirstGroups() {
        if (hourKeys != null) hourKeys.clear();
        if (hourGroup != null) hourGroup.clear();
        if (hourGroups != null) hourGroups.clear();
        if (items != null) items.clear();
        if (cloudFiles != null) cloudFiles.clear();
    }

    public void clearSecondGroups() {
        if (hourKeysAlt != null) hourKeysAlt.clear();
        if (hourGroupAlt != null) hourGroupAlt.clear();
        if (hourGroupsAlt != null) hourGroupsAlt.clear();
        if (itemsAlt != null) itemsAlt.clear();
    }

    // -------------------------------------------------------------------------
    // 资源释放
    // -------------------------------------------------------------------------
    public void release() {
        // Resetting sampleSize makes the next decode work out the factor again; unregistering the
        // callback stops further icon deliveries to this adapter.
        sampleSize = 0;
        media.setCloudFileIconCallback(null);
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap = null;
        }
        for (Bitmap bitmap : displayedBitmaps) {
            if (bitmap != null) {
                bitmap.isRecycled();
            }
        }
        displayedBitmaps.clear();
        // Both the set and the cache are null from here on, so no method that reads them may run
        // after release.
        displayedBitmaps = null;
        bitmapCache.evictAll();
        bitmapCache = null;
    }

    // -------------------------------------------------------------------------
    // CloudFileIconCallback 实现
    // -------------------------------------------------------------------------
    @Override
    public void onRecvCloudFileIcon(long handle, long sid, String fileName,
                                    byte[] data, CloudFileStatus status,
                                    RvsError error) {
        // An empty or missing payload is ignored, so the row keeps its current image.
        if (data == null || data.length <= 0) return;

        // The view is found by the tag onBindViewHolder sets, the file's eid, so it is found only
        // while that row is attached and the tag equals fileName.
        RoundedImageView imgView = (RoundedImageView) recyclerView.findViewWithTag(fileName);
        if (thumbWidth == 0 || thumbHeight == 0) {
            setThumbnailSize(imgView);
        }

        // A failed decode yields defaultBitmap, which may still be null if no row has shown the
        // placeholder yet.
        Bitmap bitmap = decodeThumbnail(data, 0, data.length, thumbWidth, thumbHeight);

        if (imgView != null && bitmap != null) {
            imgView.setImageBitmap(bitmap);
            displayedBitmaps.add(bitmap);
        }
        // The placeholder is never cached, so a later load still requests the real icon; an entry
        // already cached for the name is kept.
        if (fileName != null && bitmap != null && bitmap != defaultBitmap && bitmapCache.get(fileName) == null) {
            bitmapCache.put(fileName, bitmap);
        }
    }

    // -------------------------------------------------------------------------
    // 按小时分组 —— 追加模式
    // -------------------------------------------------------------------------
    private void groupAndAppendAlt(List<CloudFileInfo> newData) {
        // The batch is grouped the same way as groupIntoHours, but into the Alt structures, which
        // addFiles has just emptied.
        for (int i = 0; i < newData.size(); i++) {
            CloudFileInfo fileInfo = newData.get(i);
            String time = fileInfo.getCreateTime();
            // createTime uses the yyyyMMddHHmmss layout formatTime reads, so characters 8 and 9
            // are the hour.
            String hour = time.substring(8, 10);
            // Hour "09" gives the label "09:00 -- 10:00"; the end hour is printed unpadded, so
            // "08" gives "08:00 -- 9:00".
            String topCol = hour + ":00 -- " + (Integer.parseInt(hour) + 1) + ":00";
            // A known hour always belongs to the open group, which sits under the last key, so
            // files of one hour must be adjacent in newData.
            if (hourKeysAlt.contains(topCol)) {
                hourGroupAlt.add(fileInfo);
                if (i == newData.size() - 1) {
                    ArrayList<CloudFileInfo> addList = new ArrayList<>(hourGroupAlt);
                    hourGroupsAlt.put(hourKeysAlt.get(hourKeysAlt.size() - 1), addList);
                }
            } else {
                // Moving to a new hour first stores a copy of the open group under the previous
                // key.
                if (hourGroupAlt.size() > 0) {
                    ArrayList<CloudFileInfo> addList = new ArrayList<>(hourGroupAlt);
                    hourGroupsAlt.put(hourKeysAlt.get(hourKeysAlt.size() - 1), addList);
                    hourGroupAlt.clear();
                }
                hourKeysAlt.add(topCol);
                hourGroupAlt.add(fileInfo);
                if (i == newData.size() - 1) {
                    ArrayList<CloudFileInfo> addList = new ArrayList<>(hourGroupAlt);
                    hourGroupsAlt.put(hourKeysAlt.get(hourKeysAlt.size() - 1), addList);
                }
                if (newData.size() == 1) {
                    ArrayList<CloudFileInfo> addList = new ArrayList<>(hourGroupAlt);
                    hourGroupsAlt.put(hourKeysAlt.get(hourKeysAlt.size() - 1), addList);
                }
            }
        }
        // Turns each hour group into one header row followed by one row per file, in key order.
        for (int i = 0; i < hourKeysAlt.size(); i++) {
            CloudVideoBeanInfo beanInfo = new CloudVideoBeanInfo();
            String currentHour = hourKeysAlt.get(i);
            beanInfo.setHour(currentHour);
            beanInfo.setCloudFileInfo(null);
            itemsAlt.add(beanInfo);
            List<CloudFileInfo> temp = hourGroupsAlt.get(currentHour);
            for (int j = 0; j < temp.size(); j++) {
                CloudVideoBeanInfo beanInfo2 = new CloudVideoBeanInfo();
                beanInfo2.setHour(null);
                beanInfo2.setCloudFileInfo(temp.get(j));
                itemsAlt.add(beanInfo2);
            }
        }

        // 新数据第一个小时与已有列表最后一项同一小时时，去掉重复的小时标题
        if (itemsAlt.isEmpty()) return;
        // Row 0 of itemsAlt is always a header, so firstHour is a label.
        String firstHour = itemsAlt.get(0).getHour();
        int existingSize = items.size();
        if (existingSize > 0) {
            // The last row of items may be a header row whose files were removed. It has no
            // CloudFileInfo, so its own hour text is used.
            CloudVideoBeanInfo lastOld = items.get(existingSize - 1);
            String oldHourKey = lastOld.getHour();
            // When the last row is a video row, its label is built from createTime the same way
            // the headers are.
            if (lastOld.getCloudFileInfo() != null) {
                String lastOldTime = lastOld.getCloudFileInfo().getCreateTime();
                String lastOldHour = lastOldTime.substring(8, 10);
                oldHourKey = lastOldHour + ":00 -- " + (Integer.parseInt(lastOldHour) + 1) + ":00";
            }
            // On a match the batch continues the last shown hour, so its header is dropped and its
            // files fall under the existing header. For example, an old list ending with a 10:xx
            // video and a batch starting at "10:00 -- 11:00" gets no second header.
            if (firstHour.equals(oldHourKey)) {
                itemsAlt.remove(0);
            }
        }
        items.addAll(itemsAlt);
    }

    // -------------------------------------------------------------------------
    // 清空全部云文件列表
    // -------------------------------------------------------------------------
    public void clearCloudFiles() {
        // Does nothing if addFiles has never created the list.
        if (cloudFiles == null) return;
        cloudFiles.clear();
    }

    /** Unchecks everything: allFiles holds the checked files, checkedStates their eids. */
    public void clearCheckedItems() {
        allFiles.clear();
        checkedStates.clear();
    }

    /** Empties the shown rows and their hour groups; cloudFiles is left as it is. */
    public void clearItemList() {
        hourKeys.clear();
        hourGroup.clear();
        hourGroups.clear();
        items.clear();
    }

    // -------------------------------------------------------------------------
    // 滚动监听
    // -------------------------------------------------------------------------
    private void setIconCallback(boolean enable) {
        // Only this adapter is set as, or removed from, the Media icon callback.
        if (enable) {
            media.setCloudFileIconCallback(this);
        } else {
            media.setCloudFileIconCallback(null);
        }
    }

    /**
     * Visible range recorded on every scroll and used when scrolling stops.
     */
    private int firstVisible;
    private int lastVisible;

    private void setScrollListener(final GridLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Icons are only received while the list is idle; dragging or settling unregisters
                // the callback, and stopping asks for the icons of the last recorded range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setIconCallback(true);
                    loadVisibleIcons(firstVisible, lastVisible);
                } else {
                    setIconCallback(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // These positions include header rows; loadVisibleIcons skips those.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                // After addFiles, the next scroll callback loads icons for the new range once,
                // without waiting for the list to go idle.
                if (pendingLoad && items != null) {
                    setIconCallback(true);
                    loadVisibleIcons(firstVisible, lastVisible);
                    pendingLoad = false;
                }
            }
        });
    }


    /**
     * Walks the inclusive range first..last, stopping at the end of items. A cached bitmap is
     * shown at once, while a cache miss asks Media for the icon, which arrives later in
     * onRecvCloudFileIcon.
     */
    private void loadVisibleIcons(int first, int last) {
        if (items == null || items.size() == 0) return;
        for (int i = first; i <= last; i++) {
            if (i >= items.size()) break;
            CloudFileInfo fileInfo = items.get(i).getCloudFileInfo();
            // Header rows have no file and need no icon.
            if (fileInfo == null) continue;

            String eid = fileInfo.getEid();
            Bitmap bitmap = bitmapCache.get(eid);
            if (bitmap == null) {
                // cid is parsed as a long here, so setCid must have stored a numeric id first.
                media.requestCloudFileIcon(
                        Long.valueOf(cid), eid,
                        fileInfo.getRecordType(), 0,
                        fileInfo.getCreateTime(), fileInfo.getVersion());
            } else {
                RoundedImageView imgView = (RoundedImageView) recyclerView.findViewWithTag(eid);
                if (imgView != null && bitmap != null) {
                    imgView.setImageBitmap(bitmap);
                    displayedBitmaps.add(bitmap);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // 按小时分组 —— 重置模式
    // -------------------------------------------------------------------------

    private void groupIntoHours(List<CloudFileInfo> newData) {
        // Builds the primary grouping from scratch; addFiles has just emptied it, and the
        // same-adjacent-hour rule of the append path holds here too.
        for (int i = 0; i < newData.size(); i++) {
            CloudFileInfo fileInfo = newData.get(i);
            String time = fileInfo.getCreateTime();
            String hour = time.substring(8, 10);
            String topCol = hour + ":00 -- " + (Integer.parseInt(hour) + 1) + ":00";
            // Hour "14" gives "14:00 -- 15:00", and a matching key adds the file to the open
            // group.
            if (hourKeys.contains(topCol)) {
                hourGroup.add(fileInfo);
            } else {
                if (hourGroup.size() > 0) {
                    ArrayList<CloudFileInfo> addList = new ArrayList<>(hourGroup);
                    hourGroups.put(hourKeys.get(hourKeys.size() - 1), addList);
                    hourGroup.clear();
                }
                hourKeys.add(topCol);
                hourGroup.add(fileInfo);
            }
            // After the last file, the open group is stored under the last key, so every key has a
            // list when rows are built.
            if (i == newData.size() - 1) {
                ArrayList<CloudFileInfo> addList = new ArrayList<>(hourGroup);
                hourGroups.put(hourKeys.get(hourKeys.size() - 1), addList);
            }
        }
        // Each hour gives a header row and then its file rows, in the order the hours first
        // appeared.
        for (int i = 0; i < hourKeys.size(); i++) {
            CloudVideoBeanInfo beanInfo = new CloudVideoBeanInfo();
            String currentHour = hourKeys.get(i);
            beanInfo.setHour(currentHour);
            beanInfo.setCloudFileInfo(null);
            items.add(beanInfo);
            List<CloudFileInfo> temp = hourGroups.get(currentHour);
            for (int j = 0; j < temp.size(); j++) {
                CloudVideoBeanInfo beanInfo2 = new CloudVideoBeanInfo();
                beanInfo2.setHour(null);
                beanInfo2.setCloudFileInfo(temp.get(j));
                items.add(beanInfo2);
            }
        }
    }

    // -------------------------------------------------------------------------
    // 公开 API
    // -------------------------------------------------------------------------

    public void setCid(String cid, String user, String password,
                       String dkey, boolean editable) {
        // Only the cid is kept; the other arguments are not used.
        this.cid = cid;
    }

    public void setSelectAll(boolean isSelectAll) {
        selectAll = isSelectAll;
        // The flag is read on every file-row bind, which applies it to every listed file through
        // setItemsChecked.
        LogUtils.setDebug("setIsSelectAll---isSelectAll: " + isSelectAll);
    }

    /**
     * Set by addFiles and consumed by the next onScrolled call.
     */
    private boolean pendingLoad;

    public void addFiles(List<CloudFileInfo> newData, boolean isReset) {
        pendingLoad = true;
        // The Alt structures are per batch, so they are emptied for both reset and append.
        clearSecondGroups();
        if (cloudFiles == null) {
            cloudFiles = new ArrayList<>();
        }
        if (isReset) {
            // A reset also empties cloudFiles, so after the addAll below it holds only this batch.
            clearFirstGroups();
            groupIntoHours(newData);
        } else {
            groupAndAppendAlt(newData);
        }
        cloudFiles.addAll(newData);
    }

    /**
     * Matches files by createTime, not eid, removing every entry with that time from cloudFiles
     * and from items. Header rows stay even when all their files are gone, and checkedStates and
     * allFiles are left alone.
     */
    public void removeFiles(List<CloudFileInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            String createTime = data.get(i).getCreateTime();
            // Iterating backwards keeps the indices not yet visited valid while entries are
            // removed.
            for (int j = cloudFiles.size() - 1; j >= 0; j--) {
                if (cloudFiles.get(j).getCreateTime().equals(createTime)) {
                    cloudFiles.remove(j);
                }
            }
            for (int j = items.size() - 1; j >= 0; j--) {
                CloudFileInfo fileInfo = items.get(j).getCloudFileInfo();
                if (fileInfo == null) continue;
                if (fileInfo.getCreateTime().equals(createTime)) {
                    items.remove(j);
                }
            }
        }
    }

    /**
     * Applies the flag only to eids that are missing or unchecked, so an eid already true stays
     * true: passing false adds new eids as unchecked and never clears a check.
     */
    public void setItemsChecked(List<CloudFileInfo> infos, boolean checked) {
        for (int i = 0; i < infos.size(); i++) {
            String eid = infos.get(i).getEid();
            if (checkedStates.get(eid) == null) {
                checkedStates.put(eid, checked);
            } else if (!checkedStates.get(eid)) {
                checkedStates.put(eid, checked);
            }
        }
    }

    public void setItemChecked(final String eid, boolean checked) {
        checkedStates.put(eid, checked);
    }

    // -------------------------------------------------------------------------
    // 缩略图加载
    // -------------------------------------------------------------------------
    private void loadThumbnail(String eid, RoundedImageView imageView, CloudFileInfo info) {
        // Cache lookups use the eid, the same key loadVisibleIcons reads.
        Bitmap bitmap = bitmapCache.get(eid);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            displayedBitmaps.add(bitmap);
        } else {
            // The placeholder is decoded from resources once and shared by all rows whose icon is
            // not cached yet.
            if (defaultBitmap == null) {
                Resources res = context.getResources();
                defaultBitmap = BitmapFactory.decodeResource(res,
                        R.drawable.cloud_snap_default);
            }
            imageView.setImageBitmap(defaultBitmap);
        }
    }

    // -------------------------------------------------------------------------
    // RecyclerView.Adapter 标准覆写
    // -------------------------------------------------------------------------
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cloud_day_videolist_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this only guards the casts below.
        if (!(holder instanceof VideoViewHolder)) return;
        CloudVideoBeanInfo beanInfo = items.get(position);
        // A header row reuses the same layout with the video part hidden.
        if (beanInfo.getHour() != null) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.hourText.setVisibility(View.VISIBLE);
            viewHolder.container.setVisibility(View.GONE);
            // The first header gets a 10 dp top margin and the others 7.5 dp; both branches set
            // the margins because holders are recycled between positions.
            if (position == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        viewHolder.hourText.getLayoutParams();
                params.leftMargin = ViewerHelper.dipToPx(context, 2.5f);
                params.topMargin = ViewerHelper.dipToPx(context, 10f);
                params.rightMargin = ViewerHelper.dipToPx(context, 2.5f);
                params.bottomMargin = ViewerHelper.dipToPx(context, 7.5f);
                viewHolder.hourText.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        viewHolder.hourText.getLayoutParams();
                params.leftMargin = ViewerHelper.dipToPx(context, 2.5f);
                params.topMargin = ViewerHelper.dipToPx(context, 7.5f);
                params.rightMargin = ViewerHelper.dipToPx(context, 2.5f);
                params.bottomMargin = ViewerHelper.dipToPx(context, 7.5f);
                viewHolder.hourText.setLayoutParams(params);
            }
            viewHolder.hourText.setText(beanInfo.getHour());
            return;
        }
        // A row with neither an hour nor a file is drawn as left by its last bind.
        if (beanInfo.getCloudFileInfo() == null) return;
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        viewHolder.hourText.setVisibility(View.GONE);
        viewHolder.container.setVisibility(View.VISIBLE);
        // Runs over the whole list on every file-row bind, so select-all reaches rows not yet on
        // screen.
        setItemsChecked(collectFileInfos(), selectAll);
        final CloudFileInfo fileInfo = beanInfo.getCloudFileInfo();
        viewHolder.timeText.setText(formatTime(fileInfo.getCreateTime()));
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        final String eid = fileInfo.getEid();
        // Eids missing from the map are shown unchecked rather than keeping a recycled holder's
        // old state.
        if (checkedStates.containsKey(eid)) {
            viewHolder.checkBox.setChecked(checkedStates.get(fileInfo.getEid()));
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // The tag lets icon callbacks and cache hits find this view by eid later; it is
        // overwritten when the holder is rebound.
        viewHolder.thumbnail.setTag(eid);
        loadThumbnail(fileInfo.getEid(), viewHolder.thumbnail, fileInfo);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap marks the file checked in checkedStates before the listener runs, in
                    // edit mode or not.
                    checkedStates.put(eid, true);
                    LogUtils.setDebug("eid=======: " + eid);
                    listener.onClickListener(editMode,
                            ((VideoViewHolder) holder).checkBox,
                            allFiles, fileInfo, cloudFiles);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // This is the position from this bind and is not updated if rows shift without
                    // a rebind.
                    listener.onLongClickListener(position);
                    return true;
                }
            });
        }
    }

    // -------------------------------------------------------------------------
    // 时间格式化
    // -------------------------------------------------------------------------
    private String formatTime(String time) {
        return DateUtils.convertDatePattern(time, "yyyyMMddHHmmss", "HH:mm:ss");
    }

    @Override
    public int getItemCount() {
        // Counts header rows and video rows together.
        return items.size();
    }

    private Bitmap decodeThumbnail(byte[] data, int offset, int length,
                                   int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, which calculateSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        // The factor from the first icon is used for all later icons, which assumes every icon has
        // about the same size.
        if (sampleSize == 0) {
            sampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // A decode that runs out of memory is logged and treated as a failed decode.
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (OutOfMemoryError e) {
            Log.e("bitmap", e.toString());
        }
        if (bitmap == null) {
            bitmap = defaultBitmap;
        }
        return bitmap;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image fits. For a
     * 1920 by 1080 image and a 640 by 480 target, the height ratio is round(2.25) = 2 and the
     * width ratio is 3, so it returns 2.
     */
    private int calculateSampleSize(BitmapFactory.Options options,
                                    int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int w = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || w > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) w / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void setThumbnailSize(ImageView imgView) {
        // The size is fixed; the image view argument is not read.
        thumbWidth = 640;
        thumbHeight = 480;
    }

    // -------------------------------------------------------------------------
    // VideoViewHolder
    // -------------------------------------------------------------------------
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * One holder serves both row kinds: hourText for headers, container holding thumbnail,
         * time and checkbox for videos.
         */
        private final RoundedImageView thumbnail;
        private final TextView timeText;
        private final TextView hourText;
        private final RelativeLayout container;
        private final CheckBox checkBox;

        public VideoViewHolder(View view) {
            super(view);
            hourText = (TextView) view.findViewById(R.id.tv_hour);
            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.cloud_thumbnail_layout);
            thumbnail = (RoundedImageView) view.findViewById(R.id.cloud_video_thumbnail);
            checkBox = (CheckBox) view.findViewById(R.id.video_delete_cell);
            timeText = (TextView) view.findViewById(R.id.video_create_time_text);
            container = (RelativeLayout) view.findViewById(R.id.rl_container);
        }
    }

    // -------------------------------------------------------------------------
    // 桩方法
    // -------------------------------------------------------------------------
    public void setLayoutViews(TextView tv1, TextView tv2, TextView tv3,
                               LinearLayout ll, TextView tv4) {
    }

    public void setEventHandler(Handler handler, CloudRecordHandler eventHandler) {
    }

    /**
     * onBindViewHolder only attaches click handlers while a listener is set, so it must be set
     * before rows are bound.
     */
    public void setListener(final CloudItemListener listener) {
        this.listener = listener;
    }
}
