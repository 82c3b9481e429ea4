/*
 * Lists push messages in a RecyclerView, with a type label, a name, a create time, a checkbox for
 * multi-select and a thumbnail for each row. Rows whose image type is 1 load their thumbnail
 * through Glide from the URL. Other rows show a bitmap from an LRU cache keyed by create time, or
 * a default image, and tag their ImageView with that time. When scrolling goes idle, or on the
 * first scroll event, the visible range is checked: cache hits are set on the tagged view and
 * misses are downloaded with OkHttp. Each download is split into length-prefixed frames, and its
 * first frame is decoded, compressed and set on the UI thread, then cached.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.download.BitmapUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltavik.rvs.viewer.bean.PushInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private RecyclerView recyclerView;
    private List<PushInfoBean> pushList;            // 消息列表
    private PushInfoAdapter.OnPushItemClickListener itemClickListener;	// item点击监听
    private boolean selectMode;
    private List<PushInfoBean> selectedItems;       //设置选中的item
    private LruCache<String, Bitmap> imageCache;    //缓存
    private Bitmap defaultBitmap;                   //默认图片
    private Activity activity;
    /**
     * Gets findFirstVisibleItemPosition despite its name, while firstVisibleItem gets the last
     * one, so preloadRange(lastVisibleItem, firstVisibleItem) runs from the top visible row to the
     * bottom one.
     */
    private int lastVisibleItem;
    private int firstVisibleItem;
    private final int maxMemoryKb;
    private final int cacheSizeKb;
    /**
     * Maps each pending download call to its bean's create time, so the callback knows the cache
     * key and view tag. OkHttp runs callbacks on its own threads, so the map is synchronized, and
     * the failure and response callbacks both remove the entry.
     */
    private Map<Call, String> callToTime = Collections.synchronizedMap(new ArrayMap<Call, String>());
    private byte[] headerBytes;
    /**
     * Lets the first onScrolled event start one preload before any scroll has stopped; it is
     * cleared only once that preload runs.
     */
    private boolean firstLoad = true;
    private class PushViewHolder extends RecyclerView.ViewHolder {      //消息列表类
        private final TextView textView;
        private final TextView typeText;
        private final TextView timeText;
        private final ImageView checkBox;
        private final LinearLayout checkBoxZone;
        private final RoundedImageView pushImage;
        private final RelativeLayout itemContainer;

        public PushViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.data_txt);
            typeText = (TextView) itemView.findViewById(R.id.type_txt);
            timeText = (TextView) itemView.findViewById(R.id.time_txt);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            checkBoxZone = (LinearLayout) itemView.findViewById(R.id.checkbox_zone);
            pushImage = (RoundedImageView) itemView.findViewById(R.id.push_image);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_item_container);
        }


    }
    //构造函数
    public PushInfoAdapter(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager, Activity activity, List<PushInfoBean> selectedItems) {
        // selectedItems is kept by reference, so selection changes made on click are seen by the
        // caller's list; the layout manager is used only by the scroll listener.
        this.context = context;
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.selectedItems = selectedItems;
        pushList = new ArrayList<>();
        // 获取系统分配的最大内存
        maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 重写sizeof方法时一定要除以1024
        cacheSizeKb = maxMemoryKb / 8;
        imageCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes in KB to match the limit: 1000-byte rows times 500 rows is 500000 bytes,
                // which counts as 488; a bitmap under 1 KB counts as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(
                    boolean evicted, String key, Bitmap oldValue,
                    Bitmap newValue) {
                if (null != oldValue) {
                    oldValue.isRecycled();
                }
            }
        };
        addScrollListener(layoutManager);
    }

    /**
     * Leaves imageCache null. preloadRange and the decode callback check for that, but
     * setCachedImage does not, so no rows may be bound after this call.
     */
    public void release() {
        imageCache.evictAll();
        imageCache = null;
    }

    public void setData(List<PushInfoBean> pushList) {
        // Keeps the caller's list object itself as the row source, so the caller must not change
        // it without notifying the adapter.
        this.pushList = pushList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {      //项视图加载布局和返回类
        LayoutInflater inflater = LayoutInflater.from(context);
        View pushItem = inflater.inflate(R.layout.push_list_item, parent, false);
        PushInfoAdapter.PushViewHolder viewHolder = new PushInfoAdapter.PushViewHolder(pushItem);
        return viewHolder;

    }

    /**
     * Only reads the cache and never downloads; on a miss, the default bitmap is decoded once,
     * shared by all rows, and stays until preloadRange or a download replaces it.
     */
    private void setCachedImage(String time, RoundedImageView imageView) {
        Bitmap bitmap = imageCache.get(time);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            if (defaultBitmap == null) {
                defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud_snap_default);
            }
            imageView.setImageBitmap(defaultBitmap);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PushInfoAdapter.PushViewHolder) {
            final PushInfoBean bean = pushList.get(position);
            // The numeric type is turned into a string because getTypeStringRes matches on string
            // codes.
            int stringRes = getTypeStringRes(String.valueOf(bean.getType()));
            final PushInfoAdapter.PushViewHolder pushHolder = (PushInfoAdapter.PushViewHolder) holder;
            pushHolder.typeText.setText(context.getResources().getString(R.string.type_motion_type) +
                    ":" + context.getResources().getString(stringRes));
            pushHolder.textView.setText(bean.getName());
            pushHolder.timeText.setText(bean.getCreateTime());
            pushHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //设置点击事件
                    // With no listener set, a click does nothing, and in select mode it does not
                    // even toggle the checkbox.
                    if (itemClickListener != null) {
                        if (selectMode) {
                            // Toggles membership in the shared list and updates the icon on this
                            // holder right away, before the listener gets the new list.
                            if (selectedItems.contains(bean)) {
                                pushHolder.checkBox.setImageResource(R.drawable.checked_gray);
                                selectedItems.remove(bean);
                            } else {
                                pushHolder.checkBox.setImageResource(R.drawable.checked);
                                selectedItems.add(bean);
                            }
                        }
                        // position is the one captured at bind time, not read again when the click
                        // happens.
                        itemClickListener.onItemClickListener(position, selectedItems);
                    }
                }

            });
            if (selectMode) {
                pushHolder.checkBoxZone.setVisibility(View.VISIBLE);
                if (selectedItems.contains(bean)) {
                    pushHolder.checkBox.setImageResource(R.drawable.checked);
                } else {
                    pushHolder.checkBox.setImageResource(R.drawable.checked_gray);

                }
            } else {
                pushHolder.checkBoxZone.setVisibility(View.GONE);
            }
            // Image type 1 is loaded by Glide with the default as placeholder and the source kept
            // on disk. Other types are tagged with the create time, so preloadRange and
            // decodeImageFrames can find the view through findViewWithTag. A recycled holder is
            // retagged here, so a late download for its earlier row finds no view.
            if (bean.getImageType() == 1) {
                com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(bean.getPushImageUrl());
                requestBuilder.placeholder(R.drawable.cloud_snap_default);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.into(pushHolder.pushImage);
            }else{
                pushHolder.pushImage.setTag(bean.getCreateTime());
                setCachedImage(bean.getCreateTime(),pushHolder.pushImage);
            }
        }
    }

    @Override
    public int getItemCount() {     //动态获取列表数量
        return pushList.size();
    }

    public void setSelectMode(boolean selectMode) {     //设置多选模式
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setSelectedItems(List<PushInfoBean> selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * Codes that are not listed fall back to motion detection, as does "101": "999" gives
     * type_motion_detection, and "205" gives type_motion_immersion.
     */
    private int getTypeStringRes(String type) {
        int stringId = R.string.type_motion_detection;
        if ("201".equals(type)) {
            stringId = R.string.type_motion_door;
        } else if ("202".equals(type)) {
            stringId = R.string.type_motion_smoke;
        } else if ("203".equals(type)) {
            stringId = R.string.type_motion_gas;
        } else if ("204".equals(type)) {
            stringId = R.string.type_motion_pir;
        } else if ("205".equals(type)) {
            stringId = R.string.type_motion_immersion;
        } else if ("206".equals(type)) {
            stringId = R.string.type_motion_emergency;
        } else if ("101".equals(type)) {
            stringId = R.string.type_motion_detection;
        } else if ("102".equals(type)) {
            stringId = R.string.client_cloud_introduce_body_detect_tips;
        } else if ("103".equals(type)) {
            stringId = R.string.type_motion_strange_person;
        } else if ("104".equals(type)) {
            stringId = R.string.type_motion_familar_person;
        } else if ("2".equals(type)) {
            stringId = R.string.smt_visiter_notification;
        } else if ("3".equals(type)) {
            stringId = R.string.smt_sos_notification;
        } else if ("5".equals(type)) {
            stringId = R.string.smt_low_electric_notification;
        } else if ("105".equals(type)) {
            stringId = R.string.vibrate_alarm;
        } else if ("107".equals(type)) {
            stringId = R.string.vehicle_detection;
        }
        return stringId;
    }

    public interface OnPushItemClickListener {      //构造监听接口
        void onItemClickListener(int position, List<PushInfoBean> selectedItems);
    }

    public void setOnItemClickListener(PushInfoAdapter.OnPushItemClickListener listener){
        this.itemClickListener = listener;
    }
    private void addScrollListener(final LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动且列表不为空时加载可见范围内的图片
                    if (pushList.size() > 0) {
                        // Only the first item's image type is checked, so a list whose first item
                        // is type 1 never preloads on idle, even if later items are type 0.
                        if (pushList.get(0).getImageType() == 0x00) {
                            preloadRange(lastVisibleItem, firstVisibleItem);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Runs once for the whole adapter: after the first preload, later loads come only
                // from idle scroll states.
                if (firstLoad == true) {
                    if (pushList != null && pushList.size() > 0) {
                        if (pushList.get(0).getImageType() == 0x00) {
                            firstLoad = false;
                            preloadRange(lastVisibleItem, firstVisibleItem);
                        }
                    }
                }
            }
        });
    }

    /**
     * Walks the inclusive range and stops at the list's end. Cache misses start a download, and
     * hits are pushed straight into the row tagged with that time, since setCachedImage may have
     * shown the default before the bitmap was cached.
     */
    private void preloadRange(int last, int first) {
        for (int i = last; i <= first; i++) {
            if (i >= pushList.size()) {
                break;
            }
            PushInfoBean bean = pushList.get(i);
            if (bean == null) {
                continue;
            }
            if (imageCache != null) {
                Bitmap bitmap = imageCache.get(bean.getCreateTime());
                if (bitmap == null) {
                    // 图片不在缓存则下载
                    downloadImage(bean);
                } else {
                    // Returns null when no attached row has this tag, for example when the row has
                    // scrolled off or been rebound.
                    RoundedImageView imageView = (RoundedImageView) recyclerView.findViewWithTag(bean.getCreateTime());
                    if (imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else if (imageView != null) {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud_snap_default));
                    }
                }
            }
        }
    }

    private void downloadImage(final PushInfoBean bean) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(bean.getPushImageUrl());
        // Each download builds its own OkHttpClient and runs asynchronously. On failure nothing is
        // cached, so the default image stays and a later idle scroll tries again.
        final Call call = new OkHttpClient().newCall(requestBuilder.build());
        callToTime.put(call, bean.getCreateTime());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callToTime.remove(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String time = callToTime.remove(call);
                try {
                    // Only status 200 is decoded, but the body is closed in the finally block for
                    // every status.
                    if (response.code() == 200) {
                        byte[] bytes = response.body().bytes();
                        decodeImageFrames(bytes, time);
                    }
                } finally {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Layout read: the first 4 bytes are skipped, then [4-byte length][length bytes] frames
     * repeat. With a 20-byte buffer whose length field at 4 gives 10, the frame is bytes 8 to 17
     * and index becomes 18; 2 bytes remain, which is fewer than 4, so the loop stops.
     */
    private void decodeImageFrames(byte[] imageBytes, final String key) {
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        if (imageBytes.length < 8) {
            return;
        }
        int index = 4;
        while (index < imageBytes.length) {
            if (imageBytes.length - index < 4) {
                break;
            }
            byte[] lengthBytes = new byte[4];
            System.arraycopy(imageBytes, index, lengthBytes, 0, lengthBytes.length);
            int length = ViewerUtils.bytesToInt(lengthBytes);
            // A non-positive length, or one running past the buffer's end, ends the parse, and the
            // frames read so far are kept.
            if (length <= 0 || length > imageBytes.length - index - 4) {
                break;
            }
            byte[] frameData = new byte[length];
            System.arraycopy(imageBytes, index + 4, frameData, 0, frameData.length);
            // The first frame is also copied into headerBytes, which each download overwrites.
            if (index == 4) {
                headerBytes = new byte[length];
                System.arraycopy(frameData, 0, headerBytes, 0, headerBytes.length);
            }
            // Every frame is decoded, but only the first is shown and cached.
            Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
            bitmapList.add(bitmap);
            index += 4 + length;
        }

        try {
            // Compression runs on the OkHttp thread. If no frame was parsed, get(0) throws, the
            // catch logs it, and nothing is shown or cached.
            final Bitmap bitmap = BitmapUtils.compressBitmap(bitmapList.get(0));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is looked up when the Runnable runs. If no row carries the key by
                    // then, the bitmap is neither shown nor cached, and a later idle scroll
                    // downloads it again.
                    RoundedImageView imageView = (RoundedImageView) recyclerView.findViewWithTag(key);
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                        // An entry already cached under this key is not replaced.
                        if (imageCache != null && !(imageCache.get(key) != null)) {
                            imageCache.put(key, bitmap);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
