/*
 * Collects a username and password for a cid passed in the launching intent and submits them to
 * CidManager while a progress dialog shows. CidManager reports back on `handler`, which dismisses
 * the dialog first. On success it returns the cid to the caller with RESULT_OK; on the other codes
 * it shows a matching toast and stays open for another try. Back, Cancel and success all close
 * with the same slide-down animation.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;

public class WlanAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText username;
    private EditText password;
    private Button cancelBtn;
    private Button confirmBtn;
    InputMethodManager imm;
    String cid;
    CidManager cidListHandle;

    /**
     * Codes handled: 0 success, 1 request failed, 10 already added, 11 invalid cid, 1050 cid count
     * limit reached, and 1042, which passes the full message to showBindInfo. Any other code only
     * dismisses the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            switch (msg.what) {
                case 0:
                    Intent i = new Intent();
                    // The caller receives the added cid under "add_cid_num".
                    i.putExtra("add_cid_num", cid);
                    setResult(RESULT_OK, i);
                    finish();
                    overridePendingTransition(0, R.anim.push_bottom_out);
                    showToast(R.string.warnning_cid_add_success);
                    break;
                case 1:
                    showToast(R.string.warnning_request_failed);
                    break;
                case 10:
                    showToast(R.string.warnning_cid_already_exist);
                    break;
                case 1042:
                    showBindInfo(msg);
                    break;
                case 1050:
                    showToast(R.string.cid_number_reach_upper_limit_tips);
                    break;
                case 11:
                    showToast(R.string.client_add_invalid_cid_tips);
                    break;

            }
        }

    };

    private void init() {
        username = (EditText) findViewById(R.id.wlan_add_username);
        password = (EditText) findViewById(R.id.wlan_add_password);
        cancelBtn = (Button) findViewById(R.id.wlan_cancel_button);
        confirmBtn = (Button) findViewById(R.id.wlan_confirm_button);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * True when the touch lies more than the scaled window touch slop outside the decor view. With
     * a slop of 8 on a window 400 wide, x = -9 or x = 409 counts as outside, but x = -8 does not.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wlan_confirm_button) {
            // Username is checked before password; the first blank field gets focus and the
            // keyboard, and nothing is sent.
            if (ViewerUtils.isBlank(username.getText().toString())) {
                username.setFocusableInTouchMode(true);
                username.requestFocus();
                imm.showSoftInput(username, 0);
            } else if (ViewerUtils.isBlank(password.getText().toString())) {
                password.setFocusableInTouchMode(true);
                password.requestFocus();
                imm.showSoftInput(password, 0);
            } else {
            	progressDialog(R.string.loading_label);
                Intent i = getIntent();
                // The cid is read from the intent only at submit time and kept in the field so
                // that handler can return it on success.
                cid = i.getStringExtra("cid");
                cidListHandle.addCid(cid, username.getText().toString(),
                        password.getText().toString());
            }

        } else if (v.getId() == R.id.wlan_cancel_button) {
            finish();
            overridePendingTransition(0, R.anim.push_bottom_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_add_cid_layout);
        init();
        cidListHandle = new CidManager(handler, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cidListHandle != null) {
            // Stops the CidManager created in onCreate.
            cidListHandle.stop();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.push_bottom_out);
        }
        // Returns false for every key, so keys other than Back are never passed to the superclass.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the window is consumed here and not passed to super.onTouchEvent.
            if (isOutOfBounds(this, event))
                return true;
        }
        return super.onTouchEvent(event);
    }
}
