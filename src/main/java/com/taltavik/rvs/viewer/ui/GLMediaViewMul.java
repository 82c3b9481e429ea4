/*
 * Shows one camera's live stream from the shared Media service on a GL surface, and adds audio
 * playback and microphone sending, local recording, snapshots and camera control commands. The
 * public bindCid overloads check the cid, pick a stream index and store the binding; the stream is
 * opened by whichever comes second, bindCid or surfaceCreated. When the stream reports CREATED, a
 * worker thread polls for its description and posts it to mDisplayHandler, which sizes the frame
 * buffers and sets up audio. The renderer then pulls frames through onRenderData. Command results
 * come back through onCmdRequestStatus and are matched to the stored command ids.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GLMediaViewMul extends AbstractMediaView implements MediaStreamStateCallback,
    GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, CommandCallback,
    CustomDataRecvCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {

  /**
   * Used as the video size until a stream description arrives; mDisplayHandler calls requestLayout
   * only when the reported size differs from this pair.
   */
  public static final int DEFAULT_VIDEO_WIDTH = 640;
  public static final int DEFAULT_VIDEO_HEIGHT = 480;
  public static final int SUCCESS = 0;
  public static final int FAILED = 30001;
  public static final int WRONG_PARAMETER = 30002;
  public static final int UNKNOWN_ERROR = 30003;
  public static final int NOT_SUPPORT = 30004;
  public static final int NO_FILES = 30005;
  /**
   * Message code posted by the polling thread in onMediaStreamState and consumed by
   * mDisplayHandler.
   */
  private static final int GET_MEDIA_DATA = 8003;
  /**
   * Passed as the input and output sizes to AudioIOHandler.setAuidoCallback in openAudio.
   */
  private static final int PCM_INPUT_SIZE = 2048;
  private static final int PCM_OUTPUT_SIZE = 320;
  private static final String TAG = GLMediaViewMul.class.getSimpleName();

  protected Command command;
  protected GLMediaViewRender glMediaViewRender;
  protected Media media;
  protected StreamerInfoMgr streamerInfoMgr;
  /**
   * Zero means no stream is open. The positive checks in openLiveStream, openAudio, closeAudio and
   * closeLiveVideo, and the non-positive check in onRenderData, all test this.
   */
  protected long liveStreamId;
  protected long cid;
  protected int cameraIndex;
  /**
   * Taken from StreamerInfo in bindCid; the value 5 selects the close-and-rebind path in
   * changeQulity.
   */
  protected int streamerType;
  protected int streamId;
  protected int videoWidth = DEFAULT_VIDEO_WIDTH;
  protected int videoHeight = DEFAULT_VIDEO_HEIGHT;

  /**
   * Audio format put into the MediaDataDesc given to setRevAudioStreamProperty and into
   * resampleAudio once the stream description arrives.
   */
  protected int channelConfig = 1;
  protected int bitsPerSample = 16;
  public int audioSampleRateInHz = 8000;

  private ScaleGestureDetector mScaleGestureDetector;
  private GestureDetector mGestureDetector;
  private Context mContext;
  private RenderPostionCallBack mRenderPostionCallBack;
  private ChangeQulityResultCallback mChangeQulityResultCallback;
  private CustomCommandResultCallback mCustomCommandResultCallback;
  private FlipCammeraResultCallback mFlipCammeraResultCallback;
  private LinkCameraStatusListener mLinkCameraStatusListener;
  private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
  private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
  private AudioIOHandler audioHanlder;
  private boolean mIsHighQuality;
  private int mLowStreamId;
  private int mHightStreamId;
  private boolean mIsRecordingVideo;
  private String mRecordVideoPath = "";
  private boolean mEnableGestureMoveIPCamera = false;
  /**
   * Ids returned by Command for the last request of each kind; onCmdRequestStatus compares
   * incoming ids against these to pick the callback.
   */
  private long mFlipCameraCommand = 0;
  private long mChangeQulityCommand = 0;
  private long mSwitchFontRearCameraCommand = 0;
  private long mToggleCameraFlashCommand = 0;
  private boolean mSurfaceCreated;
  private boolean mIsRecordAudio;
  /**
   * Id from startRevAudioStream, or 0 when the microphone stream is not running; both stop paths
   * reset it to 0.
   */
  private long revStreamId;
  private boolean mSoundOut;
  /**
   * Stream count of the bound camera; only a count above 1 sets the low and high ids to 0 and 1.
   */
  private int mStreamCount;
  /**
   * Number of delayed retries of openLiveStream so far; mHandlerGL increments it and
   * closeLiveVideo and a finished open reset it.
   */
  private int mLinkCount = 0;
  /**
   * Pointer position at ACTION_DOWN, used as the origin of the drag distance in onTouchEvent.
   */
  private float x;
  private float y;

  /**
   * Only stored by setSmoothMode and returned by getSmoothMode.
   */
  private long smooth_mode_delayed_ms = 0;

  /**
   * Retry handler on the main looper: message 0 counts one retry and calls openLiveStream again.
   * closeLiveVideo removes pending 0 messages so a closed view stops retrying.
   */
  private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        mLinkCount++;
        openLiveStream();
      }
    }

    ;
  };

  public long getSmoothMode() {
    return smooth_mode_delayed_ms;
  }

  public boolean isSoundOn() {
    return mIsPlayAudio;
  }

  @Override
  public void onCustomCommandListener(long cmd, int code, String msg) {

  }

  private boolean mEnableHardwareDecoder;
  private byte[] mYUVBuffer;
  private byte[] mFrameData;
  private HardwareDecoder mHardwareDecoder;
  private boolean autoOpenLiveVideo = true;

  /**
   * Created with the no-argument Handler constructor, so it runs on the looper of the thread that
   * built the view. It receives the stream description and prepares decoding and audio in order:
   * renderer size, fields and layout, buffers, then audio.
   */
  private Handler mDisplayHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (GET_MEDIA_DATA == msg.what) {
        MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
        glMediaViewRender.setStreamDecoder(mediaDataDesc.getVideoWidth(), mediaDataDesc.getVideoHeight());
        videoWidth = mediaDataDesc.getVideoWidth();
        videoHeight = mediaDataDesc.getVideoHeight();
        RvsLog.i(GLMediaViewMul.class, "mDisplayHandler-->handleMessage()",
            "video size = " + ("(" + videoWidth + ", " + videoHeight + ")"));
        if ((videoWidth != DEFAULT_VIDEO_WIDTH) || (videoHeight != DEFAULT_VIDEO_HEIGHT)) {
          requestLayout();
        }
        // Buffers follow the reported size, e.g. 640x480 gives a 307200-byte encoded-frame buffer
        // and a 460800-byte YUV 4:2:0 buffer (w*h*3/2) for the hardware path in onRenderData.
        mFrameData = new byte[videoWidth * videoHeight];
        mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
        media.setRevAudioStreamProperty(
            new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig, bitsPerSample));
        media.resampleAudio(liveStreamId, audioSampleRateInHz);
        // Passes -1 as the last argument, the same value closeAudio uses; openAudio passes 0.
        media.changeLiveStream(liveStreamId, cameraIndex, streamId, -1);
      }
    }
  };

  /**
   * 获取SurfaceView宽度或高度限制值
   */
  private int measureMaxDimension(int videoSize, int measureSpec) {
    int mode = MeasureSpec.getMode(measureSpec);
    int measureSize = MeasureSpec.getSize(measureSpec);

    int size;
    if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
      size = measureSize;
      return size;
    } else {
      size = videoSize;
      return size;
    }
  }

  /**
   * 在MediaServer创建实例
   */
  private void openLiveStream() {
    if (liveStreamId > 0) {
      return;
    }
    liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
    StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
    sb.append("get liveStreamId = " + liveStreamId);
    RvsLog.i(GLMediaViewMul.class, "openLiveStream()", sb.toString());
    if (0 == liveStreamId && mLinkCount < 10) {
      mHandlerGL.sendEmptyMessageDelayed(0, 5000);
      return;
    } else if (0 == liveStreamId) {
      linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
    }

    mLinkCount = 0;
    glMediaViewRender.setLiveStreamId(liveStreamId);
  }

  public void autoOpenLiveVideo(boolean autoOpenLiveVideo) {
    this.autoOpenLiveVideo = autoOpenLiveVideo;
  }

  /**
   * Sends a media-scanner broadcast for the file URI so that a new recording or snapshot is
   * indexed.
   */
  private void refreshContent(String path) {
    Uri localUri = Uri.parse("file://" + path);
    this.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
  }

  /**
   * A color format of -1 after start, or an IOException, leaves the hardware path off, so
   * onRenderData falls back to media.getVideoDecodedData.
   */
  private void startHardwareDecoder() {
    try {
      mHardwareDecoder.start(videoWidth, videoHeight);
      if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
        mEnableHardwareDecoder = false;
      } else {
        mEnableHardwareDecoder = true;
      }

    } catch (IOException e) {
      e.printStackTrace();
      mEnableHardwareDecoder = false;
    }
  }

  /**
   * Sets and returns the flag from the API level: true on Jelly Bean (API 16) and later, false
   * below.
   */
  private boolean enableHardwareDecoder() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mEnableHardwareDecoder = true;
    } else {
      mEnableHardwareDecoder = false;
    }
    return mEnableHardwareDecoder;
  }

  public interface RenderPostionCallBack {
    void setRenderPos(int renderX, int renderY, int renderWidth, int renderHight);

    void onTapup();
  }

  /**
   * startToLink is called at each link attempt; linkSucces and linkFailed reach the listener at
   * most once each per attempt, guarded by flags that startLink resets.
   */
  public interface LinkCameraStatusListener {
    public void startToLink();

    public void linkSucces();

    public void linkFailed(LinkCameraError error);
  }

  public interface SwitchFrontRearCameraResultCallback {
    public void onResult(int errorCode);
  }

  public interface ToggleCameraFlashResultCallback {
    public void onResult(int errorCode);
  }

  public interface ChangeQulityResultCallback {
    public void onResult(int errorCode);
  }


  public interface FlipCammeraResultCallback {
    public void onResult(int errorCode);
  }

  /**
   * Receives any custom data from the camera, decoded as a String in onReceiveCustomData.
   */
  public interface CustomCommandResultCallback {

    public void onResult(String msg);
  }

  public GLMediaViewMul(Context context) {
    super(context);
    init(context);
  }

  public GLMediaViewMul(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * The GL client version is set before setRenderer, as GLSurfaceView requires. The view registers
   * itself for command results and custom data on the shared Command, and hands mDisplayHandler
   * and itself, as frame source, to the renderer.
   */
  private void init(Context context) {
    mContext = context;
    setEGLContextClientVersion(2);
    media = Viewer.getViewer().getMedia();
    command = Viewer.getViewer().getCommand();
    command.setCmdCallback(this);
    command.setCustomDataRecvCallback(this);
    streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
    mHardwareDecoder = new HardwareDecoder();
    glMediaViewRender = new GLMediaViewRender(context, 0, media, mDisplayHandler);
    glMediaViewRender.setYuvDataRender(this);
    setRenderer(glMediaViewRender);
    mGestureDetector = new GestureDetector(context, this);
    mScaleGestureDetector = new ScaleGestureDetector(context, this);

  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Span at the start of a pinch; onScale divides the current span by it, so a span going from 200
   * to 300 gives a factor of 1.5 relative to the gesture start.
   */
  private float oldSpan = 1f;

  /**
   * True between onScaleBegin and onScaleEnd; it stops one-finger drags in onTouchEvent from
   * moving the picture during a pinch.
   */
  private boolean isScaling = false;

  /**
   * Passed to AudioIOHandler.startAudio in openAudio; only soundOn and soundOff change it, and
   * only while a handler exists.
   */
  private boolean mIsPlayAudio = true;

  /**
   * 切换清晰度
   *
   * @param quality 未使用
   * @param callback 切换分辨率回调
   */
  public void changeQulity(boolean quality, ChangeQulityResultCallback callback) {
    mIsHighQuality = !mIsHighQuality;
    mChangeQulityResultCallback = callback;
    if (streamerType == 5) {
      if (liveStreamId > 0) {
        // Closing first is required because openLiveStream returns early while liveStreamId is
        // positive, so the rebind below would otherwise keep the old stream.
        media.closeStream(liveStreamId);
        liveStreamId = 0;
      }

      glMediaViewRender.setStreamDecoder(-1, -1);
      glMediaViewRender.isFirst = true;
      bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
      if (null != callback)
        callback.onResult(0);
    } else {
      if (mIsHighQuality) {
        mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId,
            768, 25, 30, 50);
      } else {
        mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId,
            128, 15,
            20, 25);
      }
    }
  }

  /**
   * Only detaches audio; the microphone stream id is left as is and the video stream stays open.
   */
  public void closeAudio() {
    if (liveStreamId > 0)
      media.changeLiveStream(liveStreamId, cameraIndex, streamId, -1);
    if (null != audioHanlder) {
      audioHanlder.releaseAudio();
      audioHanlder = null;
    }
  }

  /**
   * Tears down in order: microphone stream, audio handler, live stream, hardware decoder, pending
   * retries. Zeroing liveStreamId also ends any polling thread from onMediaStreamState and makes
   * onRenderData return -999.
   */
  public void closeLiveVideo() {
    if (0 != revStreamId) {
      media.stopRevAudioStream(revStreamId);
      revStreamId = 0;
    }
    if (null != audioHanlder) {
      audioHanlder.releaseAudio();
      audioHanlder = null;
    }
    if (liveStreamId > 0) {
      media.closeStream(liveStreamId);
      liveStreamId = 0;
    }
    if (mEnableHardwareDecoder) {
      mHardwareDecoder.stop();
    }

    mLinkCount = 0;
    mHandlerGL.removeMessages(0);
  }

  public void enableGestureMoveIPCamera(boolean enable) {
    mEnableGestureMoveIPCamera = enable;
  }

  /**
   * The returned command id is kept so onCmdRequestStatus can route the result to this callback.
   */
  public void flipCamera(FlipCammeraResultCallback callback) {
    mFlipCammeraResultCallback = callback;
    mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
  }

  @Override
  void linkSucces() {
    // Needs a listener and fires once until startLink clears the flag.
    if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
      mLinkCameraStatusListener.linkSucces();
      haveCallLinkSucces = true;
    }
  }

  @Override
  void linkFailed(LinkCameraError err) {
    if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
      mLinkCameraStatusListener.linkFailed(err);
      haveCallLinkFailed = true;
    }
  }

  @Override
  public void onCmdRequestStatus(long cmd, int result) {
    // Ids are checked in a fixed order and the first match with a callback wins; results for other
    // ids are ignored.
    if (cmd == mFlipCameraCommand && null != mFlipCammeraResultCallback) {
      mFlipCammeraResultCallback.onResult(result);
      return;
    }
    if (cmd == mChangeQulityCommand && null != mChangeQulityResultCallback) {
      mChangeQulityResultCallback.onResult(result);
      return;
    }
    if (cmd == mSwitchFontRearCameraCommand && null != mSwitchFrontRearCameraResultCallback) {
      mSwitchFrontRearCameraResultCallback.onResult(result);
      return;
    }
    if (cmd == mToggleCameraFlashCommand && null != mToggleCameraFlashResultCallback) {
      mToggleCameraFlashResultCallback.onResult(result);
    }
  }

  @Override
  public void onMediaStreamState(final long liveStreamId, MediaStreamState state, RvsError errorCode) {
    // Only events for the currently open stream are handled; a stale id from a closed stream
    // matches neither branch.
    if (liveStreamId == this.liveStreamId && state == MediaStreamState.CREATED) {
      new Thread(new Runnable() {

        @Override
        public void run() {
          StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
          sb.append("start to get media data desc...");
          RvsLog.i(GLMediaViewMul.class, "onMediaStreamState()", sb.toString());
          MediaDataDesc dataDesc = null;
          // Polls every 10 ms with no limit until the stream reports its description. An interrupt
          // is only logged and polling goes on. Polling stops once the stream is closed or
          // replaced by another id.
          while (dataDesc == null && liveStreamId == GLMediaViewMul.this.liveStreamId) {
            // 获取宽高信息
            if (media != null) {
              // Reads the field rather than the parameter; the loop condition keeps the two equal
              // here.
              dataDesc = media.getStreamDesc(GLMediaViewMul.this.liveStreamId);
            }
            if (null != dataDesc) {
              sb = new StringBuilder(String.valueOf(mCidLogStr));
              sb.append("get media data desc.");
              RvsLog.i(GLMediaViewMul.class, "onMediaStreamState()", sb.toString());
              Message message = Message.obtain();
              message.obj = dataDesc;
              message.what = GET_MEDIA_DATA;
              // Sizing buffers, layout and audio setup are handed to mDisplayHandler rather than
              // done on this worker thread.
              mDisplayHandler.sendMessage(message);
              break;
            } else {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                sb = new StringBuilder(String.valueOf(mCidLogStr));
                sb.append(e.toString());
                RvsLog.e(GLMediaViewMul.class, "onMediaStreamState()", sb.toString());
              }
            }
          }
        }
      }).start();
    } else if (liveStreamId == this.liveStreamId && state == MediaStreamState.CLOSED) {
      linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
    }
  }

  @Override
  public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
    // Distance from the down event to the up event; the larger axis wins, e.g. dx 120 and dy -40
    // sends 120 as the horizontal value and 0 for vertical.
    float dintanceX = end.getX() - start.getX();
    float dintanceY = end.getY() - start.getY();
    RvsLog.i(GLMediaViewMul.class, "onFling()",
        "dintanceX = " + dintanceX + ", dintanceY = " + dintanceY);
    // Returns true even when disabled, so the fling still counts as consumed.
    if (!mEnableGestureMoveIPCamera)
      return true;
    if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
      command.ctrlPTZorMove(cid, cameraIndex, 0, (int) dintanceX, 0, 0);
    } else {
      command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) dintanceY, 0);
    }
    return true;
  }

  @Override
  public void onLongPress(MotionEvent event) {

  }

  @Override
  public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    if (mRenderPostionCallBack != null)
      mRenderPostionCallBack.onTapup();
    return true;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    return true;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float span = detector.getCurrentSpan();
    float scaleFactor = span / oldSpan;
    glMediaViewRender.upDateVertices(scaleFactor);
    return true;
  }

  /**
   * The view size is handed to the renderer before the vertices are recomputed, so scaling works
   * from the current dimensions.
   */
  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    RvsLog.i(GLMediaViewMul.class, "onScaleBegin()");
    isScaling = true;
    oldSpan = detector.getCurrentSpan();
    glMediaViewRender.setGLHeight(getWidth(), getHeight());
    glMediaViewRender.upDateVertices();
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    RvsLog.i(GLMediaViewMul.class, "onScaleEnd()");
    glMediaViewRender.upDateVertices();
    isScaling = false;
  }

  /**
   * 开启声音
   */
  public void soundOn() {

    if (null != audioHanlder) {
      audioHanlder.resumeAudioPlay();
      mIsPlayAudio = true;
    } else {
      RvsLog.i(GLMediaViewMul.class, "soundOn()", "audioHanlder = null");
    }

  }

  /**
   * 关闭声音
   */
  public void soundOff() {
    if (null != audioHanlder) {
      audioHanlder.pauseAudioPlay();
      mIsPlayAudio = false;
    } else {
      RvsLog.i(GLMediaViewMul.class, "soundOff()", "audioHanlder = null");
    }
  }

  public boolean isHighQuality() {
    return mIsHighQuality;
  }

  /**
   * Null and empty strings are rejected; the callback replaces any earlier one. The string is sent
   * as bytes in the platform default charset, and the reply arrives through onReceiveCustomData.
   */
  public boolean sendUserCommand(String command, CustomCommandResultCallback callback) {
    if (null == command) {
      throw new NullPointerException("command can not be null!");
    }

    if ("".equals(command)) {
      throw new NullPointerException("command can not be \"\"!");
    }

    mCustomCommandResultCallback = callback;

    return this.command.sendCustomData(cid, command.getBytes());

  }

  /**
   * Maps 0–255 components to the 0–1 range GL uses, e.g. 128 becomes about 0.502.
   */
  public void setBackgroundColor(int r, int g, int b, int a) {
    glMediaViewRender.setBackgroundColor(r / (float) 255, g / (float) 255, b / (float) 255,
        a / (float) 255);

  }

  /**
   * 设置连接状态监听
   */
  public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
    mLinkCameraStatusListener = listener;
    if (glMediaViewRender != null)
      glMediaViewRender.setGLMediaView(GLMediaViewMul.this);
  }

  /**
   * 设置是否使用高清晰度，需要在绑定CID前调用
   */
  public void setQualityHigh(boolean isHigh) {
    mIsHighQuality = isHigh;

  }

  @Override
  void setRenderPostion(int renderX, int renderY, int renderWidth, int renderHight) {
    if (null != mRenderPostionCallBack) {
      mRenderPostionCallBack.setRenderPos(renderX, renderY, renderWidth, renderHight);
    }
  }

  public void setRenderPostionCallBack(RenderPostionCallBack callBack) {
    mRenderPostionCallBack = callBack;
  }

  public void setSmoothMode(long delayed_ms) {
    this.smooth_mode_delayed_ms = delayed_ms;
  }

  /**
   * 更改窗体大小，重新设置宽和高
   *
   * @param width 宽
   * @param height 高
   */
  public void setSufaceViewSize(int width, int height) {
    ViewGroup.LayoutParams params = this.getLayoutParams();
    params.width = width;
    params.height = height;
    this.setLayoutParams(params);
  }

  /**
   * 设置GL视图类型
   */
  public void setVideoRenderType(VideoRenderType type) {
    glMediaViewRender.setVideoRenderType(type);
  }

  @Override
  void startLink() {
    if (mLinkCameraStatusListener != null) {
      mLinkCameraStatusListener.startToLink();
      haveCallLinkSucces = false;
      haveCallLinkFailed = false;
    }
  }

  /**
   * 开始录制视频
   *
   * @param path 路径
   * @return 成功启动录制返回true，否则返回false
   */
  public boolean startRecordVideo(String path) {
    boolean isStartRecord = false;
    if (path == null) {
      throw new NullPointerException("path should not be null!");
    }

    if ("".equals(path)) {
      throw new NullPointerException("invalid path!");
    }

    File f = new File(path);
    if (f.exists()) {
      f.delete();
    }
    // Marked as recording only if startLocalRecord succeeded.
    mRecordVideoPath = path;
    try {
      isStartRecord = media.startLocalRecord(liveStreamId, path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    mIsRecordingVideo = isStartRecord;
    command.forceIFrame(cid, cameraIndex, streamId);
    return isStartRecord;
  }

  /**
   * 开始发送麦克风音频
   */
  public void startSendRevAudio() {
    if (null != audioHanlder) {
      audioHanlder.resumeAudioRecord();
      revStreamId = media.startRevAudioStream(cid);
      mIsRecordAudio = true;
    } else {
      RvsLog.i(GLMediaViewMul.class, "startSendRevAudio()", "audioHanlder = null");
    }
  }

  /**
   * 停止录制
   */
  public boolean stopRecordVideo() {
    boolean isStopSuc = media.stopLocalRecord(liveStreamId);
    if (isStopSuc) {
      refreshContent(mRecordVideoPath);
    }
    mIsRecordingVideo = false;
    return isStopSuc;
  }

  public boolean isRecordingVideo() {
    return mIsRecordingVideo;
  }

  /**
   * 停止发送麦克风音频
   */
  public void stopSendRevAudio() {
    if (null != audioHanlder) {
      audioHanlder.pauseAudioRecord();
      if (0 != revStreamId) {
        media.stopRevAudioStream(revStreamId);
        revStreamId = 0;
      }
      mIsRecordAudio = false;
    } else {
      RvsLog.i(GLMediaViewMul.class, "stopSendRevAudio()", "audioHanlder = null");
    }

  }

  public boolean isSendRevAudio() {
    return mIsRecordAudio;
  }

  /**
   * The stream-state callback is registered before opening so the CREATED event of the new stream
   * is not missed. A cid of 0 means nothing is bound yet, and bindCid opens the stream later.
   */
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    super.surfaceCreated(holder);
    media.addMediaStreamStateCallback(this);
    if (autoOpenLiveVideo && 0 != cid) {
      openLiveVideo();
    }
    mSurfaceCreated = true;
  }

  /**
   * The stream is closed here only in auto mode; otherwise the caller must call closeLiveVideo.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    super.surfaceDestroyed(holder);
    media.removeMediaStreamStateCallback(this);
    if (autoOpenLiveVideo) {
      closeLiveVideo();
    }
    mSurfaceCreated = false;
  }

  /**
   * 切换前后摄像头
   *
   * @param callback 结果回调
   */
  public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback callback) {
    mSwitchFrontRearCameraResultCallback = callback;
    mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);

  }

  /**
   * 截屏
   *
   * @param picturePath 路径 例：/mnt/sdcard/test.jpg
   * @return 成功返回true，否则返回false
   */
  public boolean takeCapture(String picturePath) {
    if (picturePath == null) {
      throw new NullPointerException("picturePath should not be null!");
    }

    if ("".equals(picturePath)) {
      throw new NullPointerException("invalid picturePath!");
    }

    if (!picturePath.toLowerCase().endsWith(".jpg")) {
      throw new NullPointerException("picturePath should end with .jpg !");
    }

    File f = new File(picturePath);
    boolean flag = false;
    FileOutputStream stream = null;
    try {
      stream = new FileOutputStream(f);
      glMediaViewRender.rawByteArray2RGBABitmap2(stream);
      refreshContent(picturePath);
      flag = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try {
          stream.flush();
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return flag;
  }

  /**
   * 切换手电筒打开关闭状态
   *
   * @param callback 结果回调
   */
  public void toggleCameraFlash(ToggleCameraFlashResultCallback callback) {
    mToggleCameraFlashResultCallback = callback;
    mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
  }

  /**
   * 绑定cid，绑定StreamId
   */
  private void bindCid(long cid, int cameraIndex, int streamId) {
    this.cid = cid;
    mCidLogStr = "[CID:" + cid + "]";
    this.cameraIndex = cameraIndex;
    this.streamId = streamId;
    if (mSurfaceCreated && autoOpenLiveVideo) {
      openLiveVideo();
    }
  }

  /**
   * 绑定cid，使用默认视频流
   */
  public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
    checkCid(cid, cameraIndex);

    RvsCameraInfo[] rvsCameraInfos = streamerInfo.getCameraInfo();

    if (null == rvsCameraInfos) {
      linkFailed(LinkCameraError.NO_CAMERA_INFO);
      RvsLog.e(GLMediaViewMul.class, "bindCid()", "null == cameraInfo");
      return;
    }

    if (cameraIndex >= rvsCameraInfos.length) {
      linkFailed(LinkCameraError.NO_CAMERA_INFO);
      RvsLog.e(GLMediaViewMul.class, "bindCid()", "cameraIndex >= cameraInfo.length");
      return;
    }

    mStreamCount = rvsCameraInfos[cameraIndex].getStreamCount();
    if (mStreamCount <= 0) {
      // 没有直播流
      linkFailed(LinkCameraError.NO_CAMERA_INFO);
      RvsLog.e(GLMediaViewMul.class, "bindCid()", "mStreamCount <= 0");
      return;
    }
    streamerType = streamerInfo.getStreamerType();
    int streamid = 0;
    if (mStreamCount > 1) {
      mLowStreamId = 0;
      mHightStreamId = 1;
      streamid = mIsHighQuality ? mHightStreamId : mLowStreamId;
    }
    // The hardware decoder starts with the current video size, which is the 640x480 default until
    // a description has arrived.
    if (mEnableHardwareDecoder) {
      startHardwareDecoder();
    }
    StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
    sb.append("mStreamerType = " + StreamerType.convertStreamerTypeToString(streamerType));
    RvsLog.i(GLMediaViewMul.class, "bindCid()", sb.toString());
    bindCid(cid, cameraIndex, streamid);
  }

  /**
   * 绑定cid，绑定默认视频流
   */
  public void bindCid(long cid, int cameraIndex) {
    checkCid(cid, cameraIndex);

    StreamerInfo info = streamerInfoMgr.getStreamerInfo(cid);
    RvsLog.i(GLMediaViewMul.class, "bindCid()", "get StreamerInfo");

    bindCid(cid, cameraIndex, info);
  }

  /**
   * 开启视频
   */
  public void openLiveVideo() {
    startLink();
    openLiveStream();
  }

  private void checkCid(long cid, int cameraIndex) throws IllegalCidException,
      IllegalCameraIndexException {
    if (cid <= 0) {
      throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
    }

    if (cameraIndex < 0) {
      throw new IllegalCameraIndexException("cameraIndex must >= 0");
    }
  }

  /**
   * Returns -999 with no open stream. The hardware path reads one encoded frame, decodes it and
   * splits the planar 4:2:0 output. Example for 640x480: length 460800 gives a 307200-byte Y plane
   * (2/3) and 76800-byte U and V planes (1/6 each). Semi-planar output has interleaved chroma, so
   * U is taken from even and V from odd offsets.
   */
  @Override
  public int onRenderData(byte[] yBuffer, byte[] uBuffer, byte[] vBuffer, int[] size) {

    int timeStamp = 0;
    if (0 >= liveStreamId) {
      return -999;
    }
    if (mEnableHardwareDecoder) {
      ReadVideoInfo tempReader = media.getVideoData(liveStreamId, mFrameData);
      if (tempReader.getDataLength() > 0) {
        int length = mHardwareDecoder.decodeH264Frame(mFrameData, ((int) tempReader.getDataLength()),
            tempReader.getTimestamp(), mYUVBuffer);
        if (length > 0) {
          int len2 = length * 2 / 3;
          int len3 = length / 6;
          System.arraycopy(mYUVBuffer, 0, yBuffer, 0, len2);
          if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            // UV交错存放，拆分为U、V两个平面
            for (int i = 0; i < len3; i++) {
              uBuffer[i] = mYUVBuffer[len2 + i * 2];
              vBuffer[i] = mYUVBuffer[len2 + i * 2 + 1];
            }
          } else {
            System.arraycopy(mYUVBuffer, len2, uBuffer, 0, len3);
            System.arraycopy(mYUVBuffer, len2 + len3, vBuffer, 0, len3);
          }

          size[0] = videoWidth;
          size[1] = videoHeight;
        }
      }
      timeStamp = (int) tempReader.getTimestamp();
      return timeStamp;
    }
    timeStamp = media.getVideoDecodedData(liveStreamId, yBuffer, uBuffer, vBuffer, size);

    // Both 999 and -999 from the software path are reported as a trial timeout.
    if (999 == timeStamp) {
      linkFailed(LinkCameraError.TRIAL_TIME_OUT);
    }
    if (-999 == timeStamp) {
      linkFailed(LinkCameraError.TRIAL_TIME_OUT);
    }
    return timeStamp;
  }

  /**
   * Fits the video aspect into the spec. Example: 1080 wide exact, 1920 high at-most, 640x480
   * video gives specRatio 0.5625 below videoRatio 1.333, so width 1080 and height 1080/1.333 =
   * 810. An exact height spec would keep 1920.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthSpecSize = measureMaxDimension(videoWidth, widthMeasureSpec);
    int heightSpecSize = measureMaxDimension(videoHeight, heightMeasureSpec);
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    boolean isWidthLimitFixed = widthSpecMode == MeasureSpec.EXACTLY;
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    boolean isHeightLimitFixed = heightSpecMode == MeasureSpec.EXACTLY;
    float specRatio = (float) widthSpecSize / (float) heightSpecSize;
    float videoRatio = (float) videoWidth / (float) videoHeight;
    int width;
    int height;
    if (videoRatio > specRatio) {
      width = widthSpecSize;
      height = (int) (widthSpecSize / videoRatio);
      if (isHeightLimitFixed) {
        height = heightSpecSize;
      }
    } else if (videoRatio < specRatio) {
      height = heightSpecSize;
      width = (int) (heightSpecSize * videoRatio);
      if (isWidthLimitFixed) {
        width = widthSpecSize;
      }
    } else {
      width = widthSpecSize;
      height = heightSpecSize;
    }

    setMeasuredDimension(width, height);
    RvsLog.e(GLMediaViewMul.class, "onMeasure()view size = " + ("(" + width + ", " + height + ")"));
  }

  /**
   * Every custom message goes to the last callback stored by sendUserCommand, whatever cid it came
   * from.
   */
  @Override
  public void onReceiveCustomData(long cid, byte[] data) {
    if (null != mCustomCommandResultCallback) {
      String msg = new String(data);
      mCustomCommandResultCallback.onResult(msg);
    }
  }

  /**
   * A one-finger move farther than 5 pixels on either axis shifts the picture by the total
   * distance from the down point, and ACTION_UP recomputes the vertices. Every event then goes to
   * both detectors, and returning true keeps the whole gesture coming to this view.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction() & MotionEvent.ACTION_MASK;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        x = ev.getX();
        y = ev.getY();
        break;

      case MotionEvent.ACTION_MOVE:
        if (!isScaling) {
          if (ev.getPointerCount() == 1) {
            glMediaViewRender.setGLHeight(getWidth(), getHeight());
            float dintanceX = ev.getX() - x;
            float dintanceY = ev.getY() - y;
            RvsLog.i(GLMediaViewMul.class, "onFling()",
                "dintanceX = " + dintanceX + ", dintanceY = " + dintanceY);
            if (Math.abs(dintanceX) > 5 || Math.abs(dintanceY) > 5) {

              glMediaViewRender.moveVertices(dintanceX, dintanceY);
            }
          }
        }

        break;
      case MotionEvent.ACTION_UP:
        glMediaViewRender.upDateVertices();
        break;

      default:
        break;
    }

    mScaleGestureDetector.onTouchEvent(ev);
    mGestureDetector.onTouchEvent(ev);
    return true;

  }

  /**
   * Needs an open stream; it switches the stream with 0 and wires the shared AudioIOHandler to
   * this view. Any exception from startAudio is reported as AUDIO_INIT_ERROR.
   */
  public void openAudio() {
    if (liveStreamId > 0) {
      media.changeLiveStream(liveStreamId, cameraIndex, streamId, 0);
      audioHanlder = AudioIOHandler.getInstance(mContext);
      audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
      try {
        audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
      } catch (Exception e) {
        linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
      }
    } else {
      RvsLog.i(GLMediaViewMul.class, "openAudio()", "open audio failed");
    }
  }

  private boolean haveCallLinkSucces = false;
  private boolean haveCallLinkFailed = false;

  /**
   * Log prefix "[CID:n]" set in bindCid; before binding, String.valueOf makes it "null".
   */
  private String mCidLogStr;

  /**
   * Fills the playback buffer with decoded audio from the current stream and returns the sample
   * count the service reports.
   */
  @Override
  public int onPcmInput(short[] pcmBuffer, int size) {
    int pcmLen = media.getAudioDecodedData(liveStreamId, pcmBuffer);
    return pcmLen;
  }

  /**
   * Forwards captured microphone PCM to the reverse audio stream opened by startSendRevAudio.
   */
  @Override
  public void onPcmOutput(short[] pcmBuffer, int size) {
    media.writeRevAudioStreamData(pcmBuffer, size);
  }
}
