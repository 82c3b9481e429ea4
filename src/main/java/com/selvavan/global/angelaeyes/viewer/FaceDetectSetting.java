/*
 * Lets the user turn face detection on or off with two toggles that act as one choice, and hands
 * the choice back to the caller as an activity result. onCreate reads "cidStr" and "faceType" from
 * the launching intent, with faceType defaulting to MOTION_CLOSE, and initView then checks the
 * matching toggle. Picking the unchecked option flips both toggles, stores the matching
 * MotionDetectType value and closes at once through backPressed. The back key and the title's back
 * item close the same way. The add button opens the face list screen and passes cidStr on.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.face.PersonFaceDataListActivity_;
import com.taltavik.rvs.viewer.constant.MotionDetectType;

public class FaceDetectSetting extends BaseActivity {
    private RelativeLayout open_face_layout;
    private RelativeLayout close_face_layout;
    private ToggleButton open_toggle;
    private ToggleButton close_toggle;
    private Button add_face_btn;
    /**
     * Holds an int from MotionDetectType; onCreate overwrites the 0 before initView reads it.
     */
    private int faceType = 0;
    private String cidStr;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linlayout:
                backPressed();
                break;
            case R.id.open_face_layout:
                // Tapping the row that is already selected does nothing, so the screen stays open
                // and no result is sent.
                if (!open_toggle.isChecked()) {
                    close_toggle.setChecked(false);
                    open_toggle.setChecked(true);
                    faceType = MotionDetectType.MOTION_FACE.intValue();
                    backPressed();
                }
                break;
            case R.id.close_face_layout:
                if (!close_toggle.isChecked()) {
                    close_toggle.setChecked(true);
                    open_toggle.setChecked(false);
                    faceType = MotionDetectType.MOTION_CLOSE.intValue();
                    backPressed();
                }
                break;
            case R.id.add_face_btn:
                Intent i = new Intent(FaceDetectSetting.this, PersonFaceDataListActivity_.class);
                i.putExtra("cidStr",cidStr);
                startActivity(i);
                break;
        }
    };

    private void initView(){
        open_toggle = (ToggleButton) findViewById(R.id.open_toggle);
        close_toggle = (ToggleButton) findViewById(R.id.close_toggle);
        open_face_layout = (RelativeLayout) findViewById(R.id.open_face_layout);
        close_face_layout = (RelativeLayout) findViewById(R.id.close_face_layout);
        add_face_btn = (Button) findViewById(R.id.add_face_btn);

        open_face_layout.setOnClickListener(this);
        close_face_layout.setOnClickListener(this);
        add_face_btn.setOnClickListener(this);

        // Any value other than MOTION_CLOSE, even one MotionDetectType does not define, shows the
        // open toggle as checked.
        if (faceType == MotionDetectType.MOTION_CLOSE.intValue()){
            open_toggle.setChecked(false);
            close_toggle.setChecked(true);
        } else {
            open_toggle.setChecked(true);
            close_toggle.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Every exit goes through here, so the caller always gets RESULT_OK with the current faceType,
     * even when nothing changed.
     */
    private void backPressed(){
        Intent i = new Intent();
        i.putExtra("faceType",faceType);

        this.setResult(RESULT_OK,i);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_detect_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.client_face_detect_settting_title, R.string.back_nav_item, 0,2);
        cidStr = getIntent().getStringExtra("cidStr");
        // This must come before initView, because initView decides which toggle to check from
        // faceType.
        faceType = getIntent().getIntExtra("faceType",MotionDetectType.MOTION_CLOSE.intValue());
        initView();
    }
}
