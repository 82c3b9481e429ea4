/*
 * Backs a ListView of a device's cloud recordings: a header row at position 0, then one row per
 * day holding up to four thumbnails, and it doubles as the list's scroll listener and the media
 * layer's icon callback. Scrolling drives loadBitmaps, which requests icons only for visible rows;
 * onRecvCloudFileIcon decodes each icon and finds its ImageView by the eid tag that setImage set,
 * then caches it in an LRU cache keyed by eid. Delete mode is kept per day in deleteMap and
 * deleteVideoMap, both keyed by cid plus day string, and getView rebuilds checkboxes and listeners
 * from them whenever a row is bound. avsCloudInfo must be set before any day row is bound, because
 * getView reads it there.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.CloudDeviceEntry;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.MotionDetectType;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

/**
 * Adapter for the cloud video list of a device: a head item followed by one item per day.
 */
public class AvsVideoListAdapter extends BaseAdapter implements CloudFileIconCallback, AbsListView.OnScrollListener {

	/**
	 * head item
	 */
	private static final int HEAD_VIEW_ITEM = 0;

	/**
	 * list item
	 */
	private static final int OTHER_VIEW_ITEM = 1;

	private Activity context;

	private LayoutInflater mInflater;

	private Media media;

	/**
	 * Placeholder bitmap, decoded lazily on first use by setImage and returned by
	 * decodeSampledBitmapFromArray when decoding fails.
	 */
	private Bitmap defautBitmap;

	/**
	 * Target decode size used for sampling; calcImageSize sets it to 640x480 on the first received
	 * icon.
	 */
	private int imgWith;
	private int imgHeight;

	/**
	 * Sampling factor computed once from the first decoded icon and reused for all later icons,
	 * until recycleBitmaps resets it to 0.
	 */
	private int inSampleSize;
	private String[] month_names;

	/**
	 * Day groups in display order; list index i is shown at adapter position i + 1 because the
	 * header takes position 0.
	 */
	public List<CloudFileInfoList> avsvideoList;

	/**
	 * Keyed by cid + day string; a true value puts that day's row into delete mode (checkboxes
	 * shown, OK/Cancel instead of the delete button).
	 */
	public Map<String, Boolean> deleteMap;

	/**
	 * 用于删除云存储视频。CID+日期=按钮明细 EID=视频明细
	 */
	public Map<String, List<CloudFileInfo>> deleteVideoMap;

	public CloudDeviceEntry avsCloudInfo;
	private ListView listview;
	/**
	 * Position of the day row most recently bound in getView.
	 */
	int position;

	private LruCache<String, Bitmap> mMemoryCache;
 private boolean isBuyFaceSearch;

	/**
	 * True until the first onScroll that sees visible rows and data; clear() sets it again so a
	 * reloaded list fetches icons without waiting for a scroll to stop.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Visible window from the last onScroll, reused by onScrollStateChanged when scrolling stops.
	 */
	private int mFirstVisibleItem;

	private int mVisibleItemCount;

	CloudFragment cloudFragment;
	Handler handler;
	int recordType = 0;
	private static final String PLAY_VIEW_TAG = "play_view";
	private final int connectState;
	/**
	 * cId must parse as a long, or Long.parseLong throws here; the face-search entitlement is read
	 * once and not refreshed for this adapter's lifetime.
	 */
	public AvsVideoListAdapter(CloudFragment cloudFragment, ListView listview, Handler handler, int recordType, String cId, int connectState) {
		this.isBuyFaceSearch = ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cId),ServiceType.AI_FACE.intValue());
		this.cloudFragment = cloudFragment;
		this.context = cloudFragment.getActivity();
		this.listview = listview;
		this.handler = handler;
		this.recordType = recordType;
		this.connectState = connectState;
		mInflater = LayoutInflater.from(cloudFragment.getActivity());
		month_names = cloudFragment.getResources().getStringArray(R.array.month_array);
		media = Viewer.getViewer().getMedia();
		deleteMap = new HashMap<String, Boolean>(0);
		deleteVideoMap = new HashMap<String, List<CloudFileInfo>>();
		// 获取应用程序最大可用内存
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Cache budget in KB, one eighth of the heap limit; with a 256 MB limit, 262144 KB / 8 =
		// 32768 KB.
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldBitmap, Bitmap newBitmap) {
				if (oldBitmap != null) {
					oldBitmap.isRecycled();
				}
			}
		};
		// Registers the adapter itself so scroll events drive icon loading.
		this.listview.setOnScrollListener(this);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position is a day row, which is why
		// getViewTypeCount returns 2.
		return position == 0 ? HEAD_VIEW_ITEM : OTHER_VIEW_ITEM;
	}

	@Override
	public int getCount() {
		if (avsvideoList != null) {
			// Adds one for the header row; with no list yet, even the header is not shown.
			return avsvideoList.size() + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		if (avsvideoList != null) {
			return avsvideoList.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Tags the view with the eid so loadBitmaps and onRecvCloudFileIcon can find it later with
	 * findViewWithTag; shows the cached icon if present, otherwise the placeholder until the icon
	 * arrives.
	 */
	private void setImage(String eid, ImageView imageView) {

		imageView.setTag(eid);
		Bitmap bitmap = mMemoryCache.get(eid);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (defautBitmap == null) {
				defautBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud_snap_default);

			}
			imageView.setImageBitmap(defautBitmap);

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = convertView;
		int videoViewType = getItemViewType(position);
		HeadItemHolder headItemHolder = null;
		VideoItemHolder videoItenHolder = null;
		CloudVideoClickListener listItemClickListener = null;
		// A recycled view always matches the requested type, because getItemViewType separates
		// header and day rows, so the tag cast in the else branch is to the right holder class.
		if (view == null) {
			if (videoViewType == HEAD_VIEW_ITEM) {
				view = mInflater.inflate(R.layout.cloud_video_head_item, null);
				headItemHolder = new HeadItemHolder();
				headItemHolder.selectedAvsIcon = (ImageView) view.findViewById(R.id.cloud_selected_avs_icon);
				headItemHolder.avsNameText = (TextView) view.findViewById(R.id.cloud_selected_avs_name);
				headItemHolder.openTipsLabel = (TextView) view.findViewById(R.id.cloud_open_tips_label);
				headItemHolder.renewLayout = (RelativeLayout) view.findViewById(R.id.cid_renew_layout);
				headItemHolder.buyLayout = (RelativeLayout) view.findViewById(R.id.cid_buy_layout);
				headItemHolder.buyButton = (Button) view.findViewById(R.id.cloud_video_head_buy_btn);
				headItemHolder.alarmTipsLayout = (RelativeLayout) view.findViewById(R.id.cloud_alarm_tips_layout);
				headItemHolder.renewButton = (Button) view.findViewById(R.id.cloud_video_head_renew_btn);
				headItemHolder.settingButton = (Button) view.findViewById(R.id.cloud_setting_btn);
				headItemHolder.advanceSearchText = (TextView) view.findViewById(R.id.tv_advance_search);
				view.setTag(headItemHolder);
			} else {
				view = mInflater.inflate(R.layout.cloud_video_item_layout, null);
				videoItenHolder = new VideoItemHolder();
				// One click listener per inflated row, reused across rebinds; bind() later points
				// it at the row's current day.
				listItemClickListener = new CloudVideoClickListener();
				videoItenHolder.bottomLayout = (LinearLayout) view.findViewById(R.id.cloud_view_bottom_layout);
				videoItenHolder.fourItemLayout = (LinearLayout) view.findViewById(R.id.cloud_4item_layout);
				videoItenHolder.fourItemLayoutParams = (ViewGroup.MarginLayoutParams) videoItenHolder.fourItemLayout.getLayoutParams();
				videoItenHolder.moreIconLayout = (RelativeLayout) view.findViewById(R.id.item_video_more_icon);
				videoItenHolder.moreText = (TextView) view.findViewById(R.id.item_video_more_text);
				videoItenHolder.dateText = (TextView) view.findViewById(R.id.cloud_item_date_text);
				videoItenHolder.deleteBtnLayout = (LinearLayout) view.findViewById(R.id.item_video_delete_btn_layout);
				videoItenHolder.deleteLayout = (LinearLayout) view.findViewById(R.id.item_video_delete_layout);
				videoItenHolder.deleteOkButton = (TextView) view.findViewById(R.id.item_video_delete_ok_btn);
				videoItenHolder.deleteCancelButton = (TextView) view.findViewById(R.id.item_video_delete_cancel_btn);
				videoItenHolder.deleteOkButton.setOnClickListener(listItemClickListener);
				videoItenHolder.deleteCancelButton.setOnClickListener(listItemClickListener);
				videoItenHolder.moreText.setOnClickListener(listItemClickListener);
				videoItenHolder.deleteBtnLayout.setOnClickListener(listItemClickListener);

				videoItenHolder.item1Layout = (RelativeLayout) view.findViewById(R.id.cloud_4item_1);
				videoItenHolder.playIcon1 = (ImageView) view.findViewById(R.id.cloud_4item_1_playicon);
				videoItenHolder.thumbnail1 = (RoundedImageView) view.findViewById(R.id.cloud_4item_1_thumbnail);
				videoItenHolder.startTime1Text = (TextView) view.findViewById(R.id.cloud_4item_1_video_startTime_text);
				videoItenHolder.checkBox1 = (CheckBox) view.findViewById(R.id.cloud_4item_1_checkbox);

				videoItenHolder.item2Layout = (RelativeLayout) view.findViewById(R.id.cloud_4item_2);
				videoItenHolder.playIcon2 = (ImageView) view.findViewById(R.id.cloud_4item_2_playicon);
				videoItenHolder.startTime2Text = (TextView) view.findViewById(R.id.cloud_4item_2_video_startTime_text);
				videoItenHolder.thumbnail2 = (RoundedImageView) view.findViewById(R.id.cloud_4item_2_thumbnail);
				videoItenHolder.checkBox2 = (CheckBox) view.findViewById(R.id.cloud_4item_2_checkbox);

				videoItenHolder.item3Layout = (RelativeLayout) view.findViewById(R.id.cloud_4item_3);
				videoItenHolder.playIcon3 = (ImageView) view.findViewById(R.id.cloud_4item_3_playicon);
				videoItenHolder.thumbnail3 = (RoundedImageView) view.findViewById(R.id.cloud_4item_3_thumbnail);
				videoItenHolder.startTime3Text = (TextView) view.findViewById(R.id.cloud_4item_3_video_startTime_text);
				videoItenHolder.checkBox3 = (CheckBox) view.findViewById(R.id.cloud_4item_3_checkbox);

				videoItenHolder.item4Layout = (RelativeLayout) view.findViewById(R.id.cloud_4item_4);
				videoItenHolder.playIcon4 = (ImageView) view.findViewById(R.id.cloud_4item_4_playicon);
				videoItenHolder.thumbnail4 = (RoundedImageView) view.findViewById(R.id.cloud_4item_4_thumbnail);
				videoItenHolder.startTime4Text = (TextView) view.findViewById(R.id.cloud_4item_4_video_startTime_text);
				videoItenHolder.checkBox4 = (CheckBox) view.findViewById(R.id.cloud_4item_4_checkbox);
				videoItenHolder.blankLayout = (RelativeLayout) view.findViewById(R.id.blank_layout);

				videoItenHolder.enableOverlay = (LinearLayout) view.findViewById(R.id.item_video_enable_overlay);
				videoItenHolder.overlayLayoutParams = (ViewGroup.MarginLayoutParams) videoItenHolder.enableOverlay.getLayoutParams();
				videoItenHolder.deleteIcon = (ImageView) view.findViewById(R.id.cloud_video_delete_icon);
				videoItenHolder.deleteText = (TextView) view.findViewById(R.id.cloud_video_delete_text);
				// Stores the listener under the delete button's id so a recycled row gets the same
				// listener back, apart from the holder kept in the default tag.
				view.setTag(videoItenHolder.deleteBtnLayout.getId(), listItemClickListener);
				view.setTag(videoItenHolder);
			}
		} else {
			if (videoViewType == HEAD_VIEW_ITEM) {
				headItemHolder = (HeadItemHolder) view.getTag();
			} else {
				videoItenHolder = (VideoItemHolder) view.getTag();
				listItemClickListener = (CloudVideoClickListener) view.getTag(videoItenHolder.deleteBtnLayout.getId());
			}
		}

		if (videoViewType == HEAD_VIEW_ITEM) {
			if (avsCloudInfo != null) {
				int avsType = avsCloudInfo.getType();
				headItemHolder.avsNameText.setText(avsCloudInfo.getName());
				headItemHolder.avsNameText.setTag("avs_name" + avsCloudInfo.getCid());
				// Cameras reporting pic type 4 or 5 get no settings button.
				if (DeviceCapabilities.hasPicType4Camera(avsCloudInfo.getCid()) || DeviceCapabilities.hasPicType5Camera(avsCloudInfo.getCid())) {
					headItemHolder.settingButton.setVisibility(View.GONE);
				} else {
					headItemHolder.settingButton.setVisibility(View.VISIBLE);
				}
				// Advanced search shows only for non-Linux devices on page 0, when adDisplayMode
				// is not 2 and the camera reports none of pic types 3, 4 or 5.
				if (avsType != DeviceStateConstants.linuxOsType) {
					if (pagePos == 0) {
						if (AdUnitIds.adDisplayMode == 2) {
							headItemHolder.advanceSearchText.setVisibility(View.GONE);
						} else {
							if (DeviceCapabilities.hasPicType3Camera(avsCloudInfo.getCid()) || DeviceCapabilities.hasPicType4Camera(avsCloudInfo.getCid()) || DeviceCapabilities.hasPicType5Camera(avsCloudInfo.getCid())) {
								headItemHolder.advanceSearchText.setVisibility(View.GONE);
							} else {
								headItemHolder.advanceSearchText.setVisibility(View.VISIBLE);
							}
						}
					} else {
						headItemHolder.advanceSearchText.setVisibility(View.GONE);
					}
				} else {
					headItemHolder.advanceSearchText.setVisibility(View.GONE);
				}
				if (avsType == DeviceStateConstants.androidOsType || avsType == DeviceStateConstants.androidTvOsType) {
					headItemHolder.selectedAvsIcon.setImageResource(R.drawable.avs_android);
				} else if (avsType == DeviceStateConstants.iosOsType || avsType == DeviceStateConstants.macOsType) {
					headItemHolder.selectedAvsIcon.setImageResource(R.drawable.avs_ios);
				} else if (avsType == DeviceStateConstants.windowsOsType) {
					headItemHolder.selectedAvsIcon.setImageResource(R.drawable.avs_win);
				} else if (avsType == DeviceStateConstants.linuxOsType) {
					headItemHolder.selectedAvsIcon.setImageResource(R.drawable.avs_camera);
				}

				// close the cloud service
				if ((avsCloudInfo.getCloudFlag() == 0)) {
					headItemHolder.buyLayout.setVisibility(View.VISIBLE);
					headItemHolder.renewLayout.setVisibility(View.GONE);
				} else {
					if (avsCloudInfo.getCloudFlag() == 1) {
						headItemHolder.renewLayout.setVisibility(View.VISIBLE);
					} else {
						headItemHolder.renewLayout.setVisibility(View.GONE);
					}
					headItemHolder.buyLayout.setVisibility(View.GONE);
				}

				// cloud tips
				boolean tipsVisibleFlag = false;
				AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCloudInfo.getCid());
				if (avsInfoBean != null) {
					if (DeviceCapabilities.isSdk3220OrLater(avsCloudInfo.getCid())) {
						// For prerecorded video the tip shows when cloud recording is off; for
						// other record types it shows when time-lapse info is missing or its
						// cloud-record flag is 0.
						if (recordType == RvsRecordType.PRERECORD.intValue()) {
							if (avsInfoBean.getBasicInfo().getCloudRecordFlag() == 0) {
								tipsVisibleFlag = true;
							}
							headItemHolder.openTipsLabel.setText(context.getResources().getString(R.string.cidlist_cloud_service_reopen_label));
						} else {
							if (avsInfoBean.getTimeLapseRecordInfo() != null) {
								if (avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag == 0) {
									tipsVisibleFlag = true;
								}
								headItemHolder.openTipsLabel.setText(context.getResources().getString(R.string.timelapse_service_reopen_label));
							} else {
								tipsVisibleFlag = true;
							}
						}
						if (tipsVisibleFlag) {
							// Even when the tip applies, pic type 4 and 5 cameras never show it.
							if ((DeviceCapabilities.hasPicType5Camera(avsCloudInfo.getCid())) || (DeviceCapabilities.hasPicType4Camera(avsCloudInfo.getCid()))) {
								headItemHolder.alarmTipsLayout.setVisibility(View.GONE);
							} else {
								headItemHolder.alarmTipsLayout.setVisibility(View.VISIBLE);
							}
						} else {
							headItemHolder.alarmTipsLayout.setVisibility(View.GONE);
						}
					} else {
						headItemHolder.alarmTipsLayout.setVisibility(View.GONE);
					}
				}

				// Renew and buy pass the same mode code, 2; settings passes 3.
				headItemHolder.renewButton.setOnClickListener(new CloudSettingClickListener(cloudFragment, avsCloudInfo.getCid(), 2));
				headItemHolder.settingButton.setOnClickListener(new CloudSettingClickListener(cloudFragment, avsCloudInfo.getCid(), 3));
				headItemHolder.buyButton.setOnClickListener(new CloudSettingClickListener(cloudFragment, avsCloudInfo.getCid(), 2));

				headItemHolder.advanceSearchText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Search needs the face service bought at construction time and a
						// connection state other than auth error; it opens with today's date in
						// two formats, one for display and one compact yyyyMMdd.
						if (isBuyFaceSearch) {
							if (connectState == DeviceStateConstants.authErrorState) {
								ToastUtils.makeText(context, R.string.cloud_videolist_request_user_pwd_error_tips, Toast.LENGTH_LONG);
							} else {
								long now = System.currentTimeMillis();
								final String date = DateUtils.formatDateTime(now, "yyyy年MM月dd日");
								final String date2 = DateUtils.formatDateTime(now, "yyyyMMdd");
								Intent advanceSearchIntent = new Intent(context, CloudFaceAdvanceSearchActivity.class);
								advanceSearchIntent.putExtra("cid", avsCloudInfo.getCid());
								advanceSearchIntent.putExtra("date", date);
								advanceSearchIntent.putExtra("date2", date2);
								advanceSearchIntent.putExtra("connected", connectState);
								context.startActivity(advanceSearchIntent);
							}
						} else {
							ToastUtils.makeText(context, R.string.qulity_level_select_high_alert, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}

		else {
			// A dimming overlay covers day rows while cloud service is off; tapping it offers the
			// purchase dialog.
			if (avsCloudInfo.getCloudFlag() != 0) {
				videoItenHolder.enableOverlay.setVisibility(View.GONE);
			} else {
				videoItenHolder.enableOverlay.setVisibility(View.VISIBLE);
			}
			videoItenHolder.enableOverlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showNoServiceDialog();
				}
			});
			// Shifts by one to skip the header row.
			CloudFileInfoList avsVideoInfo = avsvideoList.get(position - 1);
			if (avsVideoInfo != null && avsCloudInfo != null) {
				// The OK and Cancel buttons carry the same cid + day key used in deleteMap and
				// deleteVideoMap, so the click listener can find this day's delete state.
				videoItenHolder.deleteOkButton.setTag(avsCloudInfo.getCid() + avsVideoInfo.getAucDay());
				videoItenHolder.deleteCancelButton.setTag(avsCloudInfo.getCid() + avsVideoInfo.getAucDay());
				// add listener
				listItemClickListener.bind(cloudFragment, avsVideoInfo, videoItenHolder, this, handler, position, recordType,connectState);

				// More than four files: a "more" link replaces both delete controls, since only
				// four thumbnails fit the row.
				if (avsVideoInfo.getFileInfoNum() > 4) {
					videoItenHolder.moreText.setVisibility(View.VISIBLE);
					videoItenHolder.deleteBtnLayout.setVisibility(View.GONE);
					videoItenHolder.deleteLayout.setVisibility(View.GONE);
				} else {
					videoItenHolder.moreText.setVisibility(View.GONE);
				}

				if (avsVideoInfo.getFileInfoNum() <= 4) {
					// Four or fewer files: the day's delete-mode flag picks OK/Cancel or the plain
					// delete button.
					if (getVideoDate(avsCloudInfo.getCid() + avsVideoInfo.getAucDay())) {
						videoItenHolder.deleteLayout.setVisibility(View.VISIBLE);
						videoItenHolder.deleteBtnLayout.setVisibility(View.GONE);
					} else {
						videoItenHolder.deleteLayout.setVisibility(View.GONE);
						videoItenHolder.deleteBtnLayout.setVisibility(View.VISIBLE);
					}
				}

				// The day string is read as yyyyMMdd: characters 0-4 year, 4-6 month, 6-8 day;
				// month "03" picks month_names[2]. A parse failure leaves the date text as the
				// recycled view had it.
				try {
					String dateText = avsVideoInfo.getAucDay();
					String year = dateText.substring(0, 4);
					String month = dateText.substring(4, 6);
					String day = dateText.substring(6, 8);
					String lang = ViewerUtils.getLanguage2();
					if ("zh".equalsIgnoreCase(lang)) {
						videoItenHolder.dateText.setText(year + context.getResources().getString(R.string.calender_y) + month + context.getResources().getString(R.string.calender_m) + day + context.getResources().getString(R.string.calender_sun));
					} else {
						videoItenHolder.dateText.setText(month_names[Integer.parseInt(month) - 1] + " " + year + ", " + day);
					}
				} catch (Exception e) {
				}

				this.position = position;
				setMax4VideoView(avsVideoInfo, videoItenHolder);

				// The last day row sits at position size(), so only it shows the trailing blank
				// spacer.
				if (avsvideoList.size() == position) {
					videoItenHolder.blankLayout.setVisibility(View.VISIBLE);
				} else {
					videoItenHolder.blankLayout.setVisibility(View.GONE);
				}
				needItemGrey(videoItenHolder.deleteIcon, videoItenHolder.deleteText, videoItenHolder.moreText);
			}
		}
		return view;
	}

	/**
	 * ViewHolder
	 */
	final class HeadItemHolder {
		public ImageView selectedAvsIcon;
		public TextView avsNameText;
		public TextView openTipsLabel;
		public TextView advanceSearchText;
		public RelativeLayout renewLayout;
		public RelativeLayout alarmTipsLayout;
		public RelativeLayout buyLayout;
		public Button buyButton;
		public Button renewButton;
		public Button settingButton;
	}

	/**
	 * Caches a day row's views; slots 1-4 each have a layout, play icon, thumbnail, time label and
	 * checkbox that setMax4VideoView fills in order.
	 */
	final class VideoItemHolder {
		public ImageView playIcon1;
		public ImageView playIcon2;
		public ImageView playIcon3;
		public ImageView playIcon4;
		public RoundedImageView thumbnail1;
		public RoundedImageView thumbnail2;
		public RoundedImageView thumbnail3;
		public RoundedImageView thumbnail4;
		public TextView moreText;
		public RelativeLayout moreIconLayout;

		public LinearLayout bottomLayout;
		public LinearLayout fourItemLayout;
		ViewGroup.MarginLayoutParams fourItemLayoutParams;
		ViewGroup.MarginLayoutParams overlayLayoutParams;
		public LinearLayout deleteBtnLayout;
		public LinearLayout deleteLayout;
		public TextView deleteOkButton;
		public TextView deleteCancelButton;
		public ImageView deleteIcon;
		public TextView deleteText;
		public LinearLayout enableOverlay;
		public TextView startTime1Text;// video
		public TextView startTime2Text;// video
		public TextView startTime3Text;// video
		public TextView startTime4Text;// video
		public RelativeLayout item1Layout;
		public RelativeLayout item2Layout;
		public RelativeLayout item3Layout;
		public RelativeLayout item4Layout;
		public TextView dateText;
		public RelativeLayout blankLayout;
		public CheckBox checkBox1;
		public CheckBox checkBox2;
		public CheckBox checkBox3;
		public CheckBox checkBox4;
	}

	/**
	 * @param imageView
	 */
	private void calcImageSize(ImageView imageView) {

		imgWith = 640;
		imgHeight = 480;
	}

	private int pagePos = 0;

	/**
	 * Only page 0 allows the advanced search link in the header.
	 */
	public void setPagePostion(int pos) {
		pagePos = pos;
	}

	public void setAvsCloudInfo(CloudDeviceEntry tavsinfo) {
		avsCloudInfo = tavsinfo;
	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 */
	public void addData(List<CloudFileInfoList> list) {
		if (avsvideoList == null) {
			avsvideoList = new ArrayList<CloudFileInfoList>();
		}
		if (list == null) {
			avsvideoList.clear();
		} else {
			this.avsvideoList.addAll(list);
		}
	}

	public void clear() {
		isFirstEnter = true;
		if (avsvideoList == null) {
			return;
		}
		avsvideoList.clear();
	}

	/**
	 * Detaches the adapter from icon delivery, drops the placeholder reference, empties the cache
	 * and resets sampling so the next icon recomputes it.
	 */
	public void recycleBitmaps() {

		inSampleSize = 0;
		media.setCloudFileIconCallback(null);
		if (defautBitmap != null && !defautBitmap.isRecycled()) {
			defautBitmap = null;
		}
		mMemoryCache.evictAll();
	}

	/**
	 * @param aucDay
	 */
	public void delenNifyAdapter(String aucDay, String eid) {
		List<CloudFileInfoList> deletelist = new ArrayList<CloudFileInfoList>(0);
		for (CloudFileInfoList item : avsvideoList) {
			if (item != null && aucDay.equals(item.getAucDay())) {
				List<CloudFileInfo> ifinfos = new ArrayList<CloudFileInfo>(Arrays.asList(item.getCloudinfo()));
				// 移除
				for (int i = 0; i < ifinfos.size(); i++) {
					if (ifinfos.get(i).getEid().equals(eid)) {
						ifinfos.remove(i);
					}
				}
				if (ifinfos.size() > 0) {
					item.setCloudinfo(ifinfos.toArray(new CloudFileInfo[ifinfos.size()]));
				} else {
					deletelist.add(item);
				}
			}
		}
		// Days are collected and removed after the loop, because removing inside the for-each
		// would throw ConcurrentModificationException.
		avsvideoList.removeAll(deletelist);
		deletelist.clear();
	}

	/**
	 * Replaces the videos of the given day with the remaining list, or removes the day when the list is empty.
	 */
	public void delenNifyAdapter(List<CloudFileInfo> remainingInfos, String aucDay) {
		List<CloudFileInfoList> deletelist = new ArrayList<CloudFileInfoList>(0);
		if (avsvideoList != null) {
			for (CloudFileInfoList item : avsvideoList) {
				if (item != null && aucDay.equals(item.getAucDay())) {
					if (remainingInfos.size() > 0) {
						item.setCloudinfo(remainingInfos.toArray(new CloudFileInfo[remainingInfos.size()]));
					} else {
						deletelist.add(item);
					}
				}
			}
			avsvideoList.removeAll(deletelist);
			deletelist.clear();
		}
	}

	/**
	 * @param v
	 */
	private void backColor(ImageView v) {
		// Saturation 1 is the identity color matrix, undoing a previous grey().
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(1);
		v.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * @param v
	 */
	private void grey(ImageView v) {
		// Saturation 0 renders the image in greyscale.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		v.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	private void needGrey(ImageView imageView, ImageView thumbImageView, TextView timeText) {
		// Greys the play icon and thumbnail and dims the time text while cloud service is off
		// (cloudFlag 0); otherwise restores full color, which recycled views need because they may
		// still carry the grey filter.
		if (avsCloudInfo != null && avsCloudInfo.getCloudFlag() == 0) {
			grey(imageView);
			grey(thumbImageView);
			timeText.setTextColor(context.getResources().getColor(R.color.grey_cloud_time));
		} else {
			backColor(imageView);
			backColor(thumbImageView);
			timeText.setTextColor(context.getResources().getColor(R.color.cloud_video_start_ts));
		}

	}

	/**
	 * Same rule as needGrey for the row's delete icon and the delete and more texts.
	 */
	private void needItemGrey(ImageView imageView, TextView deleteTextView, TextView moreTextView) {
		if (avsCloudInfo != null && avsCloudInfo.getCloudFlag() == 0) {
			grey(imageView);
			deleteTextView.setTextColor(context.getResources().getColor(R.color.grey_cloud_more));
			moreTextView.setTextColor(context.getResources().getColor(R.color.grey_cloud_more));
		} else {
			backColor(imageView);
			deleteTextView.setTextColor(context.getResources().getColor(R.color.btn_login));
			moreTextView.setTextColor(context.getResources().getColor(R.color.btn_login));
		}
	}

	private void setRvsBodyFaceDetectInfo(RvsBodyFaceDetectInfo[] faceInfos, AvsInfoBean avsInfoBean) {

		for (int i = 0; i < faceInfos.length; ++i) {
			try {
				if (avsInfoBean.getBodyFaceDetectInfos().length == 0) {
					faceInfos[i] = null;
				} else {
					faceInfos[i] = avsInfoBean.getBodyFaceDetectInfos()[i];
				}
				if (faceInfos[i] == null) {
					faceInfos[i].setCamIndex(i);
					faceInfos[i].setBodyFlag(0);
					faceInfos[i].setFaceType(MotionDetectType.MOTION_CLOSE.intValue());
				}
			} catch (Exception e) {
				continue;
			}

		}
	}

	/**
	 * Data index i is list position i + 1, so index i loads when first <= i + 1 < first + count;
	 * with first = 0 and count = 3, indexes 0 and 1 load and the header slot is skipped. Uncached
	 * eids are requested from the media layer, while cached ones go straight into the view tagged
	 * with that eid.
	 */
	private void loadBitmaps(int mFirstVisibleItem, int mVisibleItemCount2) {
		if (avsvideoList != null && avsCloudInfo.getCid() != null) {
			int listSize = avsvideoList.size();
			for(int i=0;i<listSize;i++){
				if (listSize == 0) {
					break;
				}
				if(i+1>=mFirstVisibleItem && i+1 <mVisibleItemCount2+mFirstVisibleItem){
					CloudFileInfoList avsVideoInfoListItem = avsvideoList.get(i);
					if (avsVideoInfoListItem != null) {
						if (avsVideoInfoListItem.getCloudinfo() != null) {
							List<CloudFileInfo> cloudFileInfoList = Arrays.asList(avsVideoInfoListItem.getCloudinfo());
							if (cloudFileInfoList != null) {
								for (CloudFileInfo cloudFileInfo : cloudFileInfoList) {
									String eid = cloudFileInfo.getEid();
									Bitmap bitmap = mMemoryCache.get(eid);
									if (bitmap == null) {
										media.requestCloudFileIcon(Long.valueOf(avsCloudInfo.getCid()), eid, cloudFileInfo.getRecordType(), 0, cloudFileInfo.getCreateTime(), cloudFileInfo.getVersion());
									} else {
										ImageView iv = (ImageView) listview.findViewWithTag(eid);
										if (iv != null && bitmap != null) {
											iv.setImageBitmap(bitmap);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Icons load here only on the first pass with data, so icons appear without waiting for a
	 * scroll; later loads come from onScrollStateChanged.
	 */
	public void onScroll(AbsListView r, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		if (isFirstEnter && visibleItemCount > 0 && avsvideoList != null && !(avsvideoList.isEmpty())) {
			// 根据设备号查询所有图片缓存
			media.setCloudFileIconCallback(AvsVideoListAdapter.this);
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * Icons are requested and the callback attached only when scrolling stops; during a scroll the
	 * adapter is detached as callback, so fast flings do not fetch or apply icons for rows passing
	 * by.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 滚动停止时更新UI
			// 根据设备号查询所有图片缓存
			media.setCloudFileIconCallback(AvsVideoListAdapter.this);
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		} else {
			media.setCloudFileIconCallback(null);
		}
	}

	/**
	 * Binds one thumbnail slot; videoItemKey is the day's cid + day key, stored on the checkbox so
	 * its listener can find the day's selection list.
	 */
	private void setVideoViewOne(String videoItemKey, CloudFileInfo cloudFileInfo, VideoItemHolder videoItenHolder, RelativeLayout itemLayout, TextView startTimeText, ImageView playIcon, CheckBox chkBox, RoundedImageView itemImageView) {
		chkBox.setTag(videoItemKey);
		itemLayout.setVisibility(View.VISIBLE);
		// Prerecorded clips show their start time; other record types show their duration.
		if (recordType == RvsRecordType.PRERECORD.intValue()) {
			startTimeText.setText(formatVideoTime(cloudFileInfo.getCreateTime()));
		} else {
			startTimeText.setText(showTime(cloudFileInfo.getDuration()));
		}

		playIcon.setTag(PLAY_VIEW_TAG);
		if (getVideoDate(videoItemKey)) {
			chkBox.setVisibility(View.VISIBLE);
			boolean isChecked = getVideoCheckBoxState(videoItemKey, cloudFileInfo);
			// The listener is cleared before setChecked so restoring saved state does not fire
			// onCheckedChanged and add or remove entries in deleteVideoMap.
			chkBox.setOnCheckedChangeListener(null);
			chkBox.setChecked(isChecked);
			VideoItemListener videoItemListener = new VideoItemListener(cloudFileInfo, videoItenHolder);
			// In delete mode the play icon toggles the checkbox instead of starting playback.
			playIcon.setOnClickListener(videoItemListener);
			chkBox.setOnCheckedChangeListener(videoItemListener);
		} else {
			// Outside delete mode the play icon opens playback, carrying the device's cid,
			// credentials, type and name.
			CloudVideoClickListener2 videoClickListener = new CloudVideoClickListener2(context, cloudFileInfo);
			videoClickListener.setCid(avsCloudInfo.getCid());
			videoClickListener.setUser(avsCloudInfo.getUserName());
			videoClickListener.setPasswd(avsCloudInfo.getPassword());
			videoClickListener.setPosition(avsCloudInfo.getType());
			videoClickListener.setLabel(avsCloudInfo.getName());
			playIcon.setOnClickListener(videoClickListener);
			chkBox.setVisibility(View.GONE);
		}
		// 填充图片
		setImage(cloudFileInfo.getEid(), itemImageView);
		needGrey(playIcon, itemImageView, startTimeText);
	}

	/**
	 * Shows the first four files of the day and hides the remaining slots: slot 2 is GONE, slots 3
	 * and 4 are INVISIBLE so the grid keeps its shape, and the bottom row stays only when there
	 * are three or more files.
	 */
	private void setMax4VideoView(CloudFileInfoList avsVideoInfo, VideoItemHolder videoItenHolder) {
		if (avsVideoInfo.getCloudinfo() == null) {
			return;
		}
		List<CloudFileInfo> cloudFileInfoList = Arrays.asList(avsVideoInfo.getCloudinfo());
		String videoItemKey = avsCloudInfo.getCid() + avsVideoInfo.getAucDay();
		int itemCount = 0;
		if (cloudFileInfoList != null && !cloudFileInfoList.isEmpty()) {
			videoItenHolder.bottomLayout.setVisibility(View.VISIBLE);
			itemCount = cloudFileInfoList.size();
			// Exactly two files need one row of thumbnails (100 dp, overlay 130 dp); other counts
			// get two rows (200 dp, overlay 230 dp).
			if (itemCount == 2) {
				videoItenHolder.fourItemLayoutParams.height = ViewerHelper.dipToPx(context, 100);
				videoItenHolder.overlayLayoutParams.height = ViewerHelper.dipToPx(context, 130);
			} else {
				videoItenHolder.fourItemLayoutParams.height = ViewerHelper.dipToPx(context, 200);
				videoItenHolder.overlayLayoutParams.height = ViewerHelper.dipToPx(context, 230);
			}
			videoItenHolder.fourItemLayout.setLayoutParams(videoItenHolder.fourItemLayoutParams);
			videoItenHolder.enableOverlay.setLayoutParams(videoItenHolder.overlayLayoutParams);

			// 1 first item
			if (itemCount > 0) {
				CloudFileInfo cloudFileInfo = cloudFileInfoList.get(0);
				setVideoViewOne(videoItemKey, cloudFileInfo, videoItenHolder, videoItenHolder.item1Layout, videoItenHolder.startTime1Text, videoItenHolder.playIcon1, videoItenHolder.checkBox1, videoItenHolder.thumbnail1);
				itemCount -= 1;
			}

			// 2 second item
			if (itemCount > 0) {
				CloudFileInfo cloudFileInfo = cloudFileInfoList.get(1);
				setVideoViewOne(videoItemKey, cloudFileInfo, videoItenHolder, videoItenHolder.item2Layout, videoItenHolder.startTime2Text, videoItenHolder.playIcon2, videoItenHolder.checkBox2, videoItenHolder.thumbnail2);
				itemCount -= 1;
			} else {
				videoItenHolder.bottomLayout.setVisibility(View.GONE);
				videoItenHolder.item2Layout.setVisibility(View.GONE);
			}

			// 3 third item
			if (itemCount > 0) {
				CloudFileInfo cloudFileInfo = cloudFileInfoList.get(2);
				setVideoViewOne(videoItemKey, cloudFileInfo, videoItenHolder, videoItenHolder.item3Layout, videoItenHolder.startTime3Text, videoItenHolder.playIcon3, videoItenHolder.checkBox3, videoItenHolder.thumbnail3);
				itemCount -= 1;
			} else {
				videoItenHolder.bottomLayout.setVisibility(View.GONE);
				videoItenHolder.item3Layout.setVisibility(View.INVISIBLE);
			}

			// 4 fourth item
			if (itemCount > 0) {
				CloudFileInfo cloudFileInfo = cloudFileInfoList.get(3);
				setVideoViewOne(videoItemKey, cloudFileInfo, videoItenHolder, videoItenHolder.item4Layout, videoItenHolder.startTime4Text, videoItenHolder.playIcon4, videoItenHolder.checkBox4, videoItenHolder.thumbnail4);
				itemCount -= 1;
			} else {
				videoItenHolder.item4Layout.setVisibility(View.INVISIBLE);
			}

		} else {
			videoItenHolder.fourItemLayout.setBackgroundDrawable(null);
			videoItenHolder.item1Layout.setVisibility(View.GONE);
			videoItenHolder.item2Layout.setVisibility(View.GONE);
			videoItenHolder.item3Layout.setVisibility(View.GONE);
			videoItenHolder.item4Layout.setVisibility(View.GONE);
			videoItenHolder.moreIconLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 格式化时间成 12:11:23
	 * 
	 * @param time
	 * @return
	 */
	private String formatVideoTime(String time) {
		return DateUtils.convertDatePattern(time, "yyyyMMddHHmmss", "HH:mm:ss");
	}

	/**
	 * if exist in deleteVideoMap,return true,otherwirs,return false
	 * 
	 * @param videoKey
	 * @param cloudFileInfo
	 * @return
	 */
	private boolean getVideoCheckBoxState(String videoKey, CloudFileInfo cloudFileInfo) {
		// Compares by reference, so a file counts as selected only if the exact same CloudFileInfo
		// object was stored when its checkbox was ticked.
		boolean isExist = false;
		if (deleteVideoMap.get(videoKey) != null) {
			for (CloudFileInfo cloudInfo : deleteVideoMap.get(videoKey)) {
				if (cloudFileInfo == cloudInfo) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * @param videoItemKey
	 * @return
	 */
	private boolean getVideoDate(String videoItemKey) {
		// A missing key means the day is not in delete mode.
		boolean flag = false;
		if (deleteMap.get(videoItemKey) != null) {
			flag = deleteMap.get(videoItemKey).booleanValue();
		}
		return flag;
	}

	/**
	 * @param second
	 * @return
	 */
	private String showTime(int second) {
		int h = 0;
		int m = 0;
		int s = 0;
		int temp = second;
		h = temp / 3600;
		m = temp / 60;
		temp = m - h * 60;
		m = temp;
		temp = second;

		s = (temp - (second / 60) * 60);

		return String.format("%02d:%02d:%02d", h, m, s);
	}

	@Override
	public void onRecvCloudFileIcon(long appId, long cid, String eid, byte[] image, CloudFileStatus status, RvsError error) {

		Bitmap bitmap = null;
		ImageView iv = null;
		if (image != null && image.length > 0) {
			iv = (ImageView) listview.findViewWithTag(eid);
			if (imgWith == 0 || imgHeight == 0) {
				calcImageSize(iv);
			}
			bitmap = decodeSampledBitmapFromArray(image, 0, image.length, imgWith, imgHeight);
		} else {
			return;
		}
		if (iv != null && bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
		// The placeholder is never cached under an eid, so a failed decode is retried on a later
		// load.
		if (eid != null && bitmap != null && bitmap != defautBitmap) {
			if (mMemoryCache.get(eid) == null) {
				mMemoryCache.put(eid, bitmap);
			}
		}
	}

	/**
	 * Two passes: the first reads only dimensions, the second decodes at the shared sampling
	 * factor; an OutOfMemoryError or failed decode falls back to the placeholder, which may still
	 * be null.
	 */
	private Bitmap decodeSampledBitmapFromArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);

		if (inSampleSize == 0) {
			// Calculate inSampleSize
			inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		}

		// Decode bitmap with inSampleSize set
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
		} catch (OutOfMemoryError oe) {
			// 用处理oom
			Log.e("bitmap", oe.toString());
		}
		if (bitmap == null) {
			return defautBitmap;
		}
		return bitmap;
	}

	/**
	 * Divides each dimension by its target, rounds, and takes the smaller ratio so neither side
	 * shrinks too far; a 1920x1080 image against 640x480 gives round(2.25) = 2 and round(3.0) = 3,
	 * so 2. Images not larger than the target keep 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int sampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			sampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return sampleSize;
	}

	/**
	 * Handles one thumbnail in delete mode: the checkbox adds or removes this file in the day's
	 * selection list, and a click on a play icon toggles the matching checkbox.
	 */
	class VideoItemListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		CloudFileInfo cloudFileInfo;
		VideoItemHolder holder;

		public VideoItemListener(CloudFileInfo cloudFileInfo, VideoItemHolder holder) {
			this.cloudFileInfo = cloudFileInfo;
			this.holder = holder;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checkbox tag is the day's cid + day key set in setVideoViewOne.
			String deleteChkBtnTag = (String) buttonView.getTag();
			if (deleteVideoMap.get(deleteChkBtnTag) != null) {
				if (isChecked == true) {
					deleteVideoMap.get(deleteChkBtnTag).add(cloudFileInfo);
				} else {
					deleteVideoMap.get(deleteChkBtnTag).remove(cloudFileInfo);
				}
			} else {
				// The first tick for a day creates its selection list; unticking with no list
				// changes nothing.
				if (isChecked != false) {
					List<CloudFileInfo> videoDeleteList = new ArrayList<CloudFileInfo>();
					videoDeleteList.add(cloudFileInfo);
					deleteVideoMap.put(deleteChkBtnTag, videoDeleteList);
				}
			}

			// OK is enabled and colored only while the day has at least one selected file.
			if (deleteVideoMap.get(deleteChkBtnTag) == null || deleteVideoMap.get(deleteChkBtnTag).isEmpty()) {
				holder.deleteOkButton.setClickable(false);
				holder.deleteOkButton.setTextColor(context.getResources().getColor(R.color.cloud_video_delete_btn_text_color));
			} else {
				holder.deleteOkButton.setClickable(true);
				holder.deleteOkButton.setTextColor(context.getResources().getColor(R.color.userlogin_forget_txt));
			}
		}

		@Override
		public void onClick(View v) {

			if (v == holder.playIcon1) {
				holder.checkBox1.setChecked(!holder.checkBox1.isChecked());
			} else if (v == holder.playIcon2) {
				holder.checkBox2.setChecked(!holder.checkBox2.isChecked());
			} else if (v == holder.playIcon3) {
				holder.checkBox3.setChecked(!holder.checkBox3.isChecked());
			} else if (v == holder.playIcon4) {
				holder.checkBox4.setChecked(!holder.checkBox4.isChecked());
			}
		}

	}

	/**
	 * Offers purchase when cloud service is off; the positive button opens the purchase screen for
	 * the current cid.
	 */
	private void showNoServiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(R.string.dialog_no_service_message);
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();

			}
		});
		builder.setPositiveButton(R.string.cidlist_purchase_btn_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				Intent intent = new Intent().setClass(context, CloudBuyActivity_.class);
				intent.putExtra("cid", avsCloudInfo.getCid());
				context.startActivity(intent);
			}
		});
		builder.show();
	}

}
