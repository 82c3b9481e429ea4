package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvavan.global.view.toast.ToastUtils;

/** Base of the app's fragments: click handling, toasts and a loading dialog (loadingDialog). */
public class BaseFragment extends Fragment implements View.OnClickListener {
	public ProgressDialog loadingDialog;
	/** The host activity, set on attach. */
	public Activity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	/** Subclasses handle the clicks of the views they register. */
	@Override
	public void onClick(View v) {
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			ToastUtils.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
		}
	}

	/** Shows loadingDialog with the text resId; the owner dismisses it. */
	public void showLoading(int resId) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getActivity());
		}
		loadingDialog.setMessage(getString(resId));
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
}
