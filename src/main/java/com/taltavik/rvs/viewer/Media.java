/*
 * Connects app code to the native media layer. It opens, reads, decodes, records and closes
 * playback streams, pushes local audio and video to a streamer, and issues cloud, timeline, face
 * and record-file queries whose replies arrive later. init registers this object with CbpSys for
 * several message sources, and onRecvMsg routes each CbpMessage by source to a handler. Each
 * handler reads fields by numeric id and passes the results to the registered callbacks. Open
 * methods record each stream in streamIdMap; getStreamDesc must run before decoded reads so that
 * decoders exist, closeStream tears them down, and destroy undoes init.
 */
package com.taltavik.rvs.viewer;

import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime;
import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.bean.LiveStreamInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.PrefechUrlInfo;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.callback.CloudCacheCallback;
import com.taltavik.rvs.viewer.callback.CloudFaceIconCallBack;
import com.taltavik.rvs.viewer.callback.CloudFileDeleteCallback;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudSearchFaceIdListListener;
import com.taltavik.rvs.viewer.callback.CloudSearchFaceListCallBack;
import com.taltavik.rvs.viewer.callback.CloudTimeLineEventListListener;
import com.taltavik.rvs.viewer.callback.CloudTimeLineRecordListListener;
import com.taltavik.rvs.viewer.callback.CloudTimeLineTimeListListener;
import com.taltavik.rvs.viewer.callback.CustomCloudFileDownloadListener;
import com.taltavik.rvs.viewer.callback.DownloadVideoToMP4Listener;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.callback.TimelineCalendarListener;
import com.taltavik.rvs.viewer.callback.TimelineIconPathListener;
import com.taltavik.rvs.viewer.callback.TimelineRecordFileListener;
import com.taltavik.rvs.viewer.codec.PlayVideoType;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.CustomCloudFileDownloadState;
import com.taltavik.rvs.viewer.constant.CustomCloudFileType;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.LocalStoreType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsAlarmType;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.VideoDownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements CbpSysCb so that CbpSys can deliver messages through onRecvMsg. The constructor is
 * package-private, and messages arrive only between init and destroy.
 */
public final class Media implements CbpSysCb {
    private static final String TAG = "Media";

    private boolean revAudioStreamerIsNew;                  // 代表推流发送流的streamer是否是新设备.
    /**
     * Each open method overwrites this with the streamer id of the stream it just opened;
     * broadcast and local-file opens store fixed ids instead.
     */
    private long streamerCID;

    /**
     * Listener list for stream state. Every handler that reports a state calls each entry here and
     * then the single mediaStreamStateCallback below, so a listener registered both ways hears
     * each event twice.
     */
    private ArrayList<MediaStreamStateCallback> mediaStreamStateCallbacks = new ArrayList<MediaStreamStateCallback>();
    private MediaStreamStateCallback mediaStreamStateCallback;

    /**
     * setRecordFilesCallback registers record-file list listeners together with the delete
     * listeners on the next line. Both command handlers send each reply to every entry.
     */
    private ArrayList<RecordFileListCallback> recordFileListCallbacks = new ArrayList<RecordFileListCallback>();
    private ArrayList<RecordFileDeleteListener> recordFileDeleteListeners = new ArrayList<RecordFileDeleteListener>();
    private LocalRecordStateCallback localRecordStateCallback;
    private ArrayList<TimelineRecordFileListener> timelineRecordFileListeners = new ArrayList<>();
    private ArrayList<TimelineIconPathListener> timelineIconPathListeners = new ArrayList<TimelineIconPathListener>();
    private ArrayList<TimelineCalendarListener> timelineCalendarListeners = new ArrayList<TimelineCalendarListener>();
    private ArrayList<CloudTimeLineRecordListListener> cloudTimeLineRecordListListeners = new ArrayList<CloudTimeLineRecordListListener>();
    private ArrayList<CloudTimeLineEventListListener> cloudTimeLineEventListListeners = new ArrayList<CloudTimeLineEventListListener>();
    private ArrayList<CloudTimeLineTimeListListener> cloudTimeLineTimeListListeners = new ArrayList<CloudTimeLineTimeListListener>();

    private ArrayList<CloudFaceIconCallBack> faceIconCallBacks = new ArrayList<CloudFaceIconCallBack>();

    private CloudFileListCallback cloudFileListCallback;
    private CloudFileIconCallback cloudFileIconCallback;
    private CloudFileDeleteCallback cloudFileDeleteCallback;
    private CloudCacheCallback cloudCacheCallback;
    private CloudSearchFaceListCallBack cloudSearchFaceListCallBack;
    private CloudSearchFaceIdListListener cloudSearchFaceIdListCallback;

    private RevStreamStateCallback revStreamStateCallback;

    /**
     * Write-channel ids for pushed audio and video. 0 means no channel is open: the start methods
     * check for a non-zero id before closing the old channel, and the stop methods set the id back
     * to 0.
     */
    private long revAudioChannelid = 0;
    private long revVideoChannelid = 0;
    /**
     * Formats set by setRevAudioStreamProperty and setRevVideoStreamProperty. The start methods
     * read type, sample rate, channel count, depth, width and height from them when they open
     * write channels.
     */
    private MediaDataDesc revAudioFormat;
    private MediaDataDesc revVideoFormat;
    /**
     * The audio start methods cache this streamer id and the new-streamer flag; every
     * writeRevAudioStreamData call reuses them until the next start.
     */
    private long revAudioCid;

    /**
     * Makes repeated init calls return early so callbacks are not registered twice; destroy resets
     * it.
     */
    private boolean isInit = false;

    // 管理流id的集合
    private Map<Long, StreamInfo> streamIdMap = new ConcurrentHashMap<Long, StreamInfo>();
    /**
     * Stream type per stream id. Broadcast opens store 1, local-file opens store 2 and other opens
     * store nothing; readers treat a missing entry as 0 when they pass it to native calls.
     */
    private Map<Long,Integer> streamIdFlag = new ConcurrentHashMap<Long,Integer>();
    /**
     * Last decoded frame width per stream, fed into the next getYUVFrame call. It is a plain
     * HashMap, so every access is wrapped in synchronized on the map itself.
     */
    private HashMap<Long,Integer> streamWidthMap = new HashMap<Long, Integer>();
    int[] getWH = new int[2];

    // 云存储文件下载监听.
    private HashMap<Long, CustomCloudFileDownloadListener> downloadListeners = new HashMap<Long, CustomCloudFileDownloadListener>();
    // 云文件由h264转换为mp4下载监听.
    private HashMap<Long, DownloadVideoToMP4Listener> downloadVideoListeners = new HashMap<>();

    // 解码接口所需的ThreadLocal对象
    private ThreadLocal<long[]> jniVideoInfo = new ThreadLocal<long[]>() {
        // Each thread gets its own two-slot array, filled by getVideoRaw2. getVideoData copies
        // slot 0 into the timestamp and slot 1 into the data length, so readers on different
        // threads do not overwrite each other's values.
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };

    /**
     * Audio counterpart of jniVideoInfo: getAudioRaw2 fills it and getAudioData reads it, with the
     * same slot order.
     */
    private ThreadLocal<long[]> jniAudioInfo = new ThreadLocal<long[]>() {
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };

    /**
     * One ReadVideoInfo per thread, returned by getVideoData. The same object is reused, so a
     * caller that keeps it sees its fields replaced by the next read on that thread.
     */
    private ThreadLocal<ReadVideoInfo> readVideoInfo = new ThreadLocal<ReadVideoInfo>() {
        @Override
        protected ReadVideoInfo initialValue() {
            return new ReadVideoInfo();
        }
    };

    /**
     * Same reuse rule as readVideoInfo, applied to getAudioData.
     */
    private ThreadLocal<ReadAudioInfo> readAudioInfo = new ThreadLocal<ReadAudioInfo>() {
        @Override
        protected ReadAudioInfo initialValue() {
            return new ReadAudioInfo();
        }
    };

    // jni对象
    private NativeCommand nativeCommand;
    private NativeMedia nativeMedia;
    private NativeChannel nativeChannel;

    /**
     * Only fetches the native singletons; nothing native starts until init runs.
     */
    Media() {
        this.nativeCommand = NativeCommand.getInstance();
        this.nativeMedia = NativeMedia.getInstance();
        this.nativeChannel = NativeChannel.getInstance();
    }

    /**
     * Handles source 30 messages. Message 0 carries a stream id and a state, which go to every
     * list listener and to the single callback without a streamIdMap lookup.
     */
    private void handleCbstPlayerMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 0: {
                // media stream state
                long streamId = msg.getUI(0, -1);
                int mediaStreamState = msg.getUI(1, -1);
                // Field 9 is read and discarded, so listeners here always receive RvsError.SUCESS.
                msg.getUI(9, 0);

                MediaStreamState state = MediaStreamState.valueOfInt(mediaStreamState);
                // Null entries in the list are skipped, not removed.
                if ( mediaStreamStateCallbacks.size() > 0) {
                    for ( MediaStreamStateCallback streamStateCallback : mediaStreamStateCallbacks) {
                        if (streamStateCallback != null) {
                            streamStateCallback.onMediaStreamState(streamId, state, RvsError.SUCESS);
                        }
                    }
                }

                if (mediaStreamStateCallback != null) {
                    this.mediaStreamStateCallback.onMediaStreamState(streamId, state, RvsError.SUCESS);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Handles source 12 messages. Only message 0 is used: it reports a channel's state, with the
     * channel id in field 1, to the single revStreamStateCallback when one is set.
     */
    private void handleChannelMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 0: {
                // channel state: channel id in SID 1, status in SID 0
                long channel_id = msg.getXXLSIZE(1, 0);
                // Unlike the monitor handler, this path does not check the streamer generation;
                // valueOfInt maps the raw value directly.
                int mediaStreamState = msg.getUI(0, -1);
                MediaStreamState state = MediaStreamState.valueOfInt(mediaStreamState);
                if (revStreamStateCallback != null) {
                    revStreamStateCallback.onRevStreamState(channel_id, state);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Handles source 26 command replies: record file delete (20), record file search (30),
     * timeline record search (160) and timeline calendar (161). Each reply carries its request
     * serial number in field 0 and a status in field 1, where 0 means success.
     */
    private void handleCmdMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 20: {
                // remote record file delete
                if (recordFileDeleteListeners != null) {
                    long sn = msg.getXXLSIZE(0, 0);
                    // Any status other than 0 counts as failure, including the default of -1 when
                    // the field is missing.
                    boolean deleteSuccess = msg.getUI(1, -1) == 0 ? true : false;

                    if (recordFileDeleteListeners != null && recordFileDeleteListeners.size() > 0) {
                        for (RecordFileDeleteListener recordFileDeleteListener : recordFileDeleteListeners) {
                            recordFileDeleteListener.onFileDeleteStatus(sn, deleteSuccess);
                        }
                        return;
                    }
                }
                break;
            }
            case 30:{
                // remote record file search
                if (recordFileListCallbacks != null) {
                    long sn = msg.getXXLSIZE(0, 0);
                    boolean success = msg.getUI(1, -1) == 0 ? true : false;
                    if (success) {
                        int timeSpend = msg.getUI(202, 0);
                        int fileNum = msg.getUI(203, 0);
                        long recordFileArray = msg.getHandle(200);
                        // The count comes from field 203 and the array address from handle 200;
                        // the native side turns that address into fileNum RecordFileInfo objects.
                        // The source 28 handler reads the count from field 202 instead.
                        RecordFileInfo[] recordFileInfo = nativeCommand.getRecordFileByAddress(recordFileArray, fileNum);

                        if (recordFileListCallbacks != null && recordFileListCallbacks.size() > 0) {
                            for (RecordFileListCallback recordFileListCallback : recordFileListCallbacks) {
                                recordFileListCallback.onRecordFileList(sn, timeSpend, fileNum, recordFileInfo);
                            }
                            return;
                        }
                    } else {
                        // On failure, listeners get zero time, zero files and a null array, so a
                        // listener must null-check the array.
                        if (recordFileListCallbacks != null && recordFileListCallbacks.size() > 0) {
                            for (RecordFileListCallback recordFileListCallback : recordFileListCallbacks) {
                                recordFileListCallback.onRecordFileList(sn, 0, 0, null);
                            }
                            return;
                        }
                    }
                }
                break;
            }
            case 160: {
                // timeline record file search
                long sn = msg.getXXLSIZE(0, 0);
                boolean success = msg.getUI(1, -1) == 0;
                // end is true only when field 800 equals 1. A missing field defaults to -1 and
                // reads as not ended.
                boolean end = msg.getUI(800, -1) == 1;
                int fileNum = msg.getUI(700, -1);
                long recordFileArray = msg.getHandle(600);
                // The native array is converted before the listener check, so the conversion runs
                // even when no listener is registered. With a missing count field, fileNum is -1
                // and is passed on unchanged.
                TimelineFile[] timelineFile = nativeMedia.getTimelineRecordFileByAddress(recordFileArray, fileNum);
                if (timelineRecordFileListeners != null && timelineRecordFileListeners.size() > 0) {
                    for (TimelineRecordFileListener recordFileTimeLineListener : timelineRecordFileListeners) {
                        recordFileTimeLineListener.onResponseStatus(sn,success,timelineFile,fileNum,end);
                    }
                    return;
                }
                break;
            }
            case 161: {
                // timeline calendar info
                long sn = msg.getXXLSIZE(0, 0);
                boolean success = msg.getUI(1, -1) == 0;
                int fileNum = msg.getUI(700, -1);
                long recordFileArray = msg.getHandle(600);
                // Calendar entries come back as fileNum strings, converted from the native address
                // in handle 600.
                String[] calendarInfos = nativeMedia.getTimelineCalendarByAddress(recordFileArray,fileNum);
                if (timelineCalendarListeners != null && timelineCalendarListeners.size() > 0) {
                    for (TimelineCalendarListener timelineCalendarListener : timelineCalendarListeners) {
                        timelineCalendarListener.onTimelineCalendarStatus(sn,success,calendarInfos,fileNum);
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles source 11 monitor messages: stream state, local recording, cloud file lists,
     * deletes, cache, icons, MP4 and custom-file download progress, cloud timelines and face
     * searches. The cloud replies share one layout: serial number in field 21, status in 37, error
     * in 25, array count in 26 and array address in handle 27. Each case reads only the fields it
     * needs.
     */
    private void handleMonitorMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 0: {
                // media stream state
                long streamId = msg.getHandle(3);
                int mediaStreamState = msg.getUI(0, -1);
                // Unlike the source 30 and 32 handlers, this handler passes the error code on to
                // listeners.
                int errorCode = msg.getUI(9, 0);
                // Only streams opened through this class are reported. A state for an id missing
                // from streamIdMap, for example after closeStream, is dropped.
                StreamInfo streamInfo = streamIdMap.get(streamId);
                if (streamInfo != null) {
                    // 旧设备只区分创建成功与关闭
                    MediaStreamState state;
                    if (isNewStreamer(streamInfo.getAvscid())) {
                        state = MediaStreamState.valueOfInt(mediaStreamState);
                    } else if (mediaStreamState == 0) {
                        state = MediaStreamState.CREATED;
                    } else {
                        state = MediaStreamState.CLOSED;
                    }
                    if (mediaStreamStateCallbacks.size() > 0) {
                        for (MediaStreamStateCallback streamStateCallback : mediaStreamStateCallbacks) {
                            if (streamStateCallback != null) {
                                streamStateCallback.onMediaStreamState(streamId, state, RvsError.valueOfInt(errorCode));
                            }
                        }
                    }

                    if (mediaStreamStateCallback != null) {
                        this.mediaStreamStateCallback.onMediaStreamState(streamId, state, RvsError.valueOfInt(errorCode));
                    }
                }
            }
            break;

            case 7: {
                // local record notification
                msg.getHandle(3);
                // The local-record notification is only logged; the handle in field 3 and the
                // string in field 1 are read and discarded.
                int nStatus = msg.getUI(37, 0);
                int errorCode = msg.getUI(25, 0);
                msg.getStr(1);
                RvsLog.i(Media.class, "handleMonitorMsg", "EN_CBMD_MSG_NTFY_LCL_REC : status = " + nStatus
                        + ", error = " + errorCode);
            }
            break;

            case 5: {
                // local record state
                if (localRecordStateCallback != null) {
                    // A missing field 25 gives -1, which is passed to LocalRecordState.valueOfInt
                    // unchanged.
                    int state = msg.getUI(25, -1);
                    LocalRecordState localRecordState = LocalRecordState.valueOfInt(state);
                    localRecordStateCallback.onLocalRecordState(localRecordState);
                }
            }
            break;

            case 16: {
                // cloud file list (grouped)
                if (cloudFileListCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);
                    long fileLen = msg.getXXLSIZE(2, 0);
                    int size = msg.getUI(26, 0);
                    long arrayPoint = msg.getHandle(27);
                    int nStatus = msg.getUI(37, 0);
                    int errorCode = msg.getUI(25, 0);
                    // The grouped listing uses getCloudFileArray and yields CloudFileInfoList
                    // entries, while message 4 below yields flat CloudFileInfo entries.
                    CloudFileInfoList[] cloudFileInfo = nativeMedia.getCloudFileArray(arrayPoint, size);

                    cloudFileListCallback.onCloudFileList(sn, fileLen, cloudFileInfo,CloudFileStatus.valueOfInt
                            (nStatus),RvsError.valueOfInt(errorCode));

                    RvsLog.i(Media.class, "handleMonitorMsg", "EN_CBMT_MSG_CLOUD_FILE_LIST_GROUP : status = " + nStatus
                            + ", error = " + errorCode);
                }
            }
            break;

            case 4: {
                // cloud file list by date
                if (cloudFileListCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);
                    long fileLen = msg.getXXLSIZE(2, 0);
                    int size = msg.getUI(26, 0);
                    long arrayPoint = msg.getHandle(27);
                    int nStatus = msg.getUI(37, 0);
                    int errorCode = msg.getUI(25, 0);
                    // Passing false separates this conversion from the event-list conversion in
                    // message 20, which passes true. Messages 23, 24 and 26 also pass false.
                    CloudFileInfo[] cloudFileInfo = nativeMedia.getCloudFileArrayByDate(arrayPoint, size,
                            false);

                    cloudFileListCallback.onCloudFileListByDate(sn, fileLen, cloudFileInfo,
                            CloudFileStatus.valueOfInt(nStatus),
                            RvsError.valueOfInt(errorCode));
                    RvsLog.i(Media.class, "handleMonitorMsg", "EN_CBMT_MSG_CLOUD_FILE_LIST : status = " + nStatus
                            + ", error = " + errorCode);
                }
            }
            break;

            case 17: {
                // cloud file delete
                if (cloudFileDeleteCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);

                    int nStatus = msg.getUI(37, 0);
                    int errorCode = msg.getUI(25, 0);
                    cloudFileDeleteCallback.onDelCloudFile(sn,CloudBaseStatus.valueOfInt(nStatus),
                            RvsError.valueOfInt(errorCode));
                }
            }
            break;

            case 15: {
                // cloud cache size
                if (cloudCacheCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);
                    // The cache size is read from field 35 as a 64-bit value.
                    long cacheLen = msg.getXXLSIZE(35, 0);
                    cloudCacheCallback.onCloudCacheSize(sn, cacheLen);
                }
            }
            break;

            case 14: {
                // cloud cache delete
                if (cloudCacheCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);
                    int nStatus = msg.getUI(37, 0);
                    int errorCode = msg.getUI(25, 0);
                    cloudCacheCallback.onDelCloudCache(sn,CloudBaseStatus.valueOfInt(nStatus),
                            RvsError.valueOfInt(errorCode));
                }
            }
            break;

            case 3: {
                // cloud file icon
                if (cloudFileIconCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);
                    String path = msg.getStr(29);
                    long iconLen = msg.getXXLSIZE(2, 0);
                    int size = msg.getUI(31, 0);
                    long iconData = msg.getHandle(30);
                    int nStatus = msg.getUI(37, 0);
                    int errorCode = msg.getUI(25, 0);
                    // Icon bytes are copied out of native memory using the size in field 31 and
                    // the address in handle 30. iconLen from field 2 is passed to the callback
                    // separately.
                    byte[] icon = nativeMedia.getCloudIconData(iconData, size);

                    cloudFileIconCallback.onRecvCloudFileIcon(sn, iconLen, path, icon,
                            CloudFileStatus.valueOfInt(nStatus),
                            RvsError.valueOfInt(errorCode));
                }
            }
            break;

            case 18: {
                // mp4 output progress
                long streamId = msg.getHandle(8);
                int nStatus = msg.getUI(37, 0);
                String path = msg.getStr(1);
                int extraValue = msg.getUI(42, 0);
                int tonallen = msg.getUI(41, 0);
                int currentlen = msg.getUI(40, 0);
                int errorcode = msg.getUI(25, 0);

                // The listener is looked up by the handle returned from downloadCloudVideoToMP4 or
                // downloadRecordVideoToMP4. Entries stay in the map after the download ends and
                // are cleared only by destroy.
                DownloadVideoToMP4Listener downloadVideoToMP4Listener = downloadVideoListeners.get
                        (streamId);
                if (downloadVideoToMP4Listener != null) {
                    downloadVideoToMP4Listener.onVideoDownload(streamId, path, tonallen, currentlen, extraValue,
                            VideoDownloadState.valueOfInt(nStatus), RvsError.valueOfInt(errorcode));
                }
                RvsLog.i(Media.class, "handleMonitorMsg", "EN_CBMD_MSG_MP4OUTPUT : handle = " + streamId);
            }
            break;

            case 19: {
                // custom cloud file download progress
                long streamId = msg.getHandle(8);
                int nStatus = msg.getUI(37, 0);
                String path = msg.getStr(1);
                int tonallen = msg.getUI(41, 0);
                int currentlen = msg.getUI(40, 0);
                int errorcode = msg.getUI(25, 0);

                // The listener is looked up by the handle from downloadCustomCloudFile; progress
                // for an unknown handle is only logged. Entries leave the map after a successful
                // cancel or in destroy.
                CustomCloudFileDownloadListener customCloudFileDownloadListener = downloadListeners.get(streamId);
                if (customCloudFileDownloadListener != null) {
                    customCloudFileDownloadListener.onDownloadCustomCloudFile(streamId, path, tonallen,
                            currentlen, CustomCloudFileDownloadState.valueOfInt(nStatus), RvsError
                                    .valueOfInt(errorcode));
                }
                RvsLog.i(Media.class, "handleMonitorMsg", "EN_CBCS_MSG_CLOUD_DOWN_FILE : handle = " + streamId);
            }
            break;

            case 20: {
                // cloud timeline event list
                if (cloudFileListCallback != null) {
                    long sn = msg.getXXLSIZE(21, 0);
                    long fileLen = msg.getXXLSIZE(2, 0);
                    int size =  msg.getUI(26, 0);
                    long arrayPoint = msg.getHandle(27);
                    int nStatus = msg.getUI(37, 0);
                    int errorCode = msg.getUI(25, 0);
                    // Event lists are converted with the flag set to true. The whole case runs
                    // only when cloudFileListCallback is set, so event-list listeners get nothing
                    // while that callback is null.
                    CloudFileInfo[] cloudFileInfo = nativeMedia.getCloudFileArrayByDate(arrayPoint, size,
                            true);

                    if (cloudTimeLineEventListListeners != null && cloudTimeLineEventListListeners.size() > 0) {
                        for (CloudTimeLineEventListListener cloudTimeLineEventListListener : cloudTimeLineEventListListeners) {
                            cloudTimeLineEventListListener.onCloudTimeLineEventList(sn, fileLen, cloudFileInfo,
                                    CloudFileStatus.valueOfInt(nStatus),
                                    RvsError.valueOfInt(errorCode));
                        }
                    }

                    RvsLog.i(Media.class, "handleMonitorMsg", "EN_CBMT_MSG_EVNET_LIST : status = " + nStatus
                            + ", error = " + errorCode);
                }
            }
            break;
            case 21: {
                // timeline icon path
                long requestId = msg.getXXLSIZE(21,0);
                // This reply carries its status in field 1, not field 37, and reports only success
                // or failure; no icon paths are read here.
                int status = msg.getUI(1,-1);
                boolean success = status == 0;

                if (timelineIconPathListeners != null && timelineIconPathListeners.size() > 0) {
                    for (TimelineIconPathListener timelineIconPathListener : timelineIconPathListeners) {
                        timelineIconPathListener.onResponseIconPath(requestId, success);
                    }
                }
            }
            break;
            case 22: {
                // cloud timeline record files
                long sn = msg.getXXLSIZE(21, 0);
                int size = msg.getUI(26, 0);
                long arrayPoint = msg.getHandle(27);
                int errorCode = msg.getUI(25, 0);
                // Timeline record replies carry no status field. Listeners get the count, the
                // converted files and the error code from field 25.
                CloudTimeLineFile[] cloudTimeLineFiles = nativeMedia.getCloudTimelineRecordFileByAddress(arrayPoint,size);

                if (cloudTimeLineRecordListListeners != null && cloudTimeLineRecordListListeners.size() > 0) {
                    for (CloudTimeLineRecordListListener cloudTimeLineRecordListListener : cloudTimeLineRecordListListeners) {
                        cloudTimeLineRecordListListener.onCloudTimeLineRecordList(sn, size, cloudTimeLineFiles, RvsError.valueOfInt(errorCode));
                    }
                }
            }
            break;
            case 27: {
                // cloud timeline creation times
                long sn = msg.getXXLSIZE(21, 0);
                int size = msg.getUI(26, 0);
                long arrayPoint = msg.getHandle(27);
                int errorCode = msg.getUI(25, 0);
                // Same field layout as message 22, but the array is converted into creation-time
                // entries.
                CloudTimeLineCreatTime[] cloudTimeLineCreatTimes = nativeMedia.getCloudTimelineCreatTime(arrayPoint,size);

                if (cloudTimeLineTimeListListeners != null && cloudTimeLineTimeListListeners.size() > 0) {
                    for (CloudTimeLineTimeListListener cloudTimeLineTimeListListener : cloudTimeLineTimeListListeners) {
                        cloudTimeLineTimeListListener.onCloudTimeLineTimeListListener(sn, size, cloudTimeLineCreatTimes,RvsError.valueOfInt(errorCode));
                    }
                }
            }
            break;
            case 23:{
                // face record files
                long sn = msg.getXXLSIZE(21,0);
                int size = msg.getUI(26,0);
                int status = msg.getUI(37,0);
                int errorCode = msg.getUI(25, 0);
                // Face search results use the by-date converter. Messages 23 and 26 both go to
                // cloudSearchFaceListCallBack, so only the serial number tells a listener which
                // search produced a reply.
                CloudFileInfo[] searchFaceList = nativeMedia.getCloudFileArrayByDate(msg.getHandle(27),size,false);

                if (cloudSearchFaceListCallBack != null) {
                    cloudSearchFaceListCallBack.onCloudSearchFaceList(sn,searchFaceList,size,CloudFileStatus.valueOfInt(status),
                            RvsError.valueOfInt(errorCode));
                }
                 break;
            }
            case 26:{
                // no-face record files
                long sn = msg.getXXLSIZE(21,0);
                int size = msg.getUI(26,0);
                int status = msg.getUI(37,0);
                int errorCode = msg.getUI(25, 0);
                // Same delivery as message 23; the serial number is what links this reply to a
                // getNoFaceList request.
                CloudFileInfo[] searchFaceList = nativeMedia.getCloudFileArrayByDate(msg.getHandle(27),size,false);

                if (cloudSearchFaceListCallBack != null){
                    cloudSearchFaceListCallBack.onCloudSearchFaceList(sn,searchFaceList,size,CloudFileStatus.valueOfInt(status),
                            RvsError.valueOfInt(errorCode));
                }
                break;
            }
            case 24:{
                // face id record files
                long sn = msg.getXXLSIZE(21,0);
                int size = msg.getUI(26,0);
                int status = msg.getUI(37,0);
                int errorCode = msg.getUI(25, 0);
                // Face id searches go to their own single callback, not the face list callback.
                CloudFileInfo[] searchFaceList = nativeMedia.getCloudFileArrayByDate(msg.getHandle(27),size,false);
                if (cloudSearchFaceIdListCallback != null){
                    cloudSearchFaceIdListCallback.onCloudSearchFaceIdList(sn,searchFaceList,size,CloudFileStatus.valueOfInt
                            (status),
                            RvsError.valueOfInt(errorCode));
                }
                break;
            }
            case 25:{
                // cloud face icon
                long sn = msg.getXXLSIZE(21,0);
                String path = msg.getStr(29);
                int status = msg.getUI(37,0);
                int errorCode = msg.getUI(25, 0);
                long arrayPoint = msg.getHandle(30);
                int size = msg.getUI(31, 0);
                // Face icons use the same byte layout as message 3 but go to every registered face
                // icon callback.
                byte[] cloudIconData = nativeMedia.getCloudIconData(arrayPoint, size);

                if (faceIconCallBacks != null&&faceIconCallBacks.size() > 0){
                    for(CloudFaceIconCallBack cloudFaceIconCallBack:faceIconCallBacks){
                        cloudFaceIconCallBack.onRecvCloudFaceIcon(sn,path,cloudIconData, CloudFileStatus.valueOfInt
                                (status),RvsError.valueOfInt(errorCode));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles source 28 replies. The delete reply is handled as in handleCmdMsg, but search
     * results use a different field layout.
     */
    private void handleOldCmdMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 20: {
                // remote record file delete
                if (recordFileDeleteListeners != null) {
                    long sn = msg.getXXLSIZE(0, 0);
                    boolean deleteSuccess = msg.getUI(1, -1) == 0 ? true : false;
                    if (recordFileDeleteListeners != null && recordFileDeleteListeners.size() > 0) {
                        for (RecordFileDeleteListener recordFileDeleteListener : recordFileDeleteListeners) {
                            recordFileDeleteListener.onFileDeleteStatus(sn, deleteSuccess);
                        }
                        return;
                    }
                }
            }
            break;
            case 30:{
               // remote record file search
               if (recordFileListCallbacks != null) {
                long sn = msg.getXXLSIZE(0, 0);
                boolean success = msg.getUI(1, -1) == 0 ? true : false;
                if (success) {
                    // In this layout field 202 holds the file count and no time spend is read, so
                    // listeners receive 0 for it. getRecordFileByAddress2 parses this layout's
                    // records.
                    int fileNum = msg.getUI(202, 0);
                    long recordFileArray = msg.getHandle(200);
                    RecordFileInfo[] recordFileInfo = nativeCommand.getRecordFileByAddress2(recordFileArray, fileNum);

                    if (recordFileListCallbacks != null && recordFileListCallbacks.size() > 0) {
                        for (RecordFileListCallback recordFileListCallback : recordFileListCallbacks) {
                            recordFileListCallback.onRecordFileList(sn, 0, fileNum, recordFileInfo);
                        }
                        return;
                    }
                } else {
                    if (recordFileListCallbacks != null && recordFileListCallbacks.size() > 0) {
                        for (RecordFileListCallback recordFileListCallback : recordFileListCallbacks) {
                            recordFileListCallback.onRecordFileList(sn, 0, 0, null);
                        }
                        return;
                    }
                }
            }
            break;
            }
            default:
                break;
        }
    }

    /**
     * Handles source 32 messages. Message 1 reports a stream state with the handle in field 3. As
     * with source 30, field 9 is discarded, RvsError.SUCESS is always reported, and there is no
     * streamIdMap lookup or generation check.
     */
    private void handleRtmpMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 1: {
                // rtmp state: stream handle in SID 3
                long streamId = msg.getHandle(3);
                int mediaStreamState = msg.getUI(0, -1);
                msg.getUI(9, 0);

                MediaStreamState state = MediaStreamState.valueOfInt(mediaStreamState);
                if (mediaStreamStateCallbacks.size() > 0) {
                    for (MediaStreamStateCallback streamStateCallback : mediaStreamStateCallbacks) {
                        if (streamStateCallback != null) {
                            streamStateCallback.onMediaStreamState(streamId, state, RvsError.SUCESS);
                        }
                    }
                }

                if (mediaStreamStateCallback != null) {
                    this.mediaStreamStateCallback.onMediaStreamState(streamId, state, RvsError.SUCESS);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Decides whether a streamer counts as new; the flag is passed to native calls and drives the
     * state mapping in handleMonitorMsg. Id 1 and streamers with no config entry count as new.
     * Otherwise the SDK version string decides, and an empty or null version counts as old.
     */
    private boolean isNewStreamer(long avsc_id) {
        // avsc_id为1时始终视为新设备
        if (avsc_id == 1) {
            return true;
        }

        // The config is looked up on every call. Callers store the result in StreamInfo when they
        // open a stream and reuse it from there.
        StreamerInfo streamerInfo = NativeConfig.getInstance().getStreamerInfo(avsc_id);
        if (streamerInfo == null) {
            return true;
        }

        boolean isNew = false;
        if (streamerInfo != null) {
            String sdkVersionString = streamerInfo.getSdkVersion();
            if (!TextUtils.isEmpty(sdkVersionString)) {
                // The leading number is compared numerically, so "3.0.0", "3.1.2" and "10.0.0"
                // pass, while "2.9.9" fails.
                if (isSdkVersionAtLeast3(sdkVersionString)) {
                    isNew = true;
                }
            }
        }

        return isNew;
    }

    /**
     * Returns true when the first dot-separated part is an integer of at least 3, so "3" and "
     * 4.1" pass. When that part is not numeric, it falls back to comparing the whole string with
     * "3.0.0" character by character: "v3.0" passes because 'v' sorts after '3', and "2a" fails.
     */
    private static boolean isSdkVersionAtLeast3(String version) {
        try {
            return Integer.parseInt(version.split("\\.")[0].trim()) >= 3;
        } catch (NumberFormatException e) {
            return version.compareTo("3.0.0") >= 0;
        }
    }

    /**
     * Passes straight to the native face store; the int result is whatever the native side
     * returns.
     */
    public int addFace(long streamerid, String detectType, String groupId,String sourceFaceId, int sex){
        return nativeMedia.addFace(streamerid, detectType,groupId,sourceFaceId, sex);
    }

    /**
     * Null is ignored but duplicates are not. A listener added twice hears each event twice, and
     * each removeMediaStreamStateCallback call removes one copy.
     */
    public void addMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback) {
        if (mediaStreamStateCallback != null) {
            mediaStreamStateCallbacks.add(mediaStreamStateCallback);
        }
    }

    /**
     * The listener is dropped only when the native cancel returns 0. If the cancel fails, the
     * listener stays registered and can still receive progress.
     */
    public boolean cancelDownloadCustomCloudFile(long streamId) {
        if (nativeMedia.cancelDownloadCloudFile(streamId) == 0) {
            downloadListeners.remove(streamId);
            return true;
        } else {
            return false;
        }
    }

    public boolean cancelDownloadVideoToMP4(long downloadHandle) {
        // Returns true only when the native result is 0. The listener in downloadVideoListeners
        // stays in place.
        return nativeMedia.cancelDownloadVideoToMP4(downloadHandle, 1) == 0;
    }

    /**
     * Parameters arrive as height, quality, width but go to the native call as width, height,
     * quality, so callers must follow this method's order.
     */
    public int changeLiveStream(long streamId, int height, int quality, int width) {
        return nativeMedia.changeLiveStream(streamId, width, height, quality);
    }

    /**
     * Needs an id that is in streamIdMap; otherwise it logs and returns without stopping anything.
     * The native stop runs before the decoders are destroyed, and a decoder of 0, from a stream
     * that never reached getStreamDesc, is passed to the destroy calls unchanged.
     */
    public void closeStream(long streamId) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "closeStream()", "streamInfo not found.");
            return;
        }
        // A missing flag means 0, the same stream type the other native calls receive for this
        // stream.
        int streamType = streamIdFlag.get(streamId)==null?0:streamIdFlag.get(streamId);
        nativeMedia.stopStream(streamInfo.isNewStreamer(), streamId,streamType);
        nativeMedia.destroyVideoDecoder(streamInfo.getVideoDecoder());
        nativeMedia.destroyAudioDecoder(streamInfo.getAudioDecoder());

        // After removal, reads and state messages for this id are ignored.
        streamIdMap.remove(streamId);
        synchronized (streamWidthMap) {
            streamWidthMap.remove(streamId);
        }
    }

    public long delCloudFile(long streamerId, CloudDeleteFile[] fileList) {
        // fileList must not be null, since its length is read here. Delete results arrive later as
        // monitor message 17, with a serial number in field 21.
        return nativeMedia.delCloudFile(streamerId, fileList, fileList.length);
    }

    public long delCloudFilesByDay(long streamerId, int count, String groupId) {
        return nativeMedia.delCloudFilesByDay(streamerId, count, groupId);
    }

    public long delCloudRecordCache() {
        return nativeMedia.delCloudRecordCache();
    }

    public long delLocalCache(long streamerId, String groupID, String svrPath, LocalStoreType localStoreType) {
        return NativeConfig.getInstance().delLocalCache(streamerId, groupID, svrPath, localStoreType.intValue());
    }

    public int deleteFace(long streamerid, int fileindex, String faceUniqueIndex){
        return nativeMedia.deleteFace(streamerid, fileindex, faceUniqueIndex);
    }

    /**
     * Reverses init: unregisters the same seven sources, drops the download listeners, then shuts
     * down the native channel and media layers. Streams in streamIdMap and registered callbacks
     * are left as they are. Resetting isInit lets a later init register again.
     */
    void destroy() {
        CbpSys.unregisterCallBack(12, this);
        CbpSys.unregisterCallBack(26, this);
        CbpSys.unregisterCallBack(28, this);
        CbpSys.unregisterCallBack(13, this);
        CbpSys.unregisterCallBack(11, this);
        CbpSys.unregisterCallBack(32, this);
        CbpSys.unregisterCallBack(30, this);

        downloadListeners.clear();
        downloadVideoListeners.clear();

        nativeChannel.destroy();
        nativeMedia.destroy();

        isInit = false;
    }

    public long downloadCloudVideoToMP4(long streamerId, RvsRecordType rvsRecordType, String localPath,
                                        String recordFileName, int customData,String tag,
                                        DownloadVideoToMP4Listener listener) {
        // 首先调用native接口下载文件, 获得一个downloadHandle.
        long downloadHandle = nativeMedia.downloadCloudVideoToMP4(streamerId, rvsRecordType.intValue(),
                localPath, recordFileName, customData, tag);

        // 将downloadHandle加入集合管理.
        if (listener != null && 0 != downloadHandle) {
            // A handle of 0 is not stored, so progress for a failed start never reaches the
            // listener.
            downloadVideoListeners.put(downloadHandle, listener);
        }

        return downloadHandle;
    }

    public long downloadCustomCloudFile(long streamerId, String saveFileName, String cloudPath,
                                        CustomCloudFileType customCloudFileType, CustomCloudFileDownloadListener downloadListener) {
        // 首先调用native接口下载文件, 获得一个downloadHandle.
        long downloadHandle = nativeMedia.downloadCloudFile(streamerId, saveFileName, cloudPath, customCloudFileType
                .intValue());

        // 将downloadHandle加入集合管理.
        if (downloadListener != null) {
            // Unlike the MP4 downloads, the handle is stored even when it is 0.
            downloadListeners.put(downloadHandle, downloadListener);
        }

        return downloadHandle;
    }

    public long downloadRecordVideoToMP4(long streamerId, String fileName, String fileGroup,
                                         DownloadVideoToMP4Listener listener) {
        // Same handle bookkeeping as downloadCloudVideoToMP4; the listener is stored only for a
        // non-zero handle.
        long downloadHandle = nativeMedia.downloadRecordVideoToMP4(streamerId, fileName, fileGroup);
        if (listener != null && 0 != downloadHandle) {
            // 将handle加入管理.
            downloadVideoListeners.put(downloadHandle, listener);
        }

        return downloadHandle;
    }

    /**
     * Copies the next raw audio packet into data and returns this thread's reused ReadAudioInfo,
     * which holds its timestamp and length. Returns null when the stream id is unknown.
     */
    public ReadAudioInfo getAudioData(long streamId, byte[] data) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "getAudioData()", "streamInfo not found.");
            return null;
        }

        nativeMedia.getAudioRaw2(streamInfo.isNewStreamer(), streamId, data, jniAudioInfo.get());
        readAudioInfo.get().setTimestamp(jniAudioInfo.get()[0]);
        readAudioInfo.get().setDataLength(jniAudioInfo.get()[1]);

        return readAudioInfo.get();
    }

    /**
     * Decodes into data with the stream's audio decoder, which exists only after getStreamDesc has
     * created it. Returns 0 for an unknown id, otherwise the native result. Unlike the short[]
     * overload, this variant does not pass the stream type.
     */
    public int getAudioDecodedData(long streamId, byte[] data) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
            return 0;
        }

        return nativeMedia
                .getPcmFrame(streamInfo.isNewStreamer(), streamId, streamInfo.getAudioDecoder(),
                        data);
    }

    /**
     * Returns 0 when no audio push is active.
     */
    public long getAudioWriteChannel() {
        return revAudioChannelid;
    }

    public long getCloudMediaTimeAxis(long streamerId, int pageNum, String groupid, int type) {
        return nativeMedia.getCloudMediaTimeAxis(streamerId, pageNum, groupid, type);
    }

    public long getCloudRecordCacheSize() {
        return nativeMedia.getCloudRecordCacheSize();
    }

    public long getCloudTimelineEvent(long streamerId, RvsRecordType rvsRecordType, int findindex,
                                      int startTime, int endTime, String groupId, int alarmType) {
        return nativeMedia.getCloudTimelineEvent(streamerId, rvsRecordType.intValue(), findindex, startTime, endTime,
                groupId, alarmType);
    }

    public long getCloudTimelineRecord(long streamerId, int pageNum, String groupId) {
        return nativeMedia.getCloudTimelineRecord(streamerId, pageNum, groupId);
    }

    public long getFaceIcon(long streamerid, int fileindex, String face_url, String face_groupid, String face_uuid){
        return nativeMedia.getFaceIcon(streamerid, fileindex, face_url,face_groupid,face_uuid);
    }

    public long getLocalCache(long streamerId, LocalStoreType type) {
        return NativeConfig.getInstance().getLocalCache(streamerId, type.intValue());
    }

    public long getNoFaceList(long streamerId, int startTime, int endTime, int timeSpend, int pageNum, String groupId, int fileindex) {
        return nativeMedia.searchNofaceList(streamerId, startTime, endTime,  timeSpend,pageNum, groupId,fileindex);
    }

    public PrefechUrlInfo getPrefechUrl(long streamerId, String name) {
        return nativeMedia.PrefechUrl( streamerId, name);
    }

    public long getSearchFaceDetectList(long streamerId, int timeSpend,int startTime, int endTime, int pageNum, String groupId,int fileindex,String faceId) {
        return nativeMedia.searchFaceDetectList(streamerId,timeSpend,startTime,endTime,pageNum,groupId,fileindex,faceId);
    }

    public long getSearchFaceIdList(long streamerId,int timeSpend, int startTime,  int endTime,  int pageNum, String groupId,  int fileindex){
        return nativeMedia.searchFaceIdList(streamerId,timeSpend,startTime,endTime,pageNum,groupId,fileindex);
    }

    /**
     * Reads the stream's media description and makes sure decoders exist. Callers must run it
     * before decoded reads, resampleAudio and startLocalRecord, which depend on the stored desc
     * and decoders. Returns null for an unknown id.
     */
    public MediaDataDesc getStreamDesc(long streamId) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "getStreamDesc()", "streamInfo not found.");
            return null;
        }

        MediaDataDesc mediaDataDesc = new MediaDataDesc();
        int streamType = streamIdFlag.get(streamId)==null?0:streamIdFlag.get(streamId);
        // The native call receives the current video decoder and returns the one to keep, which
        // may be 0; that result replaces the stored decoder.
        long decoder = nativeMedia.getMediaDes(mediaDataDesc, streamInfo.isNewStreamer(), streamId, streamInfo
                .getVideoDecoder(), streamType);
        streamInfo.setVideoDecoder(decoder);
        streamInfo.setDesc(mediaDataDesc);

        // If no decoder came back, one is created for the reported video type. Example: on the
        // first call the stored decoder is 0 and the native call returns 0, so initVideoDecoder
        // runs; later calls pass the existing handle in.
        if (streamInfo.getVideoDecoder() == 0) {
            long videoDecoder = nativeMedia.initVideoDecoder(mediaDataDesc.getVideoType().intValue());
            streamInfo.setVideoDecoder(videoDecoder);
        }

        // An audio decoder is created once, and only when the desc reports a positive sample rate.
        // A video-only stream with rate 0 keeps audio decoder 0.
        if (streamInfo.getAudioDecoder() == 0 && mediaDataDesc.getSampRate() > 0) {
            long audioDecoder = nativeMedia.initAudioDecoder(mediaDataDesc.getAudioType().intValue());
            streamInfo.setAudioDecoder(audioDecoder);
        }

        return mediaDataDesc;
    }

    public long getTimelineCalendar(long channelId, int resultNum,String groupId,String nextId) {
        return nativeMedia.getTimelineCalendar(channelId,resultNum, groupId, nextId);
    }

    public long getTimelineIconPath(long channelId,int timeSpent, String uuid, String[] icons) {
        return nativeMedia.getTimelineIconPath(channelId,timeSpent, uuid, icons);
    }

    public long getTimelineRecord(long channelId,int pagenum, String groupId,String nextId) {
        return nativeMedia.getTimelineRecord(channelId,pagenum, groupId, nextId);
    }

    /**
     * Video counterpart of getAudioData; the returned object is this thread's reused
     * ReadVideoInfo.
     */
    public ReadVideoInfo getVideoData(long streamId, byte[] data) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "getVideoData()", "streamInfo not found.");
            return null;
        }

        nativeMedia.getVideoRaw2(streamInfo.isNewStreamer(), streamId, data, jniVideoInfo.get());
        readVideoInfo.get().setTimestamp(jniVideoInfo.get()[0]);
        readVideoInfo.get().setDataLength(jniVideoInfo.get()[1]);
        return readVideoInfo.get();
    }

    /**
     * Decodes the next frame into the Y, U and V planes. Returns the native size result, or 0 for
     * an unknown id or any exception. The previous frame's width is passed in and the new width is
     * read back.
     */
    public int getVideoDecodedData(long streamId, byte[] y, byte[] u, byte[] v) {
        try {
            StreamInfo streamInfo = streamIdMap.get(streamId);
            if (streamInfo == null) {
                RvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
                return 0;
            }

            // Width feedback: the first call passes 0. If the decoder reports 1280 in wh[0], that
            // value is stored and passed in on the next call.
            int width = 0;
            synchronized (streamWidthMap) {
                if(streamWidthMap.get(streamId) != null)
                    try {
                        width = streamWidthMap.get(streamId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            int streamType = streamIdFlag.get(streamId)==null?0:streamIdFlag.get(streamId);
            // A per-call array receives the decoded frame width in slot 0.
            int[] wh = new int[2];
            int size = nativeMedia.getYUVFrame(streamInfo.isNewStreamer(), streamId, streamInfo.getVideoDecoder(), y, u,
                    v,width,wh,streamType);
            synchronized (streamWidthMap) {
                // The map is updated even when size is 0, so a failed decode stores whatever wh[0]
                // holds in this fresh array.
                streamWidthMap.put(streamId,wh[0]);
            }
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Passes the stream id straight to the native call; unlike the other per-stream methods, it
     * does not check streamIdMap.
     */
    public int getVideoStreamCnt(long streamId){
        return nativeMedia.getVideoStreamCnt(streamId) ;
    }

    public long getVideoWriteChannel() {
        return revVideoChannelid;
    }

    /**
     * Starts native media, then the native channel. Only when both return 0 does it register for
     * the seven message sources. On failure it returns false with isInit still false, so the next
     * call starts over.
     */
    boolean init() {
        if (isInit) {
            return true;
        }

        if (nativeMedia.init() != 0) {
            return false;
        }

        if (nativeChannel.init() != 0) {
            return false;
        }

        // Registration comes last, so this object receives no messages until both native layers
        // have started.
        CbpSys.registerCallBack(12, this);
        CbpSys.registerCallBack(26, this);
        CbpSys.registerCallBack(28, this);
        CbpSys.registerCallBack(13, this);
        CbpSys.registerCallBack(11, this);
        CbpSys.registerCallBack(32, this);
        CbpSys.registerCallBack(30, this);

        isInit = true;
        return true;
    }

    /**
     * Entry point for CbpSys messages from every registered source. Each message is logged and
     * then routed by source id to one handler; the return value is always 0.
     */
    @Override
    public int onRecvMsg(CbpMessage msg) {
        String logMsg = String.valueOf(msg);
        RvsLog.i(Media.class, "onRecvMsg()", "CbpMessage = " + logMsg);

        int cbPid = msg.getSrcPid();
        switch (cbPid) {
            case 30:
                this.handleCbstPlayerMsg(msg);
                break;

            case 12:
                this.handleChannelMsg(msg);
                break;

            case 28:
                this.handleOldCmdMsg(msg);
                break;

            case 26:
                this.handleCmdMsg(msg);
                break;

            case 11:
                this.handleMonitorMsg(msg);
                break;

            case 32:
                this.handleRtmpMsg(msg);
                break;

            // Sources with no case here, including 13, which init registers, are only logged.
            default:
                break;
        }

        return 0;
    }

    // 打开实时视频流
    public LiveStreamInfo openBroadCastStreamWithError(String key) {
        // Broadcast streams are stored under the fixed streamer id 12345 and marked as new, so
        // isNewStreamer is not called. The id is stored even when the error code is non-zero.
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12345"), true);
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startBroadCastStream(key, errorCodeArray);
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = streamId;
        liveStreamInfo.error = RvsError.valueOfInt(errorCodeArray[0]);
        this.streamerCID = Long.parseLong("12345");
        streamIdMap.put(streamId, streamInfo);
        // Flag 1 is later passed as the stream type to stopStream, getMediaDes, getYUVFrame and
        // getPcmFrame2.
        streamIdFlag.put(streamId,1);
        return liveStreamInfo;
    }

    /**
     * Same as openBroadCastStreamWithError, but the native error code is dropped.
     */
    public long openBroadCastStream(String key) {
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12345"), true);
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startBroadCastStream(key, errorCodeArray);
        this.streamerCID = Long.parseLong("12345");
        streamIdMap.put(streamId, streamInfo);
        streamIdFlag.put(streamId,1);
        return streamId;
    }

    /**
     * Cloud playback is always treated as new. If the returned id is already tracked, only its
     * streamer id is updated, so its decoders and desc are kept; otherwise a fresh entry is
     * stored. No streamIdFlag entry is set.
     */
    public long openCloudRecordFileStream(long streamerId, String recordFileName, String recordFileGroup, RvsRecordType
            recordType, int customData) {
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startCloudStream(streamerId, recordFileName, recordFileGroup, recordType
                        .intValue(),
                customData, errorCodeArray);
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            streamIdMap.put(streamId, new StreamInfo(streamerId, true));
        } else {
            streamInfo.setAvscid(streamerId);
        }

        this.streamerCID = streamerId;
        return streamId;
    }

    /**
     * Time-based variant with the same map handling; the native error code is returned with the
     * id.
     */
    public LiveStreamInfo openCloudRecordFileStreamByTimeWithError(long streamerId, int recordFileType, String time) {
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startCloudStreamByTime(streamerId, recordFileType, time, errorCodeArray);
        LiveStreamInfo cloudStreamInfo = new LiveStreamInfo();
        cloudStreamInfo.liveStreamId = streamId;
        cloudStreamInfo.error = RvsError.valueOfInt(errorCodeArray[0]);
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            streamIdMap.put(streamId, new StreamInfo(streamerId, true));
        } else {
            streamInfo.setAvscid(streamerId);
        }

        this.streamerCID = streamerId;
        return cloudStreamInfo;
    }

    /**
     * Same as openCloudRecordFileStream, but also returns the native error code.
     */
    public LiveStreamInfo openCloudRecordFileStreamWithError(long streamerId, String recordFileName, String
            recordFileGroup, RvsRecordType recordType, int customData) {
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startCloudStream(streamerId, recordFileName, recordFileGroup, recordType
                        .intValue(),
                customData, errorCodeArray);
        LiveStreamInfo cloudStreamInfo = new LiveStreamInfo();
        cloudStreamInfo.liveStreamId = streamId;
        cloudStreamInfo.error = RvsError.valueOfInt(errorCodeArray[0]);
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            streamIdMap.put(streamId, new StreamInfo(streamerId, true));
        } else {
            streamInfo.setAvscid(streamerId);
        }

        this.streamerCID = streamerId;
        return cloudStreamInfo;
    }

    /**
     * Direct connections skip isNewStreamer and are always treated as new. The native call
     * receives that flag, the ip, user type, port and stream type; its error code is discarded.
     */
    public long openDirectLiveStream(long streamerId, String ip, int port, int streamType, int userType) {
        StreamInfo streamInfo = new StreamInfo(streamerId, true);
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startDirectLiveStream(ip, streamInfo.isNewStreamer(), userType, port, streamType
                , errorCodeArray);
        this.streamerCID = streamerId;
        streamIdMap.put(streamId, streamInfo);

        return streamId;
    }

    /**
     * The streamer generation is decided once here and kept in StreamInfo, so later calls on this
     * stream use the same native variants even if the streamer's config changes.
     */
    public long openLiveStream(long streamerId, int tryTimeSec, int audioOnly, int uiVideoIdx) {
        StreamInfo streamInfo = new StreamInfo(streamerId, isNewStreamer(streamerId));
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startLiveStream(streamerId, streamInfo.isNewStreamer(), uiVideoIdx, tryTimeSec,
                audioOnly, errorCodeArray);
        this.streamerCID = streamerId;
        // The id is stored whatever the native result. The error code is discarded here;
        // openLiveStreamWithError returns it.
        streamIdMap.put(streamId, streamInfo);
        return streamId;
    }

    public LiveStreamInfo openLiveStreamWithError(long streamerId, int tryTimeSec, int audioOnly, int uiVideoIdx) {
        StreamInfo streamInfo = new StreamInfo(streamerId, isNewStreamer(streamerId));
        int[] errorCodeArray = new int[1];
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = nativeMedia.startLiveStream(streamerId, streamInfo.isNewStreamer(), uiVideoIdx,
                tryTimeSec, audioOnly, errorCodeArray);
        liveStreamInfo.error = RvsError.valueOfInt(errorCodeArray[0]);
        this.streamerCID = streamerId;
        streamIdMap.put(liveStreamInfo.liveStreamId, streamInfo);
        return liveStreamInfo;
    }

    /**
     * Local-file playback uses the fixed streamer id 12346, the new flag and stream type 2.
     */
    public long openLocalRecordFileStream(String key) {
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12346"), true);
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startLocalRecordFileStream(key, errorCodeArray);
        this.streamerCID = Long.parseLong("12346");
        streamIdMap.put(streamId, streamInfo);
        streamIdFlag.put(streamId,2);
        return streamId;
    }

    public LiveStreamInfo openLocalRecordFileStreamWithError(String key) {
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12346"), true);
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startLocalRecordFileStream(key, errorCodeArray);
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = streamId;
        liveStreamInfo.error = RvsError.valueOfInt(errorCodeArray[0]);
        this.streamerCID = Long.parseLong("12346");
        streamIdMap.put(streamId, streamInfo);
        streamIdFlag.put(streamId,2);
        return liveStreamInfo;
    }

    /**
     * Remote record playback checks the streamer generation as live streams do and sets no stream
     * type.
     */
    public long openRemoteRecordFileStream(long streamerId, String key) {
        StreamInfo streamInfo = new StreamInfo(streamerId, isNewStreamer(streamerId));
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.startRecordStream(streamerId, streamInfo.isNewStreamer(), key, errorCodeArray);
        this.streamerCID = streamerId;
        streamIdMap.put(streamId, streamInfo);
        return streamId;
    }

    public LiveStreamInfo openRemoteRecordFileStreamWithError(long streamerId, String key) {
        StreamInfo streamInfo = new StreamInfo(streamerId, isNewStreamer(streamerId));
        int[] errorCodeArray = new int[1];
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = nativeMedia.startRecordStream(streamerId, streamInfo.isNewStreamer(), key,
                errorCodeArray);
        liveStreamInfo.error = RvsError.valueOfInt(errorCodeArray[0]);
        this.streamerCID = streamerId;
        streamIdMap.put(liveStreamInfo.liveStreamId, streamInfo);
        return liveStreamInfo;
    }

    /**
     * The parameter has the same name as the streamerCID field, so this.streamerCID is needed to
     * update the field.
     */
    public long openTimeRecordFileStream(long streamerCID, int timetype, String recordFileName, int type) {
        StreamInfo streamInfo = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        int[] errorCodeArray = new int[1];
        long streamId = nativeMedia.recordStreamByTime(streamerCID, timetype, recordFileName, type, errorCodeArray);
        this.streamerCID = streamerCID;
        streamIdMap.put(streamId, streamInfo);
        return streamId;
    }

    /**
     * Pause, resume and seek use the tracked entry only to choose the new or old native variant;
     * unknown ids are logged and ignored.
     */
    public void pauseStream(long streamId) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "pauseStream()", "streamInfo not found.");
            return;
        }

        nativeMedia.pauseStream(streamInfo.isNewStreamer(), streamId);
    }

    /**
     * Removing an absent callback changes nothing; the same holds for the other remove methods
     * below.
     */
    public void removeCloudFaceIconCallBack(CloudFaceIconCallBack cloudFaceIconCallBack){
        if (faceIconCallBacks.contains(cloudFaceIconCallBack)) {
            faceIconCallBacks.remove(cloudFaceIconCallBack);
        }
    }

    public void removeCloudTimeLineEventListCallback(CloudTimeLineEventListListener callback) {
        if (cloudTimeLineEventListListeners.contains(callback)) {
            cloudTimeLineEventListListeners.remove(callback);
        }
    }

    public void removeCloudTimeLineRecordListCallback(CloudTimeLineRecordListListener callback) {
        if (cloudTimeLineRecordListListeners.contains(callback)) {
            cloudTimeLineRecordListListeners.remove(callback);
        }
    }

    public void removeCloudTimeLineTimeListCallback(CloudTimeLineTimeListListener callback) {
        if (cloudTimeLineTimeListListeners.contains(callback)) {
            cloudTimeLineTimeListListeners.remove(callback);
        }
    }

    public void removeMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback) {
        if (mediaStreamStateCallback != null && mediaStreamStateCallbacks.contains
                (mediaStreamStateCallback)) {
            mediaStreamStateCallbacks.remove(mediaStreamStateCallback);
        }
    }

    public long removeRecordFileByName(long streamerCID, String recordFileName, RvsRecordType streamerType) {
        return nativeCommand.delRmtRecordFileByName(streamerCID, recordFileName, streamerType.intValue());
    }

    public long removeRecordFilesByTime(long streamerCID, int Range, String groupid, String fileNameList,
                                        RvsRecordType rvsRecordType) {
        return nativeCommand.delRmtRecordFileByTime(streamerCID, Range, groupid, fileNameList, rvsRecordType.intValue
                ());
    }

    /**
     * The two arguments are removed independently, so passing null for one still removes the
     * other.
     */
    public void removeRecordFilesCallback(RecordFileListCallback callback, RecordFileDeleteListener
            fileDeleteListener) {
        if (recordFileListCallbacks.contains(callback)) {
            recordFileListCallbacks.remove(callback);
        }

        if (recordFileDeleteListeners.contains(fileDeleteListener)) {
            recordFileDeleteListeners.remove(fileDeleteListener);
        }
    }

    public void removeTimelineCalendarCallback(TimelineCalendarListener callback) {
        if (timelineCalendarListeners.contains(callback)) {
            timelineCalendarListeners.remove(callback);
        }
    }

    public void removeTimelineIconPathCallback(TimelineIconPathListener callback) {
        if (timelineIconPathListeners.contains(callback)) {
            timelineIconPathListeners.remove(callback);
        }
    }

    public void removeTimelineRecordFilesCallback(TimelineRecordFileListener callback) {
        if (timelineRecordFileListeners.contains(callback)) {
            timelineRecordFileListeners.remove(callback);
        }
    }

    public long requestCloudEventIcon(long streamerId, CloudFileInfo cloudFileInfo) {
        return nativeMedia.getCloudEventIcon(streamerId, cloudFileInfo);
    }

    public long requestCloudFileIcon(long streamerId, String path, int compresstype, int starttime,
                                     String filename, int iconSize) {
        return nativeMedia.getFileIcon(streamerId, path, compresstype, starttime, filename, iconSize);
    }

    /**
     * Unlike the other cloud queries, this one returns its results directly. sync is passed as 1
     * for true and 0 for false.
     */
    public CloudFileInfo[] requestCloudGetLastFileInfoList(long rvCloudId, int pageNum, int SearchStartTime, int
            SearchEndTime, String groupID, RvsRecordType fileType, boolean sync, int alarmType) {
        return nativeMedia.getLastFileInfoList(rvCloudId, fileType.intValue(), pageNum, SearchStartTime,
                SearchEndTime, groupID, sync == true ? 1 : 0, alarmType);
    }

    /**
     * Always requests video by passing 1 as the video flag; the overload that takes isVideo lets
     * callers choose.
     */
    public long requestCloudRecordFiles(long streamerCID, int startTime, int endTime, RvsRecordType streamerType,
                                        int pageNum) {
        return nativeMedia.searchFileInfoList(streamerCID, streamerType.intValue(), startTime, endTime, 1, pageNum);
    }

    public long requestCloudRecordFilesByDate(long streamerCID, int pageNum, int startTime, int endTime, String
            groupID, RvsRecordType fileType, int alarmType) {
        return nativeMedia.searchFileInfoListByDate(streamerCID, fileType.intValue(), pageNum, startTime,
                endTime,groupID, 1, alarmType);
    }

    /**
     * Custom-file searches use the same native search; only the file type value differs.
     */
    public long requestCustomCloudFiles(long streamerCID, int startTime, int endTime, CustomCloudFileType fileType,
                                        int pageNum) {
        return nativeMedia.searchFileInfoList(streamerCID, fileType.intValue(), startTime, endTime, 1, pageNum);
    }

    public long requestCustomCloudFilesByDate(long streamerCID, int pageNum, int startTime, int endTime, String
            groupID, CustomCloudFileType fileType, int alarmType) {
        return nativeMedia.searchFileInfoListByDate(streamerCID, fileType.intValue(), pageNum, startTime,
                endTime, groupID, 1, alarmType);
    }

    /**
     * The listener is handed to the native layer before the request is issued, so it is already
     * set when the reply comes back.
     */
    public long requestJpeg(long streamerCID, int streamType, int type, RvsJpegType jpgtype, RecvJpegListener
            listener) {
        nativeMedia.setRecvJpegListener(listener);
        return nativeMedia.getJpegLive(streamerCID, streamType, type, jpgtype.intValue());
    }

    public long requestJpegFile(long streamerCID, String fileName, RecvJpegListener listener) {
        nativeMedia.setRecvJpegListener(listener);
        return nativeMedia.getJpegFile(streamerCID, fileName);
    }

    public long requestStreamerRecordFiles(long streamerCID, int startTime, int endTime, int pageNum, String groupId, String fileNameList, RvsRecordType streamerType, int alarmList) {
        return nativeCommand.searchRmtRecordFileList(streamerCID,startTime, endTime, pageNum, groupId, fileNameList, streamerType.intValue(), alarmList);
    }

    public long requestStreamerRecordFilesByAlarmType(long streamerCID, int startTime, int endTime, int pageNum, String fileNameList, String folder, RvsRecordType streamerType, RvsAlarmType alarmType) {
        return nativeCommand.searchRmtRecordFileListByAlarmType(streamerCID, startTime, endTime, pageNum, fileNameList, folder, streamerType.intValue(), alarmType.intValue());
    }

    /**
     * Needs a desc from getStreamDesc, since the channel count, depth and sample rate come from
     * it; flag is passed through unchanged.
     */
    public void resampleAudio(long streamId, int flag) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null || streamInfo.getDesc() == null) {
            RvsLog.e(Media.class, "resampleAudio()", "streamInfo not found.");
            return;
        }

        nativeMedia.resampleAudio(
                streamInfo.getAudioDecoder(),
                streamInfo.getDesc().getChannel(),
                streamInfo.getDesc().getDepth(),
                streamInfo.getDesc().getSampRate(),
                flag);
    }

    public void resumeStream(long streamId) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "resumeStream()", "streamInfo not found.");
            return;
        }

        nativeMedia.resumeStream(streamInfo.isNewStreamer(), streamId);
    }

    public void seekStream(long streamId, int pts) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "seekStream()", "streamInfo not found.");
            return;
        }

        nativeMedia.setPlayTime(streamInfo.isNewStreamer(), streamId, pts);
    }

    public boolean setAsSmoothMode(long streamId){
        return nativeMedia.setAsSmoothMode(streamId) == 0;
    }

    public void setCloudCacheCallback(CloudCacheCallback callback) {
        cloudCacheCallback = callback;
    }

    /**
     * Duplicates are ignored here, unlike in addMediaStreamStateCallback.
     */
    public void setCloudFaceIconCallBack(CloudFaceIconCallBack cloudFaceIconCallBack) {
        if (!faceIconCallBacks.contains(cloudFaceIconCallBack)) {
            faceIconCallBacks.add(cloudFaceIconCallBack);
        }
    }

    public void setCloudFileDeleteCallback(CloudFileDeleteCallback callback) {
        cloudFileDeleteCallback = callback;
    }

    public void setCloudFileIconCallback(CloudFileIconCallback callback) {
        cloudFileIconCallback = callback;
    }

    public void setCloudFileListCallback(CloudFileListCallback callback) {
        this.cloudFileListCallback = callback;
    }

    public void setCloudSearchFaceCallback(CloudSearchFaceListCallBack cloudSearchFaceListCallBack){
        this.cloudSearchFaceListCallBack = cloudSearchFaceListCallBack;
    }

    public void setCloudSearchFaceIdCallback(CloudSearchFaceIdListListener cloudSearchFaceIdListListener){
        this.cloudSearchFaceIdListCallback = cloudSearchFaceIdListListener;
    }

    public void setCloudTimeLineEventListCallback(CloudTimeLineEventListListener callback) {
        if (!cloudTimeLineEventListListeners.contains(callback)) {
            cloudTimeLineEventListListeners.add(callback);
        }
    }

    public void setCloudTimeLineRecordListCallback(CloudTimeLineRecordListListener callback) {
        if (!cloudTimeLineRecordListListeners.contains(callback)) {
            cloudTimeLineRecordListListeners.add(callback);
        }
    }

    public void setCloudTimeLineTimeListCallback(CloudTimeLineTimeListListener callback) {
        if (!cloudTimeLineTimeListListeners.contains(callback)) {
            cloudTimeLineTimeListListeners.add(callback);
        }
    }

    public boolean setCustomCloudFileDownloadPath(String localPath) {
        return nativeMedia.setCloudFileDownloadPath(localPath) == 0;
    }

    public void setLocalRecordStateCallback(LocalRecordStateCallback localRecordStateCallback) {
        this.localRecordStateCallback = localRecordStateCallback;
    }

    /**
     * Null is ignored, so once a callback is set it can only be replaced, not cleared.
     */
    public void setMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback) {
        if (mediaStreamStateCallback != null) {
            this.mediaStreamStateCallback = mediaStreamStateCallback;
        }
    }

    /**
     * Each listener is added only if it is not already present. The two are not linked, so one can
     * be added while the other is already registered.
     */
    public void setRecordFilesCallback(RecordFileListCallback recordFileListCallback, RecordFileDeleteListener
            recordFileDeleteListener) {
        if (!recordFileListCallbacks.contains(recordFileListCallback)) {
            recordFileListCallbacks.add(recordFileListCallback);
        }

        if (!recordFileDeleteListeners.contains(recordFileDeleteListener)) {
            recordFileDeleteListeners.add(recordFileDeleteListener);
        }
    }

    // 设置推流的音频属性
    public void setRevAudioStreamProperty(MediaDataDesc revMediaDataDesc) {
        this.revAudioFormat = revMediaDataDesc;
    }

    // 设置推流的视频属性
    public void setRevVideoStreamProperty(MediaDataDesc revMediaDataDesc) {
        this.revVideoFormat = revMediaDataDesc;
    }

    /**
     * The stream must be tracked, but the native call uses only the id, the play type value and
     * the ratio.
     */
    public void setStreamMode(long streamId, PlayVideoType playType, int ratio) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "setStreamMode()", "streamInfo not found.");
            return;
        }

        nativeMedia.setPlayMode(streamId, playType.intValue(), ratio);
    }

    public int setStreamSyncType(long streamId, int type){
        return nativeMedia.setStreamSyncType(streamId, type);
    }

    public void setTimelineCalendarCallback(TimelineCalendarListener callback) {
        if (!timelineCalendarListeners.contains(callback)) {
            timelineCalendarListeners.add(callback);
        }
    }

    public void setTimelineIconPathCallback(TimelineIconPathListener callback) {
        if (!timelineIconPathListeners.contains(callback)) {
            timelineIconPathListeners.add(callback);
        }
    }

    public void setTimelineRecordFilesCallback(TimelineRecordFileListener callback) {
        if (!timelineRecordFileListeners.contains(callback)) {
            timelineRecordFileListeners.add(callback);
        }
    }

    /**
     * Recording needs a desc from getStreamDesc because the video width and height are passed to
     * the native call. Returns true only when the native result is 0.
     */
    public boolean startLocalRecord(long streamId, String filePath) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null || streamInfo.getDesc() == null) {
            RvsLog.e(Media.class, "startLocalRecord()", "streamId not found.");
            return false;
        }

        return nativeMedia.startLocalRecord(streamInfo.isNewStreamer(), streamId, filePath,
                streamInfo.getDesc().getVideoWidth(), streamInfo.getDesc().getVideoHeight()) == 0;
    }

    /**
     * Opens an audio write channel from revAudioFormat and starts pushing to the streamer. Returns
     * 0 and does nothing when no audio format has been set; otherwise returns the native push id.
     */
    public long startRevAudioStream(long rvSCid) {
        if (revAudioFormat == null) {
            return 0;
        }

        // 重新打开音频流.
        if (revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        }

        // The new channel id is the one writeRevAudioStreamData writes into.
        revAudioChannelid = nativeMedia.audioOpenWritenChannel(0,
                revAudioFormat.getAudioType().intValue(), revAudioFormat.getSampRate(),
                revAudioFormat.getChannel(), revAudioFormat.getDepth());
        revAudioCid = rvSCid;
        // Cached so that every write uses the matching native variant without another config
        // lookup.
        revAudioStreamerIsNew = isNewStreamer(rvSCid);

        long streamId = nativeChannel.pushAudioStart(rvSCid, 0);
        return streamId;
    }

    /**
     * Same steps as startRevAudioStream, except that type is passed to pushAudioStartEx.
     */
    public long startRevAudioStreamEx(long rvSCid, int type) {
        if (revAudioFormat == null) {
            return 0;
        }

        // 重新打开音频流.
        if (revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        }

        revAudioChannelid = nativeMedia.audioOpenWritenChannel(0,
                revAudioFormat.getAudioType().intValue(), revAudioFormat.getSampRate(),
                revAudioFormat.getChannel(), revAudioFormat.getDepth());
        revAudioCid = rvSCid;
        revAudioStreamerIsNew = isNewStreamer(rvSCid);

        long streamId = nativeChannel.pushAudioStartEx(rvSCid, 0, type);
        return streamId;
    }

    /**
     * Reopens the video write channel and starts pushing. setRevVideoStreamProperty must have run
     * first, because its type, width and height are read here.
     */
    public long startRevVideoStream(long rvSCid) {
        // 重新打开视频流.
        if (revVideoChannelid != 0) {
            nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        }

        revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0,
                revVideoFormat.getVideoType().intValue(),
                revVideoFormat.getVideoWidth(), revVideoFormat.getVideoHeight());

        long streamId = nativeChannel.pushVideoStart(rvSCid, 0, 0);
        return streamId;
    }

    public boolean stopLocalRecord(long streamId) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "stopLocalRecord()", "streamInfo not found.");
            return false;
        }

        return nativeMedia.stopLocalRecord(streamInfo.isNewStreamer(), streamId) == 0;
    }

    /**
     * Stops the push before closing the channel, then sets the id back to 0 so a later start does
     * not close it again.
     */
    public void stopRevAudioStream(long rvSCid) {
        nativeChannel.pushAudioStop(rvSCid);
        nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        revAudioChannelid = 0;
    }

    public void stopRevVideoStream(long rvSCid) {
        nativeChannel.pushVideoStop(rvSCid);
        nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        revVideoChannelid = 0;
    }

    /**
     * Writes into the channel opened by the last audio start; null data or a non-positive length
     * is ignored.
     */
    public void writeRevAudioStreamData(short[] data, int length) {
        if (data != null && length > 0) {
            nativeMedia.audioWriteData(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, data, length);
        }
    }

    /**
     * Passes data straight to the current video channel id, which is 0 before a start or after a
     * stop.
     */
    public void writeRevVideoStreamData(byte[] data) {
        nativeMedia.videoWriteData(revVideoChannelid, data);
    }

    /**
     * isVideo becomes 1 or 0 for the native video flag.
     */
    public long requestCloudRecordFiles(long streamerCID, int startTime, int endTime,
                                        RvsRecordType streamerType, boolean isVideo, int pageNum) {
        return nativeMedia.searchFileInfoList(streamerCID, streamerType.intValue(), startTime, endTime,
                isVideo==true?1:0, pageNum);
    }

    /**
     * Date-based counterpart of the overload above; isVideo becomes 1 or 0 in the same way.
     */
    public long requestCloudRecordFilesByDate(long streamerCID, int pageNum, int startTime, int endTime, String groupID,
                                              RvsRecordType streamerType, boolean isVideo, int alarmType) {
        return nativeMedia.searchFileInfoListByDate(streamerCID, streamerType.intValue(), pageNum, startTime, endTime,
                groupID, isVideo ? 1 : 0, alarmType);
    }

    /**
     * Byte variant of writeRevAudioStreamData that calls audioWriteData2, with the same guard and
     * the same cached streamer state.
     */
    public void writeRevAudioStreamData(byte[] data, int length) {
        if (data != null && length > 0) {
            nativeMedia.audioWriteData2(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, data, length);
        }
    }

    /**
     * Short-sample variant that also passes the stream type, or 0 when none was stored.
     */
    public int getAudioDecodedData(long streamId, short[] data) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
            return 0;
        }

        int streamType = streamIdFlag.get(streamId)==null?0:streamIdFlag.get(streamId);
        return nativeMedia.getPcmFrame2(streamInfo.isNewStreamer(), streamId, streamInfo.getAudioDecoder(),
                data,streamType);
    }

    /**
     * Unlike the three-plane overload, this one has no outer try, so exceptions reach the caller.
     * The caller's wh must have at least one slot, since wh[0] is read after decoding.
     */
    public int getVideoDecodedData(long streamId, byte[] y, byte[] u, byte[] v, int[] wh) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            RvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
            return 0;
        }

        int streamType = streamIdFlag.get(streamId)==null?0:streamIdFlag.get(streamId);
        int width = 0;
        // This is the same width feedback as the other getVideoDecodedData, but it fills the
        // caller's wh array.
        synchronized (streamWidthMap) {
            if(streamWidthMap.get(streamId) != null)
                try {
                    width = streamWidthMap.get(streamId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        int size = nativeMedia.getYUVFrame(streamInfo.isNewStreamer(), streamId, streamInfo.getVideoDecoder(),
                y, u , v,width,wh, streamType);
        synchronized (streamWidthMap) {
            // Stores the width reported in wh[0] for the next call on this stream.
            streamWidthMap.put(streamId , wh[0]);
        }
        return size;
    }
}
