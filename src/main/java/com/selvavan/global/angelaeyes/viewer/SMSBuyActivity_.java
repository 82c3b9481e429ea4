/*
 * Hosts the purchase screen on top of SMSBuyActivity by wiring its view fields and cloud payment
 * helper through the AndroidAnnotations hooks, and supplies a builder for launching it. onCreate
 * installs this instance's notifier, init_ registers the activity as the listener and creates
 * cloudBase, and then the parent onCreate runs. Each setContentView overload calls the platform
 * method first and then fires the notifier, so onViewChanged fills the four view fields right
 * after a layout is set. IntentBuilder decides how to start the screen for a result from whichever
 * fragment or context it was built with.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.selvavan.global.angelaeyes.viewer.cloud.CloudPaymentDispatcher;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class SMSBuyActivity_
    extends SMSBuyActivity
    implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it is made current during onCreate so the registration in init_
     * lands here, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static SMSBuyActivity_.IntentBuilder intent(Context context) {
        return new SMSBuyActivity_.IntentBuilder(context);
    }

    /**
     * The cast is unchecked, but putBean ties the key class and the bean to the same T, so entries
     * stored through it come back with the right type.
     */
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface by delegating to the
     * activity's own findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so cloudBase is already set when the parent's onCreate
        // runs. The notifier the first replaceNotifier call returns is handed back to
        // replaceNotifier once super returns, so the pair brackets both steps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, which onCreate arranges, or
     * the listener would register on another notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        cloudBase = CloudPaymentDispatcher.create(this, null);
    }

    /**
     * Because notification follows the platform call, buy_webView and the other view fields stay
     * unassigned until one of these overloads has run.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * A layout lacking one of these ids leaves that field null; a view of another type at that id
     * throws ClassCastException on the cast.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        buy_webView = ((WebView) hasViews.internalFindViewById(R.id.buy_webView));
        webview_pb = ((ProgressBar) hasViews.internalFindViewById(R.id.webview_pb));
        load_fail_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.load_fail_layout));
        title_line = ((ImageView) hasViews.internalFindViewById(R.id.title_line));
    }

    public static SMSBuyActivity_.IntentBuilder intent(Fragment fragment) {
        return new SMSBuyActivity_.IntentBuilder(fragment);
    }

    public static SMSBuyActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new SMSBuyActivity_.IntentBuilder(fragment);
    }

    /**
     * Each constructor stores at most one fragment, and startForResult checks them in a fixed
     * order.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SMSBuyActivity_.IntentBuilder>
    {

        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SMSBuyActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, so the fragment should already be attached
         * when this is called.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SMSBuyActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SMSBuyActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Priority is support fragment, then platform fragment, then an Activity context; the
         * support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(this.intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, this.intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and a plain start is done; for example, a builder
                        // made from an application context ends here.
                        context.startActivity(this.intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
