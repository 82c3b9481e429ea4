/*
 * Shows the local album screen: four entries that each open the local media list with a different
 * type, plus a top and a bottom ad banner. Ads are shown only while the flag set through
 * setAdHidden is false and the user is not paid. refreshAds applies this rule once, when the view
 * is created, and onHiddenChanged applies it again each time the fragment is shown. Closing an ad
 * opens the purchase screen, and a successful purchase result hides both banners. The ad views are
 * resumed and destroyed along with the fragment.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.taltavik.rvs.internal.RvsInternal;

public class LocalAlbumFragment extends Fragment implements View.OnClickListener,AdViewContent.CloseAdListener {
    private Context context;
    private RelativeLayout adContainer;
    private AdViewContent topAdView;
    private AdViewContent bottomAdView;
    private ImageView closeAdIcon;
    private LinearLayout topAdLayout;
    private LinearLayout bottomAdLayout;
    /**
     * Set only through setAdHidden; while true, both ad layouts stay hidden regardless of paid
     * status.
     */
    private boolean adHidden;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // context comes from the host activity here, so handlers that use it, such as onClick and
         // openLimitAdBuy, depend on the view having been created first.
         context = getActivity();
        View convertView = LayoutInflater.from(context).inflate(R.layout.localalbum_layou_frag_vertical, null);
        initView(convertView);
        // initView must run first, because refreshAds uses the ad layouts and the container that
        // initView looks up.
        refreshAds();
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either ad view is still null if ads were never shown, hence the null checks here and in
        // onResume.
        if (topAdView != null) {
            topAdView.destroy();
        }

        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
    }

    @Override
    public void onResume() {
      super.onResume();
        if (topAdView != null) {
            topAdView.resume();
        }

        if (bottomAdView != null) {
            bottomAdView.resume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A return value of 0 from isPaidUser() counts as not paid; any other value, or the
            // hidden flag, hides both layouts. Only visibility changes on this path; no ad view is
            // created here.
            if (!adHidden && RvsInternal.getRvsInternalInstance().isPaidUser() == 0) {
                topAdLayout.setVisibility(View.VISIBLE);
                bottomAdLayout.setVisibility(View.VISIBLE);
            } else {
                topAdLayout.setVisibility(View.GONE);
                bottomAdLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one openLimitAdBuy uses. A cancelled or failed purchase leaves
        // the ads as they are.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // purchase done: hide the ads
            if (topAdView != null) {
                topAdView.closeAd();
                topAdLayout.setVisibility(View.GONE);
            }
            if (bottomAdView != null) {
                bottomAdView.closeAd();
                bottomAdLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initView(View convertView) {
        convertView.findViewById(R.id.relayout_time_loacal_video).setOnClickListener(this);
        convertView.findViewById(R.id.relayout_time_loacal_pic).setOnClickListener(this);
        convertView.findViewById(R.id.download_cloud_layout).setOnClickListener(this);
        convertView.findViewById(R.id.download_record_layout).setOnClickListener(this);

        topAdLayout = convertView.findViewById(R.id.ad_view_top);
        bottomAdLayout = convertView.findViewById(R.id.ad_view_bottom);
        ViewGroup containerLayout = convertView.findViewById(R.id.fl_tx_banner);
        adContainer = convertView.findViewById(R.id.rv_ad_container);
        ViewGroup spreadLayout = convertView.findViewById(R.id.fl_tx_banner_top);
        RelativeLayout spreadContainer = convertView.findViewById(R.id.rv_ad_container_top);
        closeAdIcon = convertView.findViewById(R.id.iv_close_ad);

        closeAdIcon.setOnClickListener(this);
    }

    private void refreshAds() {
        // This branch also hides the ad container, which onHiddenChanged never touches.
        if (adHidden || RvsInternal.getRvsInternalInstance().isPaidUser() != 0) {
            topAdLayout.setVisibility(View.GONE);
            bottomAdLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        } else {
            if (AdUnitIds.adDisplayMode == 1) {

            } else {
                topAdLayout.setVisibility(View.VISIBLE);
                bottomAdLayout.setVisibility(View.VISIBLE);
                // Each ad view is created at most once, so repeated calls only reset visibility
                // instead of adding another view to the layout. The top banner gets the rewarded
                // unit id and the bottom one gets the native unit id.
                if (topAdView == null) {
                    // the ad unit id is set before the view is created
                    AdViewContent.AdunitID = AdUnitIds.rewardedAdUnitId;
                    topAdView = new AdViewContent(context);
                    topAdView.setClickCloseAdListener(this);
                    topAdLayout.addView(topAdView);
                }
                if (bottomAdView == null) {
                    AdViewContent.AdunitID = AdUnitIds.nativeAdUnitId;
                    bottomAdView = new AdViewContent(context);
                    bottomAdView.setClickCloseAdListener(this);
                    bottomAdLayout.addView(bottomAdView);
                }
            }

        }

    }



    /**
     * Called by either ad view when its close control is used. The reason is not examined, and
     * every close leads to the purchase screen.
     */
    @Override
    public void close(String reason) {
        openLimitAdBuy();
    }

    private void openLimitAdBuy() {
        Intent intent = new Intent(context, LimitAdBuyActivity_.class);
        startActivityForResult(intent, 100);
    }

    /**
     * The flag takes effect the next time refreshAds or onHiddenChanged runs, not immediately.
     */
    public void setAdHidden(boolean systemInfoOutdated, boolean adHidden) {
        this.adHidden = adHidden;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All four entries open the same list screen and differ only in the type extra, which runs
        // from 1 to 4 in the order of the entries.
        if (id == R.id.relayout_time_loacal_video) {
            startActivity(new Intent(context, LocalVideoList.class).putExtra("type",1));
        } else if (id == R.id.relayout_time_loacal_pic) {
            startActivity(new Intent(context, LocalVideoList.class).putExtra("type",2));
        } else if (id == R.id.download_cloud_layout) {
            startActivity(new Intent(context, LocalVideoList.class).putExtra("type",3));
        } else if (id == R.id.download_record_layout) {
            startActivity(new Intent(context, LocalVideoList.class).putExtra("type",4));
        }
    }
}
