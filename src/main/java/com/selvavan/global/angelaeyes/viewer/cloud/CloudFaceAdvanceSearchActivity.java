/*
 * Shows a face search screen whose pager holds one FaceFamiliarView, and adds a face taken from a
 * picked image. onCreate reads the cid, dates and connection state from the launching intent and
 * builds the views. Before the page view is created, it hands the cid, this activity and the
 * connection state to FaceFamiliarView through static fields. A pick result with request code 101
 * is decoded, orientation-corrected and passed to addFace, which stores a JPEG, PUTs it to an
 * SDK-provided URL and, after a 200 reply, registers the face and posts the outcome to the view's
 * handler. onDestroy clears the static and application-level references this screen set.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cloud.download.BitmapUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.PrefechUrlInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudFaceAdvanceSearchActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private static final String TAG = "CloudFaceAdvanceSearchA";
    private static final int CAM_FACE = 111;

    private MyViewPager cloudPager;
    private TextView title_cloud_video_label, title_timelapse_video_label;
    private RelativeLayout cloud_video_title;
    /**
     * 当前已经选中的索引值
     */
    private int currentIndex;
    private LinearLayout cloud_content_layout;

    private CameraCommandHandler avsCameraSetHandler;

    private ImageView id_tab_line_iv;
    private int screenWidth;

    private int connectState;
    private TextView cloud_service_time;
    private String date;
    private String date2;
    private String mCid;

    private FaceFamiliarView familiarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title feature is requested before super.onCreate and setContentView, since
        // Android only accepts window features before content is set; customTitleBar then fills
        // that title area.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_advance_search);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.face_advanced_search, R.string.back_nav_item,
                R.string.save_btn, 2);
        // The order matters: getData must run before initData, which copies mCid and connectState
        // into FaceFamiliarView, and initView must run before the tab line and listener setup that
        // use the found views.
        getData();
        initView();
        initTabLineWidth();
        initData();
        setListener();
    }

    public void getData() {
        mCid = getIntent().getStringExtra("cid");
        date = getIntent().getStringExtra("date");
        date2 = getIntent().getStringExtra("date2");
        // connectState is -1 when the launching intent carries no "connected" extra.
        connectState = getIntent().getIntExtra("connected", -1);
    }

    private void setListener() {
        title_cloud_video_label.setOnClickListener(this);
        title_timelapse_video_label.setOnClickListener(this);
    }

    private void initTabLineWidth() {
        screenWidth = ViewerHelper.getScreenWidth(this);
        ViewGroup.MarginLayoutParams mq = (ViewGroup.MarginLayoutParams) id_tab_line_iv
                .getLayoutParams();
        // The indicator line spans one of two tabs, so it gets half the screen width, for example
        // 540 px on a 1080 px wide screen.
        mq.width = screenWidth / 2;
        id_tab_line_iv.setLayoutParams(mq);
    }

    private void initView() {
        title_cloud_video_label = (TextView) findViewById(R.id.title_cloud_video_label);
        title_timelapse_video_label = (TextView) findViewById(R.id.title_timelapse_video_label);
        id_tab_line_iv = (ImageView) findViewById(R.id.id_tab_line_iv);
        cloud_video_title = (RelativeLayout) findViewById(R.id.cloud_video_title);
        cloud_service_time = (TextView) findViewById(R.id.cloud_service_time);
        cloudPager = (MyViewPager) findViewById(R.id.cloudPager);
        cloud_content_layout = (LinearLayout) findViewById(R.id.cloud_content_layout);
    }

    /**
     * 初始化数组
     */
    private void initData() {
        List<View> ViewList = new ArrayList<View>();
        // These static fields are assigned before the view is constructed, so they already hold
        // this screen's values while it is being built.
        FaceFamiliarView.mCid = mCid;
        FaceFamiliarView.activity = this;
        FaceFamiliarView.connectState = connectState;
        familiarView = new FaceFamiliarView(this);
        // The application object keeps a reference to this view so other code can reach it;
        // onDestroy sets it back to null.
        PeekaViewApplication.getInstance().familiarView = familiarView;
        ViewList.add(familiarView);
        ViewListPagerAdapter pageAdapter = new ViewListPagerAdapter(ViewList);
        cloudPager.setAdapter(pageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab label selects its matching pager position: the first label selects 0 and the
        // second selects 1.
        switch (v.getId()) {
            case R.id.title_cloud_video_label:
                cloudPager.setCurrentItem(0);
                break;
            case R.id.title_timelapse_video_label:
                cloudPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is torn down first, then the shared camera-face flag and the application
        // reference are reset, so code that reads them afterwards does not find this finished
        // screen's state.
        familiarView.destory();
        FaceFamiliarView.isCameraFace = false;
        PeekaViewApplication.familiarView = null;
    }

    @Override
    public void onPageSelected(int index) {
        // Both labels are reset to the inactive color first, so exactly one ends up highlighted:
        // index 0 highlights the first label and any other index highlights the second.
        title_cloud_video_label.setTextColor(getResources().getColor(
                R.color.cid_list_page_title_color));
        title_timelapse_video_label.setTextColor(getResources().getColor(
                R.color.cid_list_page_title_color));
        switch (index) {
            case 0:
                title_cloud_video_label.setTextColor(getResources().getColor(
                        R.color.athome_title));
                break;
            default:
                title_timelapse_video_label.setTextColor(getResources().getColor(
                        R.color.athome_title));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int index, float poffset, int poffsetPx) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) id_tab_line_iv
                .getLayoutParams();
        // 根据当前页索引和滑动偏移量设置指示线的左边距
        if (currentIndex == 0 && index == 0) {
            // The term screenWidth / 2 uses integer division, so a 1081 px screen contributes 540
            // per tab.
            lp.leftMargin = (int) (poffset * (screenWidth * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));
        } else if (currentIndex == 1 && index == 0) {
            lp.leftMargin = (int) (-(1 - poffset) * (screenWidth * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));
        }
        id_tab_line_iv.setLayoutParams(lp);
    }

    private List<byte[]> byteList = new ArrayList<byte[]>();
    private final int REQUEST_PICK = 101;
    private final int REQUEST_CAM = 102;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful pick results are handled; the progress dialog is shown before decoding,
        // and addFace's failure paths dismiss it.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            //处理带添加的图片
            familiarView.pb_dialog.show();
            if (data == null) {
                return;
            }
            Uri mImageCaptureUri = data.getData();
            // The file path is worked out in every case, but it is used only by the decodeFile
            // branch below.
            String filePath = getRealFilePathFromUri(this, mImageCaptureUri);
            Bitmap photo = null;
            // When the app uses its own external directory, the image is read through a read-only
            // descriptor opened from the URI instead of by path; an exception there is printed and
            // leaves photo null.
            if (ViewerUtils.useAppExternalDir(this)) {
                ParcelFileDescriptor parcelFile = null;
                try {
                    parcelFile = this.getContentResolver().openFileDescriptor(
                            mImageCaptureUri, "r");
                    FileDescriptor fileDescriptor = parcelFile.getFileDescriptor();
                    photo = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                photo = BitmapFactory.decodeFile(filePath);
            }

            Bitmap fixBitmap = BitmapUtils.fixOrientation(this, mImageCaptureUri, photo);

            addFace(fixBitmap);
        }
    }

    /**
     * Saves the bitmap as a temporary JPEG and asks the viewer SDK for upload details for this
     * cid. It sends the file to getPucPutUrl() and registers the face only after a 200 reply. Any
     * exception is printed, the progress dialog is dismissed and a failure toast is shown. A null
     * prefechUrl means nothing is sent.
     */
    private void addFace(Bitmap bitmap) {
        try {
            File dirFile = null;
            if (ViewerUtils.useAppExternalDir(this)) {
                // The temporary folder follows the same condition as decoding: an AtHome/tmp
                // folder under either the app's external files directory or the shared external
                // storage root.
                dirFile = new File(getExternalFilesDir("").getPath() + "/AtHome/tmp");
            } else {
                dirFile = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/AtHome/tmp");
            }

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The saved file's name decides the extension sent to the SDK on the next line.
            File jpgFile = BitmapUtils.saveBitmapToFile(dirFile, bitmap);

            PrefechUrlInfo prefechUrl = Viewer.getViewer().getMedia()
                    .getPrefechUrl(Long.parseLong(mCid), jpgFile.getName().split("\\.")[1]);

            if (prefechUrl != null) {
                Request.Builder builder = new Request.Builder();
                builder.addHeader("Content-Type", "image/jpeg");
                builder.url(prefechUrl.getPucPutUrl());// 期望请求的URL
                // The whole JPEG file becomes the PUT body with type image/jpeg, sent to the
                // upload URL from getPucPutUrl.
                builder.put(RequestBody.create(MediaType.parse("image/jpeg"), jpgFile));
                Request request = builder.build();

                OkHttpClient okHttpClient = new OkHttpClient();

                final Call call = okHttpClient.newCall(request);
                // enqueue returns at once and OkHttp runs these callbacks on a worker thread, not
                // the main thread; the success result reaches the view through its handler.
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        familiarView.pb_dialog.dismiss();
                        ToastUtils.makeText(CloudFaceAdvanceSearchActivity.this,
                                getResources().getString(R.string.client_person_add_face_failed_tips), 0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.code() == 200){  //上传成功了，这时，添加人脸
                            // The response is closed before the SDK call to release the
                            // connection, because its body is not read.
                            response.close();
                            // A return of 0 becomes message 1011; any other value becomes 1013
                            // with that code boxed in obj. For example, 5 gives what=1013 and
                            // obj=5, and the view's handler decides what to show.
                            int addBitmap = Viewer.getViewer().getMedia().addFace(Long.parseLong(mCid), prefechUrl.getpBucketName(),
                                    prefechUrl.getpObjectKey(), "", prefechUrl.getPuiStoreType());

                            Message msg = familiarView.handler.obtainMessage();
                            if (addBitmap == 0) {
                                msg.what = 1011;
                            } else {
                                msg.what = 1013;
                                msg.obj = addBitmap;
                            }
                            familiarView.handler.sendMessage(msg);
                        } else {
                            response.close();
                            familiarView.pb_dialog.dismiss();
                            ToastUtils.makeText(CloudFaceAdvanceSearchActivity.this,
                                    getResources().getString(R.string.client_person_add_face_failed_tips), 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            familiarView.pb_dialog.dismiss();
            ToastUtils.makeText(CloudFaceAdvanceSearchActivity.this,
                    getResources().getString(R.string.client_person_add_face_failed_tips), 0);
        }
    }

    /**
     * 获得图片的真实路径
     */
    public static String getRealFilePathFromUri(Context context, Uri imageUri) {
        if (null == imageUri)
            return null;
        final String scheme = imageUri.getScheme();
        String pImageFilePath = null;
        if (scheme == null)
            pImageFilePath = imageUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            pImageFilePath = imageUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(imageUri,
                    new String[]{Images.ImageColumns.DATA}, null, null, null);
            // A null cursor, an empty result or a missing DATA column (index -1) leaves the path
            // null.
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(Images.ImageColumns.DATA);
                    if (index > -1) {
                        pImageFilePath = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return pImageFilePath;
    }

    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 100, and the whole result is held in memory
        // as one array.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
