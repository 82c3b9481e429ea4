package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.PointsController;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

/**
 * The main page's user tab: shows the signed-in account and its point total, and opens the
 * points, account (phone), e-mail binding, security and logout screens. Without a session the account row opens login.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private SharedPreferences userInfo;
    private PointsController pointsController;
    private static final int BIND_EMAIL_REQUEST = 1;
    private TextView user_name_text, user_point_text, user_email_text;
    private boolean isAdFlagUser;
    private String boundEmailAccount;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 200001 carries the total as a String.
            if (msg.what == 200001 && user_point_text != null) {
                user_point_text.setText((String) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.user_fragment_layout, container, false);
        user_name_text = (TextView) view.findViewById(R.id.user_name_text);
        user_point_text = (TextView) view.findViewById(R.id.user_point_text);
        user_email_text = (TextView) view.findViewById(R.id.user_email_text);
        view.findViewById(R.id.user_email_layout).setOnClickListener(this);
        view.findViewById(R.id.user_account_layout).setOnClickListener(this);
        view.findViewById(R.id.user_point_layout).setOnClickListener(this);
        view.findViewById(R.id.user_security_layout).setOnClickListener(this);
        view.findViewById(R.id.user_logout_layout).setOnClickListener(this);
        userInfo = context.getSharedPreferences("", Context.MODE_PRIVATE);
        pointsController = new PointsController(handler, userInfo, context);
        onShowFragment();
        refreshPoints();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pointsController.release();
    }

    /**
     * Set by AtHomeMain each time the tab is shown. The ad flag goes on to the points screen.
     */
    public void setAdFlagUser(boolean isCloudFlag, boolean isAdFlagUser) {
        this.isAdFlagUser = isAdFlagUser;
    }

    /**
     * Shows the nickname, or else the saved account, or the login label when nobody is signed in,
     * and the account's e-mail address.
     */
    public void onShowFragment() {
        if (user_name_text == null) {
            return;
        }
        String account = ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
        String name = userInfo.getString("nickname", "");
        if (ViewerUtils.isBlank(name) && userInfo.getBoolean("hasUserAccount", false)) {
            name = account;
        }
        if (!isLogin() || ViewerUtils.isBlank(name)) {
            user_name_text.setText(R.string.user_page_login_label);
        } else {
            user_name_text.setText(name);
        }
        // An e-mail account's address; a phone account shows the one BindEmailActivity hands back.
        if (isLogin() && ViewerUtils.isEmail(account)) {
            user_email_text.setText(account);
        } else if (!isLogin() || !account.equals(boundEmailAccount)) {
            user_email_text.setText("");
        }
    }

    /**
     * Asks for the point total; the answer arrives as message 200001. Nothing is asked without a
     * session.
     */
    public void refreshPoints() {
        if (pointsController != null && isLogin()) {
            pointsController.getTotalPoint();
        }
    }

    private boolean isLogin() {
        return ViewerUtils.isNotBlank(ChargeInfoHelper.getInstance().getUserAccount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BindEmailActivity hands back the bound address under "email".
        if (requestCode == BIND_EMAIL_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            user_email_text.setText(data.getStringExtra("email"));
            boundEmailAccount = ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!isLogin()) {
            startActivity(new Intent(context, LoginMainActivity.class));
        } else if (id == R.id.user_account_layout) {
            startActivity(new Intent(context, UserInfoActivity.class));
        } else if (id == R.id.user_point_layout) {
            startActivity(new Intent(context, MyPointActivity.class).putExtra("isAdFlagUser", isAdFlagUser));
        } else if (id == R.id.user_email_layout) {
            startActivityForResult(new Intent(context, BindEmailActivity.class), BIND_EMAIL_REQUEST);
        } else if (id == R.id.user_security_layout) {
            startActivity(new Intent(context, SecuritySetActivity.class));
        } else if (id == R.id.user_logout_layout) {
            startActivity(new Intent(context, LoginOutActivity.class));
        }
    }
}
