/*
 * Shows a camera's known faces in a grid capped at six tiles, followed by an "add" tile, and lets
 * the user add or delete faces. The static mCid, isCameraFace, connectState and activity must be
 * set before construction, because init reads them immediately. Construction binds the camera
 * command handler and the cloud search callback, requests the face list and starts a GET_TIME
 * timeout loop. onCloudSearchFaceIdList fills faceIdList and booleanMap, where booleanMap is a
 * per-position selection flag kept index-aligned with the list. The handler applies delete
 * results, the timeout, add success (1011, which reloads the list) and add failures (1012, 1013).
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.FaceFamiliarAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.face.PersonFaceAddActivity;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.CloudSearchFaceIdListListener;
import com.taltavik.rvs.viewer.constant.AddFaceReturnCode;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import app.avs.cache.DeviceCapabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceFamiliarView extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, CloudSearchFaceIdListListener {

	/**
	 * Published in initData so other code can post add-face results. destory clears it only while
	 * it still points at this instance's handler.
	 */
	public static Handler camHandler;

	/**
	 * Must equal the literal 100 that DeleteFaceThread writes into msg.what.
	 */
	private static final int DELETE_FACE = 100;

	/**
	 * Request codes for the host activity's startActivityForResult. The results arrive in that
	 * activity, not in this view.
	 */
	private static final int REQUEST_PICK = 101;
	private static final int REQUEST_CAM = 102;
	/**
	 * A self-reposting message that ends the initial load after 60 seconds.
	 */
	private static final int GET_TIME = 990;

	private CameraCommandHandler avsCameraSetHandler;

	/**
	 * When true, the initial search, the progress dialog and the timeout loop are all skipped.
	 */
	public static boolean isCameraFace;

	private FaceFamiliarAdapter adapter;
	private MyGridView gv_familiar_face;
	private Dialog mPicChooseDialog;

	public static String mCid;
	Media media;
	/**
	 * Only the search response whose id matches this value is applied. Responses to superseded
	 * requests are ignored.
	 */
	private long searchFaceIdListReqID;
	private long timeMillis;

	/**
	 * The construction day as eight digits, year then month then day. It is used for every search
	 * and handed to the adapter.
	 */
	private String dateStr2;
	public ProgressDialog pb_dialog;

	/**
	 * Static and replaced with a new list by each construction, so a later instance replaces the
	 * list that FaceFamiliarAdapter and DeleteFaceThread see.
	 */
	public static List<CloudFileInfo> faceIdList;
	public static Activity activity;
	private boolean isNewVersion_addFace;
	private Map<Integer, Boolean> booleanMap = new HashMap<Integer, Boolean>();
	/**
	 * onClick sets this to true when a new add attempt starts. The 1011 case reloads once and sets
	 * it to false, so the next matching search response shows the "add success" toast. The initial
	 * load keeps it true and shows no toast.
	 */
	private boolean isAddSuccess = true;
	public static int connectState;
	private FaceStrangerViewForFamilarView faceStrangerView;

	private Context context;

	public FaceFamiliarView(Context context) {
		this(context, null);
	}

	public FaceFamiliarView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public FaceFamiliarView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);

		this.context = context;

		init();
	}

	/**
	 * Order matters. initView creates the grid and progress dialog that getData's GET_TIME loop
	 * dismisses, and initData needs the grid and getData's dateStr2 to build the adapter.
	 */
	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.familiar_person_face_list_layout, null);
		FaceStrangerViewForFamilarView.setData(mCid, true,connectState);
		faceStrangerView = (FaceStrangerViewForFamilarView) view
				.findViewById(R.id.face_stranger_view);

		this.addView(view);

		initView(view);

		getData();
		
		initData();
		
		setListener();
	}

	private void initData() {

		
		isNewVersion_addFace = DeviceCapabilities.isSdkAtLeast(mCid, "3.6.3");
		camHandler = handler;
		faceIdList = new ArrayList<CloudFileInfo>();
		adapter = new FaceFamiliarAdapter(context, activity,
				Long.parseLong(mCid), dateStr2, gv_familiar_face);
		gv_familiar_face.setAdapter(adapter);
	}

	private void getData() {
		

		// The singleton is rebound to this view's camera and handler, replacing any previous
		// binding.
		avsCameraSetHandler = CameraCommandHandler.getInstance();
		avsCameraSetHandler.setCameraId(Long.parseLong(mCid));
		avsCameraSetHandler.init(handler);

		media = Viewer.getViewer().getMedia();
		// The callback is registered before the search is issued, so the response reaches
		// onCloudSearchFaceIdList.
		media.setCloudSearchFaceIdCallback(this);
		timeMillis = System.currentTimeMillis();
		dateStr2 = DateUtils.formatDateTime(timeMillis, "yyyyMMdd");
		if (isCameraFace == false) {
			searchFaceIdListReqID = media.getSearchFaceIdList(
					Long.parseLong(mCid),
					RvsRecordType.PRERECORD.intValue(), 0, 0, 0, dateStr2, 1);
			// Starts the timeout loop that onCloudSearchFaceIdList cancels with removeMessages.
			handler.sendEmptyMessage(GET_TIME);
		}
	}

	private void initView(View view) {

		gv_familiar_face = (MyGridView) view.findViewById(R.id.gv_familiar_face);
		try {
			if (isCameraFace == false) {
				// A dialog shown for a finishing activity can fail to attach to its window. The
				// catch also absorbs the NullPointerException thrown when the static activity is
				// unset.
				if (!activity.isFinishing()) {
					pb_dialog = new ProgressDialog(context);
					pb_dialog.setCanceledOnTouchOutside(false);
					pb_dialog.setMessage(context.getResources().getString(
							R.string.loading_label));
					pb_dialog.show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view. Any
	 * exception inside a case is printed and swallowed.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try
			{
				switch (msg.what)
				{
				case DELETE_FACE:
					int returnCode = msg.arg1;
					int position = msg.arg2;

					if (returnCode == 0)
					{
						// Keeps booleanMap aligned with the list. With four faces and position 1
						// deleted, key 1 is dropped, then keys 2 and 3 move to 1 and 2, leaving
						// keys 0, 1, 2.
						faceIdList.remove(position);
						booleanMap.remove(position);
						for (int i = position; i < faceIdList.size(); i++)
						{
							booleanMap.put(i, booleanMap.remove(i + 1));
						}
						adapter.upGradeData(faceIdList, booleanMap);
						ToastUtils.makeText(context,
								R.string.warnning_delete_success,
								Toast.LENGTH_SHORT);
					}
					else
					{
						ToastUtils.makeText(context,
								R.string.warnning_delete_fail,
								Toast.LENGTH_SHORT);
					}
					// Dismisses the dialog that DeleteFaceClickListener showed.
					if (!activity.isFinishing())
					{
						pb_dialog.dismiss();
					}

					break;
				case GET_TIME:
					// 60 * 1000 = 60000 ms since the request. Until then the message is re-posted
					// with no delay, so it cycles through the queue until the timeout or until
					// onCloudSearchFaceIdList removes it.
					if ((System.currentTimeMillis() - timeMillis) >= 60 * 1000)
					{
						if (!activity.isFinishing())
						{
							pb_dialog.dismiss();
						}
						ToastUtils.makeText(context,
								R.string.face_request_timeout,
								Toast.LENGTH_SHORT);
					}
					else
					{
						handler.sendEmptyMessage(GET_TIME);
					}
					break;
				// face added: reload the face list
				case 1011:
					// Repeated 1011 messages trigger only one reload per add attempt.
					if (isAddSuccess)
					{
						// Both collections are cleared first because the search callback appends
						// to them.
						faceIdList.clear();
						booleanMap.clear();
						searchFaceIdListReqID = media.getSearchFaceIdList(
								Long.parseLong(mCid),
								RvsRecordType.PRERECORD.intValue(), 0, 0, 0,
								dateStr2, 1);
						isAddSuccess = false;
						LogUtils.writeLog2("MSG_ADD_FACE_RSP_SUCCESS searchFaceIdListReqID :"
								+ searchFaceIdListReqID);
					}
					break;
				// adding failed, error code as string
				case 1012:
					// The obj must be a String, or null. Any other type throws ClassCastException,
					// which the catch swallows.
					String errorCode = (String) msg.obj;
					if (pb_dialog != null && !activity.isFinishing())
					{
						pb_dialog.show();
					}
					getErrorMsg(errorCode);
					if (pb_dialog != null && !activity.isFinishing())
					{
						pb_dialog.dismiss();
					}
					break;

				// adding failed, error code as AddFaceReturnCode value
				case 1013:
					// The obj must be a non-null Integer. A null value throws on unboxing, which
					// the catch swallows.
					int onlineSelfDeviceReturnCode = (Integer) msg.obj;
					if (pb_dialog != null && !activity.isFinishing() && !pb_dialog.isShowing())
					{
						pb_dialog.show();
					}

					getErrorMsgAtHomeSelf(onlineSelfDeviceReturnCode);
					if (pb_dialog != null && !activity.isFinishing() && pb_dialog.isShowing())
					{
						pb_dialog.dismiss();
					}
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Three service codes get specific messages. Any other code, including null, gets the generic
	 * add-failed text.
	 */
	private void getErrorMsg(String errorCode) {
		if("FRS.0103".equals(errorCode)){
			ToastUtils.makeText(context, getResources().getString(R.string.face_add_fail_no_clear), Toast.LENGTH_SHORT);
		}else if("FRS.0104".equals(errorCode)){
			ToastUtils.makeText(context, getResources().getString(R.string.face_add_fail_repeat), Toast.LENGTH_SHORT);
		}else if("FRS.0121".equals(errorCode)){
			ToastUtils.makeText(context, getResources().getString(R.string.face_add_fail_error_degree), Toast.LENGTH_SHORT);
		}else {
			ToastUtils.makeText(context, getResources().getString(R.string.client_person_add_face_failed_tips), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The device-side counterpart of getErrorMsg. It maps three AddFaceReturnCode values to the
	 * same three messages and sends any other value to the generic text.
	 */
	private void getErrorMsgAtHomeSelf(int onlineSelfDeviceReturnCode) {
		if(AddFaceReturnCode.valueOfInt(onlineSelfDeviceReturnCode) ==  AddFaceReturnCode.EN_CBRD_RECORD_FACKADD_ERROR_NOT_FIT){
			ToastUtils.makeText(context, getResources().getString(R.string.face_add_fail_no_clear), Toast.LENGTH_SHORT);
		}else if(AddFaceReturnCode.valueOfInt(onlineSelfDeviceReturnCode) ==  AddFaceReturnCode.EN_CBRD_RECORD_FACKADD_ERROR_REPEAT){
			ToastUtils.makeText(context, getResources().getString(R.string.face_add_fail_repeat), Toast.LENGTH_SHORT);
		}else if(AddFaceReturnCode.valueOfInt(onlineSelfDeviceReturnCode) ==  AddFaceReturnCode.EN_CBRD_RECORD_FACKADD_ERROR_ANGLE){
			ToastUtils.makeText(context, getResources().getString(R.string.face_add_fail_error_degree), Toast.LENGTH_SHORT);
		}else {
			ToastUtils.makeText(context, getResources().getString(R.string.client_person_add_face_failed_tips), Toast.LENGTH_SHORT);
		}
	
	}

	private void setListener() {
		gv_familiar_face.setOnItemClickListener(this);
		gv_familiar_face.setOnItemLongClickListener(this);
	}

	/**
	 * The grid places face tiles at 0..size-1 and the add tile at index size. With 3 faces,
	 * addFaceViewPosition is 4 and position 3 is the add tile. With no faces, any tap starts the
	 * add flow without the offline check.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int addFaceViewPosition = 1;
		if (faceIdList.size() == 0)
		{
			addFaceViewPosition = 1;
		}
		else
		{
			addFaceViewPosition = faceIdList.size() + 1;
		}

		if(faceIdList.size() == 0){
			if (isNewVersion_addFace==true)
			{
				showBottomDialog();
			}
			else
			{
				isShowUpdateAvsDialog(context.getString(R.string.client_streamr_version_too_low_for_timeline_tips));
			}
		}
		else if (faceIdList.size() <= 6)
		{
			if (position == addFaceViewPosition - 1)
			{
				if (connectState == DeviceStateConstants.offlineState)
				{
					ToastUtils.makeText(context,
							R.string.add_face_device_off_tip, Toast.LENGTH_SHORT);
				}
				else
				{
					if (isNewVersion_addFace==true)
					{
						showBottomDialog();
					}
					else
					{
						isShowUpdateAvsDialog(context.getString(R.string.client_streamr_version_too_low_for_timeline_tips));
					}
				}
			}
			else
			{
				// Selection is exclusive. The tapped tile flips, every other tile is cleared, and
				// turning a tile on sends a "CLICK" broadcast. get(i) unboxes, so every key from 0
				// to size-1 must be present.
				for (int i = 0; i < booleanMap.size(); i++)
				{
					if (i == position)
					{
						if (booleanMap.get(i) == true)
						{
							booleanMap.put(i, false);
						}
						else
						{
							booleanMap.put(i, true);
							Intent intent = new Intent();
							intent.setAction("CLICK");
							context.sendBroadcast(intent);
						}
					}
					else
					{
						booleanMap.put(i, false);
					}
				}
				// The adapter reads selection through this static field, so it is pointed at the
				// same map before the redraw.
				FaceFamiliarAdapter.booleanMap = booleanMap;
				adapter.notifyDataSetChanged();
			}

		}
		
	}

	/**
	 * A long press on a face tile asks to delete it, and a long press on the add tile (position ==
	 * size) does nothing. Returning true consumes the press, so no click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (faceIdList.size() != 0)
		{
			if (faceIdList.size() <= 6)
			{
				if (position != faceIdList.size())
				{
					String eid = null;
					eid = faceIdList.get(position).getEid();
					showDeleteTip(eid, position);
				}
			}
			else
			{
				String eid = null;
				eid = faceIdList.get(position).getEid();
				showDeleteTip(eid, position);
			}
		}
		return true;
	}

	private void showBottomDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_pic_choose, null);
		mPicChooseDialog = new Dialog(context,
				R.style.transparentFrameWindowStyle);
		mPicChooseDialog.setContentView(view, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window w = mPicChooseDialog.getWindow();
		w.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Setting y to the full display height pushes the dialog down to the bottom edge of the
		// screen.
		final int cHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		lp.y = cHeight;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		mPicChooseDialog.onWindowAttributesChanged(lp);
		mPicChooseDialog.setCanceledOnTouchOutside(true);
		mPicChooseDialog.show();
		view.findViewById(R.id.gallery_pup).setOnClickListener(this);
		view.findViewById(R.id.photograph_pup).setOnClickListener(this);
		view.findViewById(R.id.cancel_pup).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reset on every choice, even cancel, so the next 1011 message reloads the list once.
		isAddSuccess = true;
		switch (v.getId())
		{
		case R.id.cancel_pup:
			if (mPicChooseDialog != null)
			{
				mPicChooseDialog.dismiss();
			}
			break;
		case R.id.gallery_pup:
			if (mPicChooseDialog != null)
			{
				mPicChooseDialog.dismiss();
			}
			Intent picture = new Intent(Intent.ACTION_PICK, null);
			picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//image/*:选择任意图片
			activity.startActivityForResult(picture, REQUEST_PICK);

			break;
		case R.id.photograph_pup:
			if (mPicChooseDialog != null)
			{
				mPicChooseDialog.dismiss();
			}
			
			Intent cam = new Intent(context, PersonFaceAddActivity.class);
			cam.putExtra("cidStr", mCid);
			cam.putExtra("isHuaWei", true);
			
			activity.startActivityForResult(cam, REQUEST_CAM);
			break;
		}
		
	}

	/**
	 * The positive button passes eid and position to DeleteFaceClickListener, which starts the
	 * deletion thread. The negative button only closes the dialog.
	 */
	private void showDeleteTip(final String eid, final int position) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tips_title);
		builder.setMessage(R.string.face_delete_face_msg);
		builder.setPositiveButton(R.string.ok_btn,
				new DeleteFaceClickListener(this,builder,eid,position));

		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						builder.create().dismiss();
					}

				});

		builder.show();
	}

	/**
	 * Both buttons only close the dialog. It informs the user and does not act.
	 */
	private void isShowUpdateAvsDialog(String str)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(context.getString(R.string.tips_title));
		builder.setMessage(str);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						builder.create().dismiss();
					}

				});
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						builder.create().dismiss();
					}

				});
		builder.show();
	}

	/**
	 * Releases the embedded stranger view. The callbacks and handler held for this view are
	 * released only once its own screen is destroyed: PersonFaceAddActivity calls this too, while
	 * the face search screen stays open and waits for the reloaded list.
	 */
	public void destory()
	{
		if(faceStrangerView != null)
		{
			faceStrangerView.destroy();
		}
		// The cast requires an Activity context. A view created with any other Context type throws
		// ClassCastException here.
		if (((Activity) context).isDestroyed())
		{
			// Drops pending GET_TIME loops and any delete or add results still queued for this
			// view.
			handler.removeCallbacksAndMessages(null);
			if (media != null)
			{
				media.setCloudSearchFaceIdCallback(null);
			}
			if (camHandler == handler)
			{
				camHandler = null;
			}
		}
	}

	/**
	 * Closes the progress dialog and stops the timeout loop for any response, then applies only
	 * the response matching the latest request id. It appends at most six entries, each with an
	 * unselected flag, so a list of 9 keeps its first 6. A null list shows the "no face" toast
	 * instead.
	 */
	@Override
	public void onCloudSearchFaceIdList(long paramLong, CloudFileInfo[] list,
			int paramInt, CloudFileStatus paramCloudFileStatus,
			RvsError paramRvsError) {
		try {
			if (!activity.isFinishing()) {
				if (pb_dialog != null && pb_dialog.isShowing()) {
					pb_dialog.dismiss();
				}
			}
			handler.removeMessages(GET_TIME);
			if (searchFaceIdListReqID == paramLong) {
				if (list != null) {
	
					if (isAddSuccess == false) {
						ToastUtils.makeText(context,
								R.string.face_add_success,
								Toast.LENGTH_SHORT);
					}
	
					// at most 6 faces are shown
					if (list.length > 6) {
						for (int i = 0; i < 6; i++) {
							faceIdList.add(list[i]);
							booleanMap.put(i, false);
						}
					} else {
						for (int i = 0; i < list.length; i++) {
							faceIdList.add(list[i]);
							booleanMap.put(i, false);
						}
					}
	
					String logText = "onCloudSearchFaceIdList: "
							+ faceIdList.size();
					adapter.upGradeData(faceIdList, booleanMap);
				}  else {
					ToastUtils.makeText(context, R.string.face_no_face,
							Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
