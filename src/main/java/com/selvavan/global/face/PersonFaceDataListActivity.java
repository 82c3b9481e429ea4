/*
 * Shows the face records of one camera in two sections of up to six slots each: active faces in
 * personList and faces whose getActive() is 0 in ignoreList. onCreate binds CameraCommandHandler
 * to the camera id and to this activity's handler. When DeviceCapabilities reports SDK 3.3.4 or
 * later, onCreate also calls getPersonFaceDataList. Handler message 1001 carries a PersonFace
 * list, which is split, given thumbnails from the disk cache or requested from the camera, and
 * drawn through setData. Message 1002 brings thumbnails that are attached and saved. New faces
 * arrive by the add_face_success broadcast and edits return through onActivityResult, each
 * changing the two lists before another setData call.
 */
package com.selvavan.global.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.StorageHelper;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.PersonFace;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.StreamerInfoCache;
import app.avs.cache.DeviceCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonFaceDataListActivity extends BaseActivity {
	/**
	 * Guide panel, hidden once message 1001 delivers a non-empty list or the guide's add tile is
	 * tapped with the needed service and SDK.
	 */
	RelativeLayout face_guide_layout;
	LinearLayout konwn_add_layout1, konwn_add_layout2;
	LinearLayout konwn_face_layout1, konwn_face_layout2, konwn_face_layout3,
			konwn_face_layout4, konwn_face_layout5, konwn_face_layout6,
			konwn_face_up_layout, konwn_face_down_layout;
	LinearLayout empty_layout1, empty_layout2, empty_layout3, empty_layout4, empty_layout5,
			empty_layout6, empty_layout7, empty_layout8, empty_layout9, empty_layout10;
	ImageView konwn_face_image1, konwn_face_image2, konwn_face_image3, konwn_face_image4,
			konwn_face_image5, konwn_face_image6;
	TextView konwn_face_text1, konwn_face_text2, konwn_face_text3, konwn_face_text4,
			konwn_face_text5, konwn_face_text6;
	/**
	 * The three known-face lists are parallel: index i of each is slot i+1, and slot i shows
	 * personList.get(i).
	 */
	private List<LinearLayout> konwnLinearLayoutList = new ArrayList<LinearLayout>();
	private List<ImageView> konwnImageViewList = new ArrayList<ImageView>();
	private List<TextView> konwnTextViewList = new ArrayList<TextView>();

	LinearLayout unkonwn_face_title_layout, unkonwn_face_layout1, unkonwn_face_layout2,
			unkonwn_face_layout3, unkonwn_face_layout4, unkonwn_face_layout5,
			unkonwn_face_layout6, unkonwn_face_up_layout, unkonwn_face_down_layout;
	ImageView unkonwn_face_image1, unkonwn_face_image2, unkonwn_face_image3,
			unkonwn_face_image4, unkonwn_face_image5, unkonwn_face_image6;
	TextView unkonwn_face_text1, unkonwn_face_text2, unkonwn_face_text3,
			unkonwn_face_text4, unkonwn_face_text5, unkonwn_face_text6;
	/**
	 * Parallel slot lists for the inactive section, indexed the same way against ignoreList.
	 */
	private List<LinearLayout> unkonwnLinearLayoutList = new ArrayList<LinearLayout>();
	private List<ImageView> unkonwnImageViewList = new ArrayList<ImageView>();
	private List<TextView> unkonwnTextViewList = new ArrayList<TextView>();

	RelativeLayout guide_add_layout;

	private AvsInfoBean avsInfoBean;
	private CameraCommandHandler avsCameraSetHandler;
	private String cid;
	/**
	 * Thumbnail directory; each file is named by the hashCode of a key string built from person id
	 * plus create time.
	 */
	File cacheDir;

	private PersonFaceCache personFaceCache;

    /**
     * personList holds active faces and ignoreList holds faces with active 0; setData draws only
     * the first six of each.
     */
    public List<PersonFace> personList = new ArrayList<PersonFace>();
    public List<PersonFace> ignoreList = new ArrayList<PersonFace>();

	/**
	 * Fills the slot lists in slot order, so list position i matches the index used by
	 * setKonwFace, setIgnoreFace and the onClick cases. Every add tile and face slot sends its
	 * clicks to this activity's onClick.
	 */
	private void initView() {
		konwnLinearLayoutList.add(konwn_face_layout1);
		konwnLinearLayoutList.add(konwn_face_layout2);
		konwnLinearLayoutList.add(konwn_face_layout3);
		konwnLinearLayoutList.add(konwn_face_layout4);
		konwnLinearLayoutList.add(konwn_face_layout5);
		konwnLinearLayoutList.add(konwn_face_layout6);

		konwnImageViewList.add(konwn_face_image1);
		konwnImageViewList.add(konwn_face_image2);
		konwnImageViewList.add(konwn_face_image3);
		konwnImageViewList.add(konwn_face_image4);
		konwnImageViewList.add(konwn_face_image5);
		konwnImageViewList.add(konwn_face_image6);

		konwnTextViewList.add(konwn_face_text1);
		konwnTextViewList.add(konwn_face_text2);
		konwnTextViewList.add(konwn_face_text3);
		konwnTextViewList.add(konwn_face_text4);
		konwnTextViewList.add(konwn_face_text5);
		konwnTextViewList.add(konwn_face_text6);

		konwn_add_layout1.setOnClickListener(this);
		konwn_add_layout2.setOnClickListener(this);
		konwn_face_layout1.setOnClickListener(this);
		konwn_face_layout2.setOnClickListener(this);
		konwn_face_layout3.setOnClickListener(this);
		konwn_face_layout4.setOnClickListener(this);
		konwn_face_layout5.setOnClickListener(this);
		konwn_face_layout6.setOnClickListener(this);

		unkonwnLinearLayoutList.add(unkonwn_face_layout1);
		unkonwnLinearLayoutList.add(unkonwn_face_layout2);
		unkonwnLinearLayoutList.add(unkonwn_face_layout3);
		unkonwnLinearLayoutList.add(unkonwn_face_layout4);
		unkonwnLinearLayoutList.add(unkonwn_face_layout5);
		unkonwnLinearLayoutList.add(unkonwn_face_layout6);

		unkonwnImageViewList.add(unkonwn_face_image1);
		unkonwnImageViewList.add(unkonwn_face_image2);
		unkonwnImageViewList.add(unkonwn_face_image3);
		unkonwnImageViewList.add(unkonwn_face_image4);
		unkonwnImageViewList.add(unkonwn_face_image5);
		unkonwnImageViewList.add(unkonwn_face_image6);

		unkonwnTextViewList.add(unkonwn_face_text1);
		unkonwnTextViewList.add(unkonwn_face_text2);
		unkonwnTextViewList.add(unkonwn_face_text3);
		unkonwnTextViewList.add(unkonwn_face_text4);
		unkonwnTextViewList.add(unkonwn_face_text5);
		unkonwnTextViewList.add(unkonwn_face_text6);

		unkonwn_face_layout1.setOnClickListener(this);
		unkonwn_face_layout2.setOnClickListener(this);
		unkonwn_face_layout3.setOnClickListener(this);
		unkonwn_face_layout4.setOnClickListener(this);
		unkonwn_face_layout5.setOnClickListener(this);
		unkonwn_face_layout6.setOnClickListener(this);

		guide_add_layout.setOnClickListener(this);

	}

	/**
	 * Each slot case passes its own zero-based position, and the size check means a tap on a slot
	 * beyond the list's end does nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Adding needs the HUMAN or AI_FACE service for this camera, then SDK 3.3.4 or later;
		// failing the first check offers the buy dialog, failing the second shows the version
		// notice. Long.parseLong throws NumberFormatException if cid is not numeric.
		case R.id.guide_add_layout:
			//add face
			if(ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cid), ServiceType.HUMAN.intValue())  || ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cid), ServiceType.AI_FACE.intValue())){
				if(!DeviceCapabilities.isSdkAtLeast(cid, "3.3.4")){
					openDialogMessage(R.string.alert_title,getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
				}else{
					face_guide_layout.setVisibility(View.GONE);
				}
			}else{
				openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cid);
			}
			break;
		// Opens the add screen with request 8001, which onActivityResult does not handle; the list
		// grows when the add_face_success broadcast reaches receiver.
		case R.id.konwn_add_layout1:
		case R.id.konwn_add_layout2:
			//add face
			if(ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cid), ServiceType.HUMAN.intValue()) || ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cid), ServiceType.AI_FACE.intValue())){
				if(!DeviceCapabilities.isSdkAtLeast(cid, "3.3.4")){
					openDialogMessage(R.string.alert_title,getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
				}else{
					Intent intent2 = new Intent(PersonFaceDataListActivity.this,PersonFaceAddActivity.class);
					intent2.putExtra("cidStr", cid);
					startActivityForResult(intent2, 8001);
				}
			}else{
				openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cid);
			}
			break;
		// Flag 1 selects personList in the editor round trip; for example, slot 4 passes index 3
		// and needs at least four active faces.
		case R.id.konwn_face_layout1:
			if(personList.size() >0 )
				jumpToFaceEditActivity(1,0);
			break;
		case R.id.konwn_face_layout2:
			if(personList.size() > 1)
				jumpToFaceEditActivity(1,1);
			break;
		case R.id.konwn_face_layout3:
			if(personList.size() >2 )
				jumpToFaceEditActivity(1,2);
			break;
		case R.id.konwn_face_layout4:
			if(personList.size() >3 )
				jumpToFaceEditActivity(1,3);
			break;
		case R.id.konwn_face_layout5:
			if(personList.size() >4 )
				jumpToFaceEditActivity(1,4);
			break;
			case R.id.konwn_face_layout6:
			if(personList.size() >5 )
				jumpToFaceEditActivity(1,5);
			break;
			// Flag 0 selects ignoreList; the same index rule holds for the inactive slots.
			case R.id.unkonwn_face_layout1:
			if(ignoreList.size() >0 )
				jumpToFaceEditActivity(0,0);
			break;
			case R.id.unkonwn_face_layout2:
			if(ignoreList.size() >1 )
				jumpToFaceEditActivity(0,1);
			break;
			case R.id.unkonwn_face_layout3:
			if(ignoreList.size() >2 )
				jumpToFaceEditActivity(0,2);
			break;
			case R.id.unkonwn_face_layout4:
			if(ignoreList.size() >3 )
				jumpToFaceEditActivity(0,3);
			break;
			case R.id.unkonwn_face_layout5:
			if(ignoreList.size() >4 )
				jumpToFaceEditActivity(0,4);
			break;
			case R.id.unkonwn_face_layout6:
			if(ignoreList.size() >5 )
				jumpToFaceEditActivity(0,5);
			break;
		}
	}


	/**
	 * Both sections are redrawn together because setKonwFace reads getTotalSize, which counts
	 * ignoreList too.
	 */
	private void setData(){
		setKonwFace();
		setIgnoreFace();
	}

	/**
	 * Slots 1 to 3 sit in the up row and 4 to 6 in the down row, and each row is padded to three
	 * cells with an add tile and empty fillers. The add tiles hide once both lists together hold
	 * six faces. Example: one active face and no inactive ones gives face, konwn_add_layout1 and
	 * empty_layout2; with five inactive faces the total is 6, so the add tile hides and
	 * empty_layout1 and empty_layout2 both show. A count above six leaves every view unchanged.
	 */
	private void setKonwFace(){
		int count = personList.size();

		if(count < 7){
			for(int i=0;i<count;i++){
				konwnLinearLayoutList.get(i).setVisibility(View.VISIBLE);
				konwnImageViewList.get(i).setImageBitmap(personList.get(i).getImage());
				konwnTextViewList.get(i).setText(personList.get(i).getPersonname());
			}

			for(int i=count;i<6;i++){
				konwnLinearLayoutList.get(i).setVisibility(View.GONE);
			}

			// With zero to two faces the down row is hidden and the add tile sits in the up row.
			if (count < 3) {
				konwn_add_layout1.setVisibility(View.VISIBLE);
				konwn_face_up_layout.setVisibility(View.VISIBLE);
				konwn_face_down_layout.setVisibility(View.GONE);
				if(count == 1){
					if(getTotalSize() >= 6){
						konwn_add_layout1.setVisibility(View.GONE);
						empty_layout1.setVisibility(View.VISIBLE);
						empty_layout2.setVisibility(View.VISIBLE);
					}else{
						empty_layout1.setVisibility(View.GONE);
						empty_layout2.setVisibility(View.VISIBLE);
					}
				}else if(count == 2){
					if(getTotalSize() >= 6){
						konwn_add_layout1.setVisibility(View.GONE);
						empty_layout1.setVisibility(View.VISIBLE);
						empty_layout2.setVisibility(View.GONE);
					}else{
						empty_layout1.setVisibility(View.GONE);
						empty_layout2.setVisibility(View.GONE);
					}
				}else{
					if(getTotalSize() >= 6){
						konwn_add_layout1.setVisibility(View.GONE);
					}
					empty_layout1.setVisibility(View.VISIBLE);
					empty_layout2.setVisibility(View.VISIBLE);
				}
			}else{
				// With three or more faces the up row is full, so the add tile moves to the down
				// row.
				konwn_add_layout1.setVisibility(View.GONE);
				konwn_add_layout2.setVisibility(View.VISIBLE);
				konwn_face_up_layout.setVisibility(View.VISIBLE);
				konwn_face_down_layout.setVisibility(View.VISIBLE);
				empty_layout1.setVisibility(View.GONE);
				empty_layout2.setVisibility(View.GONE);
				// Example: three active faces and a total of 3 give add tile plus empty_layout3
				// and empty_layout4 in the down row, three cells.
				if(count == 3){
					if(getTotalSize() >= 6){
						konwn_add_layout2.setVisibility(View.GONE);
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.VISIBLE);
					}else{
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.VISIBLE);
					}
				}else if(count == 4){
					if(getTotalSize() >= 6){
						konwn_add_layout2.setVisibility(View.GONE);
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.VISIBLE);
					}else{
						empty_layout3.setVisibility(View.GONE);
						empty_layout4.setVisibility(View.VISIBLE);
					}
				}else if(count == 5){
					if(getTotalSize() >= 6){
						konwn_add_layout2.setVisibility(View.GONE);
						empty_layout3.setVisibility(View.VISIBLE);
						empty_layout4.setVisibility(View.GONE);
					}else{
						empty_layout3.setVisibility(View.GONE);
						empty_layout4.setVisibility(View.GONE);
					}
				}else{
					konwn_add_layout2.setVisibility(View.GONE);
					empty_layout3.setVisibility(View.GONE);
					empty_layout4.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Mirrors setKonwFace without add tiles: empty_layout5 to 7 pad the up row and 8 to 10 the
	 * down row. Example: two inactive faces give face, face, empty_layout5.
	 */
	private void setIgnoreFace(){
		int count = ignoreList.size();

		// The section title shows only when at least one inactive face exists.
		if(count == 0){
			unkonwn_face_title_layout.setVisibility(View.GONE);
		}else{
			unkonwn_face_title_layout.setVisibility(View.VISIBLE);
		}

		if(count < 7){
			for(int i=0;i<count;i++){
				unkonwnLinearLayoutList.get(i).setVisibility(View.VISIBLE);
				unkonwnImageViewList.get(i).setImageBitmap(ignoreList.get(i).getImage());
				unkonwnTextViewList.get(i).setText(ignoreList.get(i).getPersonname());
			}

			for(int i=count;i<6;i++){
				unkonwnLinearLayoutList.get(i).setVisibility(View.GONE);
			}

			if (count < 3) {
				unkonwn_face_up_layout.setVisibility(View.VISIBLE);
				unkonwn_face_down_layout.setVisibility(View.GONE);
				if (count == 1) {
					empty_layout5.setVisibility(View.VISIBLE);
					empty_layout6.setVisibility(View.VISIBLE);
					empty_layout7.setVisibility(View.GONE);
				} else if (count == 2) {
					empty_layout5.setVisibility(View.VISIBLE);
					empty_layout6.setVisibility(View.GONE);
					empty_layout7.setVisibility(View.GONE);
				} else {
					empty_layout5.setVisibility(View.VISIBLE);
					empty_layout6.setVisibility(View.VISIBLE);
					empty_layout7.setVisibility(View.VISIBLE);
				}
			} else {
				unkonwn_face_up_layout.setVisibility(View.VISIBLE);
				unkonwn_face_down_layout.setVisibility(View.VISIBLE);
				empty_layout5.setVisibility(View.GONE);
				empty_layout6.setVisibility(View.GONE);
				empty_layout7.setVisibility(View.GONE);
				if (count == 3) {
					empty_layout8.setVisibility(View.VISIBLE);
					empty_layout9.setVisibility(View.VISIBLE);
					empty_layout10.setVisibility(View.VISIBLE);
				} else if (count == 4) {
					empty_layout8.setVisibility(View.VISIBLE);
					empty_layout9.setVisibility(View.VISIBLE);
					empty_layout10.setVisibility(View.GONE);
				} else if (count == 5) {
					empty_layout8.setVisibility(View.VISIBLE);
					empty_layout9.setVisibility(View.GONE);
					empty_layout10.setVisibility(View.GONE);
				} else {
					empty_layout8.setVisibility(View.GONE);
					empty_layout9.setVisibility(View.GONE);
					empty_layout10.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Both lists are null-checked.
	 */
	private int getTotalSize(){
		// Gives the combined face count that setKonwFace compares with six to hide the add tiles.
		int count1 = 0;
		if(personList != null){
			count1 = personList.size();
		}
		int count2 = 0;
		if(ignoreList != null){
			count2 = ignoreList.size();
		}
		return count1 + count2 ;
	}

	/**
	 * Built when the activity is constructed, so it runs on the looper of that thread. The
	 * progress dialog is dismissed before every message is handled.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(dialog != null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1001:
				// The object is cast without a check, and a null payload becomes an empty list.
				// Only a non-empty list leads to the split, caching and redraw below.
				personList = msg.obj != null ? (List<PersonFace>)msg.obj : new ArrayList<PersonFace>();
				if(personList != null && personList.size() > 0){
					face_guide_layout.setVisibility(View.GONE);
				}

                // Inactive faces are gathered first and removed afterwards, because removing from
                // personList while iterating it would throw ConcurrentModificationException.
                ignoreList.clear();

                if(personList != null && personList.size() >0){
                    for(PersonFace obj:personList){
                        if(obj.getActive() == 0){
                            ignoreList.add(obj);
                        }
                    }
                    for(PersonFace obj:ignoreList){
						personList.remove(obj);
                    }

					// The disk key is the int sum of person id and create time. Example: id 12 and
					// create time 1000 give "1012". On a miss the progress dialog shows and the
					// camera is asked for that person's image.
					for(PersonFace obj:personList){
						Bitmap bg = getBitmapFromFile(obj.getPersonid(),obj.getCreatetime());
						if(bg != null){
							obj.setImage(bg);
						}else{
							progressDialogs();
							avsCameraSetHandler.requestImage(obj.getPersonid());
						}
					}
                    for(PersonFace obj:ignoreList){
						Bitmap bg = getBitmapFromFile(obj.getPersonid(),obj.getCreatetime());
						if(bg != null){
							obj.setImage(bg);
						}else{
							progressDialogs();
							avsCameraSetHandler.requestImage(obj.getPersonid());
						}
                    }

					// Both lists are stored in PersonFaceCache under this camera's id.
					personFaceCache.setPersonFaceList(cid,personList);
					personFaceCache.setIgnoreFaceList(cid,ignoreList);

                    setData();
                }
				break;
			// The payload maps person id to bitmap. Only ids that match a face in either list are
			// applied.
			case 1002:  //图片下载成功
				if(dialog != null){
					dialog.dismiss();
				}
				Map<Integer,Bitmap> map = (Map<Integer,Bitmap>)msg.obj;
				if(map != null && map.size() > 0){
					for(PersonFace obj:personList){
						int id = obj.getPersonid();
						if(map.containsKey(id)){
							obj.setImage(map.get(id));
                            // getCreatetime()+id is int addition before String.valueOf, so the key
                            // equals the one getBitmapFromFile builds.
                            setBitmapToFile(String.valueOf(obj.getCreatetime()+id),map.get(id));
						}
					}
                    for(PersonFace obj:ignoreList){
						int id = obj.getPersonid();
						if(map.containsKey(id)){
							obj.setImage(map.get(id));
                            setBitmapToFile(String.valueOf(obj.getCreatetime()+id),map.get(id));
						}
                    }
					setData();
				}
				break;
			}
		}
	};

	/**
	 * "person_id" carries the slot's list position, not getPersonid(). onActivityResult uses it as
	 * an index into the list chosen by active_state.
	 */
	private void jumpToFaceEditActivity(int flag,int index){
		Intent intent = new Intent(PersonFaceDataListActivity.this,PersonFaceEditActivity.class);
		intent.putExtra("cidStr", cid);
		intent.putExtra("person_id",index);
		intent.putExtra("active_state",flag);
		startActivityForResult(intent, 8000);
	}
	
	/**
	 * requestWindowFeature must run before setContentView adds content, and initView must follow
	 * setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_face_list_layout);

		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_face_recogn_cell_text, R.string.back_nav_item, 0, 2);
		
		initView();
		
		Intent intent = getIntent();
		cid = intent.getStringExtra("cidStr");
		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
		avsCameraSetHandler = CameraCommandHandler.getInstance();
		// The handler is registered with init before the list request below, so the reply has
		// somewhere to go. Long.valueOf throws if cid is missing or not numeric.
		avsCameraSetHandler.setCameraId(Long.valueOf(cid));
        avsCameraSetHandler.init(handler);
        cacheDir = StorageUtils2.getGifDir(this,"AtHome/face");
		personFaceCache = PersonFaceCache.getInstance();
		if(personList == null){
			personList = new ArrayList<>();
		}
		if(ignoreList == null){
			ignoreList = new ArrayList<>();
		}
		// On an older SDK no request is sent, so setData is not called from here and the slots
		// keep their layout defaults.
		if(DeviceCapabilities.isSdkAtLeast(cid, "3.3.4")){
			avsCameraSetHandler.getPersonFaceDataList();
			progressDialogs();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvavan.global.angelaeyes.viewer.add_face_success");
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver,filter);
		}
	}

	/**
	 * Builds an active face from the broadcast's extras, with -1 for a missing id or create time
	 * and an image only when bytes are present. The face is added to personList and redrawn, but
	 * it is not written to the disk cache or to PersonFaceCache here.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.selvavan.global.angelaeyes.viewer.add_face_success")){
				PersonFace personFace = new PersonFace();
				int id = intent.getIntExtra("personid",-1);
				int createtime = intent.getIntExtra("createtime",-1);
				String name = intent.getStringExtra("facename");
				byte[] data = intent.getByteArrayExtra("image");
				if(data != null && data.length >0){
					personFace.setImage(BitmapFactory.decodeByteArray(data,0,data.length));
				}
				personFace.setPersonid(id);
				personFace.setActive(1);
				personFace.setPersonname(name);
                personFace.setCreatetime(createtime);
				personList.add(personFace);
				setData();
			}
		}
	};

	/**
	 * Pairs with registerReceiver in onCreate; leaving the receiver registered past destroy would
	 * leak this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * For request 8000, edit_flag picks the action and active_state picks the list (0 ignoreList,
	 * 1 personList). "person_id" must be a valid position in that list, since get runs before the
	 * size checks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 8000){
			if(resultCode == RESULT_OK){
				String active_flag = data.getStringExtra("edit_flag");
				int personid = data.getIntExtra("person_id",-1);
				int active_state = data.getIntExtra("active_state",-1);
				// Deletion drops the face from whichever list active_state names.
				if(active_flag.equals("delete")){ //删除人脸
					if(active_state == 0){
                        PersonFace personFace = ignoreList.get(personid);
                        if(ignoreList != null && ignoreList.size() >0 && ignoreList.contains(personFace)){
                            ignoreList.remove(personFace);
                            setData();
                        }
                    }else if(active_state == 1){
                        PersonFace personFace = personList.get(personid);
                        if(personList != null && personList.size() >0 && personList.contains(personFace)){
                            personList.remove(personFace);
                            setData();
                        }
                    }
				}else if(active_flag.equals("ignore")){ //忽略
                    PersonFace personFace = personList.get(personid);
                    if(personList != null && personList.size() >0 && personList.contains(personFace)){
                        personList.remove(personFace);
                        ignoreList.add(personFace);
                        setData();
                    }
                }else if(active_flag.equals("active")){ //激活
                    PersonFace personFace = ignoreList.get(personid);
                    if(ignoreList != null && ignoreList.size() >0 && ignoreList.contains(personFace)){
                        ignoreList.remove(personFace);
                        personList.add(personFace);
                        setData();
                    }
				}else if(active_flag.equals("updatenamme")){
					if(active_state == 0){
						PersonFace personFace = ignoreList.get(personid);
						if(ignoreList != null && ignoreList.size() >0 && ignoreList.contains(personFace)){
							personFace.setPersonname(data.getStringExtra("new_name"));
							setData();
						}
					}else if(active_state == 1){
						PersonFace personFace = personList.get(personid);
						if(personList != null && personList.size() >0 && personList.contains(personFace)){
							personFace.setPersonname(data.getStringExtra("new_name"));
							setData();
						}
					}
				}
			}
		}else  if(requestCode == 8010){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
			}
		}
	}

	/**
	 * 保存图片至本地
	 *
	 * @param key  key
	 * @param bitmap 图片
	 */

	FileOutputStream fos = null;
	/**
	 * Writes only when external storage is mounted, as a quality-100 JPEG named by key.hashCode().
	 * Any exception is printed and swallowed, so a failed write leaves the image only in memory.
	 */
	private void setBitmapToFile(String key,Bitmap bitmap){
		if (StorageHelper.getInstance().isExternalMounted()) {
			try {
				File file = new File(cacheDir, String.valueOf(key.hashCode()));
				file.createNewFile();
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取bitmap
	 *
	 * @param personId 人脸Id
	 * @param createtime 时间戳
	 */
	private Bitmap getBitmapFromFile(int personId,int createtime) {
		// Returns null when storage is not mounted or when decodeFile cannot read the file, and
		// message 1001 takes that null as a cue to request the image.
		if (StorageHelper.getInstance().isExternalMounted()) {
			// Builds the same int-sum key as the writer, so a face with id 12 and create time 1000
			// reads the file named "1012".hashCode().
			String path = String.valueOf(personId + createtime);
			if(ViewerUtils.isNotBlank(path)){
				return BitmapFactory.decodeFile(cacheDir + "/" +path.hashCode());
			}
		}
		return null;
	}
}
