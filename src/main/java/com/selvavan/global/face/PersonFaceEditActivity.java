/*
 * Shows one stored face, picked from the per-camera cache by the list index and active state
 * passed in the intent, and lets the user rename, activate, ignore or delete it on the camera.
 * Each action shows a progress dialog and sends a request through the shared CameraCommandHandler,
 * which init receives along with this activity's handler. That handler takes messages 1003 to 1006
 * whose obj is an Integer result. On result 0 the activity returns RESULT_OK with an edit_flag,
 * the person index and, for rename and delete, the active state (plus the new name on rename),
 * then finishes; any other result only dismisses the dialog.
 */
package com.selvavan.global.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.modelBean.PersonFace;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：人脸编辑界面
 */
public class PersonFaceEditActivity extends BaseActivity {

    /**
     * 人脸图片
     */
    private ImageView edit_face_image;
    /**
     * 人脸昵称
     */
    private EditText edit_face;
    /**
     * 激活按钮
     */
    private TextView active_face;
    /**
     * 删除按钮
     */
    private TextView delete_face;
    /**
     * 忽略按钮
     * */
    private TextView ignore_face;
    /**中转值*/
    private int active_state;
    /**
     * The face being edited; stays null when the state extra is neither 0 nor 1 or the chosen list
     * is empty, and every camera request is then skipped.
     */
    private PersonFace personFace;
    /**
     * Per-camera lists from PersonFaceCache; onCreate overwrites these initial lists and
     * substitutes empty ones when the cache has none for this cid.
     */
    public List<PersonFace> personList = new ArrayList<PersonFace>();
    public List<PersonFace> ignoreList = new ArrayList<PersonFace>();

    private String newName;//新的名称
    /**
     * Position in personList or ignoreList, read from the person_id extra (-1 if absent) and
     * handed back unchanged in every result intent.
     */
    private int id;
    /**
     * Set once showSoftInput reports success, so the layout listener stops asking for the
     * keyboard.
     */
    private boolean showSoft;// 软键盘是否显示
    private InputMethodManager inputMethodManager;
    /**
     * 人脸控制对象
     */
    private CameraCommandHandler avsCameraSetHandler;
    private String cid;

    /**
     * Bound to the looper of the thread that constructs the activity, so result messages run on
     * the UI thread and may touch views and call finish().
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The inherited dialog is dismissed for every message, whatever the result, so a
            // non-zero result leaves the user on this screen with no further feedback.
            if (dialog != null) {
                dialog.dismiss();
            }
            int result = 0;
            switch (msg.what) {
                case 1006:// 删除结果
                    // obj must be an Integer and 0 means success; active_state goes back with the
                    // index so id can be matched to the list it was taken from.
                    result = (Integer) msg.obj;
                    if (result == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "delete");
                        intent.putExtra("active_state", active_state);
                        intent.putExtra("person_id", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 1003:// 改名结果
                    result = (Integer) msg.obj;
                    if (result == 0) {
                        // The caller must match the edit_flag literal "updatenamme" exactly as
                        // written here; the trimmed name sent with the request is returned in
                        // new_name.
                        showToast(R.string.warnning_save_successfully);
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "updatenamme");
                        intent.putExtra("active_state", active_state);
                        intent.putExtra("new_name", newName);
                        intent.putExtra("person_id", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 1005:// 激活结果
                    result = (Integer) msg.obj;
                    // Activate and ignore replies carry no active_state; the flag alone tells
                    // which state the face was moved to (1 for active, 0 for ignore).
                    if (result == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "active");
                        intent.putExtra("person_id", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;

                case 1004:// 忽略结果
                    result = (Integer) msg.obj;
                    if (result == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "ignore");
                        intent.putExtra("person_id", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // opt_linlayout sends the rename at once; the other three controls only open a
        // confirmation dialog, and the request goes out from its OK button.
        switch (view.getId()) {
            case R.id.opt_linlayout:
                progressDialogs();
                // The name is trimmed and kept in newName so the 1003 reply can return it; an
                // empty trimmed name is not rejected here.
                newName = edit_face.getText().toString().trim();
                if (personFace != null) {
                    avsCameraSetHandler.updatePersonName(personFace.getPersonid(), newName);
                }
                break;
            case R.id.active_face:
                openActiveFaceDialog();
                break;
            case R.id.ignore_face:
                openDialogToIgnoreFace();
                break;
            case R.id.delete_face:
                openDialogToDeleteFace();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_face_edit_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.client_face_recogn_cell_text, R.string.back_nav_item, R.string.save_btn, 0);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cid = getIntent().getStringExtra("cidStr");
        // A missing extra gives -1, which selects neither list in setData and leaves personFace
        // null.
        active_state = getIntent().getIntExtra("active_state", -1);
        id = getIntent().getIntExtra("person_id", -1);
        // The lists are read before setData, which indexes into them.
        personList = PersonFaceCache.getInstance().getPersonFaceList(cid);
        ignoreList = PersonFaceCache.getInstance().getIgnoreFaceList(cid);
        if (personList == null) {
            personList = new ArrayList<PersonFace>();
        }
        if (ignoreList == null) {
            ignoreList = new ArrayList<PersonFace>();
        }
        // initView must run before setData, which writes into the views it looks up.
        initView();
        setData();
        avsCameraSetHandler = CameraCommandHandler.getInstance();
        // cid must parse as a decimal long; a missing or non-numeric cidStr makes Long.valueOf
        // throw NumberFormatException.
        avsCameraSetHandler.setCameraId(Long.valueOf(cid));
        avsCameraSetHandler.init(handler);
    }

    /***
     * 初始化界面
     */
    private void initView() {
        edit_face_image = (ImageView) findViewById(R.id.edit_face_image);
        edit_face = (EditText) findViewById(R.id.edit_face);
        ignore_face = (TextView) findViewById(R.id.ignore_face);
        active_face = (TextView) findViewById(R.id.active_face);
        delete_face = (TextView) findViewById(R.id.delete_face);
        ignore_face.setOnClickListener(this);
        active_face.setOnClickListener(this);
        delete_face.setOnClickListener(this);
        // State 0 (ignored) offers activate and state 1 (active) offers ignore; any other value
        // leaves both buttons as the layout declares them.
        if (active_state == 0) {
            ignore_face.setVisibility(View.GONE);
            active_face.setVisibility(View.VISIBLE);
        }else if (active_state == 1){
            ignore_face.setVisibility(View.VISIBLE);
            active_face.setVisibility(View.GONE);
        }
        // The global layout listener fires on every layout pass; it keeps asking for the keyboard
        // until showSoftInput returns true, then does nothing.
        edit_face.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!showSoft) {
                    showSoft = inputMethodManager.showSoftInput(edit_face, 0);
                }
            }
        });
    }

    /***
     * 填充数据
     */
    private void setData() {
        // id is used as a list position: for example active_state 1 with person_id 2 selects
        // personList.get(2), the third cached face; an id outside the list's range throws
        // IndexOutOfBoundsException.
        if (active_state == 0) {//0，忽略
            if (ignoreList != null && ignoreList.size() > 0) {
                personFace = ignoreList.get(id);
            }
        }else if (active_state == 1) {//1，激活
            if (personList != null && personList.size() > 0) {
                personFace = personList.get(id);
            }
        }

        if (personFace != null) {
            edit_face_image.setImageBitmap(personFace.getImage());
            edit_face.setText(personFace.getPersonname());
            // Places the cursor after the last character so typing appends to the current name.
            edit_face.setSelection(edit_face.getText().toString().length());
        }
    }

    /***
     * 打开激活对话框
     */
    private void openActiveFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title).setMessage(R.string.client_person_enable_face_dialog_title);
        builder.setCancelable(false).setNegativeButton( R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton( R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    // The local object is set to 1 before the request is sent, independent of the
                    // reply that later arrives as message 1005.
                    personFace.setActive(1);
                    avsCameraSetHandler.updatePersonState(personFace.getPersonid(), 1);
                }
            }
        });
        builder.show();
    }
    /***
     * 打开忽略人脸对话框
     */
    private void openIgnoreFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title).setMessage("忽略之后将不会收到熟悉人脸报警信息\n您是否要忽略当前选中的人脸？");
        builder.setCancelable(false).setNegativeButton( R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton( R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
                if (personFace != null) {
                    personFace.setActive(0);
                    avsCameraSetHandler.updatePersonState(personFace.getPersonid(), 0);
                }
            }
        });
        builder.show();
    }
    /***
     * 打开删除对话框
     */
    private void openDeleteFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title).setMessage("您是否要删除当前选中的人脸？");
        builder.setCancelable(false).setNegativeButton( R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton( R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    avsCameraSetHandler.deletePersonData(personFace.getPersonid(), personFace.getActive());
                }
            }
        });
        builder.show();
    }

    public void openDialogToDeleteFace() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.client_person_delete_face_dialog_title).setMessage(R.string.client_person_delete_face_dialog_tips);
        // Back or an outside touch closes this dialog without sending anything, as does the cancel
        // button.
        builder.setCancelable(true).setNegativeButton( R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton( R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    // The face's current active value is sent together with its person id in the
                    // delete request, answered by message 1006.
                    avsCameraSetHandler.deletePersonData(personFace.getPersonid(), personFace.getActive());
                }
            }
        });
        builder.show();
    }

    public void openDialogToIgnoreFace() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.client_person_ignore_face_dialog_title).setMessage(R.string.client_person_ignore_face_dialog_tips);
        builder.setCancelable(true).setNegativeButton( R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton( R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    // Set to 0 locally before the request, mirroring the activate path with 1; the
                    // 1004 reply closes the screen on success.
                    personFace.setActive(0);
                    avsCameraSetHandler.updatePersonState(personFace.getPersonid(), 0);
                }
            }
        });
        builder.show();
    }
}
