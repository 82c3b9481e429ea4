/*
 * Shows and edits one camera device's cloud recording settings, chosen by the "avscid" intent
 * extra: alarm and time-lapse cloud recording toggles, the time-lapse frame duration, the local
 * record cache size and the purchased cloud service packages. onCreate sets the layout, then
 * setView fills the views from the cached AvsInfoBean and starts a cache size query, then
 * refreshChargeInfo lists the service packages. Toggle changes only write flags into avsInfoBean.
 * The title bar save action hands avsInfoBean to CloudCacheController, and the handler puts it
 * into StreamerInfoCache on message 2000. Both back paths call loadAvsInfo for the device before
 * leaving.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudCacheController;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * The view fields below are assigned by the subclass CloudSetting_ once a content view is set, so
 * they stay null until setContentView runs in onCreate.
 */
public class CloudSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    TextView setting_avs_name;
    TextView setting_avs_cid;
    TextView avs_cache_size;
    TextView timelapse_duration;
    TextView tv_face_search_tip;

    Button cloud_service_buy_btn;
    Button cloud_service_renew_btn;
    ToggleButton alarm_video_alert;
    ToggleButton timelapse_video_alert;
    RelativeLayout frame_layout;
    RelativeLayout clearCache_layout;
    RelativeLayout search_face_video;
    LinearLayout setting_layout;
    LinearLayout ll_service_container;
    /**
     * Set in setView from hasService2 for the AI face service type.
     */
    private boolean isBuyFaceSearch;

    /**
     * Comes from the "avscid" extra. It is parsed with Long.parseLong for the face service check,
     * so a missing or non-numeric value throws NumberFormatException there.
     */
    String avsCid;
    /**
     * Time-lapse duration shown with the seconds label. It is passed to FrameSetting_ and reread
     * from the cache whenever a child screen returns.
     */
    int duration;
    String avsName;
    CloudCacheController cloudHandler;
    /**
     * Device info object that the toggle handlers and the cancel dialog write their recording
     * flags into; it is the object sent on save.
     */
    AvsInfoBean avsInfoBean;

    /**
     * Assigned in onCreate only after setView has run; refreshChargeInfo reads it.
     */
    private ChargeInfoHelper cidInfoHandler;
    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * User account passed to showLoginPromptIfRestricted before the buy or renew screen opens.
     */
    private String sessionid;

    /**
     * Needs the bound views, so it runs only after setContentView. The recording section is shown
     * only when the device has cloud service and checkAvsStatus passes. Otherwise the section is
     * hidden and the save action is disabled.
     */
    void setView() {
        // The clear cache row stays disabled until the handler reports a cache size above zero.
        clearCache_layout.setEnabled(false);

        Intent intent = getIntent();
        avsCid = intent.getStringExtra("avscid");
        setting_avs_cid.setText("CID : " + avsCid);

        frame_layout.setOnClickListener(this);
        clearCache_layout.setOnClickListener(this);

        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);
        if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null) {
            avsName = avsInfoBean.getBasicInfo().getDeviceName();
            // A blank stored name falls back to the default new device name string.
            if (ViewerUtils.isBlank(avsName)) {
                avsName = getString(R.string.default_new_device_name);
            }
            setting_avs_name.setText(avsName);
        }

        if (ChargeInfoHelper.getInstance().isCloudService(avsCid) && checkAvsStatus()) {
            if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null) {
                setting_layout.setVisibility(View.VISIBLE);
                // Devices before SDK 3220 get a fixed state: alarm recording is shown on and
                // locked, time-lapse is disabled and save is disabled, so nothing here can be
                // changed or saved.
                if (!DeviceCapabilities.isSdk3220OrLater(avsCid)) {
                    alarm_video_alert.setClickable(false);
                    timelapse_video_alert.setEnabled(false);
                    alarm_video_alert.setChecked(true);
                    alarm_video_alert.setBackgroundResource(R.drawable.on_disable);
                    optBtn.setTextColor(getResources().getColor(R.color.resolution_save_btn_color));
                    opt_linlayout.setEnabled(false);

                } else {
                    // Any nonzero stored flag counts as on.
                    alarm_video_alert.setChecked(0 != avsInfoBean.getBasicInfo().getCloudRecordFlag());
                    if (avsInfoBean.getBasicInfo().getStreamerType() == DeviceStateConstants.linuxOsType) {
                        //目前linux设备不支持延时录像，故置灰
                        timelapse_video_alert.setChecked(false);
                        timelapse_video_alert.setEnabled(false);
                    } else {
                        if (avsInfoBean.getTimeLapseRecordInfo() != null) {
                            timelapse_video_alert.setChecked(0 != avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag);
                            duration = avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration;
                            // Zero means unset, so a stored 0 becomes 20, which is both the value
                            // shown and the value passed to FrameSetting_.
                            if (0 == duration) {
                                duration = 20;
                            }
                            // Mode 2 shows the auto label instead of a number of seconds.
                            if (avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordMode == 2) {
                                timelapse_duration.setText(getString(R.string.timelapse_mode_auto));
                            } else {
                                timelapse_duration.setText(String.format(getString(R.string.video_list_video_time_duration_label_sec), duration));
                            }
                        } else {
                            // Without time-lapse info the toggle is locked off, and the label
                            // shows whatever the duration field already holds.
                            timelapse_video_alert.setChecked(false);
                            timelapse_video_alert.setEnabled(false);
                            timelapse_duration.setText(String.format(getString(R.string.video_list_video_time_duration_label_sec), duration));
                        }

                        // The frame duration row is visible only while time-lapse recording is on;
                        // onCheckedChanged keeps it in step after this.
                        if (timelapse_video_alert.isChecked()) {
                            frame_layout.setVisibility(View.VISIBLE);
                        } else {
                            frame_layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            setting_layout.setVisibility(View.GONE);
            optBtn.setTextColor(getResources().getColor(R.color.resolution_save_btn_color));
            opt_linlayout.setEnabled(false);
        }

        // Listeners are attached only after the initial setChecked calls, so filling the views
        // does not fire onCheckedChanged or its confirm dialog.
        alarm_video_alert.setOnCheckedChangeListener(this);
        timelapse_video_alert.setOnCheckedChangeListener(this);
        search_face_video.setOnClickListener(this);

        // The handler dismisses this dialog when the size query answers with message 1000.
        progressDialog(R.string.loading_label);
        cloudHandler = new CloudCacheController(handler);
        cloudHandler.queryRecordCacheSize();

        //是否购买
        isBuyFaceSearch = ChargeInfoHelper.getInstance().hasService2(Long.parseLong(avsCid), ServiceType.AI_FACE.intValue());

        long ret = isBuyFaceSearch ? 1L : 0L;
        search_face_video.setVisibility(View.VISIBLE);
        tv_face_search_tip.setVisibility(View.VISIBLE);
        if (ret == 1) {
            search_face_video.setVisibility(View.GONE);
            tv_face_search_tip.setVisibility(View.GONE);
        } else {
            search_face_video.setVisibility(View.GONE);
            tv_face_search_tip.setVisibility(View.GONE);
        }

        cloud_service_buy_btn.setOnClickListener(this);
        cloud_service_renew_btn.setOnClickListener(this);
    }

    //检查当前主机是否在线
    private boolean checkAvsStatus() {
        // A device not found (null) is treated like an online one, so this is false only for a
        // found device whose status is not ONLINE.
        AvsBean b = ChargeInfoHelper.getInstance().findAvsByCid(avsCid);
        if (null == b || b.getStatus() == StreamerPresenceState.ONLINE.intValue()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any other id does nothing.
        int id = view.getId();
        // The back_linlayout row calls loadAvsInfo for the device before finishing, the same step
        // onKeyDown takes for the hardware back key.
        if (id == R.id.back_linlayout) {
            /*还原缓存*/
            StreamerInfoCache.getInstance().loadAvsInfo(avsCid);
            finish();
        } else if (id == R.id.frame_layout) {
            // Request code 10 comes back through the else branch of onActivityResult, which
            // redraws the duration label.
            Intent intent = new Intent(this, FrameSetting_.class);
            intent.putExtra("avscid", avsCid);
            intent.putExtra("duration", duration);
            startActivityForResult(intent, 10);
        } else if (id == R.id.clearCache_layout) {
            // The handler closes the dialog; message 1 then resets the size display to zero.
            progressDialog(R.string.loading_label);
            cloudHandler.deleteRecordCache();
        } else if (id == R.id.opt_linlayout) {
            // Save sends avsInfoBean with the toggle edits. Message 2000 then sets RESULT_OK,
            // caches the bean and finishes.
            progressDialog(R.string.loading_label);
            cloudHandler.applyCloudRecordSettings(avsCid, avsInfoBean);
        } else if (id == R.id.search_face_video) {
            Intent intent = new Intent(this, CloudSearchFaceActivity.class);
            intent.putExtra("cid", avsCid);
            startActivity(intent);
        } else if ((id == R.id.cloud_service_buy_btn || id == R.id.cloud_service_renew_btn)
                && ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
            // Request 8010 returning RESULT_OK makes onActivityResult rebuild the service list.
            Intent intent = new Intent(this, CloudBuyActivity_.class);
            intent.putExtra("cid", avsCid);
            startActivityForResult(intent, 8010);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // avsInfoBean is reloaded from the cache for every result, whatever the request or result
        // code, so changes stored by the child screen are picked up. duration follows it only when
        // time-lapse info exists.
        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsCid);
        if (avsInfoBean.getTimeLapseRecordInfo() != null) {
            duration = avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration;
        }
        if (resultCode == RESULT_OK) {
            // Codes 8010 and 8011 are the service purchase results. Any other OK result, such as
            // request 10 from FrameSetting_, redraws the duration label, with mode 2 shown as
            // auto.
            if (requestCode == 8010 || requestCode == 8011) {
                refreshChargeInfo();
            } else {
                if (avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoRecordMode == 2) {
                    timelapse_duration.setText(getString(R.string.timelapse_mode_auto));
                } else {
                    timelapse_duration.setText(String.format(getString(R.string.video_list_video_time_duration_label_sec), duration));
                }
            }
        }
    }

    /**
     * Rebuilds ll_service_container from scratch on each call. With charge infos, it shows the
     * renew button and one line per package. With a null bean or null charge infos, it shows the
     * buy button and a purchase prompt.
     */
    @SuppressLint("StringFormatInvalid")
    private void refreshChargeInfo() {
        //显示云服务时间
        ll_service_container.removeAllViews();
        if (avsInfoBean != null) {
            cloud_service_buy_btn.setVisibility(View.GONE);
            cloud_service_renew_btn.setVisibility(View.VISIBLE);
            ChargeInfo[] chargeInfo = cidInfoHandler.getChargeInfos(avsInfoBean);
            if (chargeInfo != null) {
                // The button gets the renew label when isRenewable is true, and the extend service
                // label otherwise.
                if (cidInfoHandler.isRenewable(avsInfoBean)) {
                    cloud_service_renew_btn.setText(getString(R.string.cidlist_cloud_service_renew_btn));
                } else {
                    cloud_service_renew_btn.setText(getString(R.string.client_cloud_extend_service_btn));
                }
                for (int i = 0; i < chargeInfo.length; i++) {
                    ChargeInfo ci = chargeInfo[i];
                    String pkgName = ci.getPackageName();
                    String date = ci.getExpireDate();
                    TextView addView = new TextView(this);
                    addView.setTextSize(11);
                    // The package name is followed directly by the expiry date, with no separator.
                    addView.setText(pkgName + date);
                    // With more than one package the first line is red. For example, two packages
                    // give red then the normal color, while a single package gets the normal
                    // color.
                    if (chargeInfo.length > 1 && i == 0) {
                        addView.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        addView.setTextColor(getResources().getColor(R.color.cloud_avs_cid_text));
                    }
                    ll_service_container.addView(addView);
                }
            } else {
                cloud_service_buy_btn.setVisibility(View.VISIBLE);
                cloud_service_renew_btn.setVisibility(View.GONE);
                TextView addView = new TextView(this);
                addView.setTextSize(13);
                addView.setTextColor(getResources().getColor(R.color.cloud_avs_cid_text));
                addView.setText(R.string.cidlist_purchase_cloud_service_label);
                ll_service_container.addView(addView);
            }
        } else {
            cloud_service_buy_btn.setVisibility(View.VISIBLE);
            cloud_service_renew_btn.setVisibility(View.GONE);
            TextView addView = new TextView(this);
            addView.setTextSize(13);
            addView.setTextColor(getResources().getColor(R.color.cloud_avs_cid_text));
            addView.setText(R.string.cidlist_purchase_cloud_service_label);
            ll_service_container.addView(addView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, or Android throws; the
        // custom title bar then supplies the back and save items.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // In CloudSetting_ this call also binds all the view fields that setView reads.
        setContentView(R.layout.cloudsetting);

        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloudservice_page_title,
                R.string.back_nav_item, R.string.save_btn, 0);

        // setView runs before cidInfoHandler and sessionid are assigned. refreshChargeInfo uses
        // cidInfoHandler, so it must stay after that assignment.
        setView();
        cidInfoHandler = ChargeInfoHelper.getInstance();
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        //显示云服务时间
        refreshChargeInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets extra work, a loadAvsInfo call. The event still goes to super, so
        // the default back handling follows.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                StreamerInfoCache.getInstance().loadAvsInfo(avsCid);
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirms turning a recording toggle off. The caller has already set the flag to 0. Cancel
     * puts the toggle and flag back on, while OK leaves them off. Type 2 means alarm recording;
     * any other value means time-lapse.
     */
    private void openDialog(final ToggleButton btn, final int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.cloud_video_flag_close_tips);
        // The dialog cannot be dismissed without a button, so one of the two branches always runs.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                // setChecked(true) fires onCheckedChanged again with isChecked true, which also
                // writes flag 1 and shows the frame row.
                btn.setChecked(true);

                if (type == 2) {
                    avsInfoBean.getBasicInfo().setCloudRecordFlag(1);
                } else {
                    avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag = 1;
                    frame_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Writes the toggle state into avsInfoBean as 1 or 0; nothing reaches the device until
        // save.
        switch (buttonView.getId()) {
            case R.id.alarm_video_alert:
                if (isChecked) {
                    avsInfoBean.getBasicInfo().setCloudRecordFlag(1);
                } else {
                    // show does not block, so the flag is set to 0 right after the dialog opens,
                    // and a later Cancel restores 1.
                    openDialog(alarm_video_alert, 2);
                    avsInfoBean.getBasicInfo().setCloudRecordFlag(0);
                }
                break;
            case R.id.timelapse_video_alert:
                if (isChecked) {
                    avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag = 1;
                    frame_layout.setVisibility(View.VISIBLE);
                } else {
                    openDialog(timelapse_video_alert, 1);
                    avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag = 0;
                    frame_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles the replies to the CloudCacheController built in setView: 1000 carries the cache
     * size, 1 means the cache was deleted and 2000 means the settings were saved. Every message
     * first dismisses the progress dialog. The default constructor binds to the looper of the
     * thread that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (dialog != null) {
                dialog.dismiss();
            }

            if (msg.what == 1000) {
                // msg.obj must be a Double holding megabytes, since the units shown are M and G.
                double size = (Double) msg.obj;
                // For example, 0.0 gives "0.00M", and the clear row stays disabled with its color
                // unchanged.
                String str = size + "0M";
                if (size > 0) {
                    avs_cache_size.setTextColor(getResources().getColor(R.color.athome_title));
                    clearCache_layout.setEnabled(true);
                    // For example, 1536.0 becomes 1536/1024 = 1.5, shown as "1.50G".
                    if (size > 1024) {
                        //大于1024M显示单位改成G
                        str = new DecimalFormat("0.00").format(size/1024) + "G";
                    }
                }
                avs_cache_size.setText(str);
            } else if (msg.what == 1) {
                avs_cache_size.setTextColor(getResources().getColor(R.color.cache_size_color));
                avs_cache_size.setText("0.0M");
                clearCache_layout.setEnabled(false);

                showToast(R.string.warnning_delete_success);
            } else if (msg.what == 2000) {
                // RESULT_OK tells the caller that the settings changed before this screen
                // finishes.
                setResult(RESULT_OK);
                showToast(R.string.warnning_save_successfully);
                //修改缓存数据
                StreamerInfoCache.getInstance().putAvsInfo(avsCid, avsInfoBean);
                finish();
            }
        };
    };
}
