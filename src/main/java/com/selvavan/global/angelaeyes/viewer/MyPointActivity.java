/*
 * Shows the user's point balance and lets them earn points by daily sign-in or by watching a
 * rewarded video ad, spend points on cloud service through a web page, and optionally see a bottom
 * banner ad. getData first sets the button states from the cached "ISSIGN" preferences. onStart
 * then sends task-status queries, and their answers reach onQueryTaskStatus, which rewrites those
 * preferences and posts a handler message. Point lookups and claims go through PointsController,
 * which is given the handler, so results become UI changes inside handleMessage. The reward path
 * runs showRewardAd, showLoadAd, the reward callback, then getPointType to claim the reward
 * points.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetCidListRsp;
import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.PointsController;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivityByCidList_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.toast.ToastUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import app.avs.cache.AccountManager;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.TaskStatusCallback;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

public class MyPointActivity extends BaseActivity implements View.OnClickListener, TaskStatusCallback, AdViewContent.CloseAdListener {
    private static final String TAG = "MyPointActivity";
    private TextView tv_point;
    private ProgressBar pb_getpoint;
    private Button btn_sign, btn_watch;
    private TextView tv_exchange_service;
    private String sessionid;
    private ProgressDialog progerssDialog;
    private PointsController pointInfoHandler;
    private boolean isAdFlagUser;
    /**
     * onActivityResult tells this request code apart from the 100 used by goBuyAd, so the two
     * values must stay different.
     */
    private final int EXCHANGE_SERVICEA_REQESTCODE = 10000;//点数兑换服务请求码，请勿重复
    /**
     * Incremented before each sign-status query, so the first query sends 1.
     */
    private int requestid;  //每日点数请求id
    /**
     * Starts at 1 and is incremented before each reward-status query, so the first reward query
     * sends 2 while the first sign query sends 1.
     */
    private int watchRequestid = 1;  //视频观看请求id



    /**
     * Codes 1902 to 1906 are posted by onQueryTaskStatus and the reward callback in this class.
     * Codes 200001, 1900 and 1901 are sent nowhere here, and this handler is passed only to
     * PointsController in initData.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200001:// 获取到用户总点数
                    // Swaps the spinner shown by getUserPonit back for the balance text; msg.obj
                    // must be a String or the cast throws.
                    tv_point.setVisibility(View.VISIBLE);
                    pb_getpoint.setVisibility(View.GONE);
                    String point = (String) msg.obj;  //用户总点数
                    tv_point.setText(point);
                    break;
                case 1900: // 刷新用户总点数
                    getUserPonit();
                    break;
                case 1902:
                    hasSign();
                    break;
                case 1903:
                    hasNotSign();
                    break;
                case 1904: // 奖励视频观看完成
                    // The watched flag is stored before claiming, so a later getData disables the
                    // watch button from the cache.
                    getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasWatch", true).commit();
                    hasWatch();
                    // Claiming opens the progress dialog, and getUserPonit, reached from case 1900
                    // or 1901, closes it.
                    getPointType(RvsTaskId.TASKID_REWARD); //获取奖励视频的点数
                    break;
                case 1905:
                    hasWatch();
                    break;
                case 1906:
                    hasNotWatch();
                    break;
                case 1901: // 领取点数后提示获得的点数
                    // arg1 carries the number of points granted; for example, arg1 = 5 becomes "5"
                    // and is put into the user_page_point_label format string shown in the dialog.
                    int num = msg.arg1;
                    // isSign and isWatch record which claim button was pressed in this activity.
                    // Only the sign flag is stored here, because case 1904 already stored the
                    // watch flag.
                    if (isSign) {
                        getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasSign", true).commit();
                    }
                    String tips = String.valueOf(num);
                    String format = getString(R.string.user_page_point_label);
                    tips = String.format(format, tips);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyPointActivity.this);
                    builder.setTitle(R.string.alert_title);
                    builder.setMessage(tips);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.ok_btn, (dialog, which) -> builder.create().dismiss());
                    builder.show();
                    if (isSign) {
                        hasSign();
                    }
                    if (isWatch) {
                        hasWatch();
                    }
                    // Refreshing the total also closes the progress dialog opened by getPointType.
                    getUserPonit(); // 获取用户的总点数
                    break;
            }
        }

        ;
    };
    /**
     * Set by the button taps in onClick and only ever set to true in this class.
     */
    private boolean isWatch;
    private boolean isSign;
    /**
     * Cached task states read from the "ISSIGN" preferences in getData.
     */
    private boolean isHasWatch;
    private boolean isHasSign;
    /**
     * Holds the rewarded ad from onAdLoaded until showLoadAd presents it; each tap on the watch
     * button loads a new one.
     */
    private RewardedAd mRewardedAd;
    private AdViewContent adViewContent;
    private LinearLayout ad_view_bottom;

    /**
     * @TODO 查询用户总点数
     */
    private void getUserPonit() {
        // Closes any progress dialog left by getPointType, so this is where a claim's waiting
        // state ends.
        if (progerssDialog != null && progerssDialog.isShowing())
            progerssDialog.dismiss();
        // Without a session id nothing is queried, and the balance view keeps its current state.
        if (ViewerUtils.isNotBlank(sessionid)) {
            // INVISIBLE keeps the number's space in the layout while the spinner runs until code
            // 200001 arrives.
            tv_point.setVisibility(View.INVISIBLE);
            pb_getpoint.setVisibility(View.VISIBLE);
            pointInfoHandler.getTotalPoint();
        }
    }

    /**
     * @TODO 获取点数接口
     */
    private void getPointType(RvsTaskId taskType) {
        // Proceeds only when ViewerHelper.showLoginPromptIfRestricted returns true; otherwise no
        // dialog appears and nothing is requested.
        if (ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
            // A dialog is created and shown whenever none is showing; getUserPonit dismisses it.
            if (progerssDialog == null || !progerssDialog.isShowing()) {
                progerssDialog = ProgressDialog.show(this, null, getString(R.string.loading_label), true, true);
                // The dialog is made non-cancelable, so back presses cannot close it while the
                // claim is pending.
                progerssDialog.setCancelable(false);
                progerssDialog.show();
            }
            // PointsController reports back through the handler it received in initData.
            pointInfoHandler.queryTaskPoint(taskType);
        }
    }

    /**
     * @TODO 点数兑换服务
     */
    private void exchangeService() {
        List<GetCidListRsp.avsCidListBean> avsCidList = CidListProvider.getInstance(this).getCidList();
        if (ViewerUtils.isNotBlank(sessionid)) {
            // A missing or empty list shows the no-camera dialog instead of opening the page.
            if (avsCidList != null && avsCidList.size() > 0) {
                // Walks backwards so that removing entry i does not shift entries not yet visited;
                // cameras whose cid passes hasPicType5Camera or hasPicType4Camera are dropped
                // before the list is passed on.
                for (int i = avsCidList.size() - 1; i >= 0; i--) {
                    GetCidListRsp.avsCidListBean avsCidListBean = avsCidList.get(i);
                    if (DeviceCapabilities.hasPicType5Camera(avsCidListBean.getAvs_cid()) || DeviceCapabilities.hasPicType4Camera(avsCidListBean.getAvs_cid())) {
                        avsCidList.remove(i);
                    }
                }
                Intent intent = new Intent(this, CloudBuyActivityByCidList_.class);
                // adDisplayMode 1 picks the domestic page and any other value the foreign one. In
                // both, {0}, {1} and {2} receive the language code, the session id and
                // adSerialNumber.
                if (AdUnitIds.adDisplayMode == 1) {//国内
                    intent.putExtra("webUrl",
                            MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/domestic/cidList.html?language={0}&session_id={1}&client_app_id={2}",
                                    ViewerUtils.getLanguageCode(), sessionid, AdUnitIds.adSerialNumber));
                } else {
                    intent.putExtra("webUrl",
                            MessageFormat.format(ServerConfig.getBaseUrl() + "/payspage/foreign/cidList.html?language={0}&session_id={1}&client_app_id={2}",
                                    ViewerUtils.getLanguageCode(), sessionid, AdUnitIds.adSerialNumber));
                }
                //传递用户绑定的设备
                intent.putExtra("cidlist", (Serializable) avsCidList);
                // A RESULT_OK reply for this code makes onActivityResult refresh the balance.
                startActivityForResult(intent, EXCHANGE_SERVICEA_REQESTCODE);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert_title);
                builder.setMessage(getResources().getString(R.string.cloudservice_introduction_no_cid_tips));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok_btn, (dialog, which) -> builder.create().dismiss());
                builder.show();
            }
        } else { // 如果用户未登录，提示未登录
            // Called only for its prompt, since the session id is blank here; the return value is
            // ignored.
            ViewerHelper.showLoginPromptIfRestricted(sessionid, this);
        }
    }

    /**
     * @TODO 初始化View
     */
    private void initView() {
        pb_getpoint = (ProgressBar) findViewById(R.id.pb_getpoint);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_exchange_service = (TextView) findViewById(R.id.tv_exchange_service);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        btn_watch = (Button) findViewById(R.id.btn_watch);
        ad_view_bottom = (LinearLayout) findViewById(R.id.ad_view_bottom);
    }

    /**
     * @TODO 初始化数据
     */
    private void initData() {
        try {
            // sessionid, pointInfoHandler and isAdFlagUser are all set in this block; an exception
            // is only printed, leaving any field not yet set at its default.
            sessionid = ChargeInfoHelper.getInstance().getUserAccount();
            pointInfoHandler = new PointsController(handler, userInfo, this);
            // Defaults to false, which lets isShowAd show the banner unless the user is a paid
            // user.
            isAdFlagUser = getIntent().getBooleanExtra("isAdFlagUser", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @TODO 获取数据
     */
    private void getData() {
        // The cached flags give the buttons a state at once, before onStart's queries answer.
        isHasSign = getSharedPreferences("ISSIGN", MODE_PRIVATE).getBoolean("isHasSign", false);
        isHasWatch = getSharedPreferences("ISSIGN", MODE_PRIVATE).getBoolean("isHasWatch", false);
        getUserPonit(); // 获取用户的总点数
        if (isHasWatch) {
            hasWatch();
        } else {
            hasNotWatch();
        }
        if (isHasSign) {
            hasSign();
        } else {
            hasNotSign();
        }
    }

    /**
     * @TODO 设置监听
     */
    private void setListener() {
        pb_getpoint.setOnClickListener(this);
        tv_point.setOnClickListener(this);
        tv_exchange_service.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        btn_watch.setOnClickListener(this);
        // Removes any earlier registration of this activity before adding it again.
        AccountManager.getInstance().removeQueryTaskListener(this);
        AccountManager.getInstance().addQueryTaskListener(this);   //设置监听的类，这个类必须实现TaskStatusCallback
    }

    /**
     * @TODO 查询签到状态
     */
    private void queryPointSignStatus() {
        requestid++;
        AccountManager.getInstance().queryTaskStatus(RvsTaskId.TASKID_SIGN.intValue(), requestid);
    }


    /**
     * @TODO 查询奖励视频观看状态
     */
    private void rewardVideoWatchStatus() {
        watchRequestid++;
        AccountManager.getInstance().queryTaskStatus(RvsTaskId.TASKID_REWARD.intValue(), watchRequestid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linlayout:
                finish();
                break;
            case R.id.btn_sign:
                isSign = true;
                getPointType(RvsTaskId.TASKID_SIGN);
                break;
            case R.id.btn_watch:
                // Only marks the tap; points are claimed after the reward callback, not here.
                isWatch = true;
                showRewardAd();
                break;
            case R.id.tv_exchange_service:
                exchangeService();
                break;
        }
    }

    /**
     * @TODO 显示Ad
     */
    private void showRewardAd() {
        // A new ad is loaded on every tap and shown as soon as onAdLoaded runs; a load failure
        // clears mRewardedAd and only shows a toast.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, AdUnitIds.rewardedAdUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                showLoadAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadAdError.toString();
                mRewardedAd = null;
                ToastUtils.makeText(MyPointActivity.this, R.string.get_reward_fail, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * @TODO 真正显示Ad
     */
    private void showLoadAd() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.e(TAG, "Ad failed to show fullscreen content.");
                mRewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mRewardedAd = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            @Override
            public void onAdClicked() {
                // Called when ad is clicked.
            }
        });
        // The reward callback posts 1904 instead of claiming directly, so the flag write, the
        // button change and the claim all run in handleMessage.
        mRewardedAd.show(MyPointActivity.this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                handler.sendEmptyMessage(1904);
            }
        });
    }

    /**
     * @TODO 用户已经签到
     */
    private void hasSign() {
        // All four state methods set enabled and clickable together.
        btn_sign.setEnabled(false);
        btn_sign.setClickable(false);
    }

    /**
     * @TODO 用户还未签到
     */
    private void hasNotSign() {
        btn_sign.setEnabled(true);
        btn_sign.setClickable(true);
    }

    /**
     * @TODO 奖励点数已领取
     */
    private void hasWatch() {
        btn_watch.setEnabled(false);
        btn_watch.setClickable(false);
    }

    /**
     * @TODO 用户还未观看奖励视频
     */
    private void hasNotWatch() {
        btn_watch.setEnabled(true);
        btn_watch.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.get_point_label,// 加载标题栏
                R.string.back_nav_item, 0, 2);
        initView();
        // Must run before getData, because getUserPonit inside getData uses sessionid and
        // pointInfoHandler.
        initData();
        getData();
        getUserPonit();
        setListener();
        isShowAd();

    }

    /**
     * @TODO 检查是否显示广告
     */
    private void isShowAd() {
        // The banner stays hidden for flagged users or whenever isPaidUser() returns anything
        // other than 0.
        if (isAdFlagUser || RvsInternal.getRvsInternalInstance().isPaidUser() != 0) {//不显示广告
            ad_view_bottom.setVisibility(View.GONE);
        } else { //显示广告
            ad_view_bottom.setVisibility(View.VISIBLE);
            // Built only once, so repeated calls do not add a second banner.
            if (adViewContent == null) {
                // The static unit id is assigned first, so it is already in place when the
                // AdViewContent constructor runs.
                AdViewContent.AdunitID = AdUnitIds.resultAdUnitId;
                adViewContent = new AdViewContent(this);
                adViewContent.setClickCloseAdListener(this);
                ad_view_bottom.addView(adViewContent);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that status and point replies are no longer delivered to a destroyed activity.
        AccountManager.getInstance().removeQueryTaskListener(this);
        // The null check covers initData failing before the controller was created.
        if (pointInfoHandler != null) {
            pointInfoHandler.release();
        }
    }

    /**
     * Only successful replies change state. For either task, status 0 stores true and disables the
     * button, and any other status stores false and enables it. For example, a sign reply with
     * status 0 sets "isHasSign" to true and posts 1902, which calls hasSign. An error reply leaves
     * both the preference and the button as they were.
     */
    @Override
    public void onQueryTaskStatus(long cid, int taskStatus, int taskId, RvsError rvsError) {
        // 判断查询的任务属于哪一个
        if (taskId == RvsTaskId.TASKID_SIGN.intValue()) {
            if (rvsError == RvsError.SUCESS) {
                if (taskStatus == 0) {
                    getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasSign", true).commit();
                    handler.sendEmptyMessage(1902);
                } else {
                    getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasSign", false).commit();
                    handler.sendEmptyMessage(1903);
                }
            }
        }
        // 判断查询的任务属于哪一个
        if (taskId == RvsTaskId.TASKID_REWARD.intValue()) {
            if (rvsError == RvsError.SUCESS) {
                if (taskStatus == 0) {
                    getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasWatch", true).commit();
                    handler.sendEmptyMessage(1905);
                } else {
                    getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasWatch", false).commit();
                    handler.sendEmptyMessage(1906);
                }
            }
        }
    }

    /**
     * Called through the close listener set in isShowAd; rather than only hiding the banner, it
     * opens LimitAdBuyActivity_ with request code 100.
     */
    @Override
    public void close(String status) {
        goBuyAd();
    }

    /**
     * @TODO 进入购买广告页面
     */
    private void goBuyAd() {
        Intent intent = new Intent(this, LimitAdBuyActivity_.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Code 100 closes and hides the banner, and the
        // exchange code refreshes the balance.
        if (resultCode == RESULT_OK) {
            if (requestCode == EXCHANGE_SERVICEA_REQESTCODE) {
                getUserPonit();
            } else if (requestCode == 100) {
                if (adViewContent != null) {
                    adViewContent.closeAd();
                    ad_view_bottom.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both task states are queried each time the activity becomes visible, so returning from
     * another screen updates the buttons through onQueryTaskStatus.
     */
    @Override
    protected void onStart() {
        super.onStart();
        rewardVideoWatchStatus();
        queryPointSignStatus();
    }


}
