/*
 * Plays camera streams from the shared Media object and draws each one into a GLSurfaceView inside
 * a caller's LinearLayout. Each open request adds a CidStreamInfo to streamInfos.
 * startStreamRequest then opens the stream to get a live id, and attachRenderView builds the
 * VideoRenderer and an unstarted RenderThread. When Media later reports the stream CREATED, a
 * worker thread reads its description and sizes the renderer, then starts the render thread on
 * messageHandler's looper. A CLOSED report tears the stream down through closeStream and notifies
 * uiHandler. Callers must finish with release, which removes the session receiver and the Media
 * callback.
 */
package app.avs.cache;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.CidStreamInfo;
import com.selvavan.global.modelBean.GroupItem;
import com.taltavik.athome.common.audio.AudioDevice;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.LiveStreamInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.PlayVideoType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.PlaySyncType;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraStreamController implements MediaStreamStateCallback {
	Context context;
	private Media media;
	Handler uiHandler;
	/**
	 * One renderer per open stream, keyed by the live id Media returned; onMediaStreamState
	 * ignores any id that has no entry here.
	 */
	Map<Long, VideoRenderer> renderers = new HashMap<Long, VideoRenderer>(0);
	/**
	 * Keyed by the cid joined as text with the camera index, e.g. cid "12345" and camera 0 give
	 * "123450". An entry lives from attachRenderView until closeStream.
	 */
	Map<String, RenderThread> renderThreads = new HashMap<String, RenderThread>(0);
	/**
	 * One entry per openStream or openRecordStream call. Entries survive closeStream with their
	 * live id reset to 0, which lets the session receiver reopen them. Lookups return the first
	 * match, so a duplicate for the same cid and camera is never reached.
	 */
	List<CidStreamInfo> streamInfos = new ArrayList<CidStreamInfo>();
	/**
	 * Worker threads started on CREATED, kept here so closeStream can interrupt them.
	 */
	Map<Long, Thread> streamThreads = new HashMap<Long, Thread>(0);
	/**
	 * When true, a CLOSED report also closes the tracked stream before notifying the UI; when
	 * false, only UI messages are sent.
	 */
	public boolean autoClose = true;
	boolean hwDecode = true;
	private boolean syncEnabled;

	AudioDevice audioDevice;

	private AvsInfoBean avsInfo;

	/*
	 * Forwards renderer messages to the UI handler; message 8001 carries a live id
	 * that is translated into the tag of the stream's view.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what != 8001) {
				uiHandler.sendMessage(messageHandler.obtainMessage(what, msg.obj));
			} else {
				long liveId = (Long) msg.obj;
				// The message is dropped when no tracked stream has that live id, e.g. after
				// closeStream reset it to 0.
				if (findStreamByLiveId(liveId) != null) {
					uiHandler.sendMessage(messageHandler.obtainMessage(8001,
							findStreamByLiveId(liveId).getView().getTag()));
				}
			}
		}
	};

	/**
	 * Paces frame requests for a GLSurfaceView: while visible it calls requestRender and then
	 * sleeps 50 ms, about 20 frames a second. running and visible are volatile because closeStream
	 * and setOtherViewsVisible change them from other threads.
	 */
	class RenderThread extends Thread {
		GLSurfaceView glView;
		public volatile boolean running = true;
		public volatile boolean visible = true;

		public RenderThread(boolean visible, GLSurfaceView view) {
			this.visible = visible;
			this.glView = view;
		}
		
		@Override
		public void run() {
			while (running) {
				try {
					if (visible) {
						glView.requestRender();
						sleep(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registers the session receiver and makes this object the Media stream-state callback, so
	 * each instance must be paired with release.
	 */
	public CameraStreamController(Context context, Handler handler, boolean hwDecode, boolean syncEnabled) {
		this.context = context;
		Viewer viewer = Viewer.getViewer();
		media = viewer.getMedia();
		uiHandler = handler;
        this.hwDecode = hwDecode;
        this.syncEnabled = syncEnabled;
		audioDevice = AudioDevice.getAudioDevice(context);

		IntentFilter sessionFilter = new IntentFilter();
		sessionFilter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
		sessionFilter.setPriority(1000);
		context.registerReceiver(sessionReceiver, sessionFilter);

        Viewer.getViewer();

        registerCallback();
	}

	/**
	 * Makes this controller the receiver of Media stream-state reports; release sets the callback
	 * back to null.
	 */
	public void registerCallback() {
		media.setMediaStreamStateCallback(this);
	}
	
	/**
	 * Looks up by the entry's current live id, so a closed stream (live id 0) gives null, since
	 * attachRenderView only stores ids above 0.
	 */
	public VideoRenderer getRenderer(String cid, int cameraId) {
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo == null) {
			return null;
		}
		return renderers.get(csInfo.getLiveid());
	}


    public void resumeStream(String cid, int cameraId) {
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo != null) {
			media.resumeStream(csInfo.getLiveid());
		}
	}
	/* 监听Session状态，如果是在线，就打开视频
	 *
	 */
	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!action.equals("com.selvavan.global.angelaeyes.viewer.avs.session.state"))
				return;
			String cid = intent.getStringExtra("cid");
			// On a CONNECTED session state, this reopens only the first entry for that cid whose
			// live id is 0, so each broadcast restarts at most one stream.
			if (intent.getIntExtra("connected", 0) == RvsSessionState.CONNECTED.intValue()) {
				for (CidStreamInfo info : streamInfos) {
					if (info.getCid().equals(cid) && info.getLiveid() == 0L) {
						// 重新播放视频
						startStreamRequest(info.getCid(),
                                info.getCameraIndex(),
                                info.getStreamid(),
                                info.getView(),
                                1,
                                null,
                                0,
                                null,
                                0);
						break;
					}
				}
			}
		}
	};

	/**
	 * Rebinds the audio device to this stream after releasing any earlier audio. The streamDesc
	 * passed comes from whichever stream last reached CREATED, not necessarily this one.
	 */
	public void startAudioPlay(String cid, int cameraId) {
		if (audioDevice != null) {
			CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
			LogUtils.writeLog2("startAudioPlay: ---info: " + csInfo);
			if (csInfo != null) {
				audioDevice.releaseAudio();
				audioDevice.setParam(csInfo.getLiveid(), media, uiHandler, cid, streamDesc);
				audioDevice.initWorkMode(true, false);
			}
		}
	}


	/**
	 * Each CREATED worker thread writes this, so it holds the description of the most recently
	 * created stream; both audio setup methods read it.
	 */
	private MediaDataDesc streamDesc = null;
    /**
     * 更新视频播放的流状态
     */
	@Override
	public void onMediaStreamState(final long streamId, final MediaStreamState streamState, RvsError err) {
		Log.e("SurfaceViewForCamera", "streamState streamId:" + streamId + ",streamState:" + streamState.toString());
		LogUtils.writeLog2("streamState streamId:" + streamId + ",streamState:" + streamState.toString());
		// Reports for live ids with no renderer are ignored, e.g. after closeStream removed it.
		if (renderers.get(streamId) == null) {
			return;
		}

		if (streamState == MediaStreamState.CREATED) {
			// The description is read on a separate thread that closeStream can interrupt, but the
			// thread checks for interruption only when it starts.
			Thread streamThread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					MediaDataDesc streamDesc = null;
					if (media != null) {
                        streamDesc = media.getStreamDesc(streamId);
                        CameraStreamController.this.streamDesc = streamDesc;
					}
					if (streamDesc != null && streamDesc.getVideoWidth() > 0 && streamDesc.getVideoHeight() > 0) {
						Log.e("SurfaceViewForCamera", "video :" + streamDesc.getVideoType().intValue() + ","
								+ streamDesc.getVideoWidth() + "," + streamDesc.getVideoHeight());
						Log.e("SurfaceViewForCamera", "audio :" + streamDesc.getAudioType().intValue() +
								"," + streamDesc.getSampRate());
                        LogUtils.writeLog2("video :" + streamDesc.getVideoType().intValue() + ","
                                + streamDesc.getVideoWidth() + "," + streamDesc.getVideoHeight());
                        LogUtils.writeLog2("audio :" + streamDesc.getAudioType().intValue() +
                                "," + streamDesc.getSampRate());
					}
					// With no description, neither the renderer format nor the render thread is
					// set up.
					if (streamDesc == null) {
						return;
					}

                    //设置高清和普清打点
                    if (streamDesc.getVideoWidth() >= 1280) {
						uiHandler.sendEmptyMessage(7007);
					} else {
						uiHandler.sendEmptyMessage(7008);
					}

					VideoRenderer renderer = renderers.get(streamId);
					if (renderer != null) {
						renderer.setVideoFormat(streamDesc.getVideoWidth(), streamDesc.getVideoHeight(),
								streamDesc.getVideoType().intValue());
					}

					// renderThreads is read on messageHandler's looper rather than on this worker.
					// The isAlive check keeps a second CREATED report from starting the same
					// thread twice.
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
					CidStreamInfo csInfo = findStreamByLiveId(streamId);

					if (csInfo != null) {
						RenderThread renderThread = renderThreads
								.get(csInfo.getCid() + csInfo.getCameraIndex());
						if (renderThread != null) {
							if (!renderThread.isAlive()) {
								renderThread.start();
							}
						}
					}
						}
					});
				}
			});
            streamThread.start();
			streamThreads.put(streamId, streamThread);
		} else if (streamState == MediaStreamState.CLOSED) {
			if (autoClose) {
				CidStreamInfo csInfo = findStreamByLiveId(streamId);

				// A live id of 0 means the entry was already closed, so it is not closed twice.
				if (csInfo != null && csInfo.getLiveid() != 0) {
					// closeStream resets the live id but keeps the entry, so its view tag can
					// still be read below.
					closeStream(csInfo);
                    if (err == RvsError.CBMD_STATUS_CODE_FILEERROR) {
                        LogUtils.writeLog2("SurfaceViewForCamera -- stopLiveStream - CBMD_STATUS_CODE_FILEERROR");
                        uiHandler.sendEmptyMessage(1016);
                    } else if (err == RvsError.CBMD_STATUS_CODE_NORESOURCE) {
                        LogUtils.writeLog2("SurfaceViewForCamera -- stopLiveStream - CBMD_STATUS_CODE_NORESOURCE");
                        uiHandler.sendEmptyMessage(9002);
                    }
                    // 1006 carries the view's tag so the UI can tell which view ended; it follows
                    // any 1016 or 9002 error message.
                    uiHandler.sendMessage(messageHandler.obtainMessage(1006, csInfo.getView().getTag()));
				}
			} else {
                if (err == RvsError.CBMD_STATUS_CODE_FILEERROR) {
                    LogUtils.writeLog2("SurfaceViewForCamera --- CBMD_STATUS_CODE_FILEERROR");
                    uiHandler.sendEmptyMessage(1016);
                } else if (err == RvsError.CBMD_STATUS_CODE_NORESOURCE) {
                    LogUtils.writeLog2("SurfaceViewForCamera -- stopLiveStream - CBMD_STATUS_CODE_NORESOURCE");
                    uiHandler.sendEmptyMessage(9002);
                }
                // Without autoClose the stream is not closed here, and 1006 is sent with no tag.
                uiHandler.sendEmptyMessage(1006);
			}
		}
	}

	/**
	 * Returns the first non-null entry that matches both cid and camera index, or null if there is
	 * none.
	 */
	public CidStreamInfo findStreamInfo(String cid, int cameraId) {
		for (CidStreamInfo info : streamInfos) {
			if (info == null) {
				continue;
			}
			if (info.getCid().equals(cid)) {
				if (info.getCameraIndex() == cameraId) {
					return info;
				}
			}
		}
		return null;
	}

	public void setRecordEnabled(boolean enable) {
		if (audioDevice != null) {
			if (enable) {
				audioDevice.resumeAudioRecord();
			} else {
				audioDevice.pauseAudioRecord();
			}
		}
	}

	/**
	 * Audio playback runs only while both flags are true; each setter re-applies the pair.
	 */
	private boolean audioPlayRequested = true;
	private boolean audioPlayAllowed = true;

	public void setAudioPlayAllowed(boolean allow) {
		this.audioPlayAllowed = allow;
		if (audioDevice != null) {
			// E.g. allowed true with requested false pauses playback. closeStream clears the
			// requested flag, so audio stays paused after any stream closes until
			// setAudioPlayRequested(true) is called.
			if (audioPlayAllowed && audioPlayRequested) {
				audioDevice.resumeAudioPlay();
			} else {
				audioDevice.pauseAudioPlay();
			}
		}
	}
	/**
	 * The entry is added before the request so bindSurfaceView can store the live id on it.
	 */
	public void openStream(String cid, int cameraId, int streamId, LinearLayout view, String key, int streamType) {
		streamInfos.add(new CidStreamInfo(cid, cameraId, streamId, view));

		startStreamRequest(cid, cameraId, streamId, view, streamType, key, 0, null, 0);
	}

	public void pauseStream(String cid, int cameraId) {
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo != null) {
			media.pauseStream(csInfo.getLiveid());
		}
	}

	public void openRecordStream(String cid, int cameraId, int streamId, LinearLayout view,
			String key, int streamType, int seekTime, String uuid, int recordCategory) {
		streamInfos.add(new CidStreamInfo(cid, cameraId, streamId, view));
		// seekTime, uuid and recordCategory take effect only for cloud records (type 3).
		startStreamRequest(cid, cameraId, streamId, view, streamType, key, seekTime, uuid, recordCategory);
	}
	

	/**
	 * Stream types 1 to 3 parse the cid with Long.valueOf, so for them the cid must be a decimal
	 * number.
	 */
	private void startStreamRequest(String cid, int cameraIndex, int streamId, LinearLayout view,
			int streamType, String key, int seekTime, String uuid, int recordCategory) {
		LiveStreamInfo streamInfo = null;

		// stream types: 1 live, 2 remote record, 3 cloud record, 4 broadcast, 5 local record
		if (streamType == 3) {
			streamInfo = media.openCloudRecordFileStreamWithError(Long.valueOf(cid), key, uuid,
                    RvsRecordType.valueOfInt(recordCategory), seekTime);
		} else if (streamType == 4) {
			streamInfo = media.openBroadCastStreamWithError(key);
		} else if (streamType == 5) {
			streamInfo = media.openLocalRecordFileStreamWithError(key);
		} else {

			// Types other than 3, 4 and 5 need the device online as ChargeInfoHelper reports it;
			// cloud, broadcast and local types skip this check.
			int streamState = getStreamStatus(cid);
			if (streamState == DeviceStateConstants.onlineState) {
				// If the cache has this streamer disabled, or the type is neither 1 nor 2,
				// streamInfo stays null and no message is sent.
				if (StreamerInfoCache.getInstance().isEnabled(cid)) {
					if (streamType == 1) {
						streamInfo = media.openLiveStreamWithError(Long.valueOf(cid), cameraIndex, streamId, 0);
					} else if (streamType == 2) {
						streamInfo = media.openRemoteRecordFileStreamWithError(Long.valueOf(cid), key);
					}
				}
			} else {
				// For a device that is not online, 1007 carries the device state in arg1 and the
				// view tag in obj.
				Message statePrompt = messageHandler.obtainMessage();
				statePrompt.what = 1007;
                statePrompt.arg1 = streamState;
				statePrompt.obj = view.getTag();
				uiHandler.sendMessage(statePrompt);
			}
		}

		if (streamInfo != null) {
			long liveId = streamInfo.liveStreamId;
			RvsError err = streamInfo.error;
			LogUtils.writeLog2("start===" + liveId + ",,,,err = " + err.intValue() + ",,,,," + cid);
			Log.e("janedoe", "start===" + liveId + ",,,,err = " + err.intValue() + ",,,,," + cid);
			if (liveId > 0) {
                if(syncEnabled){
                    media.setStreamSyncType(liveId, PlaySyncType.EN_CBMD_PLAYER_VIDEO_MAIN.intValue());
                }
				attachRenderView(cid, cameraIndex, liveId, view);
			} else {
                // REQUST_LATER maps to 1015; any other result with a live id of 0 or below maps to
                // 1006.
                if (err == RvsError.REQUST_LATER) {
                    uiHandler.sendMessage(messageHandler.obtainMessage(1015,
                            view.getTag()));
                } else {
                    LogUtils.writeLog2("SurfaceViewForCamera -- liveId <= 0 ----1006");
                    uiHandler.sendMessage(messageHandler.obtainMessage(1006,
                            view.getTag()));
                }
            }
		}
	}

	/**
	 * Release the controller and its resources
	 */
	public void release() {
		// Clears audio and bookkeeping only; open streams are not closed and render threads are
		// not stopped here, so stopAllStreams must run first for that. Setting audioDevice to null
		// turns later audio calls into no-ops. Any exception, such as unregistering the receiver
		// twice, is swallowed.
		try {
			if (audioDevice != null) {
				audioDevice.releaseAudio();
				audioDevice.releaseStreamIds();
				audioDevice.destroyAudio();
				audioDevice = null;
			}

			renderers.clear();
			renderThreads.clear();
			streamInfos.clear();
			context.unregisterReceiver(sessionReceiver);
			media.setMediaStreamStateCallback(null);
		} catch (Exception e) {
		}
	}

	/**
	 * When bl is true, the entry is also dropped; when false, it stays with live id 0, so a later
	 * session reconnect can reopen it.
	 */
	public void stopStream(String cid, int cameraId, boolean bl) {
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo != null) {
			closeStream(csInfo);
			if (bl) {
				streamInfos.remove(csInfo);
			}
		}
	}

	@SuppressLint("NewApi")
	void attachRenderView(String cid, int cameraIndex, long liveId, LinearLayout view) {
        view.removeAllViews();
		VideoRenderer renderer = new VideoRenderer(messageHandler, media, liveId, context, hwDecode,
				DeviceCapabilities.hasPicType4Camera(cid));

		GLSurfaceView glView = new GLSurfaceView(context);
        //以下为创建窗口
		glView.setEGLContextClientVersion(2);
		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.setRenderer(renderer);

		glView.setFocusable(true);
		glView.setFocusableInTouchMode(true);

		// Looked up from the cache for each cid attached.
		avsInfo = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
		if (avsInfo != null) {
			LogUtils.writeLog2("avsInfoBean.getBasicInfo().getStreamerType(): " +
					"" + avsInfo.getBasicInfo().getStreamerType());
		}
		// Linux streamers draw continuously; all others draw only when their RenderThread calls
		// requestRender.
		if (avsInfo != null && avsInfo.getBasicInfo().getStreamerType() == DeviceStateConstants.linuxOsType) {
			glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		} else {
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		// Without a matching entry the view still renders, but no lookup by live id finds the
		// stream.
		bindSurfaceView(cid, cameraIndex, liveId, glView);

        view.addView(glView);
		renderers.put(liveId, renderer);

		RenderThread renderThread = new RenderThread(true, glView);
		// Any thread already stored under the same key is replaced in the map.
		renderThreads.put(cid + cameraIndex, renderThread);
		
		LogUtils.writeLog2("startLiveId Sucess===" + liveId + ",,,,," + cid);
	}

	private void bindSurfaceView(String cid, int cameraIndex, long liveId, GLSurfaceView view) {
		for (CidStreamInfo info : streamInfos) {
			if (info.getCid().equals(cid)) {
				if (info.getCameraIndex() == cameraIndex) {
					info.setLiveid(liveId);
					info.setgLSurfaceView(view);
					break;
				}
			}
		}
	}

	/**
	 * Returns the first entry whose live id matches, or null; passing 0 matches any closed or
	 * unstarted entry.
	 */
	private CidStreamInfo findStreamByLiveId(long liveId) {
		CidStreamInfo csInfo = null;
		for (CidStreamInfo info : streamInfos) {
			if (info.getLiveid() == liveId) {
				csInfo = info;
				break;
			}
		}
		return csInfo;
	}
	/**
	 * A cid unknown to ChargeInfoHelper counts as offline; otherwise the device's own status is
	 * returned.
	 */
	private int getStreamStatus(String cid) {
		AvsBean avsBean = ChargeInfoHelper.getInstance().findAvsByCid(cid);
		int status = 0;
		if (avsBean != null) {
			status = avsBean.getStatus();
		} else {
			status = DeviceStateConstants.offlineState;
		}
		return status;
	}
	/**
	 * Like startAudioPlay, but also passes the live id of each group item's tracked stream to the
	 * audio device. Items with no entry are skipped, and an item whose stream is closed passes
	 * live id 0.
	 */
	public void startGroupAudio(List<GroupItem> groupItems, String cid, int cameraId) {
		if (audioDevice != null) {
			CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
			if (csInfo != null) {
				audioDevice.releaseAudio();
				audioDevice.setParam(csInfo.getLiveid(), media, uiHandler, cid, streamDesc);

				for (GroupItem groupItem : groupItems) {
					CidStreamInfo csInfoTemp = findStreamInfo(groupItem.getGroupItemCid(),
							groupItem.getGroupItemCameraid());
					if (csInfoTemp != null) {
						audioDevice.setParamOthers(csInfoTemp.getLiveid());
					}
				}

				audioDevice.initWorkMode(true, false);
			}
		}
	}

	public void setAudioPlayRequested(boolean requested) {
		this.audioPlayRequested = requested;
		if (audioDevice != null) {
			if (audioPlayRequested && audioPlayAllowed) {
				audioDevice.resumeAudioPlay();
			} else {
				audioDevice.pauseAudioPlay();
			}
		}

	}

	/**
	 * Shows or hides every stream except the one for cid and cameraId. Hidden streams also stop
	 * requesting frames through their render thread's visible flag. Entries with no surface view
	 * or no render thread are left as they are.
	 */
	public void setOtherViewsVisible(String cid, int cameraId, boolean visible) {
		for (int i = 0; i < streamInfos.size(); ++i) {
			CidStreamInfo csInfo = streamInfos.get(i);
			// The condition reduces to "not both the same cid and the same camera".
			if (!csInfo.getCid().equals(cid)
					|| (csInfo.getCid().equals(cid) && csInfo.getCameraIndex() != cameraId)) {
				RenderThread renderThread = renderThreads.get(csInfo.getCid() + csInfo.getCameraIndex());
				if (csInfo.getgLSurfaceView() != null && renderThread != null) {
					if (!visible) {
						renderThread.visible = false;
						csInfo.getgLSurfaceView().setVisibility(View.GONE);
						csInfo.getView().setVisibility(View.GONE);
					} else {
						renderThread.visible = true;
						csInfo.getgLSurfaceView().setVisibility(View.VISIBLE);
						csInfo.getView().setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Unlike getRenderer, this returns null without a map lookup when the stream is closed.
	 */
	public VideoRenderer findRenderer(String cid, int cameraId) {
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo == null) {
			return null;
		}

		long liveId = csInfo.getLiveid();
		if (0 != liveId) {
			return renderers.get(liveId);
		} else {
			return null;
		}
	}

	/**
	 * Entries stay in streamInfos with live id 0.
	 */
	public void stopAllStreams() {
		for (int i = 0; i < streamInfos.size(); ++i) {
			closeStream(streamInfos.get(i));
		}

	}

	/**
	 * Close the specified stream.
	 * 
	 * Note: this thread will wait until the render thread finished.
	 * 
	 * @param csInfo the stream to close
	 */
	private void closeStream(CidStreamInfo csInfo) {
		// Steps run in order. The render thread is stopped first so it makes no more requestRender
		// calls, and its interrupt cuts short the 50 ms sleep. Then the description worker is
		// interrupted, the renderer stopped, the Media stream closed and the renderer removed.
		if (csInfo != null) {
			RenderThread renderThread = renderThreads.get(csInfo.getCid() + csInfo.getCameraIndex());
			if (renderThread != null) {
				renderThread.running = false;
				renderThread.interrupt();
				try {
					renderThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			renderThreads.remove(csInfo.getCid() + csInfo.getCameraIndex());
			long liveid = csInfo.getLiveid();
			Log.e("SurfaceViewForCamera", "close Stream liveId==" + liveid);
			LogUtils.writeLog2("close Stream liveId==" + liveid);
			if (0 != liveid) {
				Thread streamThread = streamThreads.get(liveid);
				if (streamThread != null) {
					streamThread.interrupt();
					streamThreads.remove(liveid);
				}

				VideoRenderer renderer = renderers.get(liveid);
				if (renderer != null) {
					renderer.stop();
				}
				media.closeStream(liveid);
				renderers.remove(liveid);

				// Closing any stream clears audioPlayRequested and pauses playback.
				setAudioPlayRequested(false);
			}

			// The live id is reset even if no stream was open, which marks the entry as reopenable
			// by the session receiver.
			csInfo.setLiveid(0);
		}
	}

	/**
	 * 开启播放模式
	 *
	 * @param cid
	 *            设备cid
	 * @param cameraId
	 *            摄像头通道id
	 * @param playVideoType
	 *            点播类型{@link com.taltavik.rvs.viewer.codec.PlayVideoType }
	 * @param iframeInterval
	 */
	public void setPlayMode(String cid, int cameraId, PlayVideoType playVideoType, int iframeInterval) {
		// Forwards to Media with the entry's current live id; it does not check whether the stream
		// is still open.
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo != null) {
			media.setStreamMode(csInfo.getLiveid(), playVideoType, iframeInterval);
		}
	}

	/**
	 * Seek time
	 *
	 * @param cid
	 * @param cameraId
	 * @param pts
	 */

	public void seekStream(String cid, int cameraId, int pts){
		// pts is passed unchanged to Media with the entry's current live id.
		CidStreamInfo csInfo = findStreamInfo(cid, cameraId);
		if (csInfo != null) {
			media.seekStream(csInfo.getLiveid(), pts);
		}
	}
}
