/*
 * Shows a login screen that swaps between an account-login fragment and a verification-code-login
 * fragment in one container, updating the title text to match. onCreate binds the header views,
 * recovers any fragments the fragment manager restored after recreation, and then selects index 0.
 * setTabSelection relies on fragmentManager and title, so it can only run after onCreate has set
 * them. loginSuccess opens AtHomeMain and closes this screen.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LoginMainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Null until the tab is first shown or the fragment is recovered from saved state; null means
	 * no fragment has been added yet.
	 */
	private LoginAccountFragment accountLoginFragment;
	private PhoneLoginFragment verifyCodeLoginFragment;
	private FragmentManager fragmentManager;
	/**
	 * 标题title
	 */
	private TextView title;

	/**
	 * 登录成功，进入主界面并关闭当前页面
	 */
	public void loginSuccess() {
		Intent intent = new Intent();
		intent.setClass(this, AtHomeMain.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from the main screen does not return here.
		finish();

	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 * @param transaction
	 *            当前的Fragment事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (accountLoginFragment != null) {
			transaction.hide(accountLoginFragment);
		}
		if (verifyCodeLoginFragment != null) {
			transaction.hide(verifyCodeLoginFragment);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		findViewById(R.id.back_linlayout).setOnClickListener(this);
		// INVISIBLE hides the option button but keeps its space in the header.
		findViewById(R.id.opt_linlayout).setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_linlayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main_layout);
		initView();
		fragmentManager = getSupportFragmentManager();
		// After recreation the manager has already re-added the fragments, so picking them up here
		// stops setTabSelection from adding a second copy.
		if (savedInstanceState != null) {
			for (Fragment fragment : fragmentManager.getFragments()) {
				if (fragment instanceof LoginAccountFragment) {
					accountLoginFragment = (LoginAccountFragment) fragment;
				} else if (fragment instanceof PhoneLoginFragment) {
					verifyCodeLoginFragment = (PhoneLoginFragment) fragment;
				}
			}
		}
		setTabSelection(0);

	}

	/**
	 * 设置点击选中内容
	 * 
	 * @param index
	 *            每个选项卡的下标 0. 通过帐号登录 1. 通过验证码登录
	 */
	public void setTabSelection(int index) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏所有的fragment
		hideFragments(transaction);
		switch (index) {
		case 0:
			title.setText(R.string.client_login_by_account_title);
			// The first selection adds the fragment, and later selections show the hidden
			// instance, so its entered state is kept.
			if (accountLoginFragment == null) {
				accountLoginFragment = new LoginAccountFragment();
				transaction.add(R.id.main_layout, accountLoginFragment);
			} else {
				transaction.show(accountLoginFragment);
			}

			break;
		case 1:
			title.setText(R.string.client_login_by_verifycode_title);
			if (verifyCodeLoginFragment == null) {
				verifyCodeLoginFragment = new PhoneLoginFragment();
				transaction.add(R.id.main_layout, verifyCodeLoginFragment);
			} else {
				transaction.show(verifyCodeLoginFragment);
			}
			break;
		// Any other index hides both fragments and leaves the title unchanged.
		default:
			break;
		}
		transaction.commit();
	}

}
