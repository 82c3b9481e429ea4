/*
 * Shows the faces found for one camera and day, and opens playback for the one the user taps.
 * onCreate reads the label, the yyyyMMdd date and the camera id from the intent, and sets up the
 * grid adapter. It then shows a loading dialog, registers this activity as the face id callback on
 * the shared Media object, and sends one request whose id it keeps. onCloudSearchFaceIdList closes
 * the dialog through the handler. For the matching request, it either shows the empty view or
 * appends the results and passes them to the adapter. onDestroy unregisters the callback.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.FaceSearchAdapter;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.CloudSearchFaceIdListListener;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchFaceResultActivity extends BaseActivity implements CloudSearchFaceIdListListener,AdapterView.OnItemClickListener{

    /**
     * 显示日期的标题
     */
    private TextView title;
    
    /**
     * 用来显示数据的PullToRefreshGridView
     */
    private PullToRefreshGridView rv_face_result;
    
    /**
     * 人脸搜索结果适配器
     */
    private FaceSearchAdapter adapter;

    /**
     * 人脸信息的list
     */
    private List<CloudFileInfo> faceIdList = new ArrayList<CloudFileInfo>();
    
    /**
     * 传递到搜索人脸接口的日期
     */
    private String date2;
    
    /**
     * 当前的CID
     */
    private long mCid;
    
    /**
     * 请求人脸ID列表的请求ID
     */
    private long searchFaceIdListReqID;
    
    /**
     * Shared Media obtained in initData, so setListener and getData must run after it.
     */
    private Media media;

    /**
     * 没有搜索结果的画面
     */
    private LinearLayout ll_no_search_result;
    /**
     * Display label from the previous screen; shown as the title and passed on to playback.
     */
    private String date;

    /**
     * The cid arrives as a String and is parsed to a long here; a missing or non-numeric value
     * throws NumberFormatException.
     */
    private void initData() {
        Intent intent=getIntent();
        date = intent.getStringExtra("date");
        date2 = intent.getStringExtra("date2");
        title.setText(date);
        mCid = Long.parseLong(intent.getStringExtra("cid"));
        adapter = new FaceSearchAdapter(this, this, mCid,date2,rv_face_result.getRefreshableView());
        rv_face_result.setAdapter(adapter);
        // MANUAL_REFRESH_ONLY stops the user from pulling this grid to refresh.
        rv_face_result.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        media = Viewer.getViewer().getMedia();
    }
    private void initView() {
        ll_no_search_result = (LinearLayout) findViewById(R.id.ll_no_search_result);
        rv_face_result = (PullToRefreshGridView) findViewById(R.id.rv_face_result);
        title = (TextView) findViewById(R.id.title);
    }
    
    /**
     * 显示加载框，设置搜索回调和点击监听器
     */
    private void setListener(){
        // The dialog opens before the request is sent and is closed by message 100 when an answer
        // arrives or the screen is destroyed.
        progressDialog(R.string.loading_label);
        media.setCloudSearchFaceIdCallback(this);
        rv_face_result.setOnItemClickListener(this);
    }
    
    /**
     * 得到人脸搜索结果的数据
     */
    private void getData() {
        // The returned id is stored so onCloudSearchFaceIdList can ignore answers meant for other
        // requests.
        searchFaceIdListReqID=media.getSearchFaceIdList(mCid,RvsRecordType.PRERECORD.intValue(),0,0,0,date2, 2);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_search_face_result);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloudservice_page_title, R.string.back_nav_item,
                R.string.save_btn, 2);
        initView();
        initData();
        setListener();
        getData();
    }

    @Override
    public void onCloudSearchFaceIdList(long requestId, CloudFileInfo[] fileInfos,
            int amount, CloudFileStatus status, RvsError error) {
        // Sent before the id check, so any answer closes the dialog. It goes through the handler,
        // which was created on the main thread, so the dialog is closed from that thread's queue.
        handler.sendEmptyMessage(100);
        if(requestId==searchFaceIdListReqID){
            int i = 0;
            //解析结果
            if(amount==0){
                //显示没有搜索结果的view
                ll_no_search_result.setVisibility(View.VISIBLE);
                rv_face_result.setVisibility(View.GONE);
            }else{
                if(fileInfos!=null){
                    while(i<fileInfos.length){
                        faceIdList.add(fileInfos[i]);
                        i++;
                    }
                    //刷新数据到adapter里面
                    adapter.upGradeData(faceIdList);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that may still be open when the user leaves. Clearing the callback stops
        // Media from calling back into this destroyed activity.
        handler.sendEmptyMessage(100);
        adapter.recycleBitmaps();
        media.setCloudSearchFaceIdCallback(null);
    }
    
    /**
     * Message codes for the handler; senders pass the raw number 100, and only that code is
     * handled.
     */
    private static final int DIALOGDIMISS = 100;
    private static final int REFREASHCOMPLETE = 101;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DIALOGDIMISS:
                    dismissDialog();
                    break;
            }
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果是最一项
        if(position==faceIdList.size()){
            Intent intent = new Intent(CloudSearchFaceResultActivity.this,CloudSearchFaceResultPlayActivity.class);
            // The cid is sent as a long here; the playback screen reads it with getLongExtra.
            intent.putExtra("cid", mCid);
            intent.putExtra("date", date);
            intent.putExtra("date2", date2);
            intent.putExtra("ISHASFACE", false);
            startActivity(intent);
        }else{
            CloudFileInfo fileInfo = faceIdList.get(position);
            Intent intent = new Intent(CloudSearchFaceResultActivity.this,CloudSearchFaceResultPlayActivity.class);
            intent.putExtra("cid", mCid);
            intent.putExtra("faceID", fileInfo.getEid());
            intent.putExtra("date", date);
            intent.putExtra("date2", date2);
            intent.putExtra("ISHASFACE", true);
            startActivity(intent);
        }
    }

}
