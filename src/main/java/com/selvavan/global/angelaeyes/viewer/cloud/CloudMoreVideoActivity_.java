/*
 * Extends CloudMoreVideoActivity to bind three widgets every time content is set, and provides an
 * IntentBuilder for launching it. onCreate installs its own notifier around init_ and
 * super.onCreate, so the listener registration lands on that notifier. Each setContentView
 * overload then notifies it, and onViewChanged looks up the delete button, the select-all button
 * and the empty-list layout. IntentBuilder can be created from a context, a framework fragment or
 * an AndroidX fragment, and startForResult launches from whichever was supplied.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.selvavan.global.angelaeyes.viewer.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CloudMoreVideoActivity_ extends CloudMoreVideoActivity implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static CloudMoreVideoActivity_.IntentBuilder intent(Context context) {
        return new CloudMoreVideoActivity_.IntentBuilder(context);
    }

    public static CloudMoreVideoActivity_.IntentBuilder intent(Fragment fragment) {
        return new CloudMoreVideoActivity_.IntentBuilder(fragment);
    }

    public static CloudMoreVideoActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new CloudMoreVideoActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, which is restored after super.onCreate,
        // so this activity's notifier is current only during its own creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after super has set the content, so the views exist when
        // onViewChanged looks them up. A setContentView call made inside super.onCreate binds the
        // widgets before onCreate returns.
        this.onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to the activity's findViewById, so an id missing from the current layout gives
        // null.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        this.delete_video_btn = ((TextView) hasViews.internalFindViewById(R.id.delete_video_btn));
        this.select_all_video_btn = ((TextView) hasViews.internalFindViewById(R.id.select_all_video_btn));
        this.not_viedeoList = ((RelativeLayout) hasViews.internalFindViewById(R.id.not_viedeoList));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CloudMoreVideoActivity_.IntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, CloudMoreVideoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), CloudMoreVideoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CloudMoreVideoActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in order: framework fragment, AndroidX fragment, then an
            // Activity context. Any other context falls back to plain startActivity, where
            // requestCode is unused and no result comes back.
            if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.fragmentSupport != null) {
                this.fragmentSupport.startActivityForResult(this.intent, requestCode);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }
    }
}
