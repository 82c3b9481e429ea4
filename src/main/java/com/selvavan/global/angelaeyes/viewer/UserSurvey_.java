/*
 * Subclass of UserSurvey that binds its view fields and provides an intent builder for launching
 * it. onCreate installs this instance's own OnViewChangedNotifier for the length of the parent's
 * onCreate and registers itself on it. As a result, every setContentView overload ends in
 * onViewChanged, which looks up the survey button, text and close button. A class-keyed map holds
 * beans, and IntentBuilder starts the activity from a context or from either kind of fragment.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class UserSurvey_
    extends UserSurvey
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * registerOnViewChangedListener adds to whichever notifier is current, which is why onCreate
     * swaps in onViewChangedNotifier_ before calling this.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static UserSurvey_ .IntentBuilder intent(Context context) {
        return new UserSurvey_ .IntentBuilder(context);
    }

    public static UserSurvey_ .IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new UserSurvey_ .IntentBuilder(supportFragment);
    }

    public static UserSurvey_ .IntentBuilder intent(android.app.Fragment fragment) {
        return new UserSurvey_ .IntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate keeps the swap limited to this
        // activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the layout is set lets onViewChanged find the views. UserSurvey relies
        // on this because it uses the fields right after setContentView.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        // The map holds one bean per class, so a second put for the same class replaces the first.
        // getBean returns null for a class never stored.
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btn_survey = ((Button) hasViews.internalFindViewById(R.id.btn_survey));
        user_survey_alter_text = ((TextView) hasViews.internalFindViewById(R.id.user_survey_alter_text));
        image_close_btn = ((RelativeLayout) hasViews.internalFindViewById(R.id.image_close_btn));
    }

    /**
     * Builds intents that start this activity.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<UserSurvey_ .IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        /**
         * Each constructor targets UserSurvey_. The fragment versions take the context from the
         * fragment's activity and keep the fragment so that startForResult can launch through it.
         */
        public IntentBuilder(Context context) {
            super(context, UserSurvey_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), UserSurvey_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UserSurvey_ .class);
            this.supportFragment = fragment;
        }

        /**
         * Picks the launcher in this order: a support fragment, then a platform fragment, then an
         * Activity context through ActivityCompat. A context that is none of these can only start
         * the activity without a result, so requestCode is ignored there.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
