package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.view.toast.ToastUtils;

/**
 * Base of the app's screens. Registers itself with the application's activity list while it
 * lives, gives subclasses the "" preferences as userInfo, builds the custom title bar
 * (back area, title, option area) and the shared progress dialog. A click on the back area
 * finishes the screen; subclasses call super.onClick first and handle their own views.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "BaseActivity";
	public static final int HIDDEN_NONE = 0;
	public static final int HIDDEN_BACK = 1;
	public static final int HIDDEN_OPT = 2;
	public static final int HIDDEN_BOTH = 3;

	public PeekaViewApplication application;
	public SharedPreferences userInfo;
	public ProgressDialog dialog;
	/** Subclasses set these false to opt out of the connection/network prompts. */
	public boolean isShowConnect = true;
	public boolean isShowNetWorkDialog = true;
	/** True while the screen is live; handlers that arrive later check it. */
	public boolean isExit = true;
	public boolean isDestory = false;

	public TextView titleText;
	public LinearLayout back_linlayout;
	public ImageView mBack_icon_image;
	public TextView mBack_text;
	public LinearLayout opt_linlayout;
	public TextView optBtn;
	public ImageView opt_icon_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (PeekaViewApplication) getApplication();
		application.addActivity(this);
		userInfo = getSharedPreferences("", MODE_PRIVATE);
	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		isExit = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		application.removeAvtivity(this);
		super.onDestroy();
	}

	/**
	 * Sets the custom title layout (the subclass requested FEATURE_CUSTOM_TITLE before
	 * super.onCreate). hBut: 1 hides the back area, 2 the option area, 3 both. A text id of 0
	 * leaves that text unset.
	 */
	public void customTitleBar(int layoutResId, int title, int backText, int optText, int hBut) {
		customTitleBar(layoutResId, title == 0 ? "" : getString(title), backText, optText, hBut);
	}

	public void customTitleBar(int layoutResId, String title, int backText, int optText, int hBut) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutResId);
		titleText = (TextView) findViewById(R.id.title);
		back_linlayout = (LinearLayout) findViewById(R.id.back_linlayout);
		mBack_icon_image = (ImageView) findViewById(R.id.back_icon_image);
		mBack_text = (TextView) findViewById(R.id.back_text);
		opt_linlayout = (LinearLayout) findViewById(R.id.opt_linlayout);
		optBtn = (TextView) findViewById(R.id.opt);
		opt_icon_image = (ImageView) findViewById(R.id.opt_icon_image);
		if (titleText != null) {
			titleText.setText(title);
		}
		if (mBack_text != null && backText != 0) {
			mBack_text.setText(backText);
		}
		if (optBtn != null && optText != 0) {
			optBtn.setText(optText);
		}
		if (hBut == HIDDEN_BACK || hBut == HIDDEN_BOTH) {
			back_linlayout.setVisibility(View.INVISIBLE);
		}
		if (hBut == HIDDEN_OPT || hBut == HIDDEN_BOTH) {
			opt_linlayout.setVisibility(View.INVISIBLE);
		}
		back_linlayout.setOnClickListener(this);
		opt_linlayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_linlayout) {
			finish();
		}
	}

	/** Shows the shared loading dialog (loading text), cancelable by the back key. */
	public void progressDialogs() {
		progressDialogs(true);
	}

	public void progressDialogs(boolean cancelable) {
		showProgress(getString(R.string.loading_label), cancelable);
	}

	/** Shows the shared loading dialog with the text msgResId. */
	public void progressDialog(int msgResId) {
		showProgress(getString(msgResId), true);
	}

	private void showProgress(String message, boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/** resId 0: no message (as CloudBase.showToast, for the screens' getErrorMsg of a code they don't know). */
	public void showToast(int resId) {
		if (resId != 0) {
			ToastUtils.makeText(this, resId, Toast.LENGTH_SHORT);
		}
	}

	public void showToast(String text) {
		ToastUtils.makeText(this, text, Toast.LENGTH_SHORT);
	}

	/** Leaves a setup flow: back to the main screen, closing what lies above it. */
	public void backToMainActivity() {
		Intent intent = new Intent(this, AtHomeMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** Closes the shared loading dialog if it is showing. */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void openDialogMessage(int title, int message) {
		openDialogMessage(title, getString(message));
	}

	public void openDialogMessage(int title, String message) {
		showMessageDialog(title, message, R.string.ok_btn, true, false);
	}

	public void openDialogMessage(int title, int message, boolean cancelable) {
		showMessageDialog(title, getString(message), R.string.ok_btn, cancelable, false);
	}

	public void openDialogMessage(int title, int message, int button, boolean cancelable) {
		showMessageDialog(title, getString(message), button, cancelable, false);
	}

	/** A message with one button; finish: the button also closes this screen. */
	public void openDialogMessage(int title, int message, int button, boolean cancelable, boolean finish) {
		showMessageDialog(title, getString(message), button, cancelable, finish);
	}

	/** A message whose OK button also closes this screen. */
	public void openDialogMessageFinshActivity(int title, int message) {
		showMessageDialog(title, getString(message), R.string.ok_btn, false, true);
	}

	/**
	 * The camera is bound to another account: msg.obj is that account, msg.arg1 its login
	 * platform (0 none, 1 QQ, 2 WeChat, 3 Sina Weibo, 4 Facebook, 5 Twitter).
	 */
	public void showBindInfo(Message msg) {
		String[] platforms = {"", "QQ", "WeChat", "Sina Weibo", "Facebook", "Twitter"};
		String platform = msg.arg1 > 0 && msg.arg1 < platforms.length ? platforms[msg.arg1] + ": " : "";
		String account = msg.obj == null ? "" : msg.obj.toString();
		showMessageDialog(R.string.alert_title, getString(R.string.warnning_add_failed_by_otheraccount_binded)
				+ "\n" + platform + account, R.string.ok_btn, true, false);
	}

	private void showMessageDialog(int title, String message, int button, boolean cancelable, final boolean finish) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (finish) {
							finish();
						}
					}
				}).show();
	}

	/** A message whose button leaves for the main screen. */
	public void openDialogMessageToMain(int title, int message, int button) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						backToMainActivity();
						finish();
					}
				}).show();
	}

	/** Offers the cloud service of cid; the positive button opens its purchase page (request 8010). */
	public void openDialogToBuyCloud(int msgResId, int positiveBtnId, final String cid) {
		new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage(msgResId).setCancelable(true)
				.setNegativeButton(R.string.cancel_btn, null)
				.setPositiveButton(positiveBtnId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(BaseActivity.this, CloudBuyActivity_.class);
						intent.putExtra("cid", cid);
						startActivityForResult(intent, 8010);
					}
				}).show();
	}
}
