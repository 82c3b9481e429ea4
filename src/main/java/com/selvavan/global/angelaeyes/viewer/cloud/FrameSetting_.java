/*
 * Extends FrameSetting with view binding, a bean map kept per activity, and an intent builder.
 * During onCreate this activity's own OnViewChangedNotifier is installed and this object registers
 * on it. After that, each setContentView call notifies it, and onViewChanged looks up five
 * layouts, eight text views and five toggle buttons before calling setView. IntentBuilder starts
 * the activity from a Context, a platform Fragment or an androidx Fragment.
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
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class FrameSetting_
extends FrameSetting
implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. Every setContentView notifies it, and onCreate makes it current only
     * long enough for init_ and super.onCreate to run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class. putBean with a class already present replaces the entry, and
     * getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Registers with whichever notifier is current, which is why onCreate installs
     * onViewChangedNotifier_ first.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public <T> T getBean(Class<T> class1) {
        // Unchecked cast: the stored value is assumed to be of the requested class. This holds as
        // long as entries only come from the typed putBean.
        return (T)beans_.get(class1);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Plain findViewById. The view type is inferred from the caller, and a wrong type fails
        // with a ClassCastException where the result is used.
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The value returned here is handed back to replaceNotifier after super.onCreate. So
        // init_ and super.onCreate run with this activity's notifier in place, and the earlier
        // one is restored afterwards.
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasviews) {
        // Each lookup yields null if the current layout has no view with that id, and throws
        // ClassCastException if the view has another type. Only indexes 2 to 5 have time and warn
        // text views.
        select_1_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.select_1_layout);
        select_2_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.select_2_layout);
        select_3_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.select_3_layout);
        select_4_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.select_4_layout);
        select_5_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.select_5_layout);
        time_2_txt = (TextView)hasviews.internalFindViewById(R.id.time_2_txt);
        warn_2_txt = (TextView)hasviews.internalFindViewById(R.id.warn_2_txt);
        time_3_txt = (TextView)hasviews.internalFindViewById(R.id.time_3_txt);
        warn_3_txt = (TextView)hasviews.internalFindViewById(R.id.warn_3_txt);
        time_4_txt = (TextView)hasviews.internalFindViewById(R.id.time_4_txt);
        warn_4_txt = (TextView)hasviews.internalFindViewById(R.id.warn_4_txt);
        time_5_txt = (TextView)hasviews.internalFindViewById(R.id.time_5_txt);
        warn_5_txt = (TextView)hasviews.internalFindViewById(R.id.warn_5_txt);
        select_1_toggle = (ToggleButton)hasviews.internalFindViewById(R.id.select_1_toggle);
        select_2_toggle = (ToggleButton)hasviews.internalFindViewById(R.id.select_2_toggle);
        select_3_toggle = (ToggleButton)hasviews.internalFindViewById(R.id.select_3_toggle);
        select_4_toggle = (ToggleButton)hasviews.internalFindViewById(R.id.select_4_toggle);
        select_5_toggle = (ToggleButton)hasviews.internalFindViewById(R.id.select_5_toggle);
        // setView runs only after every field above is assigned, so it can use them. It runs again
        // after each later setContentView.
        setView();
    }

    public <T> void putBean(Class<T> class1, T t) {
        beans_.put(class1, t);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // The notification comes after super.setContentView so the new views already exist when
        // onViewChanged looks them up. The other two overloads follow the same order.
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }


    public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder>
    {
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FrameSetting_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int i) {
            // Launch priority is the androidx fragment, then the platform fragment, then an
            // Activity context. With a plain Context the activity starts without a result, so the
            // request code is dropped.
            if (supportFragment != null)
                supportFragment.startActivityForResult(intent, i, lastOptions);
            else
            if (fragment != null)
                fragment.startActivityForResult(intent, i, lastOptions);
            else
            if (context instanceof Activity)
                androidx.core.app.ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder(Fragment fragment)
        {
            // Takes the context from the fragment's activity, so the fragment has to be attached
            // when the builder is created.
            super(fragment.getActivity(), FrameSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment)
        {
            super(fragment.getActivity(), FrameSetting_.class);
            supportFragment = fragment;
        }
    }

}
