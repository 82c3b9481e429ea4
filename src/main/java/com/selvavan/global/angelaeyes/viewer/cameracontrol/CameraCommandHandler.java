/*
 * Sends settings and control requests to a camera and turns its replies into messages on an
 * Android Handler. Requests leave in three forms: JSON text through sendJsonCmd, binary frames
 * made of a 12-byte header from buildHeader plus a payload through sendBinary, and direct Command
 * calls whose returned ids are recorded in pendingCommands. Replies come back through the
 * callbacks: onCmdRequestStatus for direct commands, onReceiveCustomData for JSON,
 * onReceiveCustomBinaryData for binary frames, and onResult when the TimeoutWatcher fires for a
 * tag whose timer was never cancelled. init must run before any send because it wires the
 * callbacks and creates the tracker; reset stops polling and timers, and release drops every
 * reference. The shared requestCounter is the source of all request ids.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvavan.global.angelaeyes.viewer.anjia.bean.GetAlarmCtrlRspBean;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.PresetInfoParam;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.PtzSpeedParam;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.RspAlarmCfgParam;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.RspRecordCfgParam;
import com.selvavan.global.angelaeyes.viewer.utils.GsonUtil;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.face.TaltavikPersonCmdType;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.Curresolutionset;
import com.selvavan.global.modelBean.CustomData;
import com.selvavan.global.modelBean.LightModeData;
import com.selvavan.global.modelBean.MusicDataRepBean;
import com.selvavan.global.modelBean.MusicGetDataBean;
import com.selvavan.global.modelBean.Nightvisionconfigset;
import com.selvavan.global.modelBean.PersonFace;
import com.selvavan.global.modelBean.Videoqualitylevelset;
import com.selvavan.global.modelBean.enumType.TaltavikMusicCmdType;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomBinaryDataRecvCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;

import app.avs.cache.StreamCallback;
import app.avs.cache.TimeoutWatcher;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the viewer's Command object for three reply streams and with the
 * TimeoutWatcher for timeouts, so one object both sends requests and receives every answer.
 * getInstance hands out a single shared object.
 */
public class CameraCommandHandler implements CommandCallback, CustomDataRecvCallback, StreamCallback, CustomBinaryDataRecvCallback {

    /**
     * Filled from GetAlarmCtrlRsp replies, keyed by the camera id the reply arrived on, and
     * holding the parsed enable value. It is public so a caller can read it after message 9009
     * arrives.
     */
    public HashMap<Long, Integer> alarmEnableByCid = new HashMap();
    /**
     * Byte widths of the fixed fields in binary reply payloads. Each is 4, and the parsers add
     * them to an offset to step from one field to the next.
     */
    private int addDataCountSize = 4;
    private int addDataFieldSize = 4;
    private int addDataRequestId;
    private int addDataStatusSize = 4;
    private int addPersonRequestId;
    private long autoSwitchQueryId;
    private long autoSwitchSetId;
    private long avsConnectionQueryId;
    private long backgroundStateQueryId;
    /**
     * Decoded images keyed by the index that was passed to requestImage. After each image reply
     * the whole map is posted with message 1002, and getPersonFaceDataList empties it.
     */
    private Map<Integer, Bitmap> bitmapsByIndex = new HashMap();
    private Command command;
    /**
     * cmdTypeSize, requestIdSize and payloadLengthSize together give the 12-byte header that
     * buildHeader writes and onReceiveCustomBinaryData strips.
     */
    private int cmdTypeSize = 4;
    long cameraId;
    private long deletePersonId;
    private int emptyRequestId;
    /**
     * The item count in sendPersonData takes one byte, so only the low 8 bits of the list size are
     * written.
     */
    private byte faceCountSize = 1;
    private long frontRearCmdId;
    Handler handler;
    Timer heartbeatTimer;
    TimerTask heartbeatTask;
    private int imageLengthSize = 4;
    private int imageRequestId;
    /**
     * Maps the header request id of each image request to the index it asked for, so an image
     * reply can be stored under that index.
     */
    private Map<Integer, Integer> imageRequestToIndex = new HashMap();
    private int imageStatusSize = 4;
    private int itemLengthFieldSize = 4;
    private int itemLengthSize = 4;
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    static CameraCommandHandler instance;
    private long colorModeCmdId;
    private int labelFieldSize = 4;
    private int musicLengthSize = 4;
    private int musicStatusSize = 4;
    /**
     * The name length in sendPersonData takes one byte, so only the low 8 bits of the name's byte
     * count are written.
     */
    private byte nameLengthSize = 1;
    private int nameFieldSize = 4;
    private long nightVisionQueryId;
    private long nightVisionSetId;
    private int payloadLengthSize = 4;
    /**
     * Maps a command id returned by Command to "type_cameraId", where type 1 is front/rear switch,
     * 2 torch, 3 flip and 4 color mode. onCmdRequestStatus splits this text to pick the timer to
     * cancel and the message to post. Entries stay in the map until reset clears it.
     */
    Map<Long, String> pendingCommands = new HashMap();
    /**
     * Active flag from the latest updatePersonState call; the reply handler uses it to post 1004
     * for 0 and 1005 for any other value.
     */
    private int personActive;
    private long personFaceListQueryId;
    /**
     * Holds one timer per tag string. init gives it a 20000 ms timeout, and each expiry calls
     * onResult with the tag.
     */
    TimeoutWatcher requestTracker;
    private long powerSaveSetId;
    private int presetQueryId;
    private int presetRequestId;
    private int ptzParamRequestId;
    private int ptzSpeedQueryId;
    private int ptzSpeedRequestId;
    /**
     * Shared id source. JSON senders pre-increment it and store the result, the battery task
     * increments it on each run, and sendBinary increments it again for the Command-level id.
     */
    int requestCounter = 0;
    private int requestIdSize = 4;
    private long resolutionQueryId;
    private long resolutionSetId;
    private long rotateCmdId;
    private int stretchRequestId;
    private long torchCmdId;
    /**
     * Remembered only so that onCmdRequestStatus skips the generic -1 failure message for PTZ
     * moves.
     */
    private long ptzCmdId;
    private int textLengthSize = 4;
    private int textRequestId;
    private long updatePersonNameId;
    private long updatePersonStateId;
    private long videoQualityQueryId;
    private long videoQualitySetId;
    private long powerSaveQueryId;
    Media media;


    /**
     * Creates the shared object lazily on first use; init still has to be called on it before any
     * request is sent.
     */
    public static CameraCommandHandler getInstance() {
        if (CameraCommandHandler.instance == null) {
            instance = new CameraCommandHandler();
        }
        return CameraCommandHandler.instance;
    }

    /**
     * Delegates to the Media object taken in init and returns its result unchanged.
     */
    public boolean stopLocalRecord(long cid) {
        boolean falg = this.media.stopLocalRecord(cid);
        return falg;
    }

    /**
     * Stores the new id so that only a setVideoQualityLevelRsp carrying that id posts 4000. A
     * timeout on the same tag also posts 4000 through onResult. Example: with requestCounter at 5,
     * the id becomes 6 and the JSON carries "requestid":"6" as a quoted string.
     */
    public void setVideoQualityLevel(List<Videoqualitylevelset> list) {
        this.videoQualitySetId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setVideoQualityLevelReq\",\"requestid\":\""
                + this.videoQualitySetId + "\",\"param\":{\"videoqualitylevelset\":"
                + JsonSerializer.toJson(list) + "}}", "setVideoQualityLevelReq");
    }

    /**
     * A getAutoSwitchConfigRsp whose id matches the stored one posts 1019 with the config value.
     */
    public void getAutoSwitchConfig() {
        this.autoSwitchQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getAutoSwitchConfigReq\",\"requestid\":\""
                + this.autoSwitchQueryId + "\"}", "getAutoSwitchConfigReq");
    }

    /**
     * The reply is posted as 1015 with the camera id in arg1, whatever its request id.
     */
    public void getAvsBackgroundState() {
        this.backgroundStateQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getAvsBackgroundStateReq\",\"requestid\":\""
                + this.backgroundStateQueryId + "\"}", "getAvsBackgroundStateReq");
    }

    /**
     * A setPowerSaveModeRsp with the matching id posts 1001 with the reply's status.
     */
    public void setPowerSaveMode(int powerSaveMode) {
        this.powerSaveSetId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setPowerSaveModeReq\",\"requestid\":\"" + this.powerSaveSetId
                + "\",\"param\":{\"powersavemode\":" + powerSaveMode + "}}", "setPowerSaveModeReq");
    }

    /**
     * A matching getCurResolutionRsp cancels this tag's timer and posts 1013. If no reply arrives,
     * onResult posts 1013 with arg1 set to 1.
     */
    public void getCurResolution() {
        this.resolutionQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getCurResolutionReq\",\"requestid\":\"" + this.resolutionQueryId
                + "\"}", "getCurResolutionReq");
    }

    public void setStretchCamera(int stretchLevel) {
        this.stretchRequestId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setStretchCameraReq\",\"requestid\":\"" + this.stretchRequestId
                + "\",\"param\":{\"stretchLevel\":" + stretchLevel + "}}", "setStretchCameraReq");
    }

    /**
     * Command returns the id that onCmdRequestStatus will report back; it is stored as type 2.
     * Example: cameraId 77 gives the entry "2_77", so a success posts 1008 with "77". If no status
     * arrives in time, onResult posts 1008 as well.
     */
    public void switchTorch(int cameraIndex) {
        this.torchCmdId = this.command.switchTorch(this.cameraId, cameraIndex);
        this.pendingCommands.put(this.torchCmdId, "2_" + this.cameraId);
        this.requestTracker.startTimer("switchTorchCmd");
    }

    /**
     * Empties both image maps before asking for the list, so images from an earlier listing are
     * not mixed into the new one. The reply posts 1001 with the person list.
     */
    public void getPersonFaceDataList() {
        Map map = this.bitmapsByIndex;
        // The map is cleared only when it holds at least one entry; an empty map is left as is.
        if (!(map == null || map.size() <= 0 || this.bitmapsByIndex == null)) {
            this.bitmapsByIndex.clear();
        }
        map = this.imageRequestToIndex;
        if (!(map == null || map.size() <= 0 || this.imageRequestToIndex == null)) {
            this.imageRequestToIndex.clear();
        }
        this.personFaceListQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getPersonFaceDataListReq\",\"requestid\":\""
                + this.personFaceListQueryId + "\"}", "getPersonFaceDataListReq");
    }

    /**
     * A getPowerSaveModeRsp with the matching id posts 1000 with the mode value.
     */
    public void getPowerSaveMode() {
        this.powerSaveQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getPowerSaveModeReq\",\"requestid\":\"" + this.powerSaveQueryId
                + "\"}", "getPowerSaveModeReq");
    }

    /**
     * The reply is matched by name, not by id, and posts 1017 with the parsed preset bean when
     * parsing gives a non-null result.
     */
    public void getPresetPoints() {
        this.presetQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getPresetPointsReq\",\"requestid\":\"" + this.presetQueryId
                + "\",\"param\":{}}", "getPresetPointsReq");
    }

    /**
     * The reply is matched by name and posts 1016 with the parsed speed bean.
     */
    public void getPtzSpeed() {
        this.ptzSpeedQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getPtzSpeedReq\",\"requestid\":\"" + this.ptzSpeedQueryId
                + "\",\"param\":{}}", "getPtzSpeedReq");
    }

    /**
     * The reply is posted as 2001 with the camera id in arg1, without comparing the id stored
     * here.
     */
    public void getVideoQualityLevel() {
        this.videoQualityQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getVideoQualityLevelReq\",\"requestid\":\""
                + this.videoQualityQueryId + "\"}", "getVideoQualityLevelReq");
    }

    /**
     * Starts a Timer whose first run is immediate and which then repeats every 300000 ms, that is
     * every five minutes. Each run advances requestCounter and sends the battery query straight
     * through Command with no timer tag. The reply is accepted only while its id still equals
     * requestCounter, so if any other request is sent in between, that battery reply is ignored.
     */
    public void startBatteryPolling() {
        this.heartbeatTimer = new Timer();
        this.heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's thread and moves the same counter the other senders use.
                    CameraCommandHandler.this.requestCounter = CameraCommandHandler.this.requestCounter + 1;
                    // Any failure during the send, including the encoding step, is caught and
                    // printed, so one failed run does not stop the later ones.
                    CameraCommandHandler.this.command.sendCustomData(CameraCommandHandler.this.cameraId, ("{\"msgname\":\"getBatteryLevelReq\",\"requestid\":\""
                            + CameraCommandHandler.this.requestCounter + "\"}").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.heartbeatTimer.scheduleAtFixedRate(this.heartbeatTask, 0, 300000);
    }

    /**
     * A non-zero status posts 30004 for that exact code and -1 for any other code, except when the
     * id belongs to a PTZ move. Status 0 looks the id up in pendingCommands; unknown ids are
     * ignored. Example: the entry "3_77" gives type 3 and camera "77", so the flipCmd timer is
     * cancelled and 1010 is posted with "77". On failure no timer is cancelled, so onResult later
     * fires for that tag too.
     */
    @Override
    public void onCmdRequestStatus(long cmdId, int status) {
        Log.e("onCmdRequestStatus", cmdId + ",,,,," + status);
        LogUtils.writeLog2("result requestID=" + cmdId + ",,status=" + status);
        if (status != 0) {
            if (status == 30004) {
                this.handler.sendEmptyMessage(30004);
            } else if (cmdId != this.ptzCmdId) {
                this.handler.sendEmptyMessage(-1);
            }
        } else if (this.pendingCommands.get(cmdId) != null) {
            // Splits the text on "_"; the part before it is the type number and the part after it
            // is the camera id.
            int commandType = Integer.valueOf(this.pendingCommands.get(cmdId).split("_")[0]).intValue();
            String commandCameraId = this.pendingCommands.get(cmdId).split("_")[1];
            if (commandType == 1) {
                this.requestTracker.cancelTimer("switchFrontRearCamCmd");
                this.handler.sendMessage(this.handler.obtainMessage(1009, commandCameraId));
            } else if (commandType == 2) {
                this.requestTracker.cancelTimer("switchTorchCmd");
                this.handler.sendMessage(this.handler.obtainMessage(1008, commandCameraId));
            } else if (commandType == 3) {
                this.requestTracker.cancelTimer("flipCmd");
                this.handler.sendMessage(this.handler.obtainMessage(1010, commandCameraId));
            } else if (commandType == 4) {
                this.requestTracker.cancelTimer("switchCamColorModeCmd");
                this.handler.sendMessage(this.handler.obtainMessage(1011, commandCameraId));
            }
        }
    }

    @Override
    public void onCustomCommandListener(long cid, int status, String msg) {
    }

    /**
     * A frame is a 12-byte header holding command type, request id and payload length, each read
     * with ViewerUtils.bytesToInt, followed by the payload. The payload-length field is never
     * read; the payload is everything after the header. The command type picks the parser, and
     * each parser reads a status first and posts success or failure codes to the handler.
     */
    @Override
    public void onReceiveCustomBinaryData(long cid, byte[] data) {
        // Frames shorter than the header are dropped; without this check the header slices below
        // would read past the data.
        if (data == null || data.length < (this.cmdTypeSize + this.requestIdSize) + this.payloadLengthSize) {
            return;
        }
        byte[] headerBytes = Arrays.copyOf(data, (this.cmdTypeSize + this.requestIdSize) + this.payloadLengthSize);
        byte[] dataBytes = Arrays.copyOfRange(data, ((this.cmdTypeSize + this.requestIdSize) + this.payloadLengthSize) + 0, data.length);
        int cmdType = ViewerUtils.bytesToInt(Arrays.copyOfRange(headerBytes, 0, this.cmdTypeSize));
        int start = 0 + this.cmdTypeSize;
        int requestId = ViewerUtils.bytesToInt(Arrays.copyOfRange(headerBytes, start, this.requestIdSize + start));
        Log.e("AvsCameraSetHandler", "onReceiveCustomBinaryData requestid:" + requestId + ",cmdType:" + cmdType);
        LogUtils.writeLog2("onReceiveCustomBinaryData requestid:" + requestId + ",cmdType:" + cmdType);
        int offset;
        int statusCode;

        if (cmdType == TaltavikPersonCmdType.GET_IMAGE_RSP.intValue()) {
            // Image payload: 4-byte status, then a 4-byte image length, then the image bytes.
            // copyField limits the slice to the bytes present. Example: a length field of 1000
            // with only 500 payload bytes copies bytes 8 to 500.
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.imageStatusSize));
            offset = 0 + this.imageStatusSize;

            if (statusCode == 0) {
                int picSize = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, offset, this.imageLengthSize + offset));
                offset += this.imageLengthSize;
                byte[] picData = copyField(dataBytes, offset, picSize);
                // BitmapFactory returns null for bytes it cannot decode, and that null is then
                // stored in the map.
                Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);

                if (this.imageRequestToIndex.containsKey(requestId)) {
                    Integer picIndex = imageRequestToIndex.get(requestId);
                    if (picIndex != null) {
                        this.bitmapsByIndex.put(picIndex, bitmap);
                    }
                }

                // The whole map is posted with 1002 after every successful image, including when
                // the request id was not found in imageRequestToIndex.
                this.handler.sendMessage(this.handler.obtainMessage(1002, this.bitmapsByIndex));
            }
            Log.e("AvsCameraSetHandler", "GET_IMAGE_RSP status:" + statusCode);
            LogUtils.writeLog2("GET_IMAGE_RSP status:" + statusCode);
        } else if (cmdType == TaltavikPersonCmdType.ADD_DATA_RSP.intValue()) {
            // Add-data payload: 4-byte status, then on success two more ints that are posted as
            // arg1 and arg2 of 1007. A non-zero status posts 1008.
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.addDataStatusSize));
            offset = 0 + this.addDataStatusSize;
            if (statusCode == 0) {
                int extraStatus = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, offset, this.addDataFieldSize + offset));
                offset += this.addDataFieldSize;
                int responseCount = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, offset, this.addDataCountSize + offset));
                this.handler.sendMessage(this.handler.obtainMessage(1007, extraStatus, responseCount));
            } else {
                this.handler.sendEmptyMessage(1008);
            }
            Log.e("AvsCameraSetHandler", "ADD_DATA_RSP status:" + statusCode);
            LogUtils.writeLog2("ADD_DATA_RSP status:" + statusCode);
        } else if (cmdType == TaltavikPersonCmdType.ADD_FACE_RSP.intValue()) {
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.addDataStatusSize));
            offset = 0 + this.addDataStatusSize;
            // The label length is read from the 4 bytes after the status, and the label text
            // starts right after that length field.
            byte[] faceLabelBytes = copyField(dataBytes, offset + this.addDataFieldSize, ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, offset, this.addDataFieldSize + offset)));
            offset += this.addDataFieldSize;
            String faceLabel = null;
            try {
                faceLabel = new String(faceLabelBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogUtils.writeLog2("onReceiveCustomBinaryData ADD_FACE_RSP\uff1afaceCode: " + statusCode + ",faceLabel: " + faceLabel);
            // Status 0 posts 1011 with the label, a negative status posts 1012 with the label, and
            // a positive status posts 1013 with the status code itself.
            if (statusCode == 0) {
                Message msg = this.handler.obtainMessage();
                msg.what = 1011;
                msg.obj = faceLabel;
                this.handler.sendMessage(msg);
            } else if (statusCode < 0) {
                LogUtils.writeLog2("ADD_FACE_RSP MSG_ADD_FACE_RSP_FAIL");
                Message msg = this.handler.obtainMessage();
                msg.what = 1012;
                msg.obj = faceLabel;
                this.handler.sendMessage(msg);
            } else {
                Message msg = this.handler.obtainMessage();
                msg.what = 1013;
                msg.obj = statusCode;
                this.handler.sendMessage(msg);
            }
        } else if (cmdType == TaltavikMusicCmdType.ADD_MP3_RSP.intValue()) {
            LogUtils.setDebug("TaltavikMusicCmdType.ADD_MP3_RSP");
            // Status 0 parses the payload's JSON into a MusicDataRepBean and posts 2002; status 1
            // also posts 2002; any other status posts 2003.
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.musicStatusSize));
            offset = 0 + this.musicStatusSize;
            if (statusCode == 0) {
                int musicDataSize = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, offset, this.musicLengthSize + offset));
                offset += this.musicLengthSize;
                byte[] musicData = copyField(dataBytes, offset, musicDataSize);
                // Builds the string with the platform default charset, unlike the UTF-8 used for
                // the face label.
                String musicInfoStr = new String(musicData);
                MusicDataRepBean musicInfo = GsonUtil.fromJson2(musicInfoStr, MusicDataRepBean.class);
                LogUtils.setDebug("mp3_id: " + musicInfo.getMp3_id() + "---mp3_name: " + musicInfo.getMp3_name());
                this.handler.sendEmptyMessage(2002);
            } else if (statusCode == 1) {
                this.handler.sendEmptyMessage(2002);
            } else {
                this.handler.sendEmptyMessage(2003);
            }
        } else if (cmdType == TaltavikMusicCmdType.GET_MP3_LIST_RSP.intValue()) {
            LogUtils.setDebug("TaltavikMusicCmdType.GET_MP3_LIST_RSP");
            // List payload: status, then a 4-byte length, then that many bytes of JSON. The parsed
            // bean is posted with 2000, and a non-zero status posts 2001.
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.musicStatusSize));
            offset = 0 + this.musicLengthSize;
            if (statusCode == 0) {
                int musicListSize = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, offset, this.musicLengthSize + offset));
                offset += this.musicLengthSize;
                byte[] musicListData = copyField(dataBytes, offset, musicListSize);
                String musicListStr = new String(musicListData);
                LogUtils.writeLog2("GET_MP3_LIST_RSP---musicStr: " + musicListStr);
                LogUtils.setDebug("GET_MP3_LIST_RSP---musicStr: " + musicListStr);
                MusicGetDataBean musicList = GsonUtil.fromJson2(musicListStr, MusicGetDataBean.class);
                this.handler.sendMessage(this.handler.obtainMessage(2000, musicList));
            } else {
                this.handler.sendEmptyMessage(2001);
            }
        } else if (cmdType == TaltavikMusicCmdType.USE_MP3_RSP.intValue()) {
            // These two replies carry only a status: 0 posts 2006 or 2008, and any other value
            // posts 2007 or 2009.
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.musicStatusSize));
            if (statusCode == 0) {
                this.handler.sendEmptyMessage(2006);
            } else {
                this.handler.sendEmptyMessage(2007);
            }
        } else if (cmdType == TaltavikMusicCmdType.DEL_MP3_RSP.intValue()) {
            statusCode = ViewerUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 0, this.musicStatusSize));
            if (statusCode == 0) {
                this.handler.sendEmptyMessage(2008);
            } else {
                this.handler.sendEmptyMessage(2009);
            }
        }
    }

    @Override
    public void onReceiveCustomData(long cid, byte[] data) {
        StringBuilder stringBuilder;
        try {
            // Decodes with the platform default charset, while requests are always encoded as
            // UTF-8.
            String content = new String(data);
            Log.e("CustomDataResult", content);
            LogUtils.writeLog2("result customData CID=" + cid + ",,CustomDataResult=" + content);
            // contains matches the name anywhere in the text, including inside a value, which is
            // why the distinct reply names are tested one after another.
            if (content.contains("GetAlarmCtrlRsp")) {
                GetAlarmCtrlRspBean rsp = JsonSerializer.fromJson(content, GetAlarmCtrlRspBean.class);
                this.alarmEnableByCid.put(Long.valueOf(cid), Integer.valueOf(rsp.getParam().getEnable()));
                this.handler.sendEmptyMessage(9009);
            } else if (content.contains("GetAlarmCfgRsp")) {
                RspAlarmCfgParam bean = JsonSerializer.fromJson(content, RspAlarmCfgParam.class);
                Bundle bundle = new Bundle();
                // The three alarm settings are passed on as Bundle strings under fixed keys, in
                // the what 1001 message.
                bundle.putString("alarm_enable", bean.getParam().getEnable());
                bundle.putString("sensitive", bean.getParam().getSensitive());
                bundle.putString("beep", bean.getParam().getBeep());
                Message msg = Message.obtain();
                msg.what = 1001;
                msg.setData(bundle);
                this.handler.sendMessage(msg);
            } else if (content.contains("GetRecordCfgRsp")) {
                RspRecordCfgParam bean = JsonSerializer.fromJson(content, RspRecordCfgParam.class);
                Bundle bundle = new Bundle();
                // Posted as 1002, the same number the image reply uses.
                bundle.putSerializable("timerecord_list", bean.getParam());
                Message msg = Message.obtain();
                msg.what = 1002;
                msg.setData(bundle);
                this.handler.sendMessage(msg);
            } else if (content.contains("setLightStateRsp")) {

                stringBuilder = new StringBuilder();
                stringBuilder.append("status = ");
                // The result is parsed and built into a string that is never used. A non-numeric
                // result throws NumberFormatException, which the outer catch handles.
                stringBuilder.append(Integer.parseInt(JsonSerializer.fromJson(content, LightModeData.class).getParam().getResult()));
                stringBuilder.toString();
            } else if (content.contains("getLightStateRsp")) {
                LightModeData msg = JsonSerializer.fromJson(content, LightModeData.class);
                int status = Integer.parseInt(msg.getParam().getResult());
                // Posts the whole parsed bean with 1099; the parsed status is not passed on.
                this.handler.sendMessage(this.handler.obtainMessage(1099, msg));
            } else if (content.contains("setPtzSpeedRsp")) {
                // The result is only parsed; nothing is posted for this reply.
                Integer.parseInt(JsonSerializer.fromJson(content, LightModeData.class).getParam().getResult());
            } else if (content.contains("getPtzSpeedRsp")) {
                PtzSpeedParam ptzSpeedParam = JsonSerializer.fromJson(content, PtzSpeedParam.class);
                Message msg = this.handler.obtainMessage();
                msg.obj = ptzSpeedParam;
                msg.what = 1016;
                this.handler.sendMessage(msg);
            } else if (content.contains("handlePtzParamRsp")) {
                Integer.parseInt(JsonSerializer.fromJson(content, LightModeData.class).getParam().getResult());
            } else if (content.contains("handlePresetPointRsp")) {
                // A result of 0 posts 1018, and any other value posts 1019.
                if (Integer.parseInt(JsonSerializer.fromJson(content, LightModeData.class).getParam().getResult()) == 0) {
                    this.handler.sendEmptyMessage(1018);
                } else {
                    this.handler.sendEmptyMessage(1019);
                }
            } else if (content.contains("getPresetPointsRsp")) {
                PresetInfoParam bean = JsonSerializer.fromJson(content, PresetInfoParam.class);
                // A parse that yields null posts nothing.
                if (bean != null) {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1017;
                    msg.obj = bean;
                    this.handler.sendMessage(msg);
                }
            } else {
                try {
                    CustomData bean = GsonUtil.fromJson2(content, CustomData.class);
                    String msgname = bean.getMsgname();
                    int requestId = bean.getRequestid();
                    Message msg;
                    if (msgname.equals("getBatteryLevelRsp")) {
                        // Accepted only when the id equals the current requestCounter and the
                        // status is 0; the battery level goes in arg1.
                        if (requestId == this.requestCounter && bean.getParam().getStatus() == 0) {
                            msg = Message.obtain();
                            msg.what = 1012;
                            msg.arg1 = bean.getParam().getBatterylevel();
                            this.handler.sendMessage(msg);
                        }
                    } else if (msgname.equals("getCurResolutionRsp")) {
                        // This reply and the set/get replies below that compare ids are dropped
                        // unless the id matches the one stored at send time, so a late reply to an
                        // earlier request is ignored. This branch and the resolution set reply cancel
                        // their timers.
                        if (requestId == this.resolutionQueryId) {
                            msg = Message.obtain();
                            msg.what = 1013;
                            msg.arg1 = bean.getParam().getStatus();
                            // The long camera id is narrowed to an int to fit in arg2.
                            msg.arg2 = (int) cid;
                            msg.obj = bean.getParam().getCurresolutionset();
                            this.handler.sendMessage(msg);
                            this.requestTracker.cancelTimer("getCurResolutionReq");
                        }
                    } else if (msgname.equals("setCurResolutionRsp")) {
                        if (requestId == this.resolutionSetId) {
                            this.requestTracker.cancelTimer("setCurResolutionReq");
                            // Posts 1014 with the camera id in arg1 and the status boxed as obj.
                            this.handler.sendMessage(this.handler.obtainMessage(1014, (int) cid, 0, Integer.valueOf(bean.getParam().getStatus())));
                        }
                    } else if (msgname.equals("getVideoQualityLevelRsp")) {
                        this.handler.sendMessage(this.handler.obtainMessage(2001, (int) cid, 0, bean.getParam().getVideoqualitylevelset()));
                    } else if (msgname.equals("setVideoQualityLevelRsp")) {
                        if (requestId == this.videoQualitySetId) {
                            this.handler.sendEmptyMessage(4000);
                        }
                    } else if (msgname.equals("getNightVisionConfigRsp")) {
                        // Prints both ids to standard output; the reply is posted as 2000 without
                        // comparing them.
                        System.out.println(requestId + ",,," + this.nightVisionQueryId);
                        this.handler.sendMessage(this.handler.obtainMessage(2000, (int) cid, 0, bean.getParam().getNightvisionconfigset()));
                    } else if (msgname.equals("setNightVisionConfigRsp")) {
                        if (requestId == this.nightVisionSetId) {
                            this.handler.sendEmptyMessage(3000);
                        }
                    } else if (msgname.equals("getAutoSwitchConfigRsp")) {
                        if (requestId == this.autoSwitchQueryId) {
                            this.handler.sendMessage(this.handler.obtainMessage(1019, Integer.valueOf(bean.getParam().getAutoswitchconfig())));
                        }
                    } else if (msgname.equals("setAutoSwitchConfigRsp")) {
                        if (requestId == this.autoSwitchSetId) {
                            this.handler.sendMessage(this.handler.obtainMessage(1020, Integer.valueOf(bean.getParam().getStatus())));
                        }
                    } else if (msgname.equals("getPowerSaveModeRsp")) {
                        if (requestId == this.powerSaveQueryId) {
                            this.handler.sendMessage(this.handler.obtainMessage(1000, Integer.valueOf(bean.getParam().getPowersavemode())));
                        }
                    } else if (msgname.equals("setPowerSaveModeRsp")) {
                        if (requestId == this.powerSaveSetId) {
                            this.handler.sendMessage(this.handler.obtainMessage(1001, Integer.valueOf(bean.getParam().getStatus())));
                        }
                    } else if (msgname.equals("getAvsConnectionRsp")) {
                        if (requestId == this.avsConnectionQueryId) {
                            msg = Message.obtain();
                            msg.what = 4001;
                            Bundle bundle = new Bundle();
                            // Traffic counters, network type and connection state go into a Bundle
                            // under fixed keys for message 4001.
                            bundle.putLong("tx", bean.getParam().getTx());
                            bundle.putLong("rx", bean.getParam().getRx());
                            bundle.putInt("nettype", bean.getParam().getNettype());
                            bundle.putInt("connection", bean.getParam().getConnection());
                            msg.setData(bundle);
                            this.handler.sendMessage(msg);
                        }
                    } else if (msgname.equals("getAvsBackgroundStateRsp")) {
                        this.handler.sendMessage(this.handler.obtainMessage(1015, (int) cid, 0, Integer.valueOf(bean.getParam().getBackgroundstate())));
                    } else if (msgname.equals("getPersonFaceDataListRsp")) {
                        // The person list goes out as obj of 1001, the same number the alarm
                        // config reply uses.
                        List<PersonFace> personList = bean.getParam().getPersonlist();
                        this.handler.sendMessage(this.handler.obtainMessage(1001, personList));
                    } else if (msgname.equals("updatePersonNameRsp")) {
                        int status = bean.getParam().getStatus();
                        this.handler.sendMessage(this.handler.obtainMessage(1003, Integer.valueOf(status)));
                    } else if (msgname.equals("updatePersonStateRsp")) {
                        int status = bean.getParam().getStatus();
                        // Uses the flag from the latest updatePersonState call, so with two calls
                        // in flight both replies follow the later flag.
                        if (this.personActive == 0) {
                            this.handler.sendMessage(this.handler.obtainMessage(1004, Integer.valueOf(status)));
                        } else {
                            this.handler.sendMessage(this.handler.obtainMessage(1005, Integer.valueOf(status)));
                        }
                    } else if (msgname.equals("deletePersonDataRsp")) {
                        int status = bean.getParam().getStatus();
                        this.handler.sendMessage(this.handler.obtainMessage(1006, Integer.valueOf(status)));
                    }
                } catch (Exception e) {
                    LogUtils.writeLog2("onReceiveCustomData: " + e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the battery task and its Timer, restarts ids from 0, forgets pending direct commands
     * and stops every tracker timer. requestTracker must exist, so init has to have run first.
     */
    public void reset() {
        TimerTask heartbeatTask = this.heartbeatTask;
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            this.heartbeatTask = null;
        }
        Timer heartbeatTimer = this.heartbeatTimer;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }
        this.requestCounter = 0;
        this.pendingCommands.clear();
        this.requestTracker.cancelAll();
    }

    /**
     * Clears all three Command callbacks and drops every reference. Any request made afterwards
     * needs init to run again first.
     */
    public void release() {
        this.handler = null;
        Command command = this.command;
        if (command != null) {
            command.setCmdCallback(null);
            this.command.setCmdCallback(null);
            this.command.setCustomDataRecvCallback(null);
            this.command.setCustomBinaryDataRecvCallback(null);
            this.command = null;
        }
        this.media = null;
        this.requestTracker = null;
    }

    /**
     * Stored as type 4; success or timeout both post 1011 with the camera id text.
     */
    public void switchCamColorMode() {
        this.colorModeCmdId = this.command.switchCamColorMode(this.cameraId);
        this.pendingCommands.put(this.colorModeCmdId, "4_" + this.cameraId);
        this.requestTracker.startTimer("switchCamColorModeCmd");
    }

    /**
     * Stored as type 1; success or timeout both post 1009 with the camera id text.
     */
    public void switchFrontRearCam() {
        this.frontRearCmdId = this.command.switchFrontRearCamemar(this.cameraId);
        this.pendingCommands.put(this.frontRearCmdId, "1_" + this.cameraId);
        this.requestTracker.startTimer("switchFrontRearCamCmd");
    }

    /**
     * The method body is empty, so the context is not used.
     */
    public void attach(Context context) {
    }

    /**
     * The given Handler receives every message this class posts, and the same Handler is passed to
     * the TimeoutWatcher. The three callbacks are set before any request can be sent, so no reply
     * arrives with no listener attached.
     */
    public void init(Handler handler) {
        this.handler = handler;
        this.command = Viewer.getViewer().getCommand();
        this.command.setCmdCallback(this);
        this.command.setCustomDataRecvCallback(this);
        this.command.setCustomBinaryDataRecvCallback(this);
        this.media = Viewer.getViewer().getMedia();
        this.requestTracker = new TimeoutWatcher(handler, 20000);
        this.requestTracker.setCallback(this);
    }

    /**
     * Sends the current requestCounter value without advancing it and stores no id, so replies
     * cannot be matched to this request by id.
     */
    public void setFocusPoint(int x, int y) {
        sendJsonCmd("{\"msgname\":\"setFocusReq\",\"requestid\":\"" + this.requestCounter
                + "\",\"param\":{\"focusPointX\":" + x + ",\"focusPointY\":" + y + "}}", "setFocusReq");
    }

    /**
     * A setNightVisionConfigRsp with the matching id posts 3000.
     */
    public void setNightVisionConfig(List<Nightvisionconfigset> list) {
        this.nightVisionSetId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setNightVisionConfigReq\",\"requestid\":\""
                + this.nightVisionSetId + "\",\"param\":{\"nightvisionconfigset\":"
                + JsonSerializer.toJson(list) + "}}", "setNightVisionConfigReq");
    }

    /**
     * A setAutoSwitchConfigRsp with the matching id posts 1020 with the reply's status.
     */
    public void setAutoSwitchConfig(int autoSwitchConfig) {
        this.autoSwitchSetId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setAutoSwitchConfigReq\",\"requestid\":\""
                + this.autoSwitchSetId + "\",\"param\":{\"autoswitchconfig\":" + autoSwitchConfig
                + "}}", "setAutoSwitchConfigReq");
    }

    /**
     * The reply only has its result parsed; nothing is posted.
     */
    public void handlePtzParam(int ptzType) {
        this.ptzParamRequestId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"handlePtzParamReq\",\"requestid\":\"" + this.ptzParamRequestId
                + "\",\"param\":{\"ptztype\":" + ptzType + "}}", "handlePtzParamReq");
    }

    /**
     * Registers the data callback again before sending. The request id is empty, so the reply is
     * matched by name only.
     */
    public void setLightState(int mode) {
        int mode2 = mode;
        command.setCustomDataRecvCallback(this);
        String jsonCmd = "{\"msgname\":\"setLightStateReq\",\"requestid\":\"" + "\",\"param\":{\"mode\":" + mode2 + "}" + "}";
        sendJsonCmd(jsonCmd, "setLightStateReq");

    }

    /**
     * A getAvsConnectionRsp with the matching id posts 4001 with the traffic and connection
     * Bundle.
     */
    public void getAvsConnection() {
        this.avsConnectionQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getAvsConnectionReq\",\"requestid\":\""
                + this.avsConnectionQueryId + "\"}", "getAvsConnectionReq");
    }

    /**
     * The reply only has its result parsed; nothing is posted.
     */
    public void setPtzSpeed(int speed) {
        this.ptzSpeedRequestId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setPtzSpeedReq\",\"requestid\":\"" + this.ptzSpeedRequestId
                + "\",\"param\":{\"value\":" + speed + "}}", "setPtzSpeedReq");
    }

    /**
     * Registers the data callback again; the reply is posted as 1099 with the parsed bean.
     */
    public void getLightState() {
        this.command.setCustomDataRecvCallback(this);
        sendJsonCmd("{\"msgname\":\"getLightStateReq\",\"requestid\":\"\"}", "getLightStateReq");
    }

    /**
     * The stored id is only printed when the reply arrives; the reply is posted as 2000
     * regardless.
     */
    public void getNightVisionConfig() {
        this.nightVisionQueryId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"getNightVisionConfigReq\",\"requestid\":\""
                + this.nightVisionQueryId + "\"}", "getNightVisionConfigReq");
    }

    /**
     * Sent with an empty request id; the reply stores its enable value in alarmEnableByCid under
     * the replying camera id and posts 9009.
     */
    public void getAlarmCtrl() {
        sendJsonCmd("{\"msgname\":\"GetAlarmCtrlReq\",\"requestid\":\"\",\"param\":{}}", "GetAlarmCtrlReq");
    }

    /**
     * Sent with an empty request id; the reply is posted as 1002 with the record schedule in a
     * Bundle.
     */
    public void getRecordCfg() {
        sendJsonCmd("{\"msgname\":\"GetRecordCfgReq\",\"requestid\":\"\",\"param\":{}}", "GetRecordCfgReq");
    }

    public void setAlarmCtrl(String enable) {
        sendJsonCmd("{\"msgname\":\"SetAlarmCtrlReq\",\"requestid\":\"\",\"param\":{\"enable\":\""
                + enable + "\"}}", "SetAlarmCtrlReq");
    }

    /**
     * personActive must be set before sending, because the reply handler reads it to choose
     * between 1004 and 1005.
     */
    public void updatePersonState(int personid, int active) {
        this.personActive = active;
        this.updatePersonStateId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"updatePersonStateReq\",\"requestid\":\""
                + this.updatePersonStateId + "\",\"param\":{\"personid\":" + personid
                + ",\"active\":" + active + "}}", "updatePersonStateReq");
    }

    /**
     * Every Command call and JSON send addresses this id, so it must be set before any request is
     * made.
     */
    public void setCameraId(long id){
        this.cameraId = id;
    }

    /**
     * The name goes through escapeJson, so quotes and backslashes in it cannot end the JSON string
     * early. The reply posts 1003 with its status.
     */
    public void updatePersonName(int personid, String personname) {
        this.updatePersonNameId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"updatePersonNameReq\",\"requestid\":\""
                + this.updatePersonNameId + "\",\"param\":{\"personid\":" + personid
                + ",\"personname\":\"" + escapeJson(personname) + "\"}}", "updatePersonNameReq");
    }

    /**
     * Stored as type 3; success or timeout both post 1010 with the camera id text.
     */
    public void flipCamera(int channelId, CameraRotateType type) {
        this.rotateCmdId = this.command.cameraRotate(this.cameraId, channelId, type);
        this.pendingCommands.put(this.rotateCmdId, "3_" + this.cameraId);
        this.requestTracker.startTimer("flipCmd");
    }

    /**
     * The payload is the 4-byte index, so the frame is 12 + 4 = 16 bytes. Example: with the
     * counter at 10, the header carries id 11, which is mapped to the index, and sendBinary then
     * passes 12 to Command. The reply is looked up by the header id, 11.
     */
    public void requestImage(int type) {
        this.imageRequestId = ++this.requestCounter;
        this.imageRequestToIndex.put(this.imageRequestId, type);
        byte[] Index = ViewerUtils.intToBytes(type);
        byte[] firstData = buildHeader(TaltavikPersonCmdType.GET_IMAGE_REQ.intValue(), this.imageRequestId, Index.length);
        byte[] requestdata = new byte[(firstData.length + Index.length)];
        System.arraycopy(firstData, 0, requestdata, 0, firstData.length);
        System.arraycopy(Index, 0, requestdata, firstData.length + 0, Index.length);
        sendBinary(requestdata);
    }

    /**
     * Only the command id is stored: no pending entry and no timer. A failure status for this id
     * therefore posts nothing.
     */
    public void ctrlPtzMove(int channelId, int a, int b, int c, int d) {
        this.ptzCmdId = this.command.ctrlPTZorMove(this.cameraId, channelId, a, b, c, d);
    }


    /**
     * Starts recording through Media, then calls forceIFrame for the given channel and state on
     * the current camera.
     */
    public void startLocalRecord(long cid, String path, int channelId, int state) {

        this.media.startLocalRecord(cid, path);
        this.command.forceIFrame(this.cameraId, channelId, state);
    }

    /**
     * A matching setCurResolutionRsp cancels the timer and posts 1014. A timeout posts 1014 with
     * obj 1 through onResult.
     */
    public void setCurResolution(List<Curresolutionset> list) {
        this.resolutionSetId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"setCurResolutionReq\",\"requestid\":\"" + this.resolutionSetId
                + "\",\"param\":{\"curresolutionset\":" + JsonSerializer.toJson(list) + "}}", "setCurResolutionReq");
    }

    /**
     * Sent with an empty request id; the reply is matched by name and posted as 1001 with a Bundle
     * of three settings.
     */
    public void getAlarmCfg() {
        sendJsonCmd("{\"msgname\":\"GetAlarmCfgReq\",\"requestid\":\"\",\"param\":{}}", "GetAlarmCfgReq");
    }

    public void setAlarmCfg(String enable, String sensitive, String beep) {
        sendJsonCmd("{\"msgname\":\"SetAlarmCfgReq\",\"requestid\":\"\",\"param\":{\"enable\":\""
                + enable + "\",\"sensitive\":\"" + sensitive + "\",\"beep\":\"" + beep + "\"}}", "SetAlarmCfgReq");
    }

    /**
     * The reply posts 1006 with its status.
     */
    public void deletePersonData(int personid, int active) {
        this.deletePersonId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"deletePersonDataReq\",\"requestid\":\"" + this.deletePersonId
                + "\",\"param\":{\"personid\":" + personid + ",\"active\":" + active + "}}", "deletePersonDataReq");
    }

    /**
     * Only the name is escaped; type and index are numbers. The reply posts 1018 when the result
     * is 0 and 1019 otherwise.
     */
    public void handlePresetPoint(int type, int index, String name) {
        this.presetRequestId = ++this.requestCounter;
        sendJsonCmd("{\"msgname\":\"handlePresetPointReq\",\"requestid\":\"" + this.presetRequestId
                + "\",\"param\":{\"handle_type\":" + type + ",\"point_data\":{\"index\":" + index
                + ",\"name\":\"" + escapeJson(name) + "\"}}}", "handlePresetPointReq");
    }

    /**
     * Payload layout: a 1-byte name length, the name bytes, a 1-byte item count, then for each
     * item a 4-byte length followed by its bytes. Example: name "Ann" (3 bytes) with items of 100
     * and 50 bytes gives 1+3+1 + (4+100) + (4+50) = 163 payload bytes and a 175-byte frame. isFace
     * picks the face or data command type.
     */
    public void sendPersonData(String name, List<byte[]> temp, boolean isFace) {
        this.addDataRequestId = ++this.requestCounter;
        // getBytes uses the platform default charset, so the byte count, not the character count,
        // fills the length field.
        byte[] ba = name.getBytes();
        int total = (this.nameLengthSize + ba.length) + this.faceCountSize;
        for (byte[] by : temp) {
            total += this.itemLengthSize + by.length;
        }
        byte[] firstData;
        if (isFace) {
            firstData = buildHeader(TaltavikPersonCmdType.ADD_FACE_REQ.intValue(), this.addDataRequestId, total);
        } else {
            firstData = buildHeader(TaltavikPersonCmdType.ADD_DATA_REQ.intValue(), this.addDataRequestId, total);
        }
        byte[] dataBuffer = new byte[total];
        // The name length is written at position 0, which matches nameLengthSize being 1.
        dataBuffer[0] = (byte) ba.length;
        int position = this.nameLengthSize + 0;
        System.arraycopy(ba, 0, dataBuffer, position, ba.length);
        position += ba.length;
        dataBuffer[position] = (byte) temp.size();
        position += this.faceCountSize;
        for (byte[] data : temp) {
            int length = data.length;
            System.arraycopy(ViewerUtils.intToBytes(length), 0, dataBuffer, position, this.itemLengthSize);
            position += this.itemLengthSize;
            System.arraycopy(data, 0, dataBuffer, position, length);
            position += length;
        }
        byte[] requestdata = new byte[(firstData.length + dataBuffer.length)];
        System.arraycopy(firstData, 0, requestdata, 0, firstData.length);
        System.arraycopy(dataBuffer, 0, requestdata, firstData.length + 0, dataBuffer.length);
        sendBinary(requestdata);
        Log.e("AvsCameraSetHandler", "addPerson");
        LogUtils.writeLog2("addPerson");
    }

    /**
     * Payload layout: a 4-byte label length and the label, a 4-byte name length and the name, then
     * for each item a 4-byte length and its bytes. The order of the additions in total does not
     * matter. Example: a 2-byte label, a 3-byte name and one 10-byte item give 4+3 + 4+10 + 4+2 =
     * 27 bytes.
     */
    public void sendAddPersonRequest(int type, String personName, String faceName, List<byte[]> temp) {
        this.addPersonRequestId = ++this.requestCounter;
        byte[] nameBuffer = personName.getBytes();
        int total = (this.nameFieldSize + nameBuffer.length);
        for (byte[] faceBuffer : temp) {
            total += this.itemLengthFieldSize + faceBuffer.length;
        }
        byte[] labelBuffer = faceName.getBytes();
        total += this.labelFieldSize + labelBuffer.length;
        byte[] firstData = buildHeader(type, this.addPersonRequestId, total);
        byte[] dataBuffer = new byte[total];
        byte[] lengthBytes = ViewerUtils.intToBytes(labelBuffer.length);
        System.arraycopy(lengthBytes, 0, dataBuffer, 0, lengthBytes.length);
        int position = this.labelFieldSize + 0;
        System.arraycopy(labelBuffer, 0, dataBuffer, position, labelBuffer.length);
        position += labelBuffer.length;
        lengthBytes = ViewerUtils.intToBytes(nameBuffer.length);
        System.arraycopy(lengthBytes, 0, dataBuffer, position, lengthBytes.length);
        position += this.nameFieldSize;
        System.arraycopy(nameBuffer, 0, dataBuffer, position, nameBuffer.length);
        position += nameBuffer.length;
        for (byte[] data : temp) {
            int length = data.length;
            // Writes with itemLengthSize while total counted itemLengthFieldSize; both are 4, so
            // the buffer is filled exactly.
            System.arraycopy(ViewerUtils.intToBytes(length), 0, dataBuffer, position, this.itemLengthSize);
            position += this.itemLengthSize;
            System.arraycopy(data, 0, dataBuffer, position, length);
            position += length;
        }
        byte[] requestdata = new byte[(firstData.length + dataBuffer.length)];
        System.arraycopy(firstData, 0, requestdata, 0, firstData.length);
        System.arraycopy(dataBuffer, 0, requestdata, firstData.length + 0, dataBuffer.length);
        sendBinary(requestdata);
    }

    /**
     * A bare 12-byte header with payload length 0 and the caller's command type.
     */
    public void sendEmptyRequest(int type) {
        this.emptyRequestId = ++this.requestCounter;
        byte[] firstData = buildHeader(type, this.emptyRequestId, 0);
        byte[] requestdata = new byte[firstData.length];
        System.arraycopy(firstData, 0, requestdata, 0, firstData.length);
        sendBinary(requestdata);
    }

    /**
     * Payload is a 4-byte byte count followed by the text. Example: "hi" gives a 6-byte payload
     * and an 18-byte frame.
     */
    public void sendTextRequest(int type, String text) {
        this.textRequestId = ++this.requestCounter;
        byte[] textData = text.getBytes();
        byte[] textLengthData = ViewerUtils.intToBytes(textData.length);
        byte[] textContent = new byte[(this.textLengthSize + textData.length)];
        System.arraycopy(textLengthData, 0, textContent, 0, textLengthData.length);
        System.arraycopy(textData, 0, textContent, this.textLengthSize + 0, textData.length);
        byte[] headerData = buildHeader(type, this.textRequestId, textContent.length);
        byte[] requestdata = new byte[(headerData.length + textContent.length)];
        System.arraycopy(headerData, 0, requestdata, 0, headerData.length);
        System.arraycopy(textContent, 0, requestdata, headerData.length + 0, textContent.length);
        sendBinary(requestdata);
    }

    /**
     * Writes command type, request id and payload length in that order, taking the first 4 bytes
     * of each ViewerUtils.intToBytes result, so byte order follows that helper. The parser in
     * onReceiveCustomBinaryData reads the same order back.
     */
    private byte[] buildHeader(int cmdType, int requestId, int payloadLength) {
        byte[] header = new byte[((this.cmdTypeSize + this.requestIdSize) + this.payloadLengthSize)];
        byte[] cmdTypeBytes = ViewerUtils.intToBytes(cmdType);
        byte[] requestIdBytes = ViewerUtils.intToBytes(requestId);
        byte[] payloadLengthBytes = ViewerUtils.intToBytes(payloadLength);
        System.arraycopy(cmdTypeBytes, 0, header, 0, this.cmdTypeSize);
        System.arraycopy(requestIdBytes, 0, header, this.cmdTypeSize + 0, this.requestIdSize);
        System.arraycopy(payloadLengthBytes, 0, header, (this.cmdTypeSize + 0) + this.requestIdSize, this.payloadLengthSize);
        return header;
    }

    // Copies a length-prefixed field, limited to the bytes actually present in src
    private static byte[] copyField(byte[] src, int offset, int length) {
        // The start is clamped into the source, so an offset past the end gives an empty array
        // instead of an exception.
        int start = Math.max(0, Math.min(offset, src.length));
        // A negative length gives an empty result. The long arithmetic keeps start + length from
        // overflowing int. Example: offset 8, length 1000, source of 500 bytes gives the range 8
        // to 500.
        int end = length < 0 ? start : (int) Math.min((long) start + length, (long) src.length);
        return Arrays.copyOfRange(src, start, end);
    }

    /**
     * The counter value passed here is the Command-level id and is advanced separately from the id
     * already written in the frame header.
     */
    private void sendBinary(byte[] payload) {
        this.requestCounter++;
        this.command.sendCustomDatabyBinary(this.cameraId, payload, this.requestCounter);
    }

    // Escapes backslashes and quotes so user text stays inside its JSON string value
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 参数封装json后发送到摄像机
     */
    private void sendJsonCmd(String jsonStr, String tag) {
        // Logs the JSON, starts the tag's timer and sends the text as UTF-8 bytes through Command.
        // The send result is only built into a string that is never used.
        try {
            Log.e("send CmdData", "cid=" + this.cameraId + ",,content=" + jsonStr);
            LogUtils.writeLog2("send CmdData cid=" + this.cameraId + ",,content=" + jsonStr);
            // The timer starts before the send, so a reply arriving on another thread always finds
            // a timer to cancel rather than leaving one that fires later.
            this.requestTracker.startTimer(tag);
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("sendCmd: result:");
            stringBuilder3.append(this.command.sendCustomData(this.cameraId, jsonStr.getBytes("utf-8")));
            stringBuilder3.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the TimeoutWatcher with the tag of a timer that ran out. For the four direct
     * commands it posts the same messages as a success, carrying the camera id text. Resolution
     * query, resolution set and video-quality set get their own fallback messages, and any other
     * tag is ignored.
     */
    @Override
    public void onResult(String msg) {
        String cameraIdText = String.valueOf(this.cameraId);
        if (msg.equals("switchFrontRearCamCmd")) {
            this.handler.sendMessage(this.handler.obtainMessage(1009, cameraIdText));
        } else if (msg.equals("switchTorchCmd")) {
            this.handler.sendMessage(this.handler.obtainMessage(1008, cameraIdText));
        } else if (msg.equals("flipCmd")) {
            this.handler.sendMessage(this.handler.obtainMessage(1010, cameraIdText));
        } else if (msg.equals("switchCamColorModeCmd")) {
            this.handler.sendMessage(this.handler.obtainMessage(1011, cameraIdText));
        } else if (msg.equals("getCurResolutionReq")) {
            Message m = Message.obtain();
            m.what = 1013;
            // arg1 is 1 here, while a real reply puts its status in arg1, so receivers see 1 on
            // timeout.
            m.arg1 = 1;
            this.handler.sendMessage(m);
        } else if (msg.equals("setCurResolutionReq")) {
            this.handler.sendMessage(this.handler.obtainMessage(1014, Integer.valueOf(1)));
        } else if (msg.equals("setVideoQualityLevelReq")) {
            this.handler.sendEmptyMessage(4000);
        }
    }


}
