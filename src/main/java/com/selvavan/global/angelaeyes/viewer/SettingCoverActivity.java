/*
 * Sets a single privacy-mask rectangle for one camera, identified by the "cid" and "iCam" extras.
 * The current mask is read through StreamerInfoMgr, and an HD JPEG snapshot is requested. When the
 * snapshot arrives, onRecvJpeg sizes the preview to screen width at the image's aspect ratio and
 * posts message 10. The handler then places the drag frame by scaling image coordinates to layout
 * coordinates. Dragging reports corners that are scaled back to image pixels. Saving or flipping
 * the toggle writes a one-rectangle config. Turning the mask on needs the COVER service, and
 * without it a purchase dialog opens. The four point fields and the image and layout sizes are
 * shared by all of these steps.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.CustomZoomView;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.PrivateProtect;
import com.taltavik.rvs.viewer.bean.PrivateProtectInfo;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.StreamerInfoCache;

/**
 * 设置透明遮蔽
 * 
 */
public class SettingCoverActivity extends BaseActivity implements CustomZoomView.CornerPostionListener, RecvJpegListener,
		CompoundButton.OnCheckedChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = "SettingCoverActivity";
	/**
	 * The points are in snapshot-image pixels, not screen pixels. They are seeded from the device
	 * config, updated by onCornerPostionListener, and always what setPriProtect sends.
	 */
	private int leftPoint;// 四个点坐标
	private int topPoint;
	private int rightPoint;
	private int downPoint;

	private String mCid;
	private int camIndex; // 第一个摄像头为0，第二个为1，以此类推

	private int screenWidth;// 当前页面宽度
	private int screenHeight;// 当前页面高度

	/**
	 * Set only when a snapshot decodes, and zero until then. All scaling between image and layout
	 * depends on these values.
	 */
	private int coverImageWidth;// 遮蔽图片宽度
	private int coverImageHeight;// 遮蔽图片高度

	/**
	 * The layout width is the screen width, and the height keeps the image aspect. For a 1280x720
	 * image on a 1080-wide screen, this gives 1080x607.
	 */
	private int layoutCoverWidth;// 遮蔽Layout宽度
	private int layoutCoverHeight;// 遮蔽Layout高度

	private Button cover_set_save;// 保存按钮
	private AvsInfoBean avsInfoBean;

	private PrivateProtect privateProtect;// 透明遮蔽对象
	private StreamerInfoMgr streamerInfoMgr;
	private PrivateProtectInfo priProtectInfo;

	private ChargeInfoHelper infoHandler;

	private LinearLayout ll_cover_show_layout;
	private RelativeLayout rl_cover_layout;
	private ToggleButton cover_button;
	private ImageView iv_cover;
	private CustomZoomView custom_zoom_view;
	private ProgressBar pb_loading;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// onRecvJpeg posts message 10 only after the sizes are set. Multiplying before
			// dividing keeps integer precision. For example, startX 640 becomes 640*1080/1280 =
			// 540 on a 1080-wide layout.
			if (msg.what == 10) {

				if (priProtectInfo.getProtectCount() != 0 && priProtectInfo.getPrivateProtect()[0] != null) {
					// 画框的初始位置
					custom_zoom_view
							.setFourCorner(privateProtect.getStartX() * layoutCoverWidth / coverImageWidth,
									privateProtect.getStartY() * layoutCoverHeight / coverImageHeight,
									privateProtect.getEndX() * layoutCoverWidth / coverImageWidth,
									privateProtect.getEndY() * layoutCoverHeight / coverImageHeight);
				}
			}
		};
	};
	private ImageView iv_example;
	private boolean isHasGetCoverImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_cover);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.set_video_cover,
				R.string.back_nav_item, R.string.save_btn, 2);

		// getData must come first, because it reads the ids and the device config that
		// setViewState uses. initView must run before setViewState and getCoverImage touch the
		// views.
		getData();
		initView();
		// 显示加载进度条
		getCoverImage();
		// The listeners are attached only after this call, so setting the toggle from the device
		// state does not fire onCheckedChanged and write the config back.
		setViewState();
		setListener();
	}

	private void getCoverImage() {
		// Only the first request shows the spinner. Later requests, such as after re-enabling the
		// mask, leave it hidden once an image has arrived.
		if (!isHasGetCoverImage) {
			pb_loading.setVisibility(View.VISIBLE);
		}
		// The image comes back through onRecvJpeg on this activity, because it is passed as the
		// listener.
		Viewer.getViewer().getMedia()
				.requestJpeg(Long.parseLong(mCid), camIndex, 0, RvsJpegType.HD, SettingCoverActivity.this);
	}

	private void getData() {
		mCid = getIntent().getStringExtra("cid");
		camIndex = getIntent().getIntExtra("iCam", 0);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(mCid);
		infoHandler = ChargeInfoHelper.getInstance();
		getPrivaceConfig();
	}

	private void getPrivaceConfig() {

		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		// Only the first configured rectangle is used. If the count is zero or that entry is null,
		// the point fields keep their previous values, which start at 0.
		priProtectInfo = streamerInfoMgr.getPriProtect(Long.parseLong(mCid), camIndex);
		if (priProtectInfo.getProtectCount() > 0) {

			privateProtect = priProtectInfo.getPrivateProtect()[0];

			if (privateProtect != null) {
				leftPoint = privateProtect.getStartX();
				topPoint = privateProtect.getStartY();
				rightPoint = privateProtect.getEndX();
				downPoint = privateProtect.getEndY();
			}
		}
	}

	private void initView() {
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		custom_zoom_view = (CustomZoomView) findViewById(R.id.custom_view);
		custom_zoom_view.setHandler(mHandler);
		cover_button = (ToggleButton) findViewById(R.id.cover_button);
		ll_cover_show_layout = (LinearLayout) findViewById(R.id.ll_cover_show_layout);

		rl_cover_layout = (RelativeLayout) findViewById(R.id.rl_cover_layout);
		cover_set_save = (Button) findViewById(R.id.cover_set_save);
		iv_example = (ImageView) findViewById(R.id.iv_example);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The example image fills the screen width minus 72dp and keeps a 600:930 width-to-height
		// ratio. For a 1080 screen where dipToPx returns 216, that is 864 by 1339.
		lp4.width = (screenWidth - ViewerHelper.dipToPx(this, 72.0F));
		lp4.height = (int) ((screenWidth - ViewerHelper.dipToPx(this, 72.0F)) * 930.0F / 600.0F);
		iv_example.setLayoutParams(lp4);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);// 设置并获取配置参数
		// This is a provisional 16:9 height, for example 607 on a 1080-wide screen, which
		// onRecvJpeg replaces once the real image size is known.
		lp5.height = (int) (ViewerHelper.getScreenWidth(this) * 9 / 16.0F);
		rl_cover_layout.setLayoutParams(lp5);
	}

	private void setListener() {
		custom_zoom_view.setCornerPostionListener(this);
		cover_button.setOnCheckedChangeListener(this);
		cover_set_save.setOnClickListener(this);
	}

	/**
	 * 设置遮蔽区域，getStartX,getStartY为左上角，getEndX,getEndY位右下角
	 * 
	 * @param start_x
	 *            左上角横坐标
	 * @param start_y
	 *            左上角纵坐标
	 * @param end_x
	 *            右下角横坐标
	 * @param end_y
	 *            右下角纵坐标
	 */
	private void setPriProtect(int start_x, int start_y, int end_x, int end_y) {

		// This local variable shadows the field of the same name, so the field keeps the config
		// read from the device.
		PrivateProtectInfo priProtectInfo = new PrivateProtectInfo();
		priProtectInfo.setCameraIndex(camIndex);
		// The enable flag is taken from the toggle at call time. A toggle change therefore writes
		// on or off together with the current rectangle.
		priProtectInfo.setEnable(cover_button.isChecked());
		// Always sends exactly one rectangle.
		priProtectInfo.setProtectCount(1);
		PrivateProtect[] proects = new PrivateProtect[1];
		PrivateProtect privateProtect = new PrivateProtect();
		privateProtect.setStartX(start_x);
		privateProtect.setStartY(start_y);
		privateProtect.setEndX(end_x);
		privateProtect.setEndY(end_y);
		proects[0] = privateProtect;
		priProtectInfo.setPrivateProtect(proects);
		int ret = streamerInfoMgr.setPriProtects(Long.parseLong(mCid), priProtectInfo);

		// 保存后 save 按钮不能被点击
		cover_set_save.setEnabled(false);
	}

	private void setViewState() {
		cover_button.setChecked(priProtectInfo.isEnable());

		if (priProtectInfo.isEnable()) {
			rl_cover_layout.setVisibility(View.VISIBLE);
			cover_set_save.setVisibility(View.VISIBLE);
			ll_cover_show_layout.setVisibility(View.GONE);
		} else {
			rl_cover_layout.setVisibility(View.GONE);
			cover_set_save.setVisibility(View.GONE);
			ll_cover_show_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.cover_button:

			if (isChecked) {
				// Turning the mask on is allowed only when the device has the COVER service.
				if (infoHandler.hasService2(Long.parseLong(mCid), ServiceType.COVER.intValue())) {
					ll_cover_show_layout.setVisibility(View.GONE);
					cover_set_save.setVisibility(View.VISIBLE);
					rl_cover_layout.setVisibility(View.VISIBLE);
					// The config is re-read and a fresh snapshot requested before writing, so the
					// rectangle sent is the one the device reports.
					getPrivaceConfig();
					getCoverImage();
					setPriProtect(leftPoint, topPoint, rightPoint, downPoint);
				} else {
					// setChecked(false) re-enters this method with isChecked false, so the else
					// branch runs and writes the config with the mask disabled.
					cover_button.setChecked(false);
					openDialogToBuyCloud(R.string.qulity_level_select_high_alert,
							R.string.cloudlist_cloud_service_get_btn, mCid);
				}
			} else {
				ll_cover_show_layout.setVisibility(View.VISIBLE);
				cover_set_save.setVisibility(View.GONE);
				rl_cover_layout.setVisibility(View.GONE);
				// Turning the mask off still sends the current coordinates, now with the enable
				// flag false.
				setPriProtect(leftPoint, topPoint, rightPoint, downPoint);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cover_set_save: {
			// Writes the rectangle, then closes the screen.
			setPriProtect(leftPoint, topPoint, rightPoint, downPoint);
			ToastUtils.makeText(this, R.string.warnning_save_successfully, Toast.LENGTH_LONG);
			finish();
			break;
		}

		case R.id.back_layout: {
			finish();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 实现CornerPostionListener接口，接口在CustomZoomView类中
	 */
	@Override
	public void onCornerPostionListener(float leftTop_X, float leftTop_Y, float rightDown_X, float rightDown_Y) {
		// This reverses the handler's scaling, from layout pixels back to image pixels. A corner
		// at x 540 on a 1080 layout over a 1280-wide image becomes 540*1280/1080 = 640. The float
		// result is truncated.
		leftPoint = (int) (leftTop_X * coverImageWidth / layoutCoverWidth);
		topPoint = (int) (leftTop_Y * coverImageHeight / layoutCoverHeight);
		rightPoint = (int) (rightDown_X * coverImageWidth / layoutCoverWidth);
		downPoint = (int) (rightDown_Y * coverImageHeight / layoutCoverHeight);

		// 缩放后 save 按钮能被点击
		if (!cover_set_save.isEnabled()) {
			cover_set_save.setEnabled(true);
		}
	}

	@Override
	public void onTouchDownListener() {
	}

	@Override
	public void onRecvJpeg(long iSourceID, byte[] jpegData) {
		// The spinner is hidden first, so it disappears even when the data is empty or fails to
		// decode.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb_loading.setVisibility(View.GONE);
			}
		});
		if (jpegData == null || jpegData.length == 0) {
			return;
		}

		final Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
		if (bitmap == null) {
			return;
		}
		// These sizes are set before the UI runnable below reads them, and before message 10 makes
		// the handler use them.
		coverImageWidth = bitmap.getWidth();
		coverImageHeight = bitmap.getHeight();
		// 设置遮蔽的Layout宽度和高度
		layoutCoverWidth = screenWidth;
		layoutCoverHeight = screenWidth * coverImageHeight / coverImageWidth;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = rl_cover_layout.getLayoutParams();
				layoutParams.width = layoutCoverWidth;
				// The container is 16dp taller than the image.
				layoutParams.height = layoutCoverHeight + ViewerHelper.dipToPx(SettingCoverActivity.this, 16.0F);
				rl_cover_layout.setLayoutParams(layoutParams);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutCoverWidth, layoutCoverHeight);
				iv_cover.setLayoutParams(lp);
				iv_cover.setImageBitmap(bitmap);

				lp = new RelativeLayout.LayoutParams(screenWidth, layoutCoverHeight);
				custom_zoom_view.setLayoutParams(lp);
				custom_zoom_view.setVisibility(View.VISIBLE);
				// Setting this flag stops later getCoverImage calls from showing the spinner
				// again.
				isHasGetCoverImage = true;
				mHandler.sendEmptyMessage(10);
			}
		});
	}

	@Override
	public void openDialogToBuyCloud(int msgResId, int positiveBtnId, final String cid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(msgResId);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().dismiss();
			}
		});
		// The positive button opens CloudBuyActivity_ with the cid, using request code 8010.
		builder.setPositiveButton(positiveBtnId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				Intent intent = new Intent().setClass(SettingCoverActivity.this, CloudBuyActivity_.class);
				intent.putExtra("cid", mCid);
				startActivityForResult(intent, 8010);
			}
		});
		builder.show();
	}
}
