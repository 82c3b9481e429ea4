/*
 * Confirms a face deletion from the dialog that FaceFamiliarView.showDeleteTip builds. It shows
 * the view's progress dialog, then hands itself to a DeleteFaceThread, which reads the face id and
 * grid position stored here.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteFaceClickListener implements DialogInterface.OnClickListener
{

	final AlertDialog.Builder builder;
	final String eid;
	/**
	 * Index into faceIdList and booleanMap, sent back to the view's handler as arg2 after
	 * deletion.
	 */
	final int position;
	final FaceFamiliarView faceFamiliarView;

	DeleteFaceClickListener(FaceFamiliarView faceFamiliarView,AlertDialog.Builder builder, String eid, int position)
	{
		this.faceFamiliarView = faceFamiliarView;
		this.builder = builder;
		this.eid = eid;
		this.position = position;
	}

	/**
	 * The progress dialog is shown here and is dismissed by the handler's DELETE_FACE case once
	 * the thread reports back.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		faceFamiliarView.pb_dialog.show();
		builder.create().dismiss();

		new DeleteFaceThread(this).start();
		
	}
}
