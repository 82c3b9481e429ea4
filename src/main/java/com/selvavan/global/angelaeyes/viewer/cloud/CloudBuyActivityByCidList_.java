/*
 * Activity that is started in place of CloudBuyActivityByCidList and fills in the fields its
 * parent leaves unset. Before the parent's onCreate runs, it creates cloudBase and makes its own
 * view-change notifier current. When the parent later calls setContentView, the overrides here
 * fire onViewChanged, which binds the WebView and the progress bar. A class-keyed map holds beans,
 * and the nested intent builder starts this activity from a Context, a framework Fragment or an
 * AndroidX Fragment.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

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

public final class CloudBuyActivityByCidList_ extends CloudBuyActivityByCidList
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; a listener registered while it is the current notifier is attached
     * here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by exact class, so getBean returns null for a type that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // cloudBase must exist before super.onCreate, which calls setCloudBase and initWebView on
        // it.
        cloudBase = CloudPaymentDispatcher.create(this, null);
    }

    public static CloudBuyActivityByCidListIntentBuilder intent(Context context) {
        return new CloudBuyActivityByCidListIntentBuilder(context);
    }

    public <T extends Object> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the registration in init_ attaches to it,
        // and puts the previous one back after the parent's onCreate so the shared current
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the current layout, which would leave
        // that field null for the parent.
        cloud_cid_paid_webview = (WebView) hasViews.internalFindViewById(R.id.cloud_cid_paid_webview);
        webview_pb = (ProgressBar) hasViews.internalFindViewById(R.id.webview_pb);
    }

    public <T extends Object> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super.setContentView so the lookups in onViewChanged search the new view
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudBuyActivityByCidListIntentBuilder intent(Fragment fragment) {
        return new CloudBuyActivityByCidListIntentBuilder(fragment);
    }

    public static CloudBuyActivityByCidListIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new CloudBuyActivityByCidListIntentBuilder(supportFragment);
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

    public static class CloudBuyActivityByCidListIntentBuilder
        extends ActivityIntentBuilder<CloudBuyActivityByCidListIntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public CloudBuyActivityByCidListIntentBuilder(Context context) {
            super(context, CloudBuyActivityByCidList_.class);
        }

        public CloudBuyActivityByCidListIntentBuilder(Fragment fragment) {
            // The fragment must already be attached, since its activity becomes the builder's
            // context.
            super(fragment.getActivity(), CloudBuyActivityByCidList_.class);
            this.fragment = fragment;
        }

        public CloudBuyActivityByCidListIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CloudBuyActivityByCidList_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the AndroidX fragment first, then the framework fragment, then an
            // Activity context. A plain Context cannot receive a result, so there the activity is
            // only started and requestCode is dropped.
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
