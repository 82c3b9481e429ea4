/*
 * Builds the time-line recording screen by hooking view binding and bean storage around the base
 * activity's startup, and provides a builder for launching it. onCreate swaps in this activity's
 * own view-change notifier, loads four animations and registers itself as listener, and only then
 * runs the base onCreate. When the base class later sets its layout, each setContentView overload
 * fires the notifier, and onViewChanged fills every widget field by id. The nested builder starts
 * the activity from a Context, a platform Fragment or an AndroidX Fragment, choosing the launch
 * path by which one it holds.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.selvavan.global.angelaeyes.viewer.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class TimeLineRecordActivity_
    extends TimeLineRecordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate installs it as the current notifier so the registration in
     * init_ lands here rather than on another screen's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers both init_ and the base onCreate, so views set during the base onCreate
        // reach this notifier; the previous notifier is put back afterwards so the change does not
        // leak past startup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ must run first: if the base onCreate called setContentView before registration,
        // onViewChanged would never run and the widget fields would stay null.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Animations are loaded before the base onCreate so code there can already use these
        // fields.
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    }
    /**
     * Holds at most one bean per class key; putBean with a key already present replaces the
     * earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public<T >T getBean(Class<T> clazz_) {
        // Unchecked cast of whatever was stored; returns null when no bean was put for the class.
        return((T) beans_.get(clazz_));
    }

    public<T >void putBean(Class<T> clazz_, T bean_) {
        beans_.put(clazz_, bean_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the base call means the new layout is already in place, so onViewChanged
        // can look up its views; the other two overloads do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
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

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails with a ClassCastException
        // where the result is assigned.
        return(T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs again on every setContentView, rebinding all fields to the current layout; an id
        // missing from that layout leaves its field null.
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
        ll_indicate = hasViews.internalFindViewById(R.id.ll_indicate);
        relayout_alert = hasViews.internalFindViewById(R.id.relayout_alert);
        ll_container = hasViews.internalFindViewById(R.id.ll_container);
        rl_pause = hasViews.internalFindViewById(R.id.rl_pause);
        rl_full_screen = hasViews.internalFindViewById(R.id.rl_full_screen);
        rl_timeline_voice = hasViews.internalFindViewById(R.id.rl_timeline_voice);
        rl_timeline_capture = hasViews.internalFindViewById(R.id.rl_timeline_capture);
        rl_timeline_container = hasViews.internalFindViewById(R.id.rl_timeline_container);
        relayout_selectTime = hasViews.internalFindViewById(R.id.relayout_selectTime);
        glsurfaceviewlayout = hasViews.internalFindViewById(R.id.glsurfaceviewlayout);
        relayout_play_control = hasViews.internalFindViewById(R.id.relayout_play_control);
        relayout_camera_bg = hasViews.internalFindViewById(R.id.relayout_camera_bg);
        rl_tip = hasViews.internalFindViewById(R.id.rl_tip);
        camera_title = hasViews.internalFindViewById(R.id.camera_title);
        land_record_capture_prompt_wrapper = hasViews.internalFindViewById(R.id.land_record_capture_prompt_wrapper);
        athome_up_down = hasViews.internalFindViewById(R.id.athome_up_down);
        timeline_voice = hasViews.internalFindViewById(R.id.timeline_voice);
        timeline_capture = hasViews.internalFindViewById(R.id.timeline_capture);
        pause = hasViews.internalFindViewById(R.id.pause);
        full_screen = hasViews.internalFindViewById(R.id.full_screen);
        ipc_warn_img = hasViews.internalFindViewById(R.id.ipc_warn_img);
        iv_alarmicon = hasViews.internalFindViewById(R.id.iv_alarmicon);
        athome_up_down_arrow = hasViews.internalFindViewById(R.id.athome_up_down_arrow);
        select_camera_bg = hasViews.internalFindViewById(R.id.select_camera_bg);
        tv_alarmcount = hasViews.internalFindViewById(R.id.tv_alarmcount);
        tv_currentdate = hasViews.internalFindViewById(R.id.tv_currentdate);
        tv_currenttime = hasViews.internalFindViewById(R.id.tv_currenttime);
        record_capture_prompt_label = hasViews.internalFindViewById(R.id.record_capture_prompt_label);
        land_record_capture_prompt_label = hasViews.internalFindViewById(R.id.land_record_capture_prompt_label);
        select_time = hasViews.internalFindViewById(R.id.select_time);
        titleText = hasViews.internalFindViewById(R.id.titleText);
        pb_icon = hasViews.internalFindViewById(R.id.pb_icon);
        cameraListView = hasViews.internalFindViewById(R.id.cameraListView);
    }

    /**
     * Entry point for launching this screen from a plain Context, such as an activity or
     * application.
     */
    public static TimeLineRecordIntentBuilder intent(Context context) {
        return new TimeLineRecordIntentBuilder(context);
    }

    public static TimeLineRecordIntentBuilder intent(Fragment fragment) {
        return new TimeLineRecordIntentBuilder(fragment);
    }

    public static TimeLineRecordIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new TimeLineRecordIntentBuilder(fragment);
    }

    /**
     * The fragment fields record where the launch came from, so startForResult can send the result
     * back to the right caller.
     */
    public static class TimeLineRecordIntentBuilder
        extends ActivityIntentBuilder<TimeLineRecordIntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public TimeLineRecordIntentBuilder(Context context) {
            super(context, TimeLineRecordActivity_.class);
        }

        public TimeLineRecordIntentBuilder(Fragment fragment) {
            // The fragment's host activity serves as the context; a fragment that is not attached
            // returns null from getActivity.
            super(fragment.getActivity(), TimeLineRecordActivity_.class);
            fragment_ = fragment;
        }

        public TimeLineRecordIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TimeLineRecordActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is AndroidX fragment, then platform fragment, then Activity context, then
            // any other context; only the first set field is used.
            if (supportFragment_!= null) {
                // This path takes no launch options, so lastOptions is not passed here.
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started without the request code and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context so follow-up steps after the launch can use it.
            return new PostActivityStarter(context);
        }

    }

}
