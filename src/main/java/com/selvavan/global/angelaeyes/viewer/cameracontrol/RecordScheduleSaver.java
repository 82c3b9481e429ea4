/*
 * Saves a camera's timed-recording settings on a worker thread, then mirrors its first two
 * schedules to the camera as a JSON custom command. Each non-null entry is marked set, given week
 * flag 127 on its first two schedules and pushed through the streamer info manager. The first
 * refused entry reloads the cached time records for cid, sends 1 and stops. When every push
 * succeeds, 0 is sent and the JSON is built and sent on the handler's thread, which reads the
 * scheduleSettings array the worker stored.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.anjia.bean.RecParamBean;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.RspRecordCfgParam;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;

import app.avs.cache.StreamerInfoCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RecordScheduleSaver {
	Handler handler;

	public RecordScheduleSaver(Context context, Handler handler,
			AvsInfoBean avsInfo, String cid) {
		this.handler = handler;
		this.avsInfo = avsInfo;
		this.cid = cid;
	}

	AvsInfoBean avsInfo;
	String cid;
	StreamerInfoMgr streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();

	public void save() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (RvsTimeRecordInfo info : avsInfo.getTimeRecordInfo()) {
						if (info == null) {
							continue;
						}


						// Two slots are written, so each non-null entry needs at least two
						// schedule settings; a shorter array throws, and the catch below sends 1.
						info.setSetFlag(1);
						info.getScheduleSettings()[0].setWeekFlag(127);
						info.getScheduleSettings()[1].setWeekFlag(127);
						// cid must parse as a long; a NumberFormatException here is caught below
						// and sends 1.
						boolean success = streamerInfoMgr
								.setStreamerTimeReocrdInfo(Long.valueOf(cid),
										info);

						if (!success) {
							StreamerInfoCache.getInstance().loadTimeRecords(cid);
							handler.sendEmptyMessage(1);
							return;

						}
					}
					// Only the first entry's schedules are forwarded, after message 0 has been
					// sent. They are read first, so a failure there reports only 1.
					scheduleSettings = avsInfo.getTimeRecordInfo()[0].getScheduleSettings();
					handler.sendEmptyMessage(0);

					handler.post(new Runnable() {

						@Override
						public void run() {
							// The list field is shared by every save, so it is cleared first. Each
							// item gets seq 0 or 1, enable 1 or 0, and start, end and week flag as
							// decimal strings.
							recParams.clear();
							for (int i=0;  i<2; i++) {
								RecParamBean model = new RecParamBean();
								model.setSeq(Integer.toString(i));
								model.setEnable(scheduleSettings[i].isEnable() ? "1" : "0");
								model.setStarttime(Integer
										.toString(scheduleSettings[i].getStartSecond()));
								model.setEndtime(Integer
										.toString(scheduleSettings[i].getEndSecond()));
								model.setWeekflag(Integer
										.toString(scheduleSettings[i].getWeekFlag()));
								recParams.add(model);
							}
							RspRecordCfgParam param = new RspRecordCfgParam();
							// requestid stays empty; the JSON goes to camera cid as UTF-8 bytes.
							param.setMsgname("SetRecordCfgReq");
							param.setRequestid("");
							param.setParam(recParams);
							String json = JsonSerializer.toJson(param);
							try {
								Viewer.getViewer()
										.getCommand()
										.sendCustomData(
												Long.valueOf(cid),
												json.getBytes("utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});

				} catch (Exception e) {
					// Any exception in the loop or while reading the first entry, including a null
					// entry array, sends 1.
					handler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	private ScheduleSetting[] scheduleSettings;
	private ArrayList<RecParamBean> recParams = new ArrayList<RecParamBean>(2);
}
