/*
 * Requests task points and the point total from the shared AccountManager and forwards each answer
 * to the Handler as a message. Three methods start the same getTaskPoint call and differ only in
 * which id field keeps the result, so pointResult picks the reply format by matching the id.
 * Starting a request of a kind again overwrites its id, so the earlier answer of that kind is
 * ignored. The constructor registers the point listener and release removes it.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import app.avs.cache.AccountManager;
import app.avs.cache.AvsDatabase;
import app.avs.cache.PointCallback;

public class PointsController implements PointCallback {
    long taskRequestId;
    long pointRequestId;
    long doTaskRequestId;
    Handler handler;

    public PointsController(Handler handler, SharedPreferences prefs, Context context) {
        this.handler = handler;
        AvsDatabase.getInstance(context);
        accountManager = AccountManager.getInstance();
        accountManager.addPointListener(this);
    }

    public long getTotalPoint() {
        return accountManager.getTotalPoint();
    }

    public void queryTaskPoint(RvsTaskId type) {
        taskRequestId = accountManager.getTaskPoint(type);
    }

    AccountManager accountManager;

    @Override
    public void pointResult(long requestId, int type, int taskId, int point,
                            RvsError error) {
        // Task query reply: 1901 on success and 1900 otherwise, with the error in obj, type in
        // arg1 and taskId in arg2.
        if (requestId == taskRequestId) {
            taskRequestId = -1;
            Message msg = handler.obtainMessage();
            if (error == RvsError.SUCESS) {
                msg.what = 1901;
            } else {
                msg.what = 1900;
            }
            msg.obj = error;
            msg.arg1 = type;
            msg.arg2 = taskId;
            msg.sendToTarget();

        } else if (requestId == doTaskRequestId) {
            // A finished task answers 1 with the points it gave (arg1) and the new total (arg2);
            // a success that gives nothing means the task was already rewarded (2); 0 is failure.
            doTaskRequestId = -1;
            // For example, SUCESS with type 5 gives 1, SUCESS with type 0 gives 2, and any error
            // gives 0 whatever type is; arg1 and arg2 carry type and taskId.
            int what = error != RvsError.SUCESS ? 0 : (type > 0 ? 1 : 2);
            handler.obtainMessage(what, type, taskId, error).sendToTarget();
        } else if (requestId == pointRequestId) {
            // Point request reply: 11 on success and 12 otherwise, with point stored in the data
            // bundle under remain.
            pointRequestId = -1;
            Message msg = handler.obtainMessage();
            if (error == RvsError.SUCESS) {
                msg.what = 11;
            } else {
                msg.what = 12;
            }
            msg.obj = error;
            msg.arg1 = type;
            msg.arg2 = taskId;
            Bundle bundle = new Bundle();
            bundle.putInt("remain", point);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Sends every total as message 200001, with the total as a decimal string in obj, without
     * checking the request id or the error.
     */
    @Override
    public void totalPointResult(long requestID, long totalPoint, RvsError arg2) {
        Message msg = handler.obtainMessage();
        msg.obj = String.valueOf(totalPoint);
        msg.what = 200001;
        msg.sendToTarget();
    }

    /**
     * Reports the task as done, which claims its points. The reply is sent as 1, 2 or 0 (see
     * pointResult).
     */
    public void doTask(RvsTaskId type) {
        doTaskRequestId = accountManager.getTaskPoint(type);
    }

    /** Stops the point callbacks; the screen that made this controller calls it when it is destroyed. */
    public void release() {
        accountManager.removePointListener(this);
    }

    public void requestTaskPoint(RvsTaskId type) {
        pointRequestId = accountManager.getTaskPoint(type);
    }

}
