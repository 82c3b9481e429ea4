/*
 * Bridges cloud recording list and delete requests on the shared viewer Media object to an Android
 * Handler supplied by the caller. Each request method first registers this object as the Media
 * callback and then starts the call. The matching callback filters or wraps the result and posts a
 * Message: 99002, 99005 or 99004 for file lists and 99006 for deletes. The camera id goes in arg1
 * of list messages, and the result code goes in arg2. Request ids returned by Media are kept so
 * that responses can be matched to requests started here.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selvavan.global.angelaeyes.viewer.cloud.query.CloudSearchParams;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.callback.CloudFileDeleteCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CloudRecordHandler implements CloudFileListCallback,CloudFileDeleteCallback {

	private Handler handler;
	private Media media;
	/**
	 * Maps each list request id to the int value of its record type. onCloudFileList uses it both
	 * to accept a response and to pick the message code.
	 */
	private HashMap<Long, Integer> requestTypes = new HashMap<>(0);
	/**
	 * Id of the most recent delete request. Each new delete overwrites it, so only the latest
	 * delete reports its real status.
	 */
	private long deleteRequestId;
	private long requestId;
	public CloudRecordHandler(Handler handler, Context context) {
		this.handler = handler;
		media = Viewer.getViewer().getMedia();
	}

	/**
	 * The cid string must parse as a decimal long, because Long.valueOf throws on anything else.
	 */
	public void requestCloudRecords(CloudSearchParams searchParam, RvsRecordType cloudType,int apptype) {
		media.setCloudFileListCallback(this);
		requestId = media.requestCloudRecordFiles(Long.valueOf(searchParam.getCid()),
					searchParam.getStreamId(), searchParam.getIndex(), cloudType, false, apptype);
		// Storing the id here is what lets onCloudFileList accept the reply. Responses with ids
		// not stored are dropped without any message.
		requestTypes.put(requestId, cloudType.intValue());
		LogUtils.writeLog2("request Cloud Video Cid is " + searchParam.getCid() + " type is " + cloudType.intValue() + " requestId is " + requestId);
		HashMap<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("SearchCloudType", cloudType.intValue() + "");
	}


	/**
	 * The returned id is not kept here. The reply goes to onCloudFileListByDate, which accepts any
	 * request id.
	 */
	public void requestCloudRecordsByDate(CloudSearchParams searchParam, RvsRecordType cloudType,int apptype) {
		media.setCloudFileListCallback(this);
		media.requestCloudRecordFilesByDate(Long.valueOf(searchParam.getCid()),
				searchParam.getStreamId(), searchParam.getIndex(), searchParam.getDay(), searchParam.getDate(), cloudType, false, apptype);
		LogUtils.writeLog2("request Cloud Video one day Cid is " + searchParam.getCid() + " type is " + cloudType.intValue());
	}

	@Override
	public void onCloudFileList(long requestId, long cid,
								CloudFileInfoList[] cloudFileInfoLists, CloudFileStatus status,
								RvsError resultCode) {
		if (requestTypes.get(requestId) != null) {
			List<CloudFileInfoList> items = new ArrayList<>();
			if(cloudFileInfoLists != null){
				for (int i = 0; i < cloudFileInfoLists.length; i++) {
					// Keeps only lists with a non-zero file count and at least one file entry. A
					// null array still posts an empty list.
					if(cloudFileInfoLists[i].getFileInfoNum() != 0 && cloudFileInfoLists[i].getCloudinfo().length > 0){
						items.add(cloudFileInfoLists[i]);
					}
				}
			}
			Message msg = handler.obtainMessage();
			// The stored Integer is unboxed and compared. The pre-record type posts 99002, and
			// every other type posts 99005.
			if (requestTypes.get(requestId) == RvsRecordType.PRERECORD.intValue()) {
				msg.what = 99002;
			} else {
				msg.what = 99005;
			}
			msg.obj = items;
			// The cast keeps only the low 32 bits of the cid, so 4294967297 arrives as 1.
			msg.arg1 = (int) cid;
			msg.arg2 = resultCode.intValue();
			msg.sendToTarget();
			LogUtils.writeLog2("Cloud Video response Cid is " + cid + " reustId is " + requestId +  " videoList length is "
					+ items.size() + ",,,,resultCode==" + resultCode);
			if (resultCode.intValue() != RvsError.SUCESS.intValue()) {
				HashMap<String,String> paramsMap = new HashMap<String, String>();
				paramsMap.put("SearchCloudType", msg.what + "");
				paramsMap.put("errorCode", resultCode.intValue() + "");
            }
		}
	}

	//获取一天内的云视频
	@Override
	public void onCloudFileListByDate(long requestId, long cid,
									  CloudFileInfo[] cloudFiles, CloudFileStatus status,
									  RvsError error) {
		LogUtils.writeLog2("Cloud Video one day response Cid is " + cid + " reustId is " + requestId +
				",,,,resultCode = " + error);
		// Posts 99004 for every response, whatever its id or error. It carries an empty list when
		// no files came back.
		Message message = handler.obtainMessage();
		List<CloudFileInfo> cloudFileInfoList = new ArrayList<CloudFileInfo>(0);
		if(null!=cloudFiles){
			cloudFileInfoList.addAll(Arrays.asList(cloudFiles));
		}
		message.what = 99004;
		message.arg1 = (int) cid;
		message.arg2 = error.intValue();
		message.obj = cloudFileInfoList;
		message.sendToTarget();
	}

	//==========================删除云视频相关==========================

	@Override
	public void onDelCloudFile(long requestId, CloudBaseStatus status,
							   RvsError error){
		Message message = handler.obtainMessage();
		message.what = 99006;
		// A reply for any other delete request still posts 99006, but with -1 in arg1 instead of
		// the status.
		if (requestId == deleteRequestId) {
			message.arg1 = status.intValue();
			LogUtils.setDebug("onDelCloudFile: "+message.arg1);
			message.sendToTarget();
		} else {
			message.arg1 = -1;
			message.sendToTarget();
		}
	}

	/**
	 * Keeps the new id so that onDelCloudFile can recognise the reply. The cid must parse as a
	 * decimal long.
	 */
	public void deleteCloudFilesByDay(String cid,int ruselt,String deldate){
		media.setCloudFileDeleteCallback(this);
		deleteRequestId = media.delCloudFilesByDay(Long.valueOf(cid), ruselt, deldate);

	}

	public void deleteCloudFiles(String cid, CloudDeleteFile[] files){
		media.setCloudFileDeleteCallback(this);
		deleteRequestId = media.delCloudFile(Long.valueOf(cid), files);
	}

}
