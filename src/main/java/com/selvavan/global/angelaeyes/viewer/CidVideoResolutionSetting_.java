/*
 * Extends CidVideoResolutionSetting to bind its thirteen view fields and to provide builders that
 * launch it. During onCreate it installs its own OnViewChangedNotifier as the current one, so
 * init_ registers this activity with that notifier, and then it restores the previous notifier.
 * Each setContentView overload then notifies this notifier, which calls onViewChanged to look up
 * every view field by id. The static intent methods return an IntentBuilder bound to a Context, a
 * platform Fragment or a support Fragment, and startForResult picks the launcher from whichever
 * was given.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CidVideoResolutionSetting_
    extends CidVideoResolutionSetting
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; listeners reach it only because onCreate makes it the current
     * notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so putting a second bean of the same class replaces the first; getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public CidVideoResolutionSetting_() {
    }

    /**
     * The static call adds this activity to whichever notifier is current, which is this
     * instance's notifier only inside the window opened by onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        View localView = findViewById(id);
        return (T) localView;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping before init_ is what routes the registration into onViewChangedNotifier_;
        // restoring the previous notifier afterwards keeps later registrations elsewhere out of
        // this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The fields stay null until a setContentView call triggers this; an id missing from the
     * layout leaves its field null, and a view of another type throws ClassCastException.
     */
    public void onViewChanged(HasViews hasViews) {
        select_camera_id_cell = (RelativeLayout) hasViews.internalFindViewById(R.id.select_camera_id_cell);
        video_resolution_sd = (RelativeLayout) hasViews.internalFindViewById(R.id.video_resolution_sd);
        video_resolution_sd2 = (RelativeLayout) hasViews.internalFindViewById(R.id.video_resolution_sd2);
        video_resolution_hd = (RelativeLayout) hasViews.internalFindViewById(R.id.video_resolution_hd);
        different_resolution_image_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.different_resolution_image_layout);
        auto_change_definittion_layout = (LinearLayout) hasViews.internalFindViewById(R.id.auto_change_definittion_layout);
        camera_id_text = (TextView) hasViews.internalFindViewById(R.id.camera_id_text);
        auto_change_definittion_toggle = (ToggleButton) hasViews.internalFindViewById(R.id.auto_change_definittion_toggle);
        resolution_sd = (ToggleButton) hasViews.internalFindViewById(R.id.resolution_sd);
        resolution_sd2 = (ToggleButton) hasViews.internalFindViewById(R.id.resolution_sd2);
        resolution_hd = (ToggleButton) hasViews.internalFindViewById(R.id.resolution_hd);
        last_image_btn = (ImageView) hasViews.internalFindViewById(R.id.last_image_btn);
        next_image_btn = (ImageView) hasViews.internalFindViewById(R.id.next_image_btn);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView means the new hierarchy is already in place
        // when onViewChanged looks up the ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intent(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each constructor sets at most one of fragment and supportFragment; with the Context
     * constructor both stay null.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CidVideoResolutionSetting_.class);
        }

        /**
         * The support fragment wins over the platform fragment, which wins over an Activity
         * context; a plain non-Activity context falls back to startActivity, where requestCode is
         * dropped and no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // lastOptions is passed on this path as well.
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
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CidVideoResolutionSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CidVideoResolutionSetting_.class);
            this.supportFragment = supportFragment;
        }

    }

}
