/*
 * Extends PersonFaceDataListActivity with AndroidAnnotations runtime hooks: it binds the
 * known-face, unknown-face, empty, up/down, title and guide views to the parent's fields once
 * content is set, keeps a class-keyed bean map, and offers an intent builder for launching the
 * activity. During onCreate this instance's notifier is made the current one, so init_ registers
 * the activity as its listener. Each setContentView overload then fires that notifier, which calls
 * onViewChanged to look up every view by id. The builder routes a launch-for-result through a
 * support fragment, a platform fragment or the activity, whichever it was built from.
 */
package com.selvavan.global.face;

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

public final class PersonFaceDataListActivity_
    extends PersonFaceDataListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; setContentView fires it, and it reaches only listeners
     * registered while it was the current notifier, which onCreate arranges for this activity
     * itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the static current one and keeps the old one, so
        // the registration in init_ lands on this instance rather than on whatever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs while the swap is still in place; if it sets the content view there,
        // the views are bound before it returns.
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so later registrations elsewhere are not attached to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment, which onCreate has just set
        // to onViewChangedNotifier_; called from anywhere else it would attach to a different
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView matters: the lookups in onViewChanged need the
        // new hierarchy in place, and calling any overload again rebinds every field to the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; an id absent from the current layout leaves
        // that field null, while an id bound to a view of another type throws ClassCastException.
        konwn_face_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout1));
        konwn_face_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout2));
        konwn_face_layout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout3));
        konwn_face_layout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout4));
        konwn_face_layout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout5));
        konwn_face_layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout6));
        konwn_add_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_add_layout1));
        konwn_add_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_add_layout2));
        unkonwn_face_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout1));
        unkonwn_face_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout2));
        unkonwn_face_layout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout3));
        unkonwn_face_layout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout4));
        unkonwn_face_layout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout5));
        unkonwn_face_layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout6));
        empty_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout1));
        empty_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout2));
        empty_layout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout3));
        empty_layout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout4));
        empty_layout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout5));
        empty_layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout6));
        empty_layout7 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout7));
        empty_layout8 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout8));
        empty_layout9 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout9));
        empty_layout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout10));
        konwn_face_up_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_up_layout));
        konwn_face_down_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_down_layout));
        unkonwn_face_up_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_up_layout));
        unkonwn_face_down_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_down_layout));
        unkonwn_face_title_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_title_layout));
        konwn_face_image1 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image1));
        konwn_face_image2 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image2));
        konwn_face_image3 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image3));
        konwn_face_image4 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image4));
        konwn_face_image5 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image5));
        konwn_face_image6 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image6));
        unkonwn_face_image1 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image1));
        unkonwn_face_image2 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image2));
        unkonwn_face_image3 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image3));
        unkonwn_face_image4 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image4));
        unkonwn_face_image5 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image5));
        unkonwn_face_image6 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image6));
        konwn_face_text1 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text1));
        konwn_face_text2 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text2));
        konwn_face_text3 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text3));
        konwn_face_text4 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text4));
        konwn_face_text5 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text5));
        konwn_face_text6 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text6));
        unkonwn_face_text1 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text1));
        unkonwn_face_text2 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text2));
        unkonwn_face_text3 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text3));
        unkonwn_face_text4 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text4));
        unkonwn_face_text5 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text5));
        unkonwn_face_text6 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text6));
        // The two guide containers are cast to RelativeLayout, unlike the LinearLayout slots
        // above, so the layout must declare them with a compatible type.
        face_guide_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.face_guide_layout));
        guide_add_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.guide_add_layout));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type T is not verified here, so a mismatch only surfaces as
        // ClassCastException at the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    /**
     * The three factories each pick the IntentBuilder_ constructor matching the caller, which
     * decides where startForResult later sends the result: to the support fragment, the platform
     * fragment or the activity.
     */
    public static PersonFaceDataListActivity_ .IntentBuilder_ intent(Context context) {
        return new PersonFaceDataListActivity_ .IntentBuilder_(context);
    }

    public static PersonFaceDataListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PersonFaceDataListActivity_ .IntentBuilder_(supportFragment);
    }

    public static PersonFaceDataListActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonFaceDataListActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Registry keyed by exact Class object; it holds one entry per class, and putBean replaces any
     * earlier instance under the same key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> tClass) {
        // Returns null when nothing was put for this class; the cast is unchecked, but putBean's
        // signature keeps each value matched to its key type.
        return ((T) beans_.get(tClass));
    }

    public <T> void putBean(Class<T> tClass, T t) {
        beans_.put(tClass, t);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonFaceDataListActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, each by its own fragment constructor; both stay null
         * when the builder is made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonFaceDataListActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's host activity, taken once at construction
            // time.
            super(fragment.getActivity(), PersonFaceDataListActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PersonFaceDataListActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then an Activity
            // context; the fragment routes make that fragment receive the result instead of its
            // activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
