/*
 * Handles a click on a cloud settings control. Mode 2 opens CloudBuyActivity_ with the cid under
 * "cid". Any other mode opens CloudSetting_ with the cid under "avscid", for a result with request
 * code 1004, so the result returns to the fragment.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Intent;
import android.view.View;

public class CloudSettingClickListener
        implements View.OnClickListener {

    private CloudFragment fragment;
    private int mode;

    private String cid;

    public CloudSettingClickListener(final CloudFragment fragment, final String cid,
                                     final int mode) {
        super();
        this.fragment = fragment;
        this.mode = mode;
        this.cid = cid;
    }

    @Override
    public void onClick(View v) {
        if (mode == 2) {
            Intent intent = new Intent()
                    .setClass(fragment.getActivity(), CloudBuyActivity_.class);
            intent.putExtra("cid", cid);
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(
                    new Intent(fragment.getActivity(), CloudSetting_.class)
                            .putExtra("avscid", cid), 1004);
        }
    }

}
