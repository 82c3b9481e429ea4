/*
 * Ties a camera, given by cid, camera index and stream id, to the Android views that show it: a
 * LinearLayout passed at construction and a GLSurfaceView attached later by setter.
 */
package com.selvavan.global.modelBean;

import android.opengl.GLSurfaceView;
import android.widget.LinearLayout;

public class CidStreamInfo {
    private String cid;
    private int cameraIndex;
    private int streamid;
    /**
     * Not set by the constructor, so it stays 0 until setLiveid is called.
     */
    private long liveid;
    private LinearLayout view;
    /**
     * Null until setgLSurfaceView runs; while this object is reachable it keeps both views
     * reachable too.
     */
    private GLSurfaceView gLSurfaceView;

    public CidStreamInfo(String cid, int cameraIndex, int streamid, LinearLayout view) {
        this.cid = cid;
        this.cameraIndex = cameraIndex;
        this.streamid = streamid;
        this.view = view;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public String getCid() {
        return cid;
    }

    public long getLiveid() {
        return liveid;
    }

    public int getStreamid() {
        return streamid;
    }

    public LinearLayout getView() {
        return view;
    }

    public GLSurfaceView getgLSurfaceView() {
        return gLSurfaceView;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLiveid(long liveid) {
        this.liveid = liveid;
    }

    public void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public void setView(LinearLayout view) {
        this.view = view;
    }

    public void setgLSurfaceView(GLSurfaceView gLSurfaceView) {
        this.gLSurfaceView = gLSurfaceView;
    }
}
