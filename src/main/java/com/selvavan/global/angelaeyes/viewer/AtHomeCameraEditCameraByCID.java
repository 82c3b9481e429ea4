/*
 * Screen for editing the username and password stored for one CID, and for deleting that CID.
 * onCreate fills the fields from the "avsbean" extra, then creates a CidManager and a DeviceBinder
 * that share one Handler. Saving checks both fields and calls updateCid; the removal dialog
 * unbinds the CID if it is bound and then calls deleteCid. Replies arrive as handler messages:
 * what 0 and 2 close the screen with a result, 1 shows a toast and stays open, and 3 shows a toast
 * and finishes without setting a result.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.view.toast.ToastUtils;

public class AtHomeCameraEditCameraByCID extends BaseActivity {

    String passStr;

    String userStr;

    CidManager cidOperationHandler;
    DeviceBinder CidBindInfoHandler;
    String edit_cid;

    InputMethodManager imm;

    TextView cid_num;


    private EditText user, pass;

    private Button keep_user_info;

    /**
     * Set only by message 2; it makes returnActivityResult report result code 4 instead of
     * RESULT_OK with the CID.
     */
    boolean sessionid_exit = false;
    /**
     * 注册各种消息句柄
     */
    private Handler handler = new Handler(){

        // The dialog field, when set, is dismissed before any case runs, so the progress dialog
        // opened by a save or delete closes on every reply.
        @Override
        public void handleMessage(Message msg) {

            if (dialog != null) {
                dialog.dismiss();
            }

            switch (msg.what) {
                case 0:
                    returnActivityResult();
                    break;
                case 1:
                    ToastUtils.makeText(AtHomeCameraEditCameraByCID.this,R.string.warnning_request_failed,Toast.LENGTH_SHORT);
                    break;
                case 2:
                    sessionid_exit = true;
                    returnActivityResult();
                    break;
                case 3:
                    showToast(R.string.warnning_request_failed);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The progress dialog is shown before updateCid, so the handler has something to dismiss;
     * CidManager was given this handler in onCreate.
     */
    private void editCIDUser(String input_server_user, String input_server_pass, String delete_cid) {
        progressDialogs();
        cidOperationHandler.updateCid(delete_cid, input_server_user, input_server_pass);
    }


    /**
     * Needs the views from onCreate to exist already. cid_num gets the raw CID before null checks;
     * edit_cid, user and pass fall back to "" when null.
     */
    private void readIntentExtra(){
        Intent intent = getIntent();
        AvsBean avsbean = (AvsBean)intent.getSerializableExtra("avsbean");
        cid_num.setText(avsbean.getCid());
        edit_cid = avsbean.getCid();
        String user = avsbean.getCuser();
        String pass = avsbean.getCpasswd();

        if(edit_cid == null)//cid
            edit_cid = "";
        if(user == null)//cid username
            user = "";
        if(pass == null)//cid password
            pass = "";

        this.pass.setText(pass);
        this.user.setText(user);
    }

    /**
     * Shared exit for message 0 (success) and message 2. The manager is stopped before the result
     * is set. With sessionid_exit the caller gets code 4 and no intent; otherwise it gets
     * RESULT_OK with "delete_cid" holding edit_cid.
     */
    private void returnActivityResult() {

        if(cidOperationHandler != null)
            cidOperationHandler.stop();

        if(sessionid_exit == true){
            AtHomeCameraEditCameraByCID.this.setResult(4);
        } else {
            Intent intent = new Intent();
            intent.putExtra("delete_cid", edit_cid);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Non-cancelable confirmation. Remove shows a loading dialog, unbinds the CID only if
     * DeviceBinder reports it bound, then asks CidManager to delete it.
     */
    void OpenMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warnning_be_sure_to_del_cid);
        builder.setMessage(R.string.warnning_prompt_delete_server);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                AlertDialog alert = builder.create();
                alert.dismiss();
            }
        });
        builder.setPositiveButton(R.string.remove_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AlertDialog alert = builder.create();
                alert.dismiss();
                progressDialog(R.string.loading_label);
                if (CidBindInfoHandler.isBound(edit_cid)) {
                    CidBindInfoHandler.unbindDevice(edit_cid);
                }
                cidOperationHandler.deleteCid(edit_cid);
            }

        });
        builder.show();

    }


    /**
     * super runs first for every click; only the keep_user_info button is handled here.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.keep_user_info:
                saveServerConfigInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before super.onCreate and setContentView install the
        // content, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.athome_edit_camera_by_cid);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.edit_cid_controller_title, R.string.back_nav_item,
                R.string.save_btn, 2);

        cid_num = (TextView)findViewById(R.id.cid_num);

        user = (EditText) findViewById(R.id.camera_add_by_cid_user);
        pass = (EditText) findViewById(R.id.camera_add_by_cid_pass);
        keep_user_info = (Button) findViewById(R.id.keep_user_info);
        keep_user_info.setOnClickListener(this);

        // Called only after the four views are found, because it writes into them.
        readIntentExtra();

        // Must be set here because saveServerConfigInfo uses it to raise the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both managers post to the same handler, so update, delete and unbind replies share one
        // set of message codes.
        cidOperationHandler = new CidManager(handler, this);
        CidBindInfoHandler = new DeviceBinder(handler, this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * The first blank field gets focus and the keyboard, and nothing is sent. For example, with
     * user "admin" and an empty password, the password field is focused. Only when both fields are
     * non-blank does editCIDUser run.
     */
    public void saveServerConfigInfo() {
        userStr = user.getText().toString();
        passStr = pass.getText().toString();
        if (ViewerUtils.isBlank(userStr)) {
            user.setFocusableInTouchMode(true);
            user.requestFocus();
            imm.showSoftInput(user, 0);
        } else if (ViewerUtils.isBlank(passStr)) {
            pass.setFocusableInTouchMode(true);
            pass.requestFocus();
            imm.showSoftInput(pass, 0);
        } else {
            editCIDUser(userStr, passStr, edit_cid);
        }
    }
}
