/*
 * Runs the face deletion off the caller's thread. It calls the media layer with the camera id and
 * the face id, then posts the result code and grid position to FaceFamiliarView's handler. The
 * view's list and adapter are therefore updated on the handler's thread.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.os.Message;

class DeleteFaceThread extends Thread
{

	final DeleteFaceClickListener deleteFaceClickListener;

	DeleteFaceThread(DeleteFaceClickListener deleteFaceClickListener)
	{
		this.deleteFaceClickListener = deleteFaceClickListener;
	}

	public void run()
	{
		super.run();
		// The static mCid must hold a decimal number, or parseLong throws NumberFormatException
		// and no message is posted.
		int deleteFace = deleteFaceClickListener.faceFamiliarView.media.deleteFace(
				Long.parseLong(FaceFamiliarView.mCid), 0, deleteFaceClickListener.eid);
		Message msg = deleteFaceClickListener.faceFamiliarView.handler.obtainMessage();
		// delete-face result message
		msg.what = 100;
		// The handler treats 0 as success and any other value as failure.
		msg.arg1 = deleteFace;
		msg.arg2 = deleteFaceClickListener.position;
		deleteFaceClickListener.faceFamiliarView.handler.sendMessage(msg);
		
	}
}
