/*
 * Turns the SDK's shared callbacks for remote record files, cloud files and file icons into one
 * listener per request. Each request method calls Media or NativeMedia, which returns a long tag,
 * and stores the caller's listener plus a page index or file name in maps keyed by that tag. Cloud
 * icon requests are keyed by file name instead. The matching callback looks up those entries,
 * calls the listener once and removes them, so a callback with an unknown key is ignored. init
 * registers the single instance as the callback object on Media and NativeMedia.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.HashMap;
import java.util.Map;

public class MediaFileHelper implements RecordFileListCallback, RecordFileDeleteListener, CloudFileListCallback,
		RecvJpegListener, CloudFileIconCallback {

	private Media media;

	private NativeMedia nativeMedia;

	/**
	 * Page index per request tag, shared by remote record and cloud list requests. Callbacks
	 * proceed only when both this map and their own listener map hold the key.
	 */
	private Map<Long, Integer> bindPageIndex;

	private Map<Long, RequestRemoteFilesListener> bindRequestRemoteFilesListener;

	private Map<Long, RequestRemoveRemoteFileListener> bindRequestRemoveRemoteFileListener;

	/**
	 * Keyed by cloud file name, not by tag. A second pending request for the same name replaces
	 * the first listener, and only the second one is notified.
	 */
	private Map<String, RequestCloudIconListener> bindCloudIconListener;
	
	/**
	 * File name per tag, shared by remote icon and delete requests, so the listener can be told
	 * which file the result is for.
	 */
	private Map<Long, String> bindFiles;
	
	private Map<Long, RequestCloudFileListener> bindCloudFileListener;
	
	private Map<Long, RequestRemoteIconListener> bindRemoteIconListener;

	/**
	 * Created by the first getFileHelper call; later calls return that instance, and their context
	 * is not used.
	 */
	private static MediaFileHelper fileHelper;

	private MediaFileHelper(Context context) {
		init();
	}

	public static MediaFileHelper getFileHelper(Context context) {
		if (fileHelper == null) {
			fileHelper = new MediaFileHelper(context);
		}
		return fileHelper;
	}
	
	private void init(){
		// Registers this object for record lists and deletions, cloud lists, cloud icons and JPEG
		// data; results are matched to requests through the maps created below.
		media=Viewer.getViewer().getMedia();
		nativeMedia=NativeMedia.getInstance();
		media.setRecordFilesCallback(this, this);
		media.setCloudFileListCallback(this);
		media.setCloudFileIconCallback(this);
		nativeMedia.setRecvJpegListener(this);
		bindPageIndex=new HashMap<Long, Integer>();
		bindRequestRemoteFilesListener=new HashMap<Long, MediaFileHelper.RequestRemoteFilesListener>();
		bindRequestRemoveRemoteFileListener=new HashMap<Long, MediaFileHelper.RequestRemoveRemoteFileListener>();
		bindCloudIconListener=new HashMap<String, MediaFileHelper.RequestCloudIconListener>();
		bindFiles=new HashMap<Long, String>();
		bindCloudFileListener=new HashMap<Long, MediaFileHelper.RequestCloudFileListener>();
		bindRemoteIconListener=new HashMap<Long, MediaFileHelper.RequestRemoteIconListener>();
	}

	public interface RequestRemoteFilesListener {

		/**
		 * pageIndex is the index the request was made with, echoed back.
		 */
		void remoteFiles(int pageIndex, RecordFileInfo[] recordFileInfos);
		
		/**
		 * Called when the answer carries zero received files.
		 */
		void noMoreFiles();

	}

	public interface RequestRemoveRemoteFileListener {
		
		void removeFail();
		
		/**
		 * fileName is the name stored when the delete was requested.
		 */
		void removeSuccess(String fileName);
	}
	
	public interface RequestCloudFileListener{
		
		/**
		 * Answer to requestCloudFilesInMouth.
		 */
		void cloudFileList(CloudFileInfoList[] cloudFileInfoLists);
		
		/**
		 * Answer to requestCloudFilesOneDay, with the index that request passed.
		 */
		void cloudFiles(int pageIndex,CloudFileInfo[] cloudFiles);
		
		/**
		 * Called for either request when the returned array is null or empty.
		 */
		void noCloudFiles();
	}
	
	public interface RequestRemoteIconListener{
		
		/**
		 * Called when the JPEG data is null or empty; on success, remoteIconByByte runs before
		 * remoteIconByBitmap.
		 */
		void cloudIconFail();
		
		void remoteIconByBitmap(String fileName, Bitmap bitmap);
		
		void remoteIconByByte(String fileName, byte[] remoteIcon);
	}
	
	public interface RequestCloudIconListener {
		
		void cloudIconFail();
		
		void cloudIconByByte(long streamerId, String cloudFileName,
				byte[] cloudIcon);

		/**
		 * Called before cloudIconByByte; the bitmap is null when BitmapFactory cannot decode the
		 * bytes.
		 */
		void cloudIconByBitmap(long streamerId, String cloudFileName,
				Bitmap cloudIcon);
	}
	/**
	 * 获取定时录像文件列表
	 * 
	 * @param streamerId
	 * @param reqChannel
	 * @param index
	 * @param onePageNum
	 */
	public void requestTimingRecordFiles(long streamerId, int reqChannel, int index, int onePageNum,RequestRemoteFilesListener listener) {
		// The date bounds span all four-digit years, so only type, channel and paging filter the
		// list. Type code 1 is the one removeTimingRecordFile uses. The page index and listener
		// are stored under the returned tag for onRecordFileList.
		long tag = media.requestStreamerRecordFiles(streamerId, reqChannel, index, onePageNum,
				"1900-01-01 00:00:00", "9999-12-31 23:59:59", RvsRecordType.valueOfInt(1), 0);
		bindPageIndex.put(tag, index);
		bindRequestRemoteFilesListener.put(tag, listener);
	}

	/**
	 * @param streamerId
	 * @param reqChannel
	 * @param index
	 * @param onePageNum
	 */
	public void requestCustomRecordFiles(long streamerId, int reqChannel, int index, int onePageNum,RequestRemoteFilesListener listener) {
		// Same as requestTimingRecordFiles but with type code 8, the code removeCustomRecordFile
		// uses.
		long tag = media.requestStreamerRecordFiles(streamerId, reqChannel, index, onePageNum,
				"1900-01-01 00:00:00", "9999-12-31 23:59:59", RvsRecordType.valueOfInt(8), 0);
		bindPageIndex.put(tag, index);
		bindRequestRemoteFilesListener.put(tag, listener);
	}	
	
	/**
	 * @param streamerId
	 * @param reqChannel
	 * @param index
	 * @param onePageNum
	 */
	public void requestAlarmRecordFiles(long streamerId, int reqChannel, int index, int onePageNum,RequestRemoteFilesListener listener) {
		// Same as requestTimingRecordFiles but with type code 2, the code removeAlarmRecordFile
		// uses.
		long tag = media.requestStreamerRecordFiles(streamerId, reqChannel, index, onePageNum,
				"1900-01-01 00:00:00", "9999-12-31 23:59:59", RvsRecordType.valueOfInt(2), 0);
		bindPageIndex.put(tag, index);
		bindRequestRemoteFilesListener.put(tag, listener);
	}	
	
	
	/**
	 * 获取cloudFile图标数据
	 * 
	 * @param streamerId
	 * @param cloudFileName
	 * @param iconType
	 * @param requestRetainTime
	 * @param iconPath
	 * @param expireSec
	 */
	public void requestCloudFileIcon(long streamerId, String cloudFileName, int iconType, int requestRetainTime,
			String iconPath, int expireSec,RequestCloudIconListener listener) {
		// Matched later by cloudFileName, so onRecvCloudFileIcon does not rely on a tag for this
		// request.
		media.requestCloudFileIcon(streamerId, cloudFileName, iconType, requestRetainTime, iconPath, expireSec);
		bindCloudIconListener.put(cloudFileName, listener);
	}
	
	/**
	 * 获取某天的cloudFile
	 * 
	 * @param streamerId
	 * @param reqChannel
	 * @param index
	 * @param onePageNum
	 * @param date
	 * @param requestRetainTime
	 */
	public void requestCloudFilesOneDay(long streamerId, int reqChannel, int index, int onePageNum, String date,
			RequestCloudFileListener listener,int requestRetainTime) {
		// Answered by onCloudFileListByDate, which passes the stored index on to cloudFiles.
		long tag = media.requestCloudRecordFilesByDate(streamerId, reqChannel, index, onePageNum,
				date, RvsRecordType.PRERECORD, requestRetainTime);
		bindCloudFileListener.put(tag, listener);
		bindPageIndex.put(tag, index);
	}
	
	/**
	 * 获取cloudFile列表，不按天
	 * 
	 * @param streamerId
	 * @param index
	 * @param requestRetainTime
	 */
	public void requestCloudFilesInMouth(long streamerId, int index, int onePageNum,
			RequestCloudFileListener listener,int requestRetainTime) {
		long tag = media.requestCloudRecordFiles(streamerId, index, onePageNum,
				RvsRecordType.PRERECORD, requestRetainTime);
		bindCloudFileListener.put(tag, listener);
		// The stored value is 1, not index. onCloudFileList only checks that the key exists, so
		// here the entry acts as a marker.
		bindPageIndex.put(tag, 1);
	}
	
	/**
	 * 获取远程图标数据
	 * @param streamerId
	 * @param jpgFileName
	 */
	public void requestRemoteFileIcon(long streamerId, String jpgFileName,RequestRemoteIconListener listener) {
		// The file name is kept under the tag so onRecvJpeg can name the file, since that callback
		// carries only the tag and the data.
		long tag = nativeMedia.getJpegFile(streamerId, jpgFileName);
		bindRemoteIconListener.put(tag, listener);
		bindFiles.put(tag, jpgFileName);
	}

	/**
	 * 删除远程定时录像
	 * @param streamerId
	 * @param fileName
	 */
	public void removeTimingRecordFile(long streamerId, String fileName,RequestRemoveRemoteFileListener listener) {
		// Type code 1 matches requestTimingRecordFiles; the name is kept so removeSuccess can
		// report it.
		long tag = media.removeRecordFileByName(streamerId, fileName, RvsRecordType.valueOfInt(1));
		bindFiles.put(tag, fileName);
		bindRequestRemoveRemoteFileListener.put(tag, listener);
	}
	
	/**
	 * 删除远程自定义录像
	 * @param streamerId
	 * @param fileName
	 */
	public void removeCustomRecordFile(long streamerId, String fileName,RequestRemoveRemoteFileListener listener) {
		long tag = media.removeRecordFileByName(streamerId, fileName, RvsRecordType.valueOfInt(8));
		bindFiles.put(tag, fileName);
		bindRequestRemoveRemoteFileListener.put(tag, listener);
	}
	
	/**
	 * 删除远程报警录像
	 * @param streamerId
	 * @param fileName
	 */
	public void removeAlarmRecordFile(long streamerId, String fileName,RequestRemoveRemoteFileListener listener) {
		long tag = media.removeRecordFileByName(streamerId, fileName, RvsRecordType.valueOfInt(2));
		bindFiles.put(tag, fileName);
		bindRequestRemoveRemoteFileListener.put(tag, listener);
	}
	
	// --JNI接口回调
	@Override
	public void onRecordFileList(long streamerId, int totalCount, int recvCount, RecordFileInfo[] fileInfos) {
		// The first argument, named streamerId, is the lookup key into the tag-keyed maps filled
		// by the request methods.
		if (bindPageIndex.containsKey(streamerId) && bindRequestRemoteFilesListener.containsKey(streamerId)) {
			int index = bindPageIndex.get(streamerId);
			RequestRemoteFilesListener listener = bindRequestRemoteFilesListener.get(streamerId);
			// recvCount decides the outcome: any nonzero count delivers fileInfos, and zero
			// reports no more files.
			if (recvCount!=0) {
				listener.remoteFiles(index,fileInfos);
			}else {
				listener.noMoreFiles();
			}
			// The entries are removed after the listener returns, so each request is answered
			// once; if the listener throws, the entries stay.
			bindPageIndex.remove(streamerId);
			bindRequestRemoteFilesListener.remove(streamerId);
		}
	}
	
	@Override
	public void onFileDeleteStatus(long reqtag, boolean success) {
		// Both the listener and the file name must be present; the success flag picks which
		// listener method runs.
		if (bindRequestRemoveRemoteFileListener.containsKey(reqtag) && bindFiles.containsKey(reqtag)) {
			RequestRemoveRemoteFileListener listener = bindRequestRemoveRemoteFileListener.get(reqtag);
			String file=bindFiles.get(reqtag);
			if (success) {
				listener.removeSuccess(file);
			}else {
				listener.removeFail();
			}
			bindRequestRemoveRemoteFileListener.remove(reqtag);
			bindFiles.remove(reqtag);
		}
	}

	@Override
	public void onCloudFileList(long tag, long streamerId, CloudFileInfoList[] cloudFileInfos, CloudFileStatus iCloudStatus,
			RvsError error) {
		if (bindPageIndex.containsKey(tag) && bindCloudFileListener.containsKey(tag)) {
			RequestCloudFileListener listener = bindCloudFileListener.get(tag);
			// Only the array decides the outcome: null or empty gives noCloudFiles.
			if (cloudFileInfos!=null && cloudFileInfos.length>0) {
				listener.cloudFileList(cloudFileInfos);
			}else {
				listener.noCloudFiles();
			}
			bindPageIndex.remove(tag);
			bindCloudFileListener.remove(tag);
		}
	}

	@Override
	public void onCloudFileListByDate(long tag, long streamerId, CloudFileInfo[] cloudFiles,
			CloudFileStatus iCloudStatus, RvsError error) {
		if (bindPageIndex.containsKey(tag) && bindCloudFileListener.containsKey(tag)) {
			RequestCloudFileListener listener = bindCloudFileListener.get(tag);
			// The index stored by requestCloudFilesOneDay is passed back with the files.
			int index=bindPageIndex.get(tag);
			if (cloudFiles!=null && cloudFiles.length>0) {
				listener.cloudFiles(index,cloudFiles);
			}else {
				listener.noCloudFiles();
			}
			bindPageIndex.remove(tag);
			bindCloudFileListener.remove(tag);
		}
	}
	
	@Override
	public void onRecvCloudFileIcon(long tag, long streamerId, String fileName, byte[] cloudIcon,
			CloudFileStatus iCloudStatus, RvsError error) {
		// Looked up by file name; the tag and status arguments do not affect matching.
		if (bindCloudIconListener.containsKey(fileName)) {
			RequestCloudIconListener listener = bindCloudIconListener.get(fileName);
			if (cloudIcon!=null && cloudIcon.length!=0) {
				// Decoded once and handed out along with the raw bytes; decodeByteArray returns
				// null for undecodable data, and that null then reaches the listener.
				Bitmap bitmap=BitmapFactory.decodeByteArray(cloudIcon, 0, cloudIcon.length);
				listener.cloudIconByBitmap(streamerId, fileName, bitmap);
				listener.cloudIconByByte(streamerId, fileName, cloudIcon);
			}else {
				listener.cloudIconFail();
			}
			bindCloudIconListener.remove(fileName);
		}		
	}

	@Override
	public void onRecvJpeg(long tag, byte[] data) {
		// The listener map is filled only by requestRemoteFileIcon, so delete tags in bindFiles
		// never match here.
		if (bindRemoteIconListener.containsKey(tag) && bindFiles.containsKey(tag)) {
			RequestRemoteIconListener listener = bindRemoteIconListener.get(tag);
			String remoteFile = bindFiles.get(tag);
			if (data != null && data.length != 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				listener.remoteIconByByte(remoteFile, data);
				listener.remoteIconByBitmap(remoteFile, bitmap);
			} else {
				// Failure is reported through cloudIconFail, the only failure method
				// RequestRemoteIconListener has.
				listener.cloudIconFail();
			}
			bindRemoteIconListener.remove(tag);
			bindFiles.remove(tag);
		}	
	}

}
