/*
 * Runs a local network search for streamers when the button is tapped and collects each reply in
 * `searchBean`, skipping cids already collected. After a fixed three-second wait, findCid drops
 * results whose cid is already in CidListViewAdapter.avsList. It then opens MyFindAVS_Wlan with
 * what remains, or shows a not-found dialog when nothing is left. The result list is cleared
 * afterwards, so every search starts empty, and results from MyFindAVS_Wlan are passed up as
 * RESULT_OK.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.WlanSearchBean;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.constant.RvsOSType;

import app.avs.cache.AvsDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Wlan_AddCid extends BaseActivity implements LanSearchCallback {

    Button search_cid;
    ArrayList<String> cidList = new ArrayList<String>(0);
    AvsDatabase cIdOperation = AvsDatabase.getInstance(this);
    List<WlanSearchBean> searchBean = new ArrayList<WlanSearchBean>(0);
    boolean isHas;

    private void findCid() {

        // The delayed call can fire after the screen is gone, so this check keeps it from touching
        // dialogs or starting activities then.
        if (!isDestory) {
            List<AvsBean> avsList = CidListViewAdapter.avsList;
            if (dialog != null) {
                dialog.dismiss();
            }
            for (int i = 0; i < avsList.size(); i++) {
                for (int j = 0; j < searchBean.size(); j++) {
                    if (avsList.get(i).getCid().equals(searchBean.get(j).getCid())) {
                        searchBean.remove(j);
                    }
                }
            }
            if (searchBean.size() > 0) {
                Intent i = new Intent(this, MyFindAVS_Wlan.class);
                // The remaining results travel as one Serializable extra, and the intent has
                // already been sent by the time the list is cleared below.
                i.putExtra("cid", (Serializable) searchBean);
                startActivityForResult(i, 1000);
            } else {
                openDialogMessage(R.string.alert_title, R.string.warnning_lansearching_failed, R.string.ok_btn, true);
            }
            // Cleared after each search so the next tap does not show stale devices.
            searchBean.clear();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) { // 从查找监控结果返回
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 2000) {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_addcid);
        customTitleBar(
                R.layout.athome_camera_title_bar_with_button,
                R.string.root_sidebar_add_cid_by_lansearch_label,
                R.string.cancel_btn, 0, 2);
        ImageView title_pic = (ImageView) findViewById(R.id.wlan_title_pic);
        title_pic.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.wlan_new_addcid, this));

        search_cid = (Button) findViewById(R.id.search_cid);
        search_cid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog(R.string.searching_label);
                // The dialog cannot be cancelled during the fixed wait, because findCid dismisses
                // it.
                dialog.setCancelable(false);
                Viewer.getViewer().lanSearchStreamer(Wlan_AddCid.this);
                // Replies are not awaited individually; whatever arrives within three seconds is
                // what findCid sees.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        findCid();
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLanSearchStreamer(long streamerId, String name, RvsOSType osType) {
        // The flag is reset for each reply, and streamerId is compared as a decimal string, the
        // same form in which it is stored as the cid.
        isHas = false;
        if (searchBean.size() > 0) {
            for (int i = 0; i < searchBean.size(); i++) {
                if (searchBean.get(i).getCid().equals(String.valueOf(streamerId))) {
                    isHas = true;
                    break;
                }
            }
        }
        if (!isHas) {
            WlanSearchBean bean = new WlanSearchBean();
            bean.setCid(String.valueOf(streamerId));
            bean.setName(name);
            bean.setServicetype(osType.intValue());
            searchBean.add(bean);
        }

    }

}
