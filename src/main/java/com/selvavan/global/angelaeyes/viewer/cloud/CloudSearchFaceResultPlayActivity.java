/*
 * Lists one camera's cloud recordings for a day, either those matching a face id or the ones
 * without a face, in a paged pull-to-refresh grid, and plays the clip the user taps. initData
 * reads the intent and uses ISHASFACE to choose the adapter mode. setListener registers this
 * activity as the face list callback and wires pull-down (back to page 1) and pull-up (next page).
 * doRequest sends one of two Media queries with pageIndex and pageSize and stores the request id.
 * onCloudSearchFaceList ends the dialog or the refresh animation and, for the matching request,
 * hands the page to the adapter. isLoadMore tells the adapter whether to append the page or
 * replace the list.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.PlayRtspCloudVideoView;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CloudVideoAdapter;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.CloudSearchFaceListCallBack;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchFaceResultPlayActivity extends BaseActivity implements CloudSearchFaceListCallBack{

    /**
     * 用来显示数据的PullToRefreshRecyclerView
     */
    private PullToRefreshRecyclerView pv_result_play;
    
    /**
     * 人脸ID
     */
    private String faceID;

    /**
     * 当前的CID
     */
    private long mCid;

    /**
     * 没有搜索结果的画面
     */
    private LinearLayout ll_no_search_result;

    /**
     * Three-column vertical grid; its span lookup decides which items fill a whole row.
     */
    private GridLayoutManager manager;

    /**
     * Read from ISHASFACE. It chooses both the query in doRequest and the adapter mode, 1 or 2.
     */
    private boolean isHasFace;

    private Media media;

    private CloudVideoAdapter adapter;

    /**
     * Id of the latest request. Each doRequest overwrites it, so only the newest request's answer
     * is processed.
     */
    private long reqFaceDetectListID;

    private String date2;

    /**
     * 是否从下拉刷新
     */
    private boolean isFromRefresh;
    
    /**
     * 是否上拉
     */
    private boolean isLoadMore;
    
    /**
     * 返回的数据的list
     */
    private List<CloudFileInfo> fileInfos = new ArrayList<CloudFileInfo>();
    
    /**
     * 显示数据的开始的页数
     */
    private int pageIndex = 1;
    
    /**
     * 每页的数量
     */
    private int pageSize = 30;

    /**
     * 显示了标题的控件
     */
    private TextView title;
    private void initData() {
        Intent intent = getIntent();
        String date = intent.getStringExtra("date");
        title.setText(date);
        date2 = intent.getStringExtra("date2");
        // The result screen sends the cid as a long; 0 is used if the extra is absent.
        mCid = intent.getLongExtra("cid",0);
        faceID = intent.getStringExtra("faceID");
        isHasFace = intent.getBooleanExtra("ISHASFACE", false);
        media = Viewer.getViewer().getMedia();
        manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        if(isHasFace){
            adapter = new CloudVideoAdapter(this, pv_result_play.getRefreshableView(), mCid, manager,1);
        }else{
            adapter = new CloudVideoAdapter(this, pv_result_play.getRefreshableView(), mCid, manager,2);
        }
        // 带小时的项占满一整行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns, a header item spans 3 and fills its row while each clip takes 1.
                // For example, a header followed by four clips lays out as the header row, then
                // rows of 3 and 1.
                return adapter.items.get(position).getHour() != null ? 3 : 1;
            }
        });
        pv_result_play.getRefreshableView().setLayoutManager(manager);
        pv_result_play.getRefreshableView().setAdapter(adapter);
        // BOTH enables pull-down to refresh and pull-up to load more.
        pv_result_play.setMode(PullToRefreshBase.Mode.BOTH);
    }
    private void initView() {
        ll_no_search_result = (LinearLayout) findViewById(R.id.ll_no_search_result);
        pv_result_play = (PullToRefreshRecyclerView) findViewById(R.id.pv_result_play);
        title = (TextView) findViewById(R.id.title);
    }
    
    /**
     * 设置搜索回调、刷新监听器和视频点击监听器
     */
    private void setListener(){
        media.setCloudSearchFaceCallback(this);
        pv_result_play.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A refresh restarts at page 1 and clears isLoadMore, so the adapter replaces its
                // list instead of appending.
                pageIndex=1;
                isFromRefresh = true;
                isLoadMore = false;
                doRequest();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                isLoadMore = true;
                // The page is advanced before the request, so the first pull-up asks for page 2
                // with 30 items per page.
                pageIndex++;
                doRequest();
            }

        });
        adapter.setVideoClickListener(new CloudVideoAdapter.CloudVideoClickListener() {
            @Override
            public void onVideoClick(int index, CloudFileInfo fileInfo) {
                // The camera id goes out as a String, both for building the intent and as avsCid.
                Intent fisheyeIntent = ViewerHelper.getFisheyeIntent(String.valueOf(mCid));
                fisheyeIntent.putExtra("isCloudVideo", true);
                fisheyeIntent.putExtra("videodata",
                        fileInfo.getCreateTime());
                fisheyeIntent.putExtra("avsCid", String.valueOf(mCid));
                fisheyeIntent.putExtra("filetime",
                        fileInfo.getDuration() * 1000);
                fisheyeIntent.putExtra("eid", fileInfo.getEid());
                fisheyeIntent.putExtra("version",
                        fileInfo.getVersion());
                fisheyeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setClass replaces whatever component getFisheyeIntent set, so the clip always
                // opens in PlayRtspCloudVideoView.
                fisheyeIntent.setClass(CloudSearchFaceResultPlayActivity.this, PlayRtspCloudVideoView.class);
                startActivity(fisheyeIntent);
            }
        });
    }
    
    /**
     * Only the first load shows the dialog; later loads rely on the pull indicator and message
     * 101.
     */
    private void getData() {
        progressDialog(R.string.loading_label);
        doRequest();
    }
    
    private void doRequest() {
        if(isHasFace){
            reqFaceDetectListID = media.getSearchFaceDetectList(mCid,
                    RvsRecordType.PRERECORD.intValue(), 0, pageIndex, pageSize, date2,
                    0, faceID);
        }else{
            reqFaceDetectListID = media.getNoFaceList(mCid,
                    RvsRecordType.PRERECORD.intValue(), 0, pageIndex, pageSize,
                    date2, 0);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_search_face_result_play);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloudservice_page_title, R.string.back_nav_item,
                R.string.save_btn, 2);
        // initView, initData, setListener and getData must run in this order: each one uses views,
        // media or the adapter set up by the one before.
        initView();
        initData();
        setListener();
        getData();
    }

    @Override
    public void onCloudSearchFaceList(long requestId, CloudFileInfo[] fileInfos, int amount,
            CloudFileStatus status, RvsError error) {
        String logMessage = "onCloudSearchFaceList: isHasFace:"+isHasFace;
        // this.fileInfos holds only the current page. The adapter's isLoadMore flag decides
        // whether that page is appended or replaces the list.
        this.fileInfos.clear();
        // After a pull, message 101 ends the refresh animation; on the first load, message 100
        // closes the dialog. isLoadMore is kept for the checks below, and after a non-empty page
        // it stays true until the next pull-down.
        if(isFromRefresh || isLoadMore){
            isFromRefresh = false;
            handler.sendEmptyMessage(101);
        }else{
            handler.sendEmptyMessage(100);
        }
        if(reqFaceDetectListID==requestId){
            int i = 0;
            //解析结果
            if(amount==0){
                // An empty extra page only shows a toast and keeps the grid. An empty first page
                // or refresh shows the empty view and turns off pulling.
                if (isLoadMore) {
                    ToastUtils.makeText(CloudSearchFaceResultPlayActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT);
                    isLoadMore = false;
                } else {
                    //显示没有搜索结果的view
                    ll_no_search_result.setVisibility(View.VISIBLE);
                    pv_result_play.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }else{
                // A nonzero amount with a null array is treated like an empty result.
                if(fileInfos!=null){
                    while(i<fileInfos.length){
                        this.fileInfos.add(fileInfos[i]);
                        i++;
                    }
                    //刷新数据到adapter里面
                    adapter.setData(this.fileInfos, isLoadMore);
                }else{
                    //显示没有搜索结果的view
                    ll_no_search_result.setVisibility(View.VISIBLE);
                    pv_result_play.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        }
    }
    
    /**
     * Message codes for the handler: 100 closes the dialog and 101 ends the pull-to-refresh
     * animation.
     */
    private static final int DIALOGDIMISS = 100;
    private static final int REFREASHCOMPLETE = 101;
    /**
     * Created on the main thread, so dismissDialog and onRefreshComplete run there whichever
     * thread sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DIALOGDIMISS:
                    dismissDialog();
                    break;
                case REFREASHCOMPLETE:
                    pv_result_play.onRefreshComplete();
                    break;
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog, stops Media from calling back into this activity, and then
        // releases the adapter.
        handler.sendEmptyMessage(100);
        media.setCloudSearchFaceCallback(null);
        adapter.release();
    }
}
