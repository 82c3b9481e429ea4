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

import i.a.a.d.f_2;
import i.a.a.e.b;
import i.a.a.e.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclass of SMSBuyActivity that fills its view fields and cloudBase. The intent(...) builders
 * all target this class, so launching through them runs that setup before the parent's code uses
 * those fields.
 */
public final class SMSBuyActivity_
    extends SMSBuyActivity
    implements i.a.a.c.a, i.a.a.e.a, b
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static SMSBuyActivity_.IntentBuilder intent(Context context) {
        return new SMSBuyActivity_.IntentBuilder(context);
    }

    /**
     * Unchecked cast: a bean stored under a class other than its own type fails only where the
     * caller uses it. Returns null when nothing was put for clazz.
     */
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so cloudBase is already set when the parent's onCreate
        // runs. The value from the first c_2.a call is handed back to c_2.a once super returns, so
        // the pair brackets both steps.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        c_2.a((b) this);
        cloudBase = CloudPaymentDispatcher.getInstance(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload passes this activity to the notifier only after the layout
        // is set, so ids looked up from then on can be found.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((i.a.a.e.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((i.a.a.e.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((i.a.a.e.a) this);
    }

    @Override
    public void onViewChanged(i.a.a.e.a hasViews) {
        // The casts assume these ids have these widget types in the layout. An id that is absent
        // from the layout leaves its field null.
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

    public static class IntentBuilder
        extends i.a.a.d.a<SMSBuyActivity_.IntentBuilder>
    {

        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SMSBuyActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment must be attached, because getActivity() returns null otherwise.
            super(fragment.getActivity(), SMSBuyActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getLifecycleActivity(), SMSBuyActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The launch route is chosen in this order: support fragment, then platform fragment, then
         * an Activity context. A plain Context cannot receive a result, so it starts the activity
         * without one and requestCode is dropped. The support-fragment route does not pass
         * lastOptions.
         */
        @Override
        public f_2 startForResult(int requestCode) {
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
                        context.startActivity(this.intent, lastOptions);
                    }
                }
            }
            return new f_2(context);
        }

    }

}
