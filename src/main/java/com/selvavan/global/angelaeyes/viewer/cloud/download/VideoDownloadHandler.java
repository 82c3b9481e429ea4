/*
 * Starts MP4 downloads of cloud or device recordings through the shared Media object and turns
 * progress callbacks into Handler messages. Progress posts 2001 with a percent, and the end posts
 * 2002 with 100. A file error, a missing resource or a request that could not be created posts
 * 2005. Lack of local space posts 2006, and any other error posts 2003 with its code. Only
 * callbacks for the latest started download are handled. The mode chosen at construction decides
 * whether percent comes from bytes or from time; time-based progress needs setTotalTime first.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.DownloadVideoToMP4Listener;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.VideoDownloadState;

public class VideoDownloadHandler implements DownloadVideoToMP4Listener {
	private Handler handler;
	private Media media;
	/**
	 * Overwritten by each start call. Both cancelDownload and the callback filter use only this
	 * latest id.
	 */
	private long downloadRequestId;
	/**
	 * A mode of 1 measures bytes downloaded over total bytes. Any other value measures
	 * downloadTime over totalTime.
	 */
	private int mode;
	int percent;
	int totalTime;
	public VideoDownloadHandler(Context context, Handler handler, int mode) {
		this.handler = handler;
		this.mode = mode;
		media = Viewer.getViewer().getMedia();
	}

	/**
	 * 
	 * @param cid
	 * @param recordType
	 * @param day - 视频日期
	 * @param events - 云视频文件ID
	 * @param stream - 版本
	 * @param desPath - 目标视频保存地址
	 */
	public void startCloudDownload(long cid, RvsRecordType recordType, String day, String events, int stream, String desPath){
		Log.e("DownloadVideoHandler", "cid:"+cid+",recordType:"+recordType.intValue() +",day:"+day+",eid:"+events+",version："+stream+",fileFullPath："+desPath);
		// Unlike startRecordDownload, a returned id of 0 is not reported to the handler here.
		downloadRequestId = media.downloadCloudVideoToMP4(cid, recordType, day, events, stream, desPath, this);

	}

	@Override
	public void onVideoDownload(long requestId, String fileName, int downloadLength,
								int totalLength, int downloadTime, VideoDownloadState state, RvsError error) {
		String stateLog = "fileName:" + fileName + ",downloadLength:" + downloadLength + ",totalLength:" + totalLength +
				",downloadTime:" +downloadTime+",state:"+ state.intValue() + ",error："
				+ error;

		// Callbacks carrying any other request id are ignored.
		if(requestId == downloadRequestId){
			handleDownloadState(downloadLength, totalLength, downloadTime, state, error);
		}
	}

	/**
	 * 
	 * @param cid
	 * @param recordType
	 * @param fileName - 视频文件名
	 * @param desPath - 目标视频保存地址
	 */
	public void startRecordDownload(long cid, RvsRecordType recordType, String fileName, String desPath){

		Log.e("DownloadVideoHandler", "cid:"+cid+",fileName:"+fileName+",filePath:"+desPath);

		downloadRequestId = media.downloadRecordVideoToMP4(cid, fileName, desPath, this);

		if(downloadRequestId == 0){//下载请求未建立
			handler.sendEmptyMessage(2005);
		}
	}

	public boolean cancelDownload(){
		return media.cancelDownloadVideoToMP4(downloadRequestId);
	}

	public void setTotalTime(int totalTime){
		Log.e("DownloadVideoHandler", "setTotalTime:"+totalTime);
		this.totalTime = totalTime;
	}

	private void handleDownloadState(int downloadLength, int totalLength, int downloadTime,
									 VideoDownloadState state, RvsError error){
		if(error == RvsError.SUCESS){
			if (state.intValue() == VideoDownloadState.PROCESS.intValue()) {
				if(mode == 1){//已下载大小/总大小
					// Float division keeps the fraction before scaling, so 250 of 1000 bytes gives
					// 25. Byte counts past the total are held at 99, so 100 appears only with END.
					percent = (int)((float)downloadLength/totalLength*100);
					if(downloadLength > totalLength){
						LogUtils.writeLog2("download err,downloadLength>totalLength: "+downloadLength+","+totalLength);
						percent = 99;
					}
				}else{//下载时间/总时间
					// If totalTime is still 0, any positive downloadTime ends at the 99 cap below.
					percent = (int)((float)downloadTime/totalTime*100);
					if(downloadTime > totalTime){
						percent = 99;
					}
				}

				// Reported progress never drops below 6, so a computed 3 is sent as 6.
				if(percent < 6){
					percent = 6;
				}
				Log.e("DownloadVideoHandler", "percent:"+percent);

				Message message = Message.obtain();
				message.what = 2001;
				message.arg1 = percent;
				handler.sendMessage(message);
			} else {
				if(state.intValue() == VideoDownloadState.END.intValue()){
					Message message = Message.obtain();
					message.what = 2002;
					message.arg1 = 100;
					handler.sendMessage(message);	
					// percent is reset after END, after INVALID and after every error, so the next
					// download starts from zero.
					percent = 0;			
				}else if(state.intValue() == VideoDownloadState.INVALID.intValue()){
					percent = 0;
				}
			}
		}else if(error == RvsError.CBMD_STATUS_CODE_FILEERROR
				|| error == RvsError.CBMD_STATUS_CODE_NORESOURCE){//文件错误或无资源
			LogUtils.writeLog2("download err,code: "+error.intValue());
			handler.sendEmptyMessage(2005);
			percent = 0;
		}else if(error == RvsError.KERNEL_NOSPACE){//本地空间不足
			LogUtils.writeLog2("download err,code: "+error.intValue());
			handler.sendEmptyMessage(2006);
			percent = 0;
		}else {
			LogUtils.writeLog2("download err,code: "+error.intValue());
			Message message = Message.obtain();
			message.what = 2003;
			message.arg1 = error.intValue();
			handler.sendMessage(message);	
			percent = 0;
		}
	}
}
