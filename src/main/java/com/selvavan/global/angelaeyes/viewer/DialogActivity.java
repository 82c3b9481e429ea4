/*
 * Shows an authentication failure as a centered, dialog-sized window that reuses the
 * privacy-consent layout. It hides the consent views, sets the title, message and confirm text,
 * and sizes the window. Touches outside the window do not close it; the confirm button finishes
 * this activity and ends the process.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class DialogActivity extends BaseActivity {

    private TextView tv_user_privacy;
    private TextView tv_privacy;
    private TextView tv_ungree;
    private Button btn_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_privacy_cn);
        showInitFailDialog();
        setFinishOnTouchOutside(false);
    }

    private void showInitFailDialog() {
        tv_user_privacy = findViewById(R.id.tv_user_privacy);
        tv_privacy = findViewById(R.id.tv_privacy);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_ungree = findViewById(R.id.tv_unagree);
        TextView tv_msg = findViewById(R.id.tv_msg);
        TextView tv_msg2 = findViewById(R.id.tv_msg2);
        btn_agree = findViewById(R.id.btn_agree);
        LinearLayout ll_agreement = findViewById(R.id.ll_agreement);

        // INVISIBLE keeps the unagree view's space in the layout, unlike the GONE views below.
        tv_ungree.setVisibility(View.INVISIBLE);
        tv_privacy.setVisibility(View.GONE);
        tv_user_privacy.setVisibility(View.GONE);
        tv_msg2.setVisibility(View.GONE);
        ll_agreement.setVisibility(View.GONE);
        int dp0 = ViewerHelper.dipToPx(this, 0);
        tv_ungree.setPadding(dp0, dp0, dp0, dp0);

        tv_title.setText(getString(R.string.tips_title) + ":");
        btn_agree.setText(getString(R.string.confirm_btn));
        tv_msg.setText(getString(R.string.auth_fail_msg));
        tv_msg.setTextSize(18);
        getWindow().setGravity(Gravity.CENTER);
        // The window is the screen width minus 48 dp; centered, that leaves 24 dp each side, e.g.
        // 1080 px at density 3 gives 936 px.
        getWindow().setLayout(ViewerHelper.getScreenWidth(this) - ViewerHelper.dipToPx(this, 48), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // System.exit(0) ends the whole process, not only this activity.
                System.exit(0);
            }
        });
    }

}
