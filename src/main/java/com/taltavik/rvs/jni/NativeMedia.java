/*
 * Exposes a native media library to Java through one shared instance. Streaming, write channels,
 * decoders, frame reads, cloud and local file queries, face records and JPEG snapshots are
 * declared as native methods, and many of them take a long handle such as sIntance or userInfo.
 * Native results also come back into Java through two hooks: onJpegResponse hands JPEG bytes to a
 * RecvJpegListener, and onGetVideoData asks an AutoPutVideodataforCbmd for frame bytes. Both hooks
 * yield nothing until the matching setter has stored a listener or callback.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime;
import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.bean.GpsInfoFile;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.PrefechUrlInfo;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

public class NativeMedia{

	
	/**
	 * Holds the single shared instance. Because the constructor is private, getInstance is the
	 * only way to get an object of this class.
	 */
	static private NativeMedia __instance = null;
	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	static public NativeMedia getInstance(){
		if (__instance == null) {
			__instance = new NativeMedia();
		}
		return __instance;
	}
	
	
	private NativeMedia(){
			
	}

	/**
	 * Stays null until setRecvJpegListener is called. Setting it to null again stops delivery.
	 */
	private RecvJpegListener recvJpegListener;
	/**
	 * Passes the request id and JPEG bytes straight to the listener. When no listener is set the
	 * data is dropped without any error.
	 */
	private void onJpegResponse(long requestId, byte[] data){
		if (recvJpegListener != null) {
			recvJpegListener.onRecvJpeg(requestId, data);
		}
	}
	public void setRecvJpegListener(RecvJpegListener mRecvListener){
		recvJpegListener = mRecvListener;
	}
	
	
	
	
	/**
	 * Source of frame bytes for onGetVideoData. It is null until setCallback stores one.
	 */
	private AutoPutVideodataforCbmd __callback;
	
	
	/**
	 * Supplies frame bytes for a type value on demand. Whatever it returns, null included, reaches
	 * the caller of onGetVideoData unchanged.
	 */
	public interface AutoPutVideodataforCbmd {

		byte[] onGetYUVData(int type);

    }

	
	/**
	 * Returns the registered callback's bytes for the given type, or null when no callback is set,
	 * so any caller has to handle a null result.
	 */
	byte[] onGetVideoData(int type) {
		if (__callback != null) {
			return __callback.onGetYUVData(type);
		}
		
		return null;
	}
	

	public native long init();
	
	
	public native long destroy();
	
	

	
	
	/**
	 * Replaces any earlier callback. Passing null makes onGetVideoData return null from then on.
	 */
	public void setCallback(AutoPutVideodataforCbmd __callback) {
		this.__callback = __callback;
	}

	
	
	/**
	 * The errCode parameter is an int array rather than an int so that native code can write a
	 * value into it that the caller can read after the call returns.
	 */
	public native long startLiveStream(long sIntance, boolean playCmd, int streamType,int quality, int mediaPort,int[] errCode);
	
	public native long startDirectLiveStream(String midOrIp, boolean playCmd, int streamType,int quality, int mediaPort,int[] errCode);
	
	public native long startRecordStream(long sIntance, boolean playCmd, String recordTo, int[] errCode);
	
	public native long recordStreamByTime(long sIntance, int timeout, String recordTo, int status, int[] errCode);
	
	/**
	 * Takes either a file id or a URL in one string, plus a start day-time and a time slice.
	 */
	public native long startCloudStream(long sIntance,  String fileIdOrUrl,  String startDayTime, int timeSlice, int type, int[] errCode);
	
	public native long startCloudStreamByTime(long sIntance, int timeout, String play_from, int[] errCode);
	
	
	public native int stopStream(boolean playCmd, long sIntance, int type);

    public native int pauseStream(boolean playCmd, long sIntance);

	public native int resumeStream(boolean playCmd, long sIntance);

    public native int setPlayTime(boolean playCmd, long sIntance, int time);

	public native int startLocalRecord(boolean playCmd, long sIntance, String toPath,int width, int height);
	
	public native int stopLocalRecord(boolean playCmd, long sIntance);
	
	public native int getVideoStreamCnt(long sIntance);
	
	/**
	 * These audio methods return long while the video methods below return int from their close
	 * and write calls. Callers should not mix up the two result types.
	 */
	public native long audioCloseWritenChannel(long sIntance);
	public native long audioOpenWritenChannel(int sampleRate, int inChannelCount, int bytesPerSample, int isLittleEndian, int mediaPort);
	/**
	 * audioWriteData takes its samples as short[] and audioWriteData2 takes them as byte[]. The
	 * other parameters are the same in both.
	 */
	public native long audioWriteData(long writenChannel,  boolean bytesOrShourt, long bytes, short[] src, int writeLen);
	public native long audioWriteData2(long writenChannel,  boolean bytesOrShourt, long bytes, byte[] src, int writeLen);
	
	public native int videoCloseWritenChannel(long sIntance);
	public native long videoOpenWritenChannel(int width, int high,int encodeType, int encodeId, int mediaPort);
	public native int videoWriteData(long writenChannel, byte[] src);
	
	
	/**
	 * These calls return void, so any output has to come back through the frame and info arrays
	 * the caller passes in. Those arrays must therefore be allocated before the call.
	 */
	public native void getVideoRaw2(boolean playCmd, long sIntance, byte[] raw_frames, long[] raw_frames_info);
	public native void getAudioRaw2(boolean playCmd, long sIntance, byte[] raw_frames, long[] raw_frames_info);
	
	
    /**
     * Takes separate Y, U and V buffers plus a line stride, and an int array for frame details,
     * all supplied by the caller.
     */
    public native int getYUVFrame(boolean playCmd, long sIntance, long timeout, byte[] y_frame, byte[] u_frame, byte[] v_frame, int lineStride, int[] frame_info, int playBackScale);
    public native int getPcmFrame(boolean playCmd, long sIntance, long timeout,byte[] pcm_frame);
	public native int getPcmFrame2(boolean playCmd, long sIntance, long timeout, short[] pcm_frame, int len);
    public native int resampleAudio(long audioCh, int numSample, int pcm_in_rate, int pcm_out_rate, int bit);
    
    public native long initAudioDecoder(int type);
    public native int  destroyAudioDecoder(long src);
    
    public native long initVideoDecoder(int type);
    public native int  destroyVideoDecoder(long src);


    public native int setStreamSyncType(long sIntance, int type);

    public native long getTimelineIconPath(long sIntance, int time, String local_path,String mid_list[]);
    public native long getTimelineCalendar(long sIntance, int channel, String start_time, String end_time);
    public native long getTimelineRecord(long sIntance, int channel, String start_time, String mid_list);
    	
    public native int setCloudFileDownloadPath(String path);
    
    public native long searchFileInfoList(long sIntance, int channel, int fileType, int max_find_count,int fileTypeInfo, int islocal);
    public native long searchFileInfoListByDate(long sIntance, int channel, int fileType, int startDate, int endDate, String mid,int islocal, int fileTypeInfo); 
    public native long getFileIcon(long sIntance, String pathId,int width, int height, String filePath, int faceId);
    
    /**
     * Unlike the search calls above, which return a long, these return arrays of bean objects
     * directly.
     */
    public native CloudFileInfoList[] getCloudFileArray(long sIntance, int fileType);
    public native CloudFileInfo[] getCloudFileArrayByDate(long sIntance, int fileType, boolean isHomeDevice);

    public native byte[] getCloudIconData(long iconSize, int iconImageType);
    
    public native int changeLiveStream(long sIntance, int streamType, int qulity, int mediaPort);
    
    public native long startBroadCastStream(String liveUrl, int[] error);
    public native long getCloudTimelineEvent(long sIntance, int startTime, int endTime, int channel, int fileType, String url, int max_file_count);
    public native long downloadCloudFile(long sIntance, String  fileIDorURL, String localPath, int priority);
    public native int cancelDownloadCloudFile(long sIntance);
	public native long delCloudFile(long sIntance, CloudDeleteFile[] urls, int count);
	public native long delCloudFilesByDay(long sIntance, int fileType, String day);
    public native long downloadCloudVideoToMP4(long sIntance, int choiceTime, String localPath, String fileListUrls, int encodeType, String jpegPath);     
    public native int cancelDownloadVideoToMP4(long sIntance, int reqId);
    public native long downloadRecordVideoToMP4(long sIntance, String localPath,String filePath);

    /**
     * These lookups take a requestId rather than an sIntance handle and select results by day.
     */
    public native CloudTimeLineFile[] getCloudTimelineRecordFileByAddress(long requestId, int day);
    public native TimelineFile[] getTimelineRecordFileByAddress(long requestId, int day);
    
    public native CloudTimeLineCreatTime[] getCloudTimelineCreatTime(long requestId, int day);
    public native String[] getTimelineCalendarByAddress(long requestId, int altitudeRef);
	public native int setAsSmoothMode(long sIntance);
	public native GpsInfoFile getGpsInfoElement(long sIntance);
	public native long getGpsInfoRequest(long sIntance);

	public native int setPlayMode(long sIntance, int len, int play_real_time);

	public native int deleteFace(long userInfo, int faceID, String mid);

	public native int addFace(long userInfo, String faceName, String dataPath,String infoMsg, int isTaltavikFace);

	public native long  getFaceIcon(long userInfo,int faceId, String faceName,String dataPath,String iconPath);
    
	public native CloudFileInfo[] getLastFileInfoList(long userInfo, int type,int startTime,int endTime,int myTransactionID,String mid,int markPointCons ,int deviceType);

	public native long searchFaceDetectList(long userInfo,int type,int startTime,int endTime,int myTransactionID,String mid ,int markPointCons ,String faceName);
    
	public native long searchFaceIdList(long userInfo,int type,int startTime,int endTime,int myTransactionID,String mid ,int markPointCons );
 
	public native long searchNofaceList(long userInfo,int type,int startTime,int endTime,int myTransactionID,String mid ,int markPointCons );
	
	public native long delCloudRecordCache();
	public native long getCloudRecordCacheSize();
	
	public native long startLocalRecordFileStream(String filePath, int[] errCode);

	/**
	 * Takes a caller-created MediaDataDesc object together with the stream handle, a timeout and a
	 * line stride.
	 */
	public native long getMediaDes(MediaDataDesc mediaData,boolean playCmd, long sIntance, long timeout,int lineStride);
	
	
	public native long getCloudMediaTimeAxis(long userInfo,int type,String uStartTime,int mUserTransactionID);
	
	public native long getCloudEventIcon(long userInfo, CloudFileInfo fileInfo);
    
	/**
	 * Returns a PrefechUrlInfo object built from a session id and a device id.
	 */
	public native PrefechUrlInfo PrefechUrl(long sessionId,String dev_id);

	public native long getCloudTimelineRecord(long sIntance, int channel, String day);
	
    /**
     * Snapshot requests return a long. The JPEG bytes themselves arrive separately through
     * onJpegResponse, which is keyed by a request id.
     */
    public native long getJpegLive(long sIntance, int type, int timeout, int max_retry);

    public native long getJpegFile(long sIntance, String url);

}
