/*
 * Handles the startup and view wiring of the four-screen live activity around its parent class. A
 * caller gets an IntentBuilder from one of the intent methods and starts it. onCreate then makes
 * this instance's notifier current, runs init_ to load ten animations and register for view
 * changes, runs the parent's onCreate and restores the previous notifier. Each setContentView
 * override, once the parent has set the content, fires that notifier, and onViewChanged then looks
 * up every view field by id and sends the direction pads' touches to touchControlView.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * AndroidAnnotations subclass of AtHomeCameraLiveForFourSreen: loads its animations before the
 * parent's onCreate, binds its view fields after each setContentView and attaches the four
 * direction pads to touchControlView. Callers start this class, not the parent.
 */
public final class AtHomeCameraLiveForFourSreen_ extends AtHomeCameraLiveForFourSreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance for its whole life, so the listener registered in init_ stays
     * attached and every later setContentView reaches onViewChanged through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Runs from onCreate before the parent's onCreate, so the animation fields are already loaded
     * when the parent's code starts. savedInstanceState is passed in but not read here.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment, which onCreate has just set
        // to onViewChangedNotifier_; called at another time, it would attach this listener
        // elsewhere and the view fields would stay unbound.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each loadAnimation reads the resource again, so every field below gets its own Animation
        // object.
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slide_bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        push_bottom_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        push_bottom_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
    }

    /**
     * Entry point from a Context; the builder names this subclass, so the animation loading and
     * view binding here take place.
     */
    public static AtHomeCameraLiveForFourSreen_.IntentBuilder intent(Context context) {
        return new AtHomeCameraLiveForFourSreen_.IntentBuilder(context);
    }

    /**
     * Variant for a support fragment; the builder keeps the fragment so that startForResult can
     * return the result to it.
     */
    public static AtHomeCameraLiveForFourSreen_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new AtHomeCameraLiveForFourSreen_.IntentBuilder(supportFragment);
    }

    /**
     * Unchecked cast of the stored object: returns null when nothing was stored for beanClass, and
     * a stored object of another type fails only where the caller uses it.
     */
    public<T > T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    /**
     * Replaces any bean already stored for the same class.
     */
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * findViewById with an unchecked cast: an id absent from the current content view gives null,
     * and the type is checked only by the explicit casts in onViewChanged.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the notifier is swapped first so that init_ registers on
        // onViewChangedNotifier_, and it is put back only after the parent's onCreate, so any
        // registration made while that runs also goes to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after the animations are loaded; if it calls setContentView, the overrides below
        // bind the view fields before it returns.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * All three forms call the parent first and notify afterwards, so the lookups in onViewChanged
     * run against the hierarchy just installed; notifying first would find the old views or none.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same order as the layout-id form, for a view with explicit layout parameters.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same order again, for a bare view.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Runs after each setContentView, so each call rebinds every field to the new hierarchy and
     * attaches touch listeners again.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its own id and cast to its declared type; an id missing from
        // the current layout gives null, which is stored without error, while a view of another
        // type throws ClassCastException here.
        privacy_mode_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.privacy_mode_layout));
        control_flip_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_flip_layout));
        speed_mode_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.speed_mode_layout));
        control_close_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_close_layout));
        control_up_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_up_layout));
        control_left_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_left_layout));
        control_right_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_right_layout));
        control_down_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_down_layout));
        camera_num = ((TextView) hasViews.internalFindViewById(R.id.camera_num));
        camera_info = ((TextView) hasViews.internalFindViewById(R.id.camera_info));
        group_name = ((TextView) hasViews.internalFindViewById(R.id.group_name));
        // The numbered fields, here and in the layout groups below, have one member for each of
        // the numbers 1 to 4, each bound from the id with the same number.
        view_warn_1 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_1));
        view_warn_2 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_2));
        view_warn_3 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_3));
        view_warn_4 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_4));
        progressBar_1 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_1));
        progressBar_2 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_2));
        progressBar_3 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_3));
        progressBar_4 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_4));
        add_camera_livevideo_relayout_1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_1));
        add_camera_livevideo_relayout_2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_2));
        add_camera_livevideo_relayout_3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_3));
        add_camera_livevideo_relayout_4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_4));
        select_one_screen = ((ImageView) hasViews.internalFindViewById(R.id.select_one_screen));
        select_camera_bg = ((ImageView) hasViews.internalFindViewById(R.id.select_camera_bg));
        mic_disable_image = ((ImageView) hasViews.internalFindViewById(R.id.mic_disable_image));
        sound_disable_image = ((ImageView) hasViews.internalFindViewById(R.id.sound_disable_image));
        no_choose_image = ((ImageView) hasViews.internalFindViewById(R.id.no_choose_image));
        click_imageview_1 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_1));
        click_imageview_2 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_2));
        click_imageview_3 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_3));
        click_imageview_4 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_4));
        white_line1 = ((ImageView) hasViews.internalFindViewById(R.id.white_line1));
        white_line2 = ((ImageView) hasViews.internalFindViewById(R.id.white_line2));
        white_line3 = ((ImageView) hasViews.internalFindViewById(R.id.white_line3));
        img_click = ((ImageView) hasViews.internalFindViewById(R.id.img_click));
        img_explanation = ((ImageView) hasViews.internalFindViewById(R.id.img_explanation));
        img_screen = ((ImageView) hasViews.internalFindViewById(R.id.img_screen));
        surfaceview_layout_camera_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_1));
        surfaceview_layout_camera_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_2));
        surfaceview_layout_camera_3 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_3));
        surfaceview_layout_camera_4 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_4));
        avs_back_title = ((LinearLayout) hasViews.internalFindViewById(R.id.avs_back_title));
        live_stream_relayout_1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_1));
        live_stream_relayout_2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_2));
        live_stream_relayout_3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_3));
        live_stream_relayout_4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_4));
        landscape_one_screen = ((ImageView) hasViews.internalFindViewById(R.id.landscape_one_screen));
        top_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.top_linlayout));
        bottom_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_linlayout));
        relative_up = ((RelativeLayout) hasViews.internalFindViewById(R.id.relative_up));
        relative_down = ((RelativeLayout) hasViews.internalFindViewById(R.id.relative_down));
        bottom_arrow_left_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_arrow_left_layout));
        bottom_arrow_right_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_arrow_right_layout));
        operation_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.operation_layout));
        group_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.group_layout));
        submit_camera_one_image = ((ImageView) hasViews.internalFindViewById(R.id.submit_camera_one_image));
        cloud_service_upgrade_text = ((TextView) hasViews.internalFindViewById(R.id.cloud_service_upgrade_text));
        landscape_cloud_service_upgrade_text = ((TextView) hasViews.internalFindViewById(R.id.landscape_cloud_service_upgrade_text));
        live_camera_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_camera_layout));
        sound_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.sound_layout));
        record_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.record_layout));
        mic_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mic_layout));
        control_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_layout));
        video_quailty_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_quailty_layout));
        flash_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.flash_layout));
        capture_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.capture_layout));
        switch_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.switch_layout));
        night_vision_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.night_vision_layout));
        choose_color_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.choose_color_layout));
        control_panel_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_panel_layout));
        control_down_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_down_bg));
        control_right_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_right_bg));
        control_up_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_up_bg));
        control_left_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_left_bg));
        record_image = ((ImageView) hasViews.internalFindViewById(R.id.record_image));
        warn_select_label = ((TextView) hasViews.internalFindViewById(R.id.warn_select_label));
        mic_image = ((ImageView) hasViews.internalFindViewById(R.id.mic_image));
        landscape_mic_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_mic_image));
        sound_image = ((ImageView) hasViews.internalFindViewById(R.id.sound_image));
        flash_img = ((ImageView) hasViews.internalFindViewById(R.id.flash_img));
        night_vision_img = ((ImageView) hasViews.internalFindViewById(R.id.night_vision_img));
        landscape_night_vision = ((ImageView) hasViews.internalFindViewById(R.id.landscape_night_vision));
        choose_color_img = ((ImageView) hasViews.internalFindViewById(R.id.choose_color_img));
        switch_img = ((ImageView) hasViews.internalFindViewById(R.id.switch_img));
        control_img = ((ImageView) hasViews.internalFindViewById(R.id.control_img));
        speed_mode_image = ((ImageView) hasViews.internalFindViewById(R.id.speed_mode_image));
        video_quailty_text_fourscreen = ((TextView) hasViews.internalFindViewById(R.id.video_quailty_text_fourscreen));
        sound_progress = ((ProgressBar) hasViews.internalFindViewById(R.id.sound_progress));
        select_videoqualitylevel_layout_fourscreen = ((LinearLayout) hasViews.internalFindViewById(R.id.select_videoqualitylevel_layout_fourscreen));
        video_quailty_img = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_quailty_img));
        recording_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.recording_layout));
        videoqualitylevel_high_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.videoqualitylevel_high_layout));
        videoqualitylevel_middle_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_middle_btn));
        videoqualitylevel_low_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_low_btn));
        cancel_select_video_quality_btn = ((Button) hasViews.internalFindViewById(R.id.cancel_select_video_quality_btn));
        // Landscape and portrait variants of several controls, and the prompt views with and
        // without the land_ prefix, are all looked up in one pass; any that the current layout
        // lacks stay null, so code using them must allow for null.
        landscape_flip_img = ((ImageView) hasViews.internalFindViewById(R.id.landscape_flip_img));
        landscape_switch_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_switch_image));
        landscape_flash_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_flash_image));
        landscape_sound_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_sound_image));
        landscape_record_video = ((ImageView) hasViews.internalFindViewById(R.id.landscape_record_video));
        landspace_noclick_image_top = ((ImageView) hasViews.internalFindViewById(R.id.landspace_noclick_image_top));
        landspace_noclick_image_bottom = ((ImageView) hasViews.internalFindViewById(R.id.landspace_noclick_image_bottom));
        landscape_video_quailty_text = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text));
        landscape_video_quailty_text_high = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_high));
        landscape_video_quailty_text_middle = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_middle));
        landscape_video_quailty_text_low = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_low));
        landscape_video_quailty_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.landscape_video_quailty_layout));
        landscape_video_quailty_image_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.landscape_video_quailty_image_layout));
        land_record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_close));
        record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_close));
        record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.record_capture_prompt_label));
        land_record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.land_record_capture_prompt_label));
        record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_layout));
        land_record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_layout));
        land_record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_share));
        record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_share));
        record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_look));
        land_record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_look));
        // Only the four direction pads get touch listeners, and only when their views exist; a
        // layout without them leaves the pads unbound without failing.
        if (control_up_layout != null) {
            // A View keeps one touch listener, so the listener set here replaces the one an
            // earlier onViewChanged put on the same view.
            control_up_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The touched pad is passed on, so touchControlView can tell the pads apart by
                    // view; its return value decides, under Android's touch rules, whether this
                    // pad consumes the gesture and gets its later move and up events.
                    return AtHomeCameraLiveForFourSreen_.this.touchControlView(view, event);
                }
            });
        }
        // Same forwarding for the down pad.
        if (control_down_layout != null) {
            control_down_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return AtHomeCameraLiveForFourSreen_.this.touchControlView(view, event);
                }
            });
        }
        // Same forwarding for the left pad.
        if (control_left_layout != null) {
            control_left_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return AtHomeCameraLiveForFourSreen_.this.touchControlView(view, event);
                }
            });
        }
        // Same forwarding for the right pad.
        if (control_right_layout != null) {
            control_right_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return AtHomeCameraLiveForFourSreen_.this.touchControlView(view, event);
                }
            });
        }
    }

    /**
     * Builds the Intent for this subclass and starts it; intent, context and lastOptions are
     * inherited from ActivityIntentBuilder.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<AtHomeCameraLiveForFourSreen_.IntentBuilder>
    {

        /**
         * Null when built from a Context; set only by the fragment constructor and checked first
         * by startForResult.
         */
        private androidx.fragment.app.Fragment supportFragment;

        /**
         * The target component is this subclass, so the parent class is never the one started
         * through this builder.
         */
        public IntentBuilder(Context context) {
            super(context, AtHomeCameraLiveForFourSreen_.class);
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context, used for the Intent and for
            // the returned PostActivityStarter.
            super(fragment.getActivity(), AtHomeCameraLiveForFourSreen_.class);
            supportFragment = fragment;
        }

        /**
         * Chooses who receives the result: the fragment if one was given, else the context when it
         * is an Activity; otherwise it falls back to startActivity, which returns no result, so
         * requestCode has no effect.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path comes first even though context is then also an Activity, so the
            // result goes to the fragment's onActivityResult.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                // lastOptions goes along with the request code, so activity options set on the
                // builder still apply.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the screen is only
                // started.
                context.startActivity(intent, lastOptions);
            }
            // Returned on all three paths, wrapping the same context for calls made after the
            // start.
            return new PostActivityStarter(context);
        }

    }

}
