/*
 * Full-screen prompt that invites the user to a survey. onCreate fills the description from an
 * HTML string resource and reads the session id from ChargeInfoHelper. It wires a survey button
 * that opens the survey page in ShowWebViewActivity and a close button that finishes. Opening the
 * screen also clears the "ShowUserSurveyState" preference.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

import java.text.MessageFormat;

public class UserSurvey extends BaseActivity {

    Button btn_survey;

    TextView user_survey_alter_text;

    RelativeLayout image_close_btn;

    String sessionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_survey);

        // The view fields are not assigned in this class. UserSurvey_ fills them when
        // setContentView runs, so they can only be used after that call.
        Spanned msp = Html.fromHtml(getResources().getString(
                R.string.investview_bottom_label));
        user_survey_alter_text.setText(msp);
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        btn_survey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = "";
                // Only the base pattern differs by display mode. Both are filled by MessageFormat
                // with the same five arguments in order: session id, the stored "local_cid" (empty
                // if absent), ad serial number, language code and app version name.
                if (AdUnitIds.adDisplayMode == 1) {
                    msg = UrlConstants.surveyUrlCn;
                    msg = MessageFormat.format(msg, sessionid,
                            userInfo.getString("local_cid", ""), AdUnitIds.adSerialNumber, ViewerUtils.getLanguageCode(), ViewerHelper.getAppVersionName(UserSurvey.this));
                } else {
                    msg = UrlConstants.surveyUrlGlobal;
                    msg = MessageFormat.format(msg, sessionid,
                            userInfo.getString("local_cid", ""), AdUnitIds.adSerialNumber, ViewerUtils.getLanguageCode(), ViewerHelper.getAppVersionName(UserSurvey.this));
                }

                Intent loadwebview = new Intent(UserSurvey.this,
                        ShowWebViewActivity.class);
                loadwebview.putExtra("url", msg);
                // The title is passed as a string resource id, an int, not as text.
                loadwebview.putExtra("title", R.string.investview_top_label);
                startActivity(loadwebview);
            }
        });
        image_close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // commit writes the flag synchronously, so it is false as soon as the screen has been
        // created, whether or not the user opens the survey.
        userInfo.edit().putBoolean("ShowUserSurveyState", false).commit();
    }

}
