package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selvavan.global.modelBean.CommandCallBackVideoList;
import com.selvavan.global.modelBean.FileList;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one record type's recordings of the camera cid page by page and deletes them. Results go
 * to the handler: 0 with a CommandCallBackVideoList (an empty file list when nothing is left),
 * -2 request failed, 2 deleted, -1 delete failed.
 */
public class VideoListLoader implements RecordFileListCallback, RecordFileDeleteListener {
	/** Files per page; pages are counted from 0 by callers and from 1 by the streamer. */
	private static final int PAGE_SIZE = 30;
	/** Camera index that stands for every camera of the streamer. */
	private static final int ALL_CAMERAS = 65535;

	Context context;
	Handler handler;
	String cid;
	int recordType;
	Media media = Viewer.getViewer().getMedia();
	private long listRequestId = -1;
	private long deleteRequestId = -1;

	public VideoListLoader(Context context, Handler handler, String cid, int recordType) {
		this.context = context;
		this.handler = handler;
		this.cid = cid;
		this.recordType = recordType;
		media.setRecordFilesCallback(this, this);
	}

	/**
	 * Asks for page pageIndex of the recordings of date ("yyyy-MM-dd", or "all" for every day)
	 * of camera iCam (-1 or isAllCamera: every camera) with alarm type alarmType (0: any).
	 */
	public void requestVideoList(String date, int iCam, int pageIndex, int alarmType, boolean isAllCamera) {
		String start = "1900-01-01 00:00:00";
		String end = "9999-12-31 23:59:59";
		if (date != null && !"all".equals(date)) {
			start = date + " 00:00:00";
			end = date + " 23:59:59";
		}
		int camIndex = (isAllCamera || iCam < 0) ? ALL_CAMERAS : iCam;
		listRequestId = media.requestStreamerRecordFiles(Long.parseLong(cid), camIndex, pageIndex + 1, PAGE_SIZE,
				start, end, RvsRecordType.valueOfInt(recordType), alarmType);
		if (listRequestId <= 0) {
			handler.sendEmptyMessage(-2);
		}
	}

	public void requestVideoList(String date, int iCam, int pageIndex, boolean isAllCamera) {
		requestVideoList(date, iCam, pageIndex, 0, isAllCamera);
	}

	/** Deletes fileName, or every recording of type when fileName is "all". */
	public void deleteVideo(String fileName, int type) {
		RvsRecordType rvsType = RvsRecordType.valueOfInt(type > 0 ? type : recordType);
		if ("all".equals(fileName)) {
			deleteRequestId = media.removeRecordFilesByTime(Long.parseLong(cid), 0, "", "", rvsType);
		} else {
			deleteRequestId = media.removeRecordFileByName(Long.parseLong(cid), fileName, rvsType);
		}
		if (deleteRequestId <= 0) {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onRecordFileList(long requestId, int timeSpend, int fileNum, RecordFileInfo[] fileInfos) {
		if (requestId != listRequestId) {
			return;
		}
		listRequestId = -1;
		List<FileList.File> files = new ArrayList<FileList.File>();
		if (fileInfos != null) {
			for (RecordFileInfo info : fileInfos) {
				if (info == null) {
					continue;
				}
				FileList.File file = new FileList.File();
				file.setFilename(info.getFileName());
				file.setCreatetime(info.getCreateTime());
				file.setTimerange(String.valueOf(info.getFileDuration()));
				files.add(file);
			}
		}
		FileList content = new FileList();
		content.setFilelist(files);
		CommandCallBackVideoList videoList = new CommandCallBackVideoList();
		videoList.setContent(content);
		Message msg = handler.obtainMessage(0, videoList);
		handler.sendMessage(msg);
	}

	@Override
	public void onFileDeleteStatus(long requestId, boolean success) {
		if (requestId == deleteRequestId) {
			deleteRequestId = -1;
			handler.sendEmptyMessage(success ? 2 : -1);
		}
	}
}
