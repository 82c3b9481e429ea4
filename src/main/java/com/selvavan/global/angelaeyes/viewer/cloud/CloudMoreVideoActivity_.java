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

import i.a.a.d.f_2;
import i.a.a.e.b;
import i.a.a.e.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends CloudMoreVideoActivity with view binding and an IntentBuilder for starting it.
 */
public final class CloudMoreVideoActivity_ extends CloudMoreVideoActivity implements i.a.a.c.a, i.a.a.e.a, b {

    private final c_2 onViewChangedNotifier_ = new c_2();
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
        // The value saved here is passed back at the end, so init_ and super.onCreate run between
        // the two calls.
        c_2 previousNotifier = c_2.a(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload ends with the same call, so the bound fields follow
        // whichever layout was set last.
        this.onViewChangedNotifier_.a((i.a.a.e.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.a((i.a.a.e.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.a((i.a.a.e.a) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the current layout has no view with this id.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(i.a.a.e.a hasViews) {
        // Any id missing from the layout leaves its field null.
        this.delete_video_btn = ((TextView) hasViews.internalFindViewById(R.id.delete_video_btn));
        this.select_all_video_btn = ((TextView) hasViews.internalFindViewById(R.id.select_all_video_btn));
        this.not_viedeoList = ((RelativeLayout) hasViews.internalFindViewById(R.id.not_viedeoList));
    }

    private void init_(Bundle savedInstanceState) {
        c_2.a((b) this);
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public static class IntentBuilder extends i.a.a.d.a<CloudMoreVideoActivity_.IntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, CloudMoreVideoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CloudMoreVideoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getLifecycleActivity(), CloudMoreVideoActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public f_2 startForResult(int requestCode) {
            if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.fragmentSupport != null) {
                this.fragmentSupport.startActivityForResult(this.intent, requestCode);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new f_2(this.context);
        }
    }
}
