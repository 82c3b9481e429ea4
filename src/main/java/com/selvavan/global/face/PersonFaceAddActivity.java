/*
 * Captures face images from the device camera preview, asks for a name and passes both on for
 * registration. onCreate opens the camera, and surfaceCreated starts a preview that delivers
 * frames into one reused buffer. Each press of the add button sets needGetYuv; the next preview
 * frame is turned into a rotated JPEG and appended to imageList. After four captures a name dialog
 * opens, and confirm hands the name and images to CameraCommandHandler, whose replies arrive at
 * handler. With the isHuaWei extra set, one frame is instead uploaded by HTTP PUT to a prefetched
 * URL, registered through the media API, and the outcome goes to familiarView.handler.
 */
package com.selvavan.global.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cloud.FaceFamiliarView;
import com.selvavan.global.angelaeyes.viewer.cloud.download.BitmapUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.PersonFace;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.PrefechUrlInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

/**
 * Implements SurfaceHolder.Callback so that preview start and stop follow the lifetime of the
 * camera_preview surface.
 */
@SuppressWarnings("deprecation")
public class PersonFaceAddActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "PersonFaceAddActivity" ;
	/**
	 * Result code passed to setResult by addFinish, so the caller receives 111.
	 */
	private static final int CAM_FACE = 111 ;
	private Camera mCamera;
	private SurfaceHolder holder;
	/**
	 * Preview size, buffer size and YuvImage dimensions all come from these two fields, so they
	 * must describe the same frame.
	 */
	private int videoWidth = 640;
	private int videoHeight = 480;
	/**
	 * Bytes in one NV21 preview frame, set in initCamera: 640 * 480 * 12 / 8 = 460800.
	 */
	private int yuv_buffersize;
	private static int previewformat = ImageFormat.NV21;
	/**
	 * Flipped by the opt_linlayout click; initCamera reads it to choose the camera to open.
	 */
	private boolean frontCamera = true;
	private Camera.Parameters parameters;
	private SurfaceView camera_view;
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private File videoDir;
	private CameraCommandHandler avsCameraSetHandler;
	
	private EditText add_face_name;
	private TextView add_face_tips;
	private TextView add_face_confirm;
	private TextView add_face_cancel;
	private InputMethodManager inputMethodManager;
	/**
	 * Becomes true after the first showSoftInput call that returns true, and is never reset.
	 */
	private boolean showSoft;
	private LinearLayout add_face_layout;
	private Button add_face_btn;
	private FaceFamiliarView familiarView;
	private PersonFaceCache personFaceCache;
	public List<PersonFace> personList = new ArrayList<PersonFace>();
	public List<PersonFace> ignoreList = new ArrayList<PersonFace>();
	/**
	 * Names from both the person list and the ignore list of this cid; confirm rejects any name
	 * already in it.
	 */
	public List<String> personNameList = new ArrayList<String>();
	private RelativeLayout dialog_ad_bg;
	private String facename;
	/**
	 * Read from the isHuaWei intent extra in onCreate, default false, and unboxed in onClick and
	 * onPreviewFrame.
	 */
	private Boolean isHuaWei;
	private RelativeLayout top_view;
	private RelativeLayout show_tips_layout;
	private TextView show_text;
	private ImageView show_image;
	private View add_face_border_view;
	private View camera_layout;
	private TextView add_face_alert;
	private String cid;
	private SurfaceView draw_view;
	private int surfaceWidth;
	private int surfaceHeight;
	
	/**
	 * setPreviewDisplay needs a live surface, so the preview starts here rather than in onCreate.
	 */
	@Override public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}
	@Override public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}
	/**
	 * Stops the frame callbacks before the surface they draw on is gone.
	 */
	@Override public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
		}
	}

	/**
	 * Order matters: stop callbacks, release the device, reopen it through initCamera, then start
	 * preview on the new instance.
	 */
	private void restartCamera() {
		stopPreview();
		releaseCamera();
		initCamera();
		startPreview();
	}

	/**
	 * On any camera error the whole open-and-preview sequence is redone through restartCamera.
	 */
	private Camera.ErrorCallback camErrorCb = new Camera.ErrorCallback() {
		@Override public void onError(int error, Camera camera) {
			Log.e(TAG, "cam:"+camera + ",on error:" + error);
			restartCamera();
		}
	};

	/**
	 * 相机拍照之后的回调类
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override public void onPictureTaken(byte[] data, Camera camera) {
			BitmapFactory.decodeByteArray(data, 0, data.length);
			imageList.add(data);  
			startPreview();
			if(addCount>=4){
				add_face_btn.setEnabled(false);
				add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
				showAddFaceDialog();
			}else{
				add_face_btn.setEnabled(true);
				add_face_btn.setBackgroundResource(R.drawable.userlogin_btn_selector);
			}
		}
	};
	
	private String fileName = "face.jpg";
	/**
	 * Receives every preview frame into the single buffer queued in startPreview, but converts a
	 * frame only when a capture was requested.
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if(needGetYuv){
				// The flag is cleared first so that one button press yields exactly one frame.
				needGetYuv = false;
				byte[] jpegData = addFace(data,fileName);
				// In isHuaWei mode the JPEG is also decoded, compressed and uploaded at once by
				// addFace(Bitmap).
				if(isHuaWei && jpegData!=null){
					Bitmap bitmap = BitmapUtils.compressBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length));
					addFace(bitmap);
				}
				// A null result from the conversion is skipped, so a failed frame adds nothing to
				// imageList.
				if(jpegData!=null)imageList.add(jpegData);  
				// onClick has already incremented addCount before the frame arrives, so the frame
				// from the fourth press (addCount 3 to 4) opens the dialog with four images;
				// earlier frames re-enable the button that onClick disabled.
				if(addCount>=4){
					add_face_btn.setEnabled(false);
					add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
					showAddFaceDialog();
				}else{
					add_face_btn.setEnabled(true);
					add_face_btn.setBackgroundResource(R.drawable.userlogin_btn_selector);
				}
			}
			// 预览缓冲区归还给相机
			mCamera.addCallbackBuffer(data);
		}
	};
	private boolean needGetYuv = false;
	/**
	 * 在下一帧预览回调中获取一帧数据
	 */
	private void getOneJpegFrame() {
		// Only sets the flag; the frame is taken later on the camera callback, not in this call.
		needGetYuv = true;
	}
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_face_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_register_face_title, R.string.back_nav_item, 0,0);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Reset to false in onDestroy.
		FaceFamiliarView.isCameraFace = true;
		PeekaViewApplication.getInstance();
		familiarView = PeekaViewApplication.familiarView;
		// initView clicks register_face_btn itself, so the capture layout is already visible
		// before the camera opens.
		initView();
		initCamera();
		avsCameraSetHandler= CameraCommandHandler.getInstance();
		cid = getIntent().getStringExtra("cidStr");
		isHuaWei = getIntent().getBooleanExtra("isHuaWei",false);
		// The cidStr extra must hold a decimal number; Long.valueOf throws NumberFormatException
		// otherwise, including when the extra is missing.
		avsCameraSetHandler.setCameraId(Long.valueOf(cid));
		// The Handler given here is the one defined in this class, which acts on what codes 1007
		// and 1008.
		avsCameraSetHandler.init(handler);
		// Must follow the read of cid, because the cache lists are looked up by it.
		getPersonNameList();
		// Directory where addFace(byte[]) writes its temporary JPEG.
		videoDir =  StorageUtils2.getGifDir(this, "AtHome/tmp");
	}

	/**
	 * Builds personNameList from both cached lists for this cid; a null list is skipped, and
	 * duplicate names are kept as they come.
	 */
	private void getPersonNameList() {
		personFaceCache = PersonFaceCache.getInstance();
		personList = personFaceCache.getPersonFaceList(cid);
		ignoreList = personFaceCache.getIgnoreFaceList(cid);
		if (personList != null) {
			for (PersonFace person : personList) {
				personNameList.add(person.getPersonname());
			}
		}
		if (ignoreList != null) {
			for (PersonFace person : ignoreList) {
				personNameList.add(person.getPersonname());
			}
		}
	}

	private void initCamera(){
		try {
			camera_view = (SurfaceView) this.findViewById(R.id.camera_preview);
			draw_view = (SurfaceView) this.findViewById(R.id.pointView);
			// Puts the overlay surface above the camera surface with a transparent format so the
			// preview shows through it.
			draw_view.setZOrderOnTop(true);
			draw_view.getHolder().setFormat(PixelFormat.TRANSPARENT);
			holder = camera_view.getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
			// Computed before opening so startPreview can allocate a buffer of the right size.
			yuv_buffersize = videoWidth * videoHeight * ImageFormat.getBitsPerPixel(previewformat) / 8;
			if(frontCamera){
				cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			} else {
				cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			}
			mCamera = Camera.open(cameraId);
			mCamera.setErrorCallback(camErrorCb);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.client_person_add_face_failed_tips);
			finish();
		}
	}
	
	private void initView() {
		surfaceWidth = ViewerHelper.getScreenWidth(this);
		// Screen height less 54 dp, matching the title bar height used for the custom title.
		surfaceHeight = ViewerHelper.getScreenHeight(this) - ViewerHelper.dipToPx(this, 54.0F);
		
		add_face_btn = (Button) findViewById(R.id.add_face_btn);
		add_face_btn.setOnClickListener(this);
		Button register_face_btn = (Button) findViewById(R.id.register_face_btn);
		top_view = (RelativeLayout) findViewById(R.id.top_view);
		dialog_ad_bg = (RelativeLayout) findViewById(R.id.dialog_ad_bg);
		show_tips_layout = (RelativeLayout) findViewById(R.id.show_tips_layout);
		show_text = (TextView) findViewById(R.id.show_text);
		show_image = (ImageView) findViewById(R.id.show_image);
		show_image.setBackgroundResource(R.drawable.mid_face_image);
		show_text.setText(R.string.client_person_mid_face_text);
		add_face_tips = (TextView) findViewById(R.id.add_face_tips);
		add_face_alert = (TextView) findViewById(R.id.add_face_alert);
		add_face_border_view = findViewById(R.id.add_face_border_view);
		camera_layout = findViewById(R.id.camera_layout);
		opt_icon_image = (ImageView)findViewById(R.id.opt_icon_image);
		opt_icon_image.setImageResource(R.drawable.face_switch_camera);
		findViewById(R.id.opt).setVisibility(View.INVISIBLE);
		opt_linlayout.setOnClickListener(this);
		// Switches from the intro layout to the capture layout: preview, pose hint, border and
		// camera switch icon.
		register_face_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_view.setVisibility(View.GONE);
				camera_layout.setVisibility(View.VISIBLE);
				add_face_btn.setVisibility(View.VISIBLE);
				show_tips_layout.setVisibility(View.VISIBLE);
				add_face_tips.setVisibility(View.VISIBLE);
				add_face_alert.setVisibility(View.VISIBLE);
				add_face_border_view.setVisibility(View.VISIBLE);
				opt_icon_image.setVisibility(View.VISIBLE);
				findViewById(R.id.opt).setVisibility(View.GONE);
			}
		});
		
		add_face_layout = (LinearLayout) findViewById(R.id.add_face_layout);
		add_face_tips = (TextView) findViewById(R.id.add_face_tips);
		add_face_name = (EditText) findViewById(R.id.add_face_name);
		add_face_cancel = (TextView) findViewById(R.id.add_face_cancel);
		add_face_confirm = (TextView) findViewById(R.id.add_face_confirm);
		add_face_cancel.setOnClickListener(this);
		add_face_confirm.setOnClickListener(this);
		dialog_ad_bg.setOnClickListener(this);
		// Clicked at once, so the capture screen is the first thing shown.
		register_face_btn.performClick();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// addCount drives the capture steps: each press disables the button until its frame
		// arrives and shows the hint for the next pose (middle, then left, up, down).
		case R.id.add_face_btn:
			switch (addCount) {
			case 0:
				if(!isHuaWei){
					addCount ++;
					add_face_btn.setEnabled(false);
					add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
					getOneJpegFrame();
					show_image.setBackgroundResource(R.drawable.left_face_image);
					show_text.setText(R.string.client_person_left_face_text);
					add_face_alert.setText(getResources().getString(R.string.client_person_add_left_face_tips));
				}else{
					progressDialogs();
					addCount = 0;
					getOneJpegFrame();
					
				}
				break;
			case 1:
				addCount ++;
				add_face_btn.setEnabled(false);
				add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
				getOneJpegFrame();
				show_image.setBackgroundResource(R.drawable.up_face_image);
				show_text.setText(R.string.client_person_up_face_text);
				add_face_alert.setText(getResources().getString(R.string.client_person_add_up_face_tips));
				break;
			case 2:
				addCount ++;
				add_face_btn.setEnabled(false);
				add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
				getOneJpegFrame();
				show_image.setBackgroundResource(R.drawable.down_face_image);
				show_text.setText(R.string.client_person_down_face_text);
				add_face_alert.setText(getResources().getString(R.string.client_person_add_down_face_tips));
				break;
			// The fourth capture; no further hint is shown because the dialog follows once its
			// frame arrives.
			case 3:
				addCount ++;
				add_face_btn.setEnabled(false);
				add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
				getOneJpegFrame();
				break;
			// Reached only if the button is pressed again after four captures; opens the dialog
			// without taking a frame.
			case 4:
				addCount ++;
				add_face_btn.setEnabled(false);
				add_face_btn.setBackgroundResource(R.color.camera_list_btn_selector);
				showAddFaceDialog();
				break;
			default:
				break;
			}
			break;
		// Cancel discards all captured images and returns to the first, middle-face pose.
		case R.id.add_face_cancel:
			dialog_ad_bg.setVisibility(View.GONE);
			add_face_layout.setVisibility(View.GONE);
			if (imageList != null && imageList.size() > 0) {
				imageList.clear();
			}
			addCount = 0;
			// 恢复默认图片
			show_image.setBackgroundResource(R.drawable.mid_face_image);
			show_text.setText(R.string.client_person_mid_face_text);
			add_face_btn.setEnabled(true);
			add_face_btn.setBackgroundResource(R.drawable.userlogin_btn_selector);
			break;
		case R.id.add_face_confirm:
			// The name is trimmed; blank names are refused, and with no captured image nothing
			// happens.
			facename = add_face_name.getText().toString().trim();
			if (ViewerUtils.isNotBlank(facename)) {
				if (imageList != null && imageList.size() > 0) {
					dialog_ad_bg.setVisibility(View.VISIBLE);
					add_face_layout.setVisibility(View.VISIBLE);
					
					// A name already known for this cid clears the field instead of sending.
					if (personNameList != null && personNameList.contains(facename)) {
						showToast(R.string.client_person_add_face_insert_nickname_exist_hint);
						add_face_name.setText("");
					} else {
						progressDialogs();
						// Sends the name and every captured JPEG; the reply comes back through
						// handler as 1007 or 1008.
						avsCameraSetHandler.sendPersonData(facename, imageList, false);
					}
				}
			} else {
				showToast(R.string.client_person_add_face_name_null_tips);
			}
			break;
		case R.id.dialog_ad_bg:
			break;
		case R.id.opt_linlayout:
			// Switching camera reopens the device through restartCamera with the other facing.
			frontCamera = !frontCamera;
			restartCamera();
			break;
		default:
			break;
		}
	}
	
	/**
	 * JPEG byte arrays in capture order, filled by the preview callback, cleared by cancel; the
	 * first one is broadcast on success.
	 */
	List<byte[]> imageList = new ArrayList<byte[]>();
	/**
	 * Shows the name dialog and keeps asking for the soft keyboard on each layout pass until one
	 * request succeeds; each call adds another listener.
	 */
	private void showAddFaceDialog() {
		dialog_ad_bg.setVisibility(View.VISIBLE);
		add_face_layout.setVisibility(View.VISIBLE);
		add_face_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            // 当虚拟键盘显示或隐藏时键盘所占据的屏幕高度的变化会影响对视图树中的视图绘制，
            //从而间接的影响了全局焦点变化监听器对视图树中的视图获得焦点的情况检测，因此当隐藏键盘时依然会回调这个监听器函数。 
            @Override 
            public void onGlobalLayout() { 
                if (!showSoft) { 
                    showSoft = inputMethodManager.showSoftInput(add_face_name, 0); 
                } 
            } 
		}); 
	}
	
	/**
	 * Encodes the bitmap as JPEG at full quality and returns the bytes.
	 */
	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Number of capture presses so far, 0 to 5; reset only by cancel.
	 */
	int addCount = 0;
	/**
	 * Saves the bitmap to AtHome/tmp under app-external or shared storage, gets a PUT URL for this
	 * cid, uploads the file, then registers it through the media API.
	 */
	private void addFace(Bitmap bitmap){
		try {
			File dir = null;
			if (ViewerUtils.useAppExternalDir(this)) {
				dir = new File(this.getExternalFilesDir("").getPath() + "/AtHome/tmp");
			} else {
				dir = new File(Environment.getExternalStorageDirectory().getPath() + "/AtHome/tmp");
			}
			if(!dir.exists()){
				// mkdir creates only the last folder, so the parent must already exist.
				dir.mkdir();
			}
			File imgFile = BitmapUtils.saveBitmapToFile(dir, bitmap);
			final PrefechUrlInfo prefechUrlInfo = Viewer.getViewer().getMedia().getPrefechUrl(Long.parseLong(cid), "jpeg");
			// If no URL info comes back, no upload is made and the activity stays open.
			if (prefechUrlInfo != null) {
				Request.Builder builder = new Request.Builder();
				builder.addHeader("Content-Type", "image/jpeg");
				builder.url(prefechUrlInfo.getPucPutUrl());
				RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), imgFile);
				builder.put(body);
				Request request = builder.build();
				Call call = new OkHttpClient().newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// Upload failure shows the failure toast and ends through addFinish.
						ToastUtils.makeText(PersonFaceAddActivity.this, getResources().getString(R.string.client_person_add_face_failed_tips), Toast.LENGTH_SHORT);
						addFinish();
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String msg = "onResponse---code: " + response.code() + "---msg: " + response.message();
						// The status code stays readable after close, so closing first still
						// leaves the check below valid.
						response.close();
							if (response.code() == 200) {
								// The uploaded object is registered by bucket name, object key and
								// store type from the same prefetch result.
								int addCode = Viewer.getViewer().getMedia().addFace(Long.parseLong(cid), prefechUrlInfo.getpBucketName(), prefechUrlInfo.getpObjectKey(), "", prefechUrlInfo.getPuiStoreType());
								msg = "onResponse---addCode: " + addCode;
								Message handlerMsg = familiarView.handler.obtainMessage();
								// addCode 0 is sent to familiarView.handler as what 1011; any
								// other code as 1013, with the code in obj.
								if (addCode == 0) {
									handlerMsg.what = 1011;
								} else {
									handlerMsg.what = 1013;
									handlerMsg.obj = addCode;
								}
								familiarView.handler.sendMessage(handlerMsg);
								addFinish();
							} else {
								// onResponse runs on OkHttp's thread, and a toast needs the main one.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.makeText(PersonFaceAddActivity.this, getResources().getString(R.string.client_person_add_face_failed_tips), Toast.LENGTH_SHORT);
										addFinish();
									}
								});
							}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.makeText(PersonFaceAddActivity.this, getResources().getString(R.string.client_person_add_face_failed_tips), Toast.LENGTH_SHORT);
			addFinish();
		}
	}
	/**
	 * Every message first dismisses the progress dialog; only 1007 and 1008 lead to further steps.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != dialog) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1007:
				// arg1 is broadcast as personid and arg2 as createtime, together with the entered
				// name and the first image.
				int fileId = msg.arg1;
				int createTime = msg.arg2;
				showToast(R.string.client_person_add_face_success_tips);
				Intent addFaceIntent = new Intent("com.selvavan.global.angelaeyes.viewer.add_face_success");
				addFaceIntent.putExtra("personid", fileId);
				addFaceIntent.putExtra("createtime", createTime);
				addFaceIntent.putExtra("facename", facename);
				if(imageList!=null && imageList.size()>0){
					addFaceIntent.putExtra("image", imageList.get(0));
				}
				sendBroadcast(addFaceIntent);
				finish();
				break;
			case 1008:
				showToast(R.string.client_person_add_face_failed_tips);
				finish();
				break;
			}
			
		}
	};


	/**
	 * Dismisses the progress dialog, sets the CAM_FACE result and closes the activity.
	 */
	private void addFinish(){
		dismissDialog();
		setResult(CAM_FACE);
		finish();
	}
	@Override protected void onDestroy() {
		super.onDestroy();
		// Preview is stopped before the camera is released, so no callback runs on a released
		// device.
		stopPreview();
		releaseCamera();
		if (familiarView != null) { // opened from the person list, no face search screen is open
			familiarView.destory();
		}
		FaceFamiliarView.isCameraFace = false; // set in onCreate: a face search opened later lists its faces again
	}
	/**
	 * Configures NV21 at 640x480 with full JPEG quality, queues one frame buffer and starts the
	 * preview; any exception is only logged.
	 */
	private void startPreview() {
		try {
			parameters = mCamera.getParameters();
			String msg = "get camera params: "+parameters;
			if (parameters != null) {
				parameters.setPreviewFormat(previewformat);
				parameters.setJpegQuality(100);
				parameters.setPreviewSize(videoWidth,videoHeight);
				parameters.set("orientation", "portrait");
			}
			// Portrait rotation of 90 degrees, changed to 270 on the one model matched by
			// Build.MODEL.
			mCamera.setDisplayOrientation(90);
			if(android.os.Build.MODEL.contains("Nexus 6")){
				mCamera.setDisplayOrientation(270);
			}
            mCamera.setPreviewDisplay(holder);
            // One buffer of yuv_buffersize bytes is queued; onPreviewFrame requeues it after each
            // frame.
            mCamera.addCallbackBuffer(new byte[yuv_buffersize]);
            mCamera.setPreviewCallbackWithBuffer(previewCallback);
            // setParameters throws if 640x480 is not supported; the catch then leaves the preview
            // unstarted.
            mCamera.setParameters(parameters);
            mCamera.startPreview();
			// Autofocus runs once, and only when the current mode is auto or macro.
			if(parameters!=null){
				String mode = parameters.getFocusMode();
				if(Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
					mCamera.autoFocus(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears the buffer and the callback before stopping so no frame is delivered to a stopped
	 * preview.
	 */
	private void stopPreview() {
		try {
			if (mCamera != null) {
				mCamera.addCallbackBuffer(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断摄像头是否支持指定分辨率
	 * @param sizes
	 * @return
	 */
	private boolean supportWH(List<Camera.Size> sizes) {
		// True only for an exact match of videoWidth by videoHeight.
		for (Camera.Size size: sizes) {
			if(size.width == videoWidth && size.height == videoHeight){
				return true;
			}
		}
		return false;
	}
	/**
	 * 选择最接近分辨率
	 * @param surfaceChanged 为 true 时交换传入的宽高
	 * @return
	 */
	public static Camera.Size getCloselyPreSize(boolean surfaceChanged, int width, int height, List<Camera.Size> VideoSizes) {
		int ReqTmpWidth;
		int ReqTmpHeight;
		// 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
		if (surfaceChanged) {
			ReqTmpWidth = height;
			ReqTmpHeight = width;
		} else {
			ReqTmpWidth = width;
			ReqTmpHeight = height;
		}
		//先查找preview中是否存在与surfaceview相同宽高的尺寸
		for(Camera.Size size : VideoSizes){
			if((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)){
				return size;
			}
		}
		// 得到与传入的宽高比最接近的size
		float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		Camera.Size retSize = null;
		for (Camera.Size size : VideoSizes) {
			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				retSize = size;
			}
		}
		return retSize;
	}
	/**
	 * 获取分辨率最大的宽高
	 * @param VideoSizes
	 * @return
	 */
	private Camera.Size getMaxSize(List<Camera.Size> VideoSizes) {
		// Width search starts at 640, so if every width is smaller and none equals 640, null is
		// returned.
		int w = 640;
		for (Camera.Size size : VideoSizes) {
			if(size.width > w){
				w = size.width;
			}
		}
		Camera.Size retSize = null;
		// Of the sizes with the widest width the last one wins; from 1280x720 then 1280x960 it
		// returns 1280x960.
		for (Camera.Size size : VideoSizes) {
			if(size.width == w){
				retSize = size;
			}
		}
		return retSize;
	}
	// 将预览帧保存为 jpeg 文件，按机型修正旋转角度后返回 jpeg 字节数组
	private byte[] addFace(byte[] data,String fileName){
		try {
			// The same file name is reused, so each capture overwrites the previous temporary
			// JPEG.
			final String strPassPhotoPath = videoDir.getAbsolutePath()+"/"+fileName;
			File myFile = new File(strPassPhotoPath);
			if (!myFile.exists()) {
				myFile.createNewFile();
			}
			saveImage1(myFile, data);
			// The EXIF rotation of the JPEG just written is mapped to a correction angle that
			// differs by model; angles outside 0, 90, 180 and 270 pass through unchanged.
			int degree = ViewerUtils.getExifRotation(myFile.getAbsolutePath());
			if(android.os.Build.MODEL.contains("Nexus 6")){
				switch (degree) {
				case 0:
					// Example on the matched model: EXIF 0 is rotated by 90; elsewhere the same 0
					// is rotated by 270.
					degree = 90;
					break;
				case 90:
					break;
				case 180:
					degree = 270;
					break;
				case 270:
					degree = 180;
					break;
				}
			}else{
				switch (degree) {
				case 0:
					degree = 270;
					break;
				case 90:
					break;
				case 180:
					degree = 90;
					break;
				case 270:
					degree = 0;
					break;
				}
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// The JPEG is read back in full, rotated, and re-encoded at quality 100 to give the
			// returned bytes.
			Bitmap photo = BitmapFactory.decodeFile(myFile.getAbsolutePath(), options);
			photo = ViewerUtils.rotateBitmap(degree, photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
	        
		} catch (IOException e) {
			e.printStackTrace();
			// A null return makes onPreviewFrame skip both the upload and the imageList append.
			return null;
		}
	}
	
	/**
	 * Wraps the raw frame as an NV21 image of 640x480 and compresses the whole frame to JPEG at
	 * quality 100 into the given file; data must be a full buffer of yuv_buffersize bytes.
	 */
	private void saveImage1(File yuv_file, byte[] data) {
		FileOutputStream bos = null;
		try {
			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, videoWidth, videoHeight, null);
			bos = new FileOutputStream(yuv_file);
			yuvimage.compressToJpeg(new Rect(0,0,videoWidth,videoHeight), 100, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
