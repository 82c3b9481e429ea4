/*
 * Activity that is started in place of CloudBuyActivity and supplies its cloudBase and its views.
 * init_ creates cloudBase before the parent's onCreate, while this activity's notifier is current.
 * Each setContentView then triggers onViewChanged, which binds the WebView, the progress bar, the
 * failure layout and the title line, routes taps on the failure layout to the parent's
 * load_fail_layout method, and then calls setViewProperty. The nested builder launches it from a
 * Context or from either fragment type, and a class-keyed bean map sits alongside.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class CloudBuyActivity_
    extends CloudBuyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by exact class; a type never put gives null from getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned here because the parent's onCreate runs next and uses cloudBase.
        cloudBase = CloudPaymentDispatcher.create(this, null);
    }

    public static CloudBuyActivityIntentBuilder intent(Context context) {
        return new CloudBuyActivityIntentBuilder(context);
    }

    public<T extends java.lang.Object > T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public<T extends android.view.View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only for init_ and the parent's onCreate, so the registration lands on
        // this activity's notifier and the previous current notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four lookups run before the listener and setViewProperty, so both of those see bound
        // fields; an id missing from the layout leaves its field null.
        cloud_buy_webview = ((WebView) hasViews.internalFindViewById(R.id.cloud_buy_webview));
        webview_pb = ((ProgressBar) hasViews.internalFindViewById(R.id.webview_pb));
        load_fail_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.load_fail_layout));
        title_line = ((ImageView) hasViews.internalFindViewById(R.id.title_line));
        {
            // The failure layout is optional; without it no listener is set and no exception is
            // thrown.
            if (load_fail_layout!= null) {
                load_fail_layout.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CloudBuyActivity_.this.load_fail_layout();
                    }

                }
                );
            }
        }
        // Runs after every content change, once binding is done, so it may read the fields
        // assigned above.
        setViewProperty();
    }

    public<T extends java.lang.Object > void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super.setContentView so the lookups search the newly set hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudBuyActivityIntentBuilder intent(Fragment fragment) {
        return new CloudBuyActivityIntentBuilder(fragment);
    }

    public static CloudBuyActivityIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new CloudBuyActivityIntentBuilder(fragment);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class CloudBuyActivityIntentBuilder
        extends ActivityIntentBuilder<CloudBuyActivityIntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public CloudBuyActivityIntentBuilder(Context context) {
            super(context, CloudBuyActivity_.class);
        }

        public CloudBuyActivityIntentBuilder(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), CloudBuyActivity_.class);
            this.fragment = fragment;
        }

        public CloudBuyActivityIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CloudBuyActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the AndroidX fragment first, then the framework fragment, then an
            // Activity context; with any other Context the activity is just started and
            // requestCode is lost.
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
            // The returned starter wraps the same context the launch used.
            return new PostActivityStarter(context);
        }

    }

}
