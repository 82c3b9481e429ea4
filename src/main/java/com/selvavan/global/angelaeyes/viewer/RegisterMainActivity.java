/*
 * Hosts a phone registration fragment and an email registration fragment in one container and
 * switches between them by hiding both, then adding or showing one, in a single transaction.
 * onCreate first looks up any fragments the FragmentManager already holds under the two tags, so
 * recreated instances are reused and never added twice. It then opens the email tab when
 * AdUnitIds.adDisplayMode is 2, and the phone tab otherwise. registerAndLoginSuccess opens
 * AtHomeMain and closes this screen.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;

public class RegisterMainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Null until setTabSelection adds it or onCreate finds it under the "phone_register" tag; from
     * then on it is shown and hidden, never added again.
     */
    private PhoneRegisterFragment phoneRegisterFragment;
    private RegisterEmailFragment emailRegisterFragment;

    private FragmentManager fragmentManager;
    private TextView title;

    /**
     * 隐藏fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // A fragment that was never created cannot be hidden, hence the null checks; hiding both
        // first leaves only the one shown or added afterwards visible.
        if (phoneRegisterFragment != null) {
            transaction.hide(phoneRegisterFragment);
        }
        if (emailRegisterFragment != null) {
            transaction.hide(emailRegisterFragment);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.back_linlayout).setOnClickListener(this);

        // INVISIBLE keeps the space of the right-hand title area in the layout while hiding it.
        findViewById(R.id.opt_linlayout).setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_linlayout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main_layout);
        initView();
        fragmentManager = getSupportFragmentManager();
        // These tags must match the ones passed to add in setTabSelection, or fragments restored
        // after recreation would not be found and new copies would stack on top of them.
        phoneRegisterFragment = (PhoneRegisterFragment) fragmentManager.findFragmentByTag("phone_register");
        emailRegisterFragment = (RegisterEmailFragment) fragmentManager.findFragmentByTag("email_register");

        if (AdUnitIds.adDisplayMode == 2) {
            setTabSelection(1);
        } else {
            setTabSelection(0);
        }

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
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示电话注册，1表示电子邮件注册。
     */
    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment
        hideFragments(transaction);
        // An index other than 0 or 1 leaves both fragments hidden and the title unchanged, but the
        // transaction is still committed.
        switch (index) {
            case 0:
                title.setText(R.string.client_register_by_phone_title);
                // 如果phoneRegisterFragment为空，则创建一个并添加到界面上
                if (phoneRegisterFragment == null) {
                    phoneRegisterFragment = new PhoneRegisterFragment();
                    // The tag lets onCreate find this instance again after the activity is
                    // recreated.
                    transaction.add(R.id.main_layout, phoneRegisterFragment, "phone_register");
                } else {
                    // 如果phoneRegisterFragment不为空，则直接将它显示出来
                    transaction.show(phoneRegisterFragment);
                }
                break;
            case 1:
                title.setText(R.string.client_register_by_email_title);
                if (emailRegisterFragment == null) {
                    // 如果emailRegisterFragment为空，则创建一个并添加到界面上
                    emailRegisterFragment = new RegisterEmailFragment();
                    transaction.add(R.id.main_layout, emailRegisterFragment, "email_register");
                } else {
                    // 如果emailRegisterFragment不为空，则直接将它显示出来
                    transaction.show(emailRegisterFragment);
                }
                break;

        }
        // The commit is applied later on the main thread, not immediately.
        transaction.commit();
    }

    /**
     * Finishing after starting AtHomeMain removes the registration screen, so Back from the main
     * screen does not return here.
     */
    public void registerAndLoginSuccess() {
        Intent intent = new Intent();
        intent.setClass(this, AtHomeMain.class);
        startActivity(intent);
        finish();
    }
}
