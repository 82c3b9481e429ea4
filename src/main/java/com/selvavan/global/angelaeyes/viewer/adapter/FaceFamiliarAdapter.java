/*
 * Shows a grid of up to six familiar-face thumbnails, plus an "add face" cell whenever fewer than
 * six are present. Face icons are not loaded in getView. getView only tags each image with its eid
 * and shows a cached bitmap or a shared default. loadBitmaps asks Media for missing icons in the
 * visible range, and onRecvCloudFaceIcon decodes each returned byte array down to the cell size,
 * finds the image by its eid tag and stores the bitmap in an LruCache keyed by eid. The icon
 * callback is registered on the first scroll after construction or upGradeData and whenever
 * scrolling stops, and removed while the grid is moving. The face list and selection map are
 * static, so a new adapter or upGradeData replaces them for every user of the class.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.MyGridView;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.CloudFaceIconCallBack;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FaceFamiliarAdapter extends BaseAdapter implements CloudFaceIconCallBack, OnScrollListener
{

    private static final String TAG = FaceFamiliarAdapter.class.getSimpleName();
    
    private Context context;
    private MyGridView gridView;
    
    private Activity activity;
    private long mCid;
    private String date2;
    
    /**
     * Holds the value last returned by getCount when the list does not hold exactly six items.
     */
    public int count;

    private final Media media;
    
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private int imgWith;
    private int imgHeight;
    
    private int inSampleSize;
    private Bitmap defautBitmap;

    private boolean isFirstEnter = true;
    
    /**
     * Keyed by face eid, with sizes counted in kilobytes to match cacheSize.
     */
    public LruCache<String, Bitmap> mMemoryCache;
    private HashSet<Bitmap> bitmapSet;
    
    public static List<CloudFileInfo> faceIdList ;
    /**
     * Maps a grid position to its selected state. Positions missing from the map leave the select
     * icon as the recycled view last showed it.
     */
    public static Map<Integer, Boolean> booleanMap;
    
    /**
     * Heap limit in kilobytes, and one eighth of it goes to the cache. For example, a 256 MB heap
     * gives 262144 KB, so the cache holds 32768 KB.
     */
    private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private final int cacheSize = maxMemory / 8;

    public FaceFamiliarAdapter(Context context, Activity activity, long Cid, String date, MyGridView gridView)
    {
        this.activity = activity;
        this.context = context;
        this.gridView = gridView;
        mCid = Cid;
        date2 = date;
        faceIdList = new ArrayList<CloudFileInfo>();
        booleanMap = new HashMap<>();
        
        media = Viewer.getViewer().getMedia();

        gridView.setOnScrollListener(this);
        
        bitmapSet = new HashSet<>();
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measures bitmap bytes in KB so the cache limit and entry sizes use the same
                // unit. For example, 480 row bytes times 120 rows is 57600 bytes, which integer
                // division turns into 56.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (oldValue != null) {
                    if (!oldValue.isRecycled()){
                    }
                }
            }
        };

    }

    /**
     * 计算图片要显示的宽高
     */
    private void calcImageSize()
    {
        // Divides the screen width less a 20 dp margin into three equal columns. If the margin
        // comes to 60 px on a 1080 px screen, each cell is 1020 / 3 = 340 px wide, and the height
        // is set equal to the width.
        int gridViewWidth = ViewerHelper.getScreenWidth(activity)
                - ViewerHelper.dipToPx(context, 20);
        imgWith = (gridViewWidth / 3);
        imgHeight = imgWith;
    }

    /*
     * 计算图片缩放比例
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 初始化一个采样率
        int inSampleSize = 1;

        // Rounds each ratio and keeps the smaller one, so neither side is shrunk below about the
        // requested size. For example, a 1000x500 source with a 340x340 target gives a width ratio
        // of round(2.94) = 3 and a height ratio of round(1.47) = 1, so 1 is used.
        if (height > reqHeight || width > reqWidth)
        {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    
    /*
     * 根据计算的inSampleSize，得到压缩后图片
     */
    private Bitmap decodeSampledBitmapFromArray(byte[] data, int offset, int length, int reqWidth, int reqHeight)
    {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        // 调用上面定义的方法计算inSampleSize值
        inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inSampleSize = inSampleSize;
        
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        // An out-of-memory error is logged and yields null, and every caller checks for null
        // before using the bitmap.
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (OutOfMemoryError e) {
            Log.e("bitmap", e.toString());
        }
        return bitmap;
    }

    /*
     * 从内存缓存取图片，没有则显示默认图片
     */
    private void getImage(String key, ImageView faceImage)
    {
        // On a cache miss, the default bitmap is decoded once and then shared by all empty cells.
        // The real icon replaces it later through loadBitmaps and the callback.
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null)
        {
            faceImage.setImageBitmap(bitmap);
            bitmapSet.add(bitmap);
        }
        else
        {
            if (defautBitmap == null)
            {
                defautBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud_snap_default_1);
            }
            faceImage.setImageBitmap(defautBitmap);
        }
    }

    private void loadBitmaps(int firstVisibleItem, int visibleItemCount)
    {
        // Walks the visible range. The index check skips the add cell, which sits at index equal
        // to the list size, and any stale range. A cache miss asks Media for the icon, and the
        // result arrives later through onRecvCloudFaceIcon. A cache hit is applied straight to the
        // tagged view.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++)
        {   
                if (i < faceIdList.size())
                {
                    CloudFileInfo cloudFileInfo = faceIdList.get(i);
                    if (cloudFileInfo != null){
                        String eid = cloudFileInfo.getEid();
                    String version = cloudFileInfo.getVersion() + "";
                    Bitmap bitmap = mMemoryCache.get(eid);
                    if (bitmap == null) {

                        media.getFaceIcon(mCid, RvsRecordType.PRERECORD.intValue(), date2, eid, version);
                    } else {
                        ImageView findViewWithTag = (ImageView) gridView
                                .findViewWithTag(eid);
                        if (findViewWithTag != null && bitmap != null) {
                            findViewWithTag.setImageBitmap(bitmap);
                            bitmapSet.add(bitmap);
                        }
                    }
                }
                }

        }
    }
    
    private void setImage(FaceFamiliarViewHolder vh,int position){
        String eid = faceIdList.get(position).getEid();
        // loadBitmaps and onRecvCloudFaceIcon find this ImageView through the eid tag, so the tag
        // must be set before the image is requested.
        vh.faceImage.setTag(eid);
        getImage(eid, vh.faceImage);
    }
    
    private void setSelectState(FaceFamiliarViewHolder vh,int position,boolean selected){
        if (selected){
            vh.selectIcon.setImageResource(R.drawable.face_select);
        }else{
            vh.selectIcon.setImageResource(R.drawable.face_unselect);
        }
    }
    
    
    @Override
    public int getCount()
    {
        // Exactly six faces gives six cells and no add cell. Otherwise one extra cell is added for
        // "add face". For example, four faces give five cells, with position 4 as the add cell. An
        // empty list gives a single add cell.
        if (faceIdList.size() == 6) {
            return faceIdList.size();
        } else {
            if (faceIdList.size() != 0){
                count = faceIdList.size() + 1;
            }else{
                count = 1;
            }
            return count;
            
        }
    }

    @Override
    public Object getItem(int position)
    {  
        return faceIdList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FaceFamiliarViewHolder vh;
        if (convertView == null){   
            convertView = LayoutInflater.from(context).inflate(R.layout.item_face_familiar, parent,false);
            vh = new FaceFamiliarViewHolder();
            vh.faceImage = (ImageView) convertView.findViewById(R.id.iv_face_familiar);
            vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_face_select);
            vh.addFaceContainer = (LinearLayout) convertView.findViewById(R.id.ll_add_face_container);
            vh.faceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_face);
            convertView.setTag(vh);
        }else{
            vh = (FaceFamiliarViewHolder) convertView.getTag();
        }
        // Cell height is 50/43 of the width. For example, a width of 340 gives 340 * 50 / 43 = 395
        // with integer division.
        calcImageSize();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.faceImage.getLayoutParams();
        lp.width = imgWith;
        lp.height = (imgHeight * 50/43);
        vh.faceImage.setLayoutParams(lp);
        vh.faceImage.setScaleType(ImageView.ScaleType.FIT_XY);
        
        RelativeLayout.LayoutParams vhlp = (RelativeLayout.LayoutParams) vh.addFaceContainer.getLayoutParams();
        vhlp.width = imgWith;
        vhlp.height = (imgHeight * 50/43);
        vh.addFaceContainer.setLayoutParams(vhlp);
                // A count of 1 means the face list is empty, so the only cell is the add cell.
                if (getCount() == 1) {          
                    vh.faceLayout.setVisibility(View.GONE);
                    vh.addFaceContainer.setVisibility(View.VISIBLE);
                } else {
                    if (position == getCount()-1){

                        // The person face can add to 6 at the most.
                        if(faceIdList.size() == 6){
                            vh.faceLayout.setVisibility(View.VISIBLE);
                            vh.addFaceContainer.setVisibility(View.GONE);
                            setImage(vh, position);
                        }else{
                            vh.faceLayout.setVisibility(View.GONE);
                            vh.addFaceContainer.setVisibility(View.VISIBLE);
                        }
                        
                    }else{
                        vh.faceLayout.setVisibility(View.VISIBLE);
                        vh.addFaceContainer.setVisibility(View.GONE);
                        setImage(vh, position);
                    }
                }
        // The null check avoids unboxing a missing entry into a NullPointerException.
        if (booleanMap.get(position) != null)
        {
            boolean selected = booleanMap.get(position);
            setSelectState(vh, position, selected);
        }
        return convertView;
    } 

    public class FaceFamiliarViewHolder
    {   
        private ImageView faceImage;
        private ImageView selectIcon;
        private LinearLayout addFaceContainer;
        private RelativeLayout faceLayout;
    }  

    @Override
    public void onRecvCloudFaceIcon(long cid, String faceID, byte[] faceIconData,
            CloudFileStatus faceIconState, RvsError errorNum)
    {
        // Returns null when the row is not on screen, but the decoded bitmap is still cached for
        // when the row is bound again.
        ImageView imageView = (ImageView) gridView.findViewWithTag(faceID);
        // Works out the cell size in case an icon arrives before any getView call has set it.
        if (imgWith == 0 || imgHeight == 0)
        {
            calcImageSize();
        }
        if (faceIconData != null)
        {
            Bitmap bitmap = decodeSampledBitmapFromArray(faceIconData, 0, faceIconData.length, imgWith, imgHeight);
            if (imageView != null && bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
                bitmapSet.add(bitmap);
            }
            if (faceID != null && bitmap != null)
            {
                // An eid already in the cache keeps its first bitmap, and later decodes for it are
                // only shown, not stored.
                if (mMemoryCache.get(faceID)==null){
                    mMemoryCache.put(faceID, bitmap);
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        // Runs once after construction or upGradeData, so the first visible icons load without
        // waiting for the user to scroll.
        if (isFirstEnter && faceIdList != null){
            media.setCloudFaceIconCallBack(this);
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
            isFirstEnter = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Icons are requested and delivered only while the grid is idle. Removing the callback
        // during a scroll stops icons arriving and being decoded while cells move.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
        {
            media.setCloudFaceIconCallBack(this);
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        }
        else
        {
            media.removeCloudFaceIconCallBack(this);
        }
    }

    /*
     * 释放defautBitmap，清空bitmapSet和LruCache，并移除回调
     */
    public void recycleBitmaps() {
        // After this runs, bitmapSet and mMemoryCache are null and the face-icon callback is
        // removed. getView, loadBitmaps and onRecvCloudFaceIcon must not run on this adapter
        // again.
        inSampleSize = 0;

        media.setCloudFileIconCallback(null);
        
        if (defautBitmap != null && !defautBitmap.isRecycled())  
        {  
            defautBitmap = null; 
        }  
        
        for (Bitmap bitmap : bitmapSet){
            if (bitmap != null) {
                if (!bitmap.isRecycled())
                {
                }
            }
        }
        bitmapSet.clear();
        bitmapSet = null; 
        mMemoryCache.evictAll();  
        mMemoryCache = null;  
        media.removeCloudFaceIconCallBack(this);
       
    }
    
    /**
     * Replaces the static list and map with the caller's objects by reference. It then resets
     * isFirstEnter so the next onScroll registers the callback and loads visible icons, and
     * redraws the grid.
     */
    public void upGradeData(List<CloudFileInfo> faceIdList,Map<Integer, Boolean> booleanMap){
        FaceFamiliarAdapter.faceIdList = faceIdList;
        FaceFamiliarAdapter.booleanMap = booleanMap;
        isFirstEnter = true;
        notifyDataSetChanged();
    }

}
