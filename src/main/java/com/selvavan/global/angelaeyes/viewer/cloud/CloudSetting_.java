/*
 * Subclass of CloudSetting that binds its view fields and offers intent builders for starting it.
 * onCreate installs its own OnViewChangedNotifier while super.onCreate runs, so init_ registers
 * this activity on that notifier. Each setContentView override then calls notifyViewChanged, which
 * reaches onViewChanged to look up every view by id. As a result the fields are set right after
 * the layout is set in CloudSetting.onCreate and before setView reads them. IntentBuilder targets
 * this class, and its startForResult picks a starter that can deliver a result.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.selvavan.global.angelaeyes.viewer.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CloudSetting_
    extends CloudSetting
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it is the current one only during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Registers with whichever notifier is current, which onCreate has just made this activity's
     * own.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static CloudSetting_.IntentBuilder intent(Context context) {
        return new CloudSetting_.IntentBuilder(context);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is put back after super.onCreate, so later registrations go to it
        // again instead of this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the current layout, so such a field
        // stays null.
        setting_avs_name = hasViews.internalFindViewById(R.id.setting_avs_name);
        setting_avs_cid = hasViews.internalFindViewById(R.id.setting_avs_cid);
        avs_cache_size = hasViews.internalFindViewById(R.id.avs_cache_size);
        timelapse_duration = hasViews.internalFindViewById(R.id.timelapse_duration);
        tv_face_search_tip = hasViews.internalFindViewById(R.id.tv_face_search_tip);
        cloud_service_buy_btn = hasViews.internalFindViewById(R.id.cloud_service_buy_btn);
        cloud_service_renew_btn = hasViews.internalFindViewById(R.id.cloud_service_renew_btn);
        alarm_video_alert = hasViews.internalFindViewById(R.id.alarm_video_alert);
        timelapse_video_alert = hasViews.internalFindViewById(R.id.timelapse_video_alert);
        frame_layout = hasViews.internalFindViewById(R.id.frame_layout);
        clearCache_layout = hasViews.internalFindViewById(R.id.clearCache_layout);
        search_face_video = hasViews.internalFindViewById(R.id.search_face_video);
        setting_layout = hasViews.internalFindViewById(R.id.setting_layout);
        ll_service_container = hasViews.internalFindViewById(R.id.ll_service_container);
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Binding reruns after every content change, whichever setContentView overload is used.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudSetting_.IntentBuilder intent(Fragment fragment) {
        return new CloudSetting_.IntentBuilder(fragment);
    }

    public static CloudSetting_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new CloudSetting_.IntentBuilder(supportFragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CloudSetting_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CloudSetting_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so that the
            // result returns to it.
            super(fragment.getActivity(), CloudSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CloudSetting_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment first, then platform fragment, then an Activity
            // context. Any other context starts the screen with no result, so requestCode is
            // ignored.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
