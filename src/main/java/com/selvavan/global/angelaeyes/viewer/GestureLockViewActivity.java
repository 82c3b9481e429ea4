/*
 * Activity that shows a gesture-pattern lock and runs one of three flows chosen by an intent
 * extra: recording a new pattern, changing the pattern after the old one is confirmed, or
 * unlocking. The stored pattern is kept per account in a private preferences file as a string of
 * digits, parsed into an int array and given to the GestureLockViewGroup as its answer. That
 * view's listener callbacks then drive the prompts, save a new pattern, finish the screen, or
 * force a logout. onCreate must load the preferences and the account before initLockView runs,
 * because it reads the stored pattern for that account.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.view.GestureLockViewGroup;

import app.avs.cache.AvsDatabase;
import app.avs.cache.StreamerInfoCache;

public class GestureLockViewActivity extends BaseActivity{
	String TAG = "GestureLockViewActivity";

	private GestureLockViewGroup mGestureLockViewGroup;
	TextView forget_gesturelockview_btn, gestureLock_text, gestureLock_text2,
			gestureLock_text3, gestureview_title_name;
	Button gesturelockview_btn;
	RelativeLayout gestureview_title;
	// 1 = set a new gesture, 2 = change the gesture, otherwise unlock
	int settingFlag;
	AccountController userHandle;
	String email;
	SharedPreferences soundInfo;
	SharedPreferences userGestureInfo;
	AvsDatabase cIdOperation;

	/**
	 * Message 102 hides the error line; it is posted with a 1000 ms delay after two recorded
	 * patterns disagree, so the error shows for about one second. This handler is also passed to
	 * AccountController.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 102) {
				gestureLock_text2.setVisibility(View.INVISIBLE);
			}
		}
	};

	void initView() {
		gestureview_title = (RelativeLayout) findViewById(R.id.gestureview_title);
		gestureview_title_name = (TextView) findViewById(R.id.gestureview_title_name);
		gestureLock_text2 = (TextView) findViewById(R.id.gestureLock_text2);
		gestureLock_text = (TextView) findViewById(R.id.gestureLock_text);
		gestureLock_text3 = (TextView) findViewById(R.id.gestureLock_text3);

		gesturelockview_btn = (Button) findViewById(R.id.gesturelockview_btn);
		// Clicks from the button, the forget link and the back area are all routed to onClick
		// below.
		gesturelockview_btn.setOnClickListener(this);
		forget_gesturelockview_btn = (TextView) findViewById(R.id.forget_gesturelockview_btn);
		forget_gesturelockview_btn.setOnClickListener(this);
		findViewById(R.id.back_linlayout).setOnClickListener(this);
	}

	void initLockView() {

		mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.getstrueviewee);
		// Only set mode starts the view in recording mode; change mode starts by comparing against
		// the old answer and switches to recording once that answer matches.
		mGestureLockViewGroup.onSetGesture((settingFlag == 1) ? true : false);
		mGestureLockViewGroup
				.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

					@Override
					public void onBlockSelected(int cId) {
					}

					@Override
					public void onGestureEvent(boolean matched) {
						// In change mode a match proves the old pattern, so the view switches to
						// recording and its answer is cleared, so the new drawings are not
						// compared with the old pattern.
						if (settingFlag == 2) {
							if (matched) {
								gestureLock_text
										.setText(R.string.input_new_security_prompt);
								gesturelockview_btn.setVisibility(View.GONE);
								forget_gesturelockview_btn
										.setVisibility(View.GONE);
								mGestureLockViewGroup.onSetGesture(true);
								mGestureLockViewGroup.setAnswer(null);
								gestureLock_text2
										.setVisibility(View.INVISIBLE);

							} else {
								gestureLock_text2.setVisibility(View.VISIBLE);
								gestureLock_text2
										.setText(String
												.format(getString(R.string.error_sercurity_prompt_label),
														mGestureLockViewGroup
																.getUnMatchExceedBoundary()));
							}
						} else {
							// In any mode other than change, a matching pattern closes the screen
							// without setting a result.
							if (matched) {
								finish();
							} else {
								gestureLock_text3.setVisibility(View.VISIBLE);
								gestureLock_text2
										.setText(String
												.format(getString(R.string.error_sercurity_prompt_label),
														mGestureLockViewGroup
																.getUnMatchExceedBoundary()));
							}

						}
					}

					@Override
					public void onSetGestureListener(boolean success,
							int settingnum) {
						// settingnum 1 follows the first recorded drawing, 2 follows the
						// confirming drawing with success telling whether both agree, and 3 only
						// shows a toast.
						if (settingnum == 1) {
							if (settingFlag == 2) {
								gestureLock_text
										.setText(R.string.input_new_security_again_prompt);
							} else {
								gestureLock_text
										.setText(R.string.set_security_prompt_again_label);
							}
							gestureLock_text2.setVisibility(View.INVISIBLE);

						} else if (settingnum == 2) {
							if (success) {
								// The answer is joined as decimal digits, so {0, 4, 8} is stored
								// as "048"; initLockView parses each character back as one digit,
								// so this round trip only holds for cells 0 to 9.
								String key = "";
								for (int i = 0; i < mGestureLockViewGroup
										.getAnswer().length; i++) {
									key += mGestureLockViewGroup.getAnswer()[i];
								}
								// The key and the lock state are saved under names suffixed with
								// the account, and each is committed on its own.
								userGestureInfo
										.edit()
										.putString(
												"gesturekey"
														+ email, key).commit();
								userGestureInfo
										.edit()
										.putInt("gesturelockstate"
												+ email, 1).commit();
								application.setOpenGesture(1);
								if (settingFlag == 2) {
									gestureLock_text
											.setText(R.string.change_gesture_security_success);
								} else {
									gestureLock_text
											.setText(R.string.set_gesture_security_success);
								}
								System.out
										.println("onSetGestureListeneronSetGestureListener");
								// RESULT_OK is set before finish so the caller sees that a pattern
								// was saved.
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								// On a mismatch the retry button reappears, and onClick restarts
								// recording from the first drawing.
								gesturelockview_btn.setVisibility(View.VISIBLE);
								forget_gesturelockview_btn
										.setVisibility(View.GONE);
								gestureLock_text2.setVisibility(View.VISIBLE);
								gestureLock_text2
										.setText(R.string.set_security_prompt_again_error_label);
								handler.sendEmptyMessageDelayed(102, 1000);
							}

						} else if (settingnum == 3) {
							showToast(R.string.gesture_security_need_points_alert);
						}

					}

					@Override
					public void onUnmatchedExceedBoundary() {
						Log.e(TAG, "onUnmatchedExceedBoundary");
						// Too many failed attempts end the session instead of leaving the lock
						// screen open.
						forceLogout();
					}
				});

		String gesturecode = userGestureInfo.getString(
				"gesturekey" + email, null);
		int[] KEY = null;
		// A null or blank stored key leaves KEY null, so the view gets no answer to compare
		// against.
		if (!ViewerUtils.isBlank(gesturecode)) {
			KEY = new int[gesturecode.length()];
			for (int i = 0; i < gesturecode.length(); i++) {
				KEY[i] = Integer.parseInt(String.valueOf(gesturecode.charAt(i)));
			}
		}
		mGestureLockViewGroup.setAnswer(KEY);
	}

	private void setView() {
		if (settingFlag == 1) {
			gestureview_title_name.setText(R.string.set_security_title);
			gestureLock_text.setText(R.string.set_security_prompt_label);
			gestureLock_text3.setVisibility(View.GONE);
		} else if (settingFlag == 2) {
			gesturelockview_btn.setVisibility(View.GONE);
			forget_gesturelockview_btn.setVisibility(View.VISIBLE);
			gestureview_title_name
					.setText(R.string.change_gesture_security_btn);
			gestureLock_text.setText(R.string.input_old_security_prompt);
			gestureLock_text3.setVisibility(View.GONE);
		} else {
			gesturelockview_btn.setVisibility(View.GONE);
			forget_gesturelockview_btn.setVisibility(View.VISIBLE);
			gestureview_title.setVisibility(View.INVISIBLE);
			gestureLock_text2.setVisibility(View.VISIBLE);
			gestureLock_text.setText(R.string.set_security_prompt_label);
		}
	}

	private void forceLogout() {
		// The account is read before it is removed below, because the login screen is opened with
		// its decrypted name.
		String useraccount = userInfo.getString(
				"useraccount", "");

		cIdOperation.closeDb();
		userInfo.edit()
				.remove("synccidts")
				.remove("hasUserAccount")
				.remove("pro_user")
				.remove("useraccount").commit();

		// All sound settings are wiped, not only those of this account.
		soundInfo.edit().clear().commit();
		// 删除手势锁的密码
		userGestureInfo.edit().remove("gesturekey" + email).commit();
		userHandle.logout();
		// 手势锁设置为关闭
		userGestureInfo
				.edit()
				.putInt("gesturelockstate" + email,
						2).commit();
		Intent intent = new Intent();
		intent.setClass(this, LoginMainActivity.class);
		intent.putExtra("username", ViewerHelper.decrypt(useraccount));

		// These static caches are shared across the app and would otherwise keep the old account's
		// data after logout.
		StreamerInfoCache.avsInfoMap.clear();
		StreamerInfoCache.enabledFlags.clear();
		
		startActivity(intent);
		finish();

		// The login screen is started before the application exits so the user lands there.
		application.exit(true);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.forget_gesturelockview_btn) {
			forceLogout();
		} else if (vid == R.id.gesturelockview_btn) {
			// Restarting recording clears the drawn cells and the answer, and the prompt depends
			// on whether the flow is change or set.
			if (settingFlag == 2) {
				gestureLock_text.setText(R.string.input_new_security_prompt);
			} else {
				gestureLock_text.setText(R.string.set_security_prompt_label);
			}
			gesturelockview_btn.setVisibility(View.GONE);
			forget_gesturelockview_btn.setVisibility(View.GONE);
			gestureLock_text2.setVisibility(View.INVISIBLE);
			mGestureLockViewGroup.resetui();
			mGestureLockViewGroup.setAnswer(null);

		}
		// A separate if, so the back area always finishes regardless of the branch above.
		if (vid == R.id.back_linlayout) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With flag 3 the hardware back key is swallowed, so the lock cannot be dismissed that
		// way; other flags fall through to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && settingFlag == 3) {
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturelockview);
		// The flag is cleared here and checked in onResume, so the screen closes itself if it
		// becomes true while this activity is in the background.
		application.unLockFlag = false;
		userHandle = new AccountController(handler, userInfo, this);
		soundInfo = this
				.getSharedPreferences("SOUNDINFO",
						Activity.MODE_PRIVATE);  
		userGestureInfo = getSharedPreferences(
				"userGestureInfo", Activity.MODE_PRIVATE);
		cIdOperation = AvsDatabase.getInstance(this);
		// A missing extra defaults to 1, which means set mode.
		settingFlag = getIntent().getIntExtra("gestruesettingFlag", 1);
		// The decrypted account name is the suffix for every key this screen reads or writes in
		// the gesture preferences.
		email = ViewerHelper.decrypt(userInfo.getString(
				"useraccount", ""));
		isShowNetWorkDialog = false;
		initView();
		// initView must come first because initLockView and setView use the views it looks up.
		initLockView();

		setView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is released only if onCreate got far enough to create it.
		if (userHandle != null) {
			userHandle.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (application.unLockFlag) {
			finish();
		}
	}

}
