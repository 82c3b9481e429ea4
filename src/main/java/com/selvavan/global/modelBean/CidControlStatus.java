/*
 * Records the control state of one camera, addressed by a cid string plus a camera index. It holds
 * six boolean switches (flash, camera switch, camera color switch, flip, sound, record) and three
 * int settings (video quality, night vision, current resolution). Every field must be supplied to
 * the constructor and can then be changed one at a time through its setter; no value is validated
 * or derived here.
 */
package com.selvavan.global.modelBean;

public class CidControlStatus {
    /**
     * Nothing here enforces that the cid and cameraIndex pair is unique, so two instances may
     * describe the same camera.
     */
    private String cid;
    private int cameraIndex;
    private boolean flashStatus;
    private boolean switchCameraStatus;
    private boolean switchCameraColorStatus;
    private boolean flipStatus;
    private boolean soundStatus;
    private boolean recordStatus;
    /**
     * The int settings have no range check in this class; their meaning and allowed values come
     * from whoever sets them.
     */
    private int videoQuailty;
    private int nightVision;
    private int curresolution;

    /**
     * Arguments are taken in field order, and the six booleans sit side by side, so swapping two
     * of them still compiles and silently stores one switch under another; for example, passing
     * true,false for flash and switch camera when the intent was false,true turns the flash on
     * instead of the camera switch.
     */
    public CidControlStatus(String cid, int cameraIndex, boolean flashStatus, boolean switchCameraStatus,
                            boolean switchCameraColorStatus, boolean flipStatus, boolean soundStatus, boolean recordStatus, int videoQuailty, int nightVision, int curresolution) {
        this.cid = cid;
        this.cameraIndex = cameraIndex;
        this.flashStatus = flashStatus;
        this.switchCameraStatus = switchCameraStatus;
        this.switchCameraColorStatus = switchCameraColorStatus;
        this.flipStatus = flipStatus;
        this.soundStatus = soundStatus;
        this.recordStatus = recordStatus;
        this.videoQuailty = videoQuailty;
        this.nightVision = nightVision;
        this.curresolution = curresolution;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public String getCid() {
        return cid;
    }

    public int getCurresolution() {
        return curresolution;
    }

    public int getNightVision() {
        return nightVision;
    }

    public int getVideoQuailty() {
        return videoQuailty;
    }

    public boolean isFlashStatus() {
        return flashStatus;
    }

    public boolean isFlipStatus() {
        return flipStatus;
    }

    public boolean isRecordStatus() {
        return recordStatus;
    }

    public boolean isSoundStatus() {
        return soundStatus;
    }

    public boolean isSwitchCameraColorStatus() {
        return switchCameraColorStatus;
    }

    public boolean isSwitchCameraStatus() {
        return switchCameraStatus;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCurresolution(int curresolution) {
        this.curresolution = curresolution;
    }

    public void setFlashStatus(boolean flashStatus) {
        this.flashStatus = flashStatus;
    }

    public void setFlipStatus(boolean flipStatus) {
        this.flipStatus = flipStatus;
    }

    public void setNightVision(int nightVision) {
        this.nightVision = nightVision;
    }

    public void setRecordStatus(boolean recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setSoundStatus(boolean soundStatus) {
        this.soundStatus = soundStatus;
    }

    public void setSwitchCameraColorStatus(boolean switchCameraColorStatus) {
        this.switchCameraColorStatus = switchCameraColorStatus;
    }

    public void setSwitchCameraStatus(boolean switchCameraStatus) {
        this.switchCameraStatus = switchCameraStatus;
    }

    public void setVideoQuailty(int videoQuailty) {
        this.videoQuailty = videoQuailty;
    }
}
