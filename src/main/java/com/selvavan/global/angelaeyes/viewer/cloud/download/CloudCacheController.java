/*
 * Bridges the viewer SDK's asynchronous cloud-recording cache calls and streamer settings to one
 * Handler. Each query or delete stores the request id the SDK returns, and a callback forwards a
 * result only when its sequence id matches the stored id, so replies to earlier requests are
 * dropped. applyCloudRecordSettings pushes a device's record flags on a worker thread and reports
 * 2000 on success or -1 on failure.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import android.os.Handler;

import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CloudCacheCallback;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * 
 *<br> 功能简述:视频云缓存管理类
 */
public class CloudCacheController implements CloudCacheCallback {
	
	Media media;
	Handler handler;
	StreamerInfoMgr streamerInfoMgr;
	/**
	 * Only the latest id of each kind is kept; a second query sent before the first reply makes
	 * that first reply be ignored.
	 */
	long cacheSizeRequestId;
	long deleteRequestId;

	/**
	 * Registers itself on the shared Media at construction so the SDK's cache replies reach this
	 * instance.
	 */
	public CloudCacheController(Handler handler) {
		this.handler = handler;
		media = Viewer.getViewer().getMedia();
		media.setCloudCacheCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
	}

	// 异步等待 onDelCloudCache 回调
	public void deleteRecordCache() {
		deleteRequestId = media.delCloudRecordCache();
	}

	// 异步等待 onCloudCacheSize 回调
	public void queryRecordCacheSize() {
		cacheSizeRequestId = media.getCloudRecordCacheSize();
	}

	@Override
	public void onCloudCacheSize(long seqId, long size) {
		if (cacheSizeRequestId == seqId) {
			// Integer division truncates to whole megabytes before boxing: 5,767,168 bytes gives
			// 5, and anything under 1,048,576 gives 0; sent with what 1000.
			long sizeMb = size / 1024 / 1024;
			handler.sendMessage(handler.obtainMessage(
					1000,
					Double.valueOf(sizeMb)));
		}
	}

	@Override
	public void onDelCloudCache(long seqId, CloudBaseStatus status,
			RvsError error) {
		if (deleteRequestId == seqId) {
			// The message what is the status's integer value with no payload; the error argument
			// is not forwarded.
			handler.sendEmptyMessage(status.intValue());
		}
	}

	/**
	 * 异步云缓存设置
	 */
	public void applyCloudRecordSettings(final String cid,
			final AvsInfoBean avsInfo) {
		// The three SDK setters run off the caller's thread, and every outcome is reported only
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A non-numeric cid throws here and lands in the catch, which sends -1.
					long lCid = Long.parseLong(cid);
					// Steps run in order and stop at the first rejected setting; after a rejection
					// the cached basic info for the cid is refreshed before -1 is sent, and
					// settings already accepted are not undone.
					if (!streamerInfoMgr.setStreamerCloudRecordFlag(lCid,
							avsInfo.getBasicInfo().getCloudRecordFlag())) {
						StreamerInfoCache.getInstance().refreshBasicInfo(cid);
						handler.sendEmptyMessage(-1);
						return;
					}
					// Devices without time-lapse info skip both time-lapse steps and go straight
					// to success.
					if (avsInfo.getTimeLapseRecordInfo() != null) {
						boolean result = streamerInfoMgr
								.setStreamerTimeLapseVideoCloudRecordFlag(lCid,
										avsInfo.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag);
						if (!result){
							StreamerInfoCache.getInstance().refreshBasicInfo(cid);
							handler.sendEmptyMessage(-1);
							return;
						}

						result = streamerInfoMgr.setStreamerTimeLapseVideoRecordMode(
								lCid,
								avsInfo.getTimeLapseRecordInfo().timeLapseVideoRecordMode,
								avsInfo.getTimeLapseRecordInfo().timeLapseVideoRecordDuration);
						if (!result){
							StreamerInfoCache.getInstance().refreshBasicInfo(cid);
							handler.sendEmptyMessage(-1);
							return;
						}

					}
					handler.sendEmptyMessage(2000);
				}catch (Exception ex){
					// This path sends -1 without refreshing the cache.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
}
