/*
 * Extends CloudFragment with view binding, two slide animations and two broadcast receivers.
 * During onCreate it installs its own view-change notifier while init_ registers this fragment as
 * a listener, loads the animations and sets each receiver's action. It then registers both
 * receivers with the host activity, and onDestroy unregisters them. Once the view exists,
 * onViewChanged copies each widget into the superclass fields and calls setViewAction, and
 * onDestroyView nulls those fields again. onActivityResult sends request codes 1001 to 1004 to the
 * matching superclass handlers, and FragmentBuilder creates instances that carry arguments.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CloudFragment_ extends CloudFragment implements BeanHolder, org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each receiver ignores the intent's contents and only calls its superclass hook. The filters
     * get their actions in init_, which runs before the receivers are registered.
     */
    private final BroadcastReceiver onCidListChangedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onCidListChanged();
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onUserLoginReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onUserLogin();
        }
    };

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    /* -----------------------------------------生命周期开始------------------------------------------------- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value saved here is passed back to replaceNotifier at the end of onCreate, so init_
        // and super.onCreate run between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration and unregistration both go through getActivity(), pairing this call with
        // the ones in onDestroy.
        this.getActivity().registerReceiver(this.onCidListChangedReceiver_, this.intentFilter1_);
        this.getActivity().registerReceiver(this.onUserLoginReceiver_, this.intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used when it returns one; otherwise R.layout.cloud is inflated
        // without attaching it, and the fragment manager adds it to the container.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.cloud, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroy() {
        this.getActivity().unregisterReceiver(this.onCidListChangedReceiver_);
        this.getActivity().unregisterReceiver(this.onUserLoginReceiver_);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The widget fields are cleared because the fragment can outlive its view, and keeping
        // them would hold on to the destroyed view tree.
        super.onDestroyView();
        this.contentView_ = null;
        this.cloud_login_hint = null;
        this.cloud_video_title = null;
        this.set_btn_layout = null;
        this.back_linlayout = null;
        this.cloud_cid_paid_hint = null;
        this.id_tab_line_iv = null;
        this.avs_name = null;
        this.avs_cid = null;
        this.title_cloud_video_label = null;
        this.title_timelapse_video_label = null;
        this.cloud_login_btn = null;
        this.cloud_introduce_btn = null;
        this.buy_cloud_btn = null;
        this.cloud_switcher = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; codes outside 1001 to 1004 get no further
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                onLoginResult(resultCode, data);
                break;
            case 1002:
                onAddDeviceResult(resultCode, data);
                break;
            case 1003:
                this.deleteResult(resultCode, data);
                break;
            case 1004:
                this.cloudSetResult(resultCode, data);
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after onCreateView has stored contentView_ means every lookup in onViewChanged
        // searches the inflated layout.
        this.onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    /* -----------------------------------------生命周期结束----------------------------------------------- */

    public <T> T getBean(Class<T> clazz) {
        // The map lookup is cast without a check and returns null for a class that was never put.
        return (T) this.beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return this.contentView_ == null ? null : ((T) this.contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        this.cloud_login_hint = ((RelativeLayout) hasViews.internalFindViewById(R.id.cloud_login_hint));
        this.cloud_video_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.cloud_video_title));
        this.set_btn_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.set_btn_layout));
        this.back_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.back_linlayout));
        this.cloud_cid_paid_hint = ((ScrollView) hasViews.internalFindViewById(R.id.cloud_cid_paid_hint));
        this.id_tab_line_iv = ((ImageView) hasViews.internalFindViewById(R.id.id_tab_line_iv));
        this.avs_name = ((TextView) hasViews.internalFindViewById(R.id.avs_name));
        this.avs_cid = ((TextView) hasViews.internalFindViewById(R.id.avs_cid));
        this.title_cloud_video_label = ((TextView) hasViews.internalFindViewById(R.id.title_cloud_video_label));
        this.title_timelapse_video_label = ((TextView) hasViews.internalFindViewById(R.id.title_timelapse_video_label));
        this.cloud_login_btn = ((Button) hasViews.internalFindViewById(R.id.cloud_login_btn));
        this.cloud_introduce_btn = ((Button) hasViews.internalFindViewById(R.id.cloud_introduce_btn));
        this.buy_cloud_btn = ((Button) hasViews.internalFindViewById(R.id.buy_cloud_btn));
        this.cloud_switcher = ((ImageSwitcher) hasViews.internalFindViewById(R.id.cloud_switcher));
        // setViewAction runs only after every widget field is assigned, so it can use any of them.
        this.setViewAction();
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    private void init_(Bundle savedInstanceState) {
        // The listener is registered with whichever notifier is current, which onCreate has just
        // set to this fragment's own, so that notifier's notifyViewChanged reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.silde_up_in = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up_in);
        this.silde_up_out = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up_out);
        this.intentFilter1_.addAction("cn.taltavik.action.cidlist_changed");
        this.intentFilter2_.addAction("com.selvavan.global.angelaeyes.viewer.login");
    }

    public static class FragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, CloudFragment> {

        @Override
        public CloudFragment build() {
            CloudFragment_ fragment_ = new CloudFragment_();
            // The arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
