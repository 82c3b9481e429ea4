/*
 * Extends CloudTimeLineActivity so that its animations are loaded, its view fields are bound and
 * the activity can be launched through a builder. onCreate makes this instance's own notifier
 * current, registers the activity with it, loads four animations and then runs the parent's
 * onCreate. Each setContentView call then makes the notifier call onViewChanged, which copies
 * views from the new layout into inherited fields by id. The static intent() methods return an
 * IntentBuilder that starts this class from a Context, a platform Fragment or an AndroidX
 * Fragment. A map keyed by class stores extra objects through putBean and getBean.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.selvavan.global.angelaeyes.viewer.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CloudTimeLineActivity_
    extends CloudTimeLineActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Owned by this instance. It only receives the registration in init_ because onCreate makes it
     * the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds one object per class key. A second putBean with the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Registers this activity with whichever notifier is current, so it must run while
     * onViewChangedNotifier_ is installed. The animations are loaded before super.onCreate, so the
     * parent's onCreate can already use them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    }

    /**
     * Use it as intent(this).startForResult(requestCode). The builder records the Context and this
     * class as the target.
     */
    public static CloudTimeLineActivity_.IntentBuilder intent(Context context) {
        return new CloudTimeLineActivity_.IntentBuilder(context);
    }

    public static CloudTimeLineActivity_.IntentBuilder intent(Fragment fragment) {
        return new CloudTimeLineActivity_.IntentBuilder(fragment);
    }

    public static CloudTimeLineActivity_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new CloudTimeLineActivity_.IntentBuilder(supportFragment);
    }

    /**
     * Returns null when no bean was stored for the class. The unchecked cast holds because putBean
     * only accepts a bean whose type matches its key.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The notifier is swapped in, the activity registers and loads its
        // animations, and then the parent's onCreate runs. Any setContentView during that call
        // notifies this activity and binds the fields before onCreate returns. The earlier
        // notifier is restored afterwards, so later registrations elsewhere do not land in this
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup uses the current content view. An id that the set layout lacks leaves its
        // field null. A later setContentView runs this again and rebinds every field to the new
        // layout.
        timeLineView = hasViews.internalFindViewById(R.id.timeLineView);
        ll_detail_container = hasViews.internalFindViewById(R.id.ll_detail_container);
        back_linlayout = hasViews.internalFindViewById(R.id.back_linlayout);
        opt_linlayout = hasViews.internalFindViewById(R.id.opt_linlayout);
        record_capture_prompt_layout = hasViews.internalFindViewById(R.id.record_capture_prompt_layout);
        record_capture_prompt_look = hasViews.internalFindViewById(R.id.record_capture_prompt_look);
        record_capture_prompt_share = hasViews.internalFindViewById(R.id.record_capture_prompt_share);
        record_capture_prompt_close = hasViews.internalFindViewById(R.id.record_capture_prompt_close);
        land_record_capture_prompt_layout = hasViews.internalFindViewById(R.id.land_record_capture_prompt_layout);
        land_record_capture_prompt_look = hasViews.internalFindViewById(R.id.land_record_capture_prompt_look);
        land_record_capture_prompt_share = hasViews.internalFindViewById(R.id.land_record_capture_prompt_share);
        land_record_capture_prompt_close = hasViews.internalFindViewById(R.id.land_record_capture_prompt_close);
        relayout_alert = hasViews.internalFindViewById(R.id.relayout_alert);
        rl_pause = hasViews.internalFindViewById(R.id.rl_pause);
        rl_full_screen = hasViews.internalFindViewById(R.id.rl_full_screen);
        rl_timeline_voice = hasViews.internalFindViewById(R.id.rl_timeline_voice);
        rl_timeline_capture = hasViews.internalFindViewById(R.id.rl_timeline_capture);
        rl_timeline_container = hasViews.internalFindViewById(R.id.rl_timeline_container);
        glsurfaceviewlayout = hasViews.internalFindViewById(R.id.glsurfaceviewlayout);
        relayout_play_control = hasViews.internalFindViewById(R.id.relayout_play_control);
        relayout_camera_bg = hasViews.internalFindViewById(R.id.relayout_camera_bg);
        camera_title = hasViews.internalFindViewById(R.id.camera_title);
        land_record_capture_prompt_wrapper = hasViews.internalFindViewById(R.id.land_record_capture_prompt_wrapper);
        athome_up_down = hasViews.internalFindViewById(R.id.athome_up_down);
        rl_tip = hasViews.internalFindViewById(R.id.rl_tip);
        timeline_voice = hasViews.internalFindViewById(R.id.timeline_voice);
        timeline_capture = hasViews.internalFindViewById(R.id.timeline_capture);
        pause = hasViews.internalFindViewById(R.id.pause);
        full_screen = hasViews.internalFindViewById(R.id.full_screen);
        ipc_warn_img = hasViews.internalFindViewById(R.id.ipc_warn_img);
        athome_up_down_arrow = hasViews.internalFindViewById(R.id.athome_up_down_arrow);
        select_camera_bg = hasViews.internalFindViewById(R.id.select_camera_bg);
        tv_alarmcount = hasViews.internalFindViewById(R.id.tv_alarmcount);
        tv_currentdate = hasViews.internalFindViewById(R.id.tv_currentdate);
        tv_currenttime = hasViews.internalFindViewById(R.id.tv_currenttime);
        record_capture_prompt_label = hasViews.internalFindViewById(R.id.record_capture_prompt_label);
        land_record_capture_prompt_label = hasViews.internalFindViewById(R.id.land_record_capture_prompt_label);
        titleText = hasViews.internalFindViewById(R.id.titleText);
        line = hasViews.internalFindViewById(R.id.line);
        line1 = hasViews.internalFindViewById(R.id.line1);
        pb_icon = hasViews.internalFindViewById(R.id.pb_icon);
        cameraListView = hasViews.internalFindViewById(R.id.cameraListView);
    }

    /**
     * Overwrites any bean already stored under the same class.
     */
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * The layout is set before the notification, so onViewChanged can find the new views. The
     * other two overloads follow the same order.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged( (HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged( (HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged( (HasViews) this);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<CloudTimeLineActivity_.IntentBuilder>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor. Both stay
         * null when the builder was made from a Context.
         */
        private Fragment fragment;
    	private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CloudTimeLineActivity_.class);
        }

        /**
         * The builder's context is the fragment's host activity. The fragment is kept so the
         * result goes back to the fragment and not to the activity.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CloudTimeLineActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CloudTimeLineActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Chooses how to start by precedence. An AndroidX fragment comes first, then a platform
         * fragment, then an Activity context through ActivityCompat. Any other Context falls back
         * to startActivity, which takes no request code, so no result comes back. For example, a
         * builder made from an application Context reaches that last branch and ignores
         * requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
            	if (fragment!= null) {
            		fragment.startActivityForResult(intent, requestCode, lastOptions);
            	} else {
            		if (context instanceof Activity) {
            			androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            		} else {
            			context.startActivity(intent, lastOptions);
            		}
            	}
            }
            // The returned starter is built from the builder's context in every branch, including
            // the fragment cases.
            return new PostActivityStarter(context);
        }

    }

}
