/*
 * A GL media view that opens a camera live stream, either directly through an ssid or by the
 * regular route, and retries a failed open before reporting a link error. Binding always sets up
 * two streams, low id 0 and high id 1, and picks one by mIsHighQuality; changeQulity flips that
 * flag and rebinds. Flings become pan or tilt commands. Decoded PCM is turned into a loudness
 * level and sent to an optional Handler. liveStreamId, streamerType and mIsHighQuality are shared
 * by the open, bind and quality-switch paths, and setSsid must be called before the stream opens
 * for the direct route to be used.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.constant.StreamerType;

public class GLMediaViewExDirect extends GLMediaView {

    private static final String TAG = GLMediaViewExDirect.class.getSimpleName();
    /**
     * Measured view size. It stays -1 until the first pre-draw, and stays -1 for good with the XML
     * constructor, which adds no listener.
     */
    private int vHeight = -1;
    private int vWidth = -1;
    private int mCurrentWidth = -1;
    private int mCurrentHeight = -1;
    private int mFirstSpace;
    private String mSsid = "";
    private Handler mHandler;

    public GLMediaViewExDirect(Context context) {
        super(context);
        setSmoothMode(1000L);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vWidth = getMeasuredWidth();
                vHeight = getMeasuredHeight();
                mCurrentWidth = vWidth;
                mCurrentHeight = vHeight;
                // The listener removes itself, so the size is captured only once, on the first
                // pre-draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public GLMediaViewExDirect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void openLiveStream() {
        // A positive id means a stream is already open, so a second one is never opened.
        if (liveStreamId > 0) {
            return;
        }
        if (!mSsid.isEmpty()) {
            liveStreamId = media.openDirectLiveStream(cid, mSsid, cameraIndex, streamId, 0);
        } else {
            liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
        }
        StringBuilder builder = new StringBuilder(String.valueOf(mCidLogStr));
        builder.append("get liveStreamId = ");
        builder.append(liveStreamId);
        RvsLog.i(GLMediaView.class, "openLiveStream()", builder.toString());
        // An id of zero means the open failed. Below ten link attempts, message 0 is posted to
        // retry after 5000 ms.
        if (0 == liveStreamId && mLinkCount < 10) {
            // 失败的話，過段時間再試一次
            mHandlerGL.sendEmptyMessageDelayed(0, 5000);
            return;
        }

        // Once the attempt limit is reached, the failure is reported, but the count is still reset
        // and the zero id is still passed to the renderer.
        if (0 == liveStreamId) {
            // 多次失敗后call  callback  提示错误信息
            linkFailed(AbstractMediaView.LinkCameraError.OPEN_LIVE_STREAM_FAIL);
        }

        mLinkCount = 0;
        glMediaViewRender.setLiveStreamId(liveStreamId);
    }

    @Override
    public void bindCid(long cid, int streamType, StreamerInfo info) {
        checkCid(cid, streamType);
        // The stream count is fixed at two, so the id passed on depends only on mIsHighQuality.
        // For example, true selects stream 1.
        mStreamCount = 2;
        if (mStreamCount > 0) {
            streamerType = 5;
            if(mStreamCount > 1){
                mLowStreamId = 0;
                mHightStreamId = 1;
            }
            if (mEnableHardwareDecoder) {
                startHardwareDecoder();// 开启hardwareDecoder
            }

            StringBuilder builder = new StringBuilder(String.valueOf(mCidLogStr));
            builder.append("mStreamerType = ");
            builder.append(StreamerType.convertStreamerTypeToString(streamerType));
            RvsLog.i(GLMediaView.class, "bindCid()", builder.toString());
            bindCid(cid, streamType, mStreamCount > 1 ? (mIsHighQuality ? mHightStreamId : mLowStreamId) : 0);
        } else {
            linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLMediaView.class, "bindCid()", "mStreamCount <= 0");
        }
    }

    @Override
    public void bindCid(long cid, int streamType) {
        checkCid(cid, streamType);
        bindCid(cid, streamType, null);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 原理是以起点为中心进行转动，就是转动看到的横坐标为起点位置到终点的横坐标的距离，竖着的也是同理
        float width_error = e2.getX() - e1.getX();
        float height_error = e2.getY() - e1.getY();

        // PTZ moves apply only when display_w equals display_w_3, and the larger axis wins. For
        // example, dx 57.9 and dy -20 is truncated to 57, times 0.2 gives 11.4, which sends a pan
        // of 11.
        if (glMediaViewRender.display_w == glMediaViewRender.display_w_3) {// 普通的模式才可以
            if (Math.abs(width_error) > Math.abs(height_error)) {
                command.ctrlPTZorMove(cid, cameraIndex, 0, (int) ((int) width_error * 0.2), 0, 0);
            } else {
                command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) ((int) height_error * 0.2), 0);
            }
        }
        return true;
    }
    public void setSsid(String mSsid) {
        this.mSsid = mSsid;
    }

    /**
     * 音量大小设置
     */
    @Override
    public void onPcmOutput(short[] pcmByte, int size) {
        super.onPcmOutput(pcmByte, size);
        if (mHandler != null && size > 0) {

            // The sum of squares covers the whole array, but it is divided by size. Ten times
            // log10 of that mean gives a decibel-like level: samples of 100 give a mean of 10000
            // and a level of 40. Silence gives log10(0), which is negative infinity and casts to
            // Integer.MIN_VALUE, so it is dropped by the check below.
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i < pcmByte.length; i++) {
                v += pcmByte[i] * pcmByte[i];
            }
            Log.w(TAG,"onPcmOutput v:"+v+"--size:"+size);
            int soundProgress = (int) (10 * Math.log10(v / (double) size));
            Log.w(TAG,"onPcmOutput soundPorgress:"+soundProgress);
            if(soundProgress >= 0){
                // The level is carried as the message's what code.
                mHandler.sendEmptyMessage(soundProgress);
            }
        }
    }

    @Override
    public void changeQulity(boolean en, ChangeQulityResultCallback callback) {
        // The quality flag flips on every call, whatever en is.
        mIsHighQuality ^= true;
        this.mChangeQulityResultCallback = callback;
        // Only streamer type 5, which bindCid sets, restarts: the open stream is closed, the
        // decoder is cleared, the renderer is marked as waiting for its first frame, and the view
        // rebinds with the other stream id before reporting 0.
        if(5 == streamerType){
            if(liveStreamId > 0){
                media.closeStream(liveStreamId);
                liveStreamId = 0;
            }
            glMediaViewRender.setStreamDecoder(-1, -1);
            glMediaViewRender.isFirst = true;
            bindCid(this.cid, this.cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
            if (callback != null) {
                callback.onResult(0);
            }
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
