/*
 * Sets up the live camera activity by loading its animations, binding its layout widgets to the
 * inherited fields and wiring the direction pads, and provides builders that launch it. onCreate
 * makes this instance's notifier current and runs init_, which loads ten animations and registers
 * this object as a view-change listener, all before the parent onCreate runs. After that, every
 * setContentView overload fires the notifier, so onViewChanged looks up each widget by id and
 * attaches the shared touch handler to the four direction layouts. The bean map stores at most one
 * object per class. IntentBuilder starts the activity from a Context or from either kind of
 * Fragment and routes any result back to the caller.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Supplies only wiring; the fields it assigns and the touchControlView handler it calls belong to
 * AtHomeCameraLiveOneCid.
 */
public final class AtHomeCameraLiveOneCid_ extends AtHomeCameraLiveOneCid
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. It is current only while onCreate runs init_, and the setContentView
     * overrides fire it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one object per class key. A second putBean with the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Runs before the parent onCreate, so the animation fields are already loaded when that code
     * executes.
     */
    private void init_(Bundle savedInstanceState) {
        // Static call that adds this listener to whichever notifier is current. onCreate has just
        // made that onViewChangedNotifier_, so registering at any other time would attach it to a
        // different notifier or to none.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each load uses this activity as context and throws Resources.NotFoundException if the
        // animation resource is absent.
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

    public static AtHomeCameraLiveOneCid_.IntentBuilder intent(Context context) {
        return new AtHomeCameraLiveOneCid_.IntentBuilder(context);
    }

    /**
     * Unchecked cast. Returns null for a class never stored, and putBean's signature keeps stored
     * values matching their key type.
     */
    public<T > T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Casts to the caller's requested type. The result is null when the current content has no
     * view with this id.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the previous state can be put
        // back after creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Any setContentView call made inside the parent onCreate passes through the overrides
        // below and binds the fields right away.
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens only after the content view exists. Each further setContentView call
        // rebinds every field against the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same rebinding as the resource-id overload.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same rebinding as the resource-id overload.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        camera_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.camera_bg));
        explanation_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.explanation_layout));
        linlayout_cameras = ((LinearLayout) hasViews.internalFindViewById(R.id.linlayout_cameras));
        back_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.back_linlayout));
        batterylevel_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.batterylevel_layout));
        select_videoqualitylevel_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.select_videoqualitylevel_layout));
        landscape_video_quailty_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.landscape_video_quailty_layout));
        athome_link_info = ((LinearLayout) hasViews.internalFindViewById(R.id.athome_link_info));
        avs_link_info = ((LinearLayout) hasViews.internalFindViewById(R.id.avs_link_info));
        need_cloud_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.need_cloud_layout));
        land_fish_mode_control = ((LinearLayout) hasViews.internalFindViewById(R.id.land_fish_mode_control));
        record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_layout));
        record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_look));
        record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_share));
        record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_close));
        land_record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_layout));
        land_record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_look));
        land_record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_share));
        land_record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_close));
        control_panel_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_panel_layout));
        privacy_mode_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.privacy_mode_layout));
        control_flip_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_flip_layout));
        speed_mode_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.speed_mode_layout));
        control_close_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_close_layout));
        // Lookups are grouped by widget class, and each cast has to match the element type used in
        // the layout.
        recording = ((RelativeLayout) hasViews.internalFindViewById(R.id.recording));
        relayout_camera_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.relayout_camera_bg));
        camera_nonsupport_relayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.camera_nonsupport_relayout));
        camera_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.camera_title));
        landscape_video_quailty_image_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.landscape_video_quailty_image_layout));
        rl_explain_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_explain_container));
        camera_bottom_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.camera_bottom_bar));
        wait_relayout_center = ((RelativeLayout) hasViews.internalFindViewById(R.id.wait_relayout_center));
        bottom_arrow_left_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_arrow_left_layout));
        bottom_arrow_right_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_arrow_right_layout));
        opt_relayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.opt_relayout));
        wait_relayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.wait_relayout));
        relative_up = ((RelativeLayout) hasViews.internalFindViewById(R.id.relative_up));
        relative_down = ((RelativeLayout) hasViews.internalFindViewById(R.id.relative_down));
        videoqualitylevel_high_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.videoqualitylevel_high_layout));
        video_quailty_image_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_quailty_image_layout));
        control_up_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_up_layout));
        control_down_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_down_layout));
        control_left_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_left_layout));
        control_right_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_right_layout));
        rl_container_buy_cloud = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_container_buy_cloud));
        rl_container_help = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_container_help));
        rl_strech_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_strech_container));
        // Image views for status icons, mode switches and the direction pad backgrounds follow.
        run_image = ((ImageView) hasViews.internalFindViewById(R.id.run_image));
        mic_image = ((ImageView) hasViews.internalFindViewById(R.id.mic_image));
        sound_image = ((ImageView) hasViews.internalFindViewById(R.id.sound_image));
        img_click = ((ImageView) hasViews.internalFindViewById(R.id.img_click));
        camera_on_off_switcher = ((ImageView) hasViews.internalFindViewById(R.id.camera_on_off_switcher));
        flash_img = ((ImageView) hasViews.internalFindViewById(R.id.flash_img));
        switch_img = ((ImageView) hasViews.internalFindViewById(R.id.switch_img));
        night_vision = ((ImageView) hasViews.internalFindViewById(R.id.night_vision));
        landscape_switch_light_mode = ((ImageView) hasViews.internalFindViewById(R.id.landscape_switch_light_mode));
        iv_explain_close = ((ImageView) hasViews.internalFindViewById(R.id.iv_explain_close));
        iv_line = ((ImageView) hasViews.internalFindViewById(R.id.iv_line));
        select_camera_bg = ((ImageView) hasViews.internalFindViewById(R.id.select_camera_bg));
        img_screen = ((ImageView) hasViews.internalFindViewById(R.id.img_screen));
        portrait_switch_light_mode = ((ImageView) hasViews.internalFindViewById(R.id.portrait_switch_light_mode));
        choose_color_img = ((ImageView) hasViews.internalFindViewById(R.id.choose_color_img));
        img_batterylevel = ((ImageView) hasViews.internalFindViewById(R.id.img_batterylevel));
        focus_box_img = ((ImageView) hasViews.internalFindViewById(R.id.focus_box_img));
        landscape_night_vision = ((ImageView) hasViews.internalFindViewById(R.id.landscape_night_vision));
        athome_link_info_img = ((ImageView) hasViews.internalFindViewById(R.id.athome_link_info_img));
        avs_link_info_img = ((ImageView) hasViews.internalFindViewById(R.id.avs_link_info_img));
        background_img = ((ImageView) hasViews.internalFindViewById(R.id.background_img));
        cruise_img = ((ImageView) hasViews.internalFindViewById(R.id.cruise_img));
        control_img = ((ImageView) hasViews.internalFindViewById(R.id.control_img));
        speed_mode_image = ((ImageView) hasViews.internalFindViewById(R.id.speed_mode_image));
        control_up_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_up_bg));
        control_down_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_down_bg));
        control_left_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_left_bg));
        control_right_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_right_bg));
        sound_disable_image = ((ImageView) hasViews.internalFindViewById(R.id.sound_disable_image));
        mic_disable_image = ((ImageView) hasViews.internalFindViewById(R.id.mic_disable_image));
        iv_privacy = ((ImageView) hasViews.internalFindViewById(R.id.iv_privacy));
        iv_stretch = ((ImageView) hasViews.internalFindViewById(R.id.iv_stretch));
        landscape_sound_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_sound_image));
        landscape_mic_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_mic_image));
        landscape_record_video = ((ImageView) hasViews.internalFindViewById(R.id.landscape_record_video));
        landscape_switch_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_switch_image));
        landscape_flash_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_flash_image));
        landscape_flip_img = ((ImageView) hasViews.internalFindViewById(R.id.landscape_flip_img));
        land_setup_mode_image = ((ImageView) hasViews.internalFindViewById(R.id.land_setup_mode_image));
        land_show_mode_image = ((ImageView) hasViews.internalFindViewById(R.id.land_show_mode_image));
        land_cruise_mode_image = ((ImageView) hasViews.internalFindViewById(R.id.land_cruise_mode_image));
        // Text views for labels, speeds and the quality choices follow.
        camera_name = ((TextView) hasViews.internalFindViewById(R.id.camera_name));
        text_batterylevel = ((TextView) hasViews.internalFindViewById(R.id.text_batterylevel));
        video_quailty_text = ((TextView) hasViews.internalFindViewById(R.id.video_quailty_text));
        landscape_video_quailty_text = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text));
        cloud_service_upgrade_text = ((TextView) hasViews.internalFindViewById(R.id.cloud_service_upgrade_text));
        landscape_video_quailty_text_high = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_high));
        tv_change_color_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_change_color_tip));
        landscape_video_quailty_text_middle = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_middle));
        landscape_video_quailty_text_low = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_low));
        landscape_cloud_service_upgrade_text = ((TextView) hasViews.internalFindViewById(R.id.landscape_cloud_service_upgrade_text));
        text_quality = ((TextView) hasViews.internalFindViewById(R.id.text_quality));
        athome_up_speed = ((TextView) hasViews.internalFindViewById(R.id.athome_up_speed));
        athome_down_speed = ((TextView) hasViews.internalFindViewById(R.id.athome_down_speed));
        athome_link_info_txt = ((TextView) hasViews.internalFindViewById(R.id.athome_link_info_txt));
        avs_up_speed = ((TextView) hasViews.internalFindViewById(R.id.avs_up_speed));
        avs_down_speed = ((TextView) hasViews.internalFindViewById(R.id.avs_down_speed));
        avs_link_info_txt = ((TextView) hasViews.internalFindViewById(R.id.avs_link_info_txt));
        link_hide_txt = ((TextView) hasViews.internalFindViewById(R.id.link_hide_txt));
        live_need_cloud_cancel = ((TextView) hasViews.internalFindViewById(R.id.live_need_cloud_cancel));
        live_need_cloud_to_buy = ((TextView) hasViews.internalFindViewById(R.id.live_need_cloud_to_buy));
        record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.record_capture_prompt_label));
        land_record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.land_record_capture_prompt_label));
        athome_link_info_type_txt = ((TextView) hasViews.internalFindViewById(R.id.athome_link_info_type_txt));
        athome_down_speed_center = ((TextView) hasViews.internalFindViewById(R.id.athome_down_speed_center));
        // Remaining single-type lookups are the camera list, the three quality buttons and the
        // fisheye content frame.
        cameraListView = ((ListView) hasViews.internalFindViewById(R.id.cameraListView));
        cancel_select_video_quality_btn = ((Button) hasViews.internalFindViewById(R.id.cancel_select_video_quality_btn));
        videoqualitylevel_middle_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_middle_btn));
        videoqualitylevel_low_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_low_btn));
        fishview_contentView = ((FrameLayout) hasViews.internalFindViewById(R.id.fishview_contentView));
        {
            // Skipped when the layout has no such view, so a layout without the pad still loads.
            if (control_up_layout!= null) {
                control_up_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The handler's return value decides whether this view keeps receiving the
                        // rest of the gesture. Returning true after ACTION_DOWN is what delivers
                        // the later MOVE and UP events.
                        return AtHomeCameraLiveOneCid_.this.touchControlView(view, event);
                    }

                }
                );
            }
        }
        {
            // Down pad shares the same handler, which can tell the pads apart by the view it
            // receives.
            if (control_down_layout!= null) {
                control_down_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return AtHomeCameraLiveOneCid_.this.touchControlView(view, event);
                    }

                }
                );
            }
        }
        {
            // Left pad, same shared handler.
            if (control_left_layout!= null) {
                control_left_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return AtHomeCameraLiveOneCid_.this.touchControlView(view, event);
                    }

                }
                );
            }
        }
        {
            // Right pad, same shared handler.
            if (control_right_layout!= null) {
                control_right_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return AtHomeCameraLiveOneCid_.this.touchControlView(view, event);
                    }

                }
                );
            }
        }
    }

    /**
     * Lets an androidx Fragment launch the activity so that a result is returned to that fragment.
     */
    public static AtHomeCameraLiveOneCid_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new AtHomeCameraLiveOneCid_.IntentBuilder(supportFragment);
    }

    /**
     * Same as the androidx overload, but for the platform Fragment class.
     */
    public static AtHomeCameraLiveOneCid_.IntentBuilder intent(android.app.Fragment fragment) {
        return new AtHomeCameraLiveOneCid_.IntentBuilder(fragment);
    }

    /**
     * Keeps at most one fragment reference, set by whichever constructor was used. startForResult
     * checks it to decide where the result goes.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<AtHomeCameraLiveOneCid_.IntentBuilder>
    {

        /**
         * Only one of these is non-null, or both are null when the builder was built from a
         * Context.
         */
        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AtHomeCameraLiveOneCid_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            // The fragment must be attached, because getActivity supplies the context and the
            // target class.
            super(fragment.getActivity(), AtHomeCameraLiveOneCid_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AtHomeCameraLiveOneCid_.class);
            supportFragment = fragment;
        }

        /**
         * Checks run in this order: support fragment, then platform fragment, then an Activity
         * context, then a plain start.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // intent and lastOptions are inherited from ActivityIntentBuilder, and they hold
                // the target class plus any extras or options set on the builder.
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the options bundle through on every API level it
                        // supports.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity the request code is dropped and no result is
                        // delivered. Android may also reject the start unless the intent carries
                        // FLAG_ACTIVITY_NEW_TASK.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition on the same context.
            return new PostActivityStarter(context);
        }

    }

}
