package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.taltavik.rvs.jni.NativeConfig;

public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, View.OnLongClickListener,
        AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    private View view;
    String cid;

    private AlertDialog modeDialog;

    /**
     * Shared by both press listeners, so only one press command goes out until an ACTION_UP resets
     * it, even across different controls.
     */
    private boolean isHasDown = true;

    private MyViewPager live_controll_pager;

    private class ControlPressTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int eventaction = event.getAction();
            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the pager from swiping pages while a control is held. The ACTION_UP
                    // branch turns scrolling back on.
                    live_controll_pager.setScrollble(false);
                    if (isHasDown) {
                        sendIpcHandleCmd(v.getId(), true);
                        isHasDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isHasDown = true;
                    live_controll_pager.setScrollble(true);
                    // The release command is sent on every ACTION_UP, even when the matching press
                    // was skipped because the flag was already cleared.
                    sendIpcHandleCmd(v.getId(), false);
                    break;
            }
            // Consuming every event keeps this view as the touch target, so its ACTION_UP arrives
            // here.
            return true;
        }
    }

    private class PtzPressTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int eventaction = event.getAction();
            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    live_controll_pager.setScrollble(false);
                    if (isHasDown) {
                        sendIpcHandleCmd(v.getId(), true);
                        isHasDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isHasDown = true;
                    live_controll_pager.setScrollble(true);
                    sendIpcHandleCmd(v.getId(), false);
                    break;
            }
            return true;
        }
    }

    // Shows the mode dialog while the device is in power-save mode, dismisses it otherwise
    private class ModeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.selvavan.global.angelaeyes.viewer.mode_change_status")) {
                try {
                    // Without a cid there is no device to query, so the broadcast is ignored.
                    if (cid != null) {
                        // cid must parse as a long. A bad value throws into the catch, which logs
                        // the cid and leaves the dialog as it was.
                        if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(cid))
                                == 1) {
                            showModeChangeDialog();
                        } else {
                            if (modeDialog != null && modeDialog.isShowing()) {
                                modeDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.writeLog2("ModeChangeReceiver" + "--cid: " + cid);
                }
            }
        }
    }
}
