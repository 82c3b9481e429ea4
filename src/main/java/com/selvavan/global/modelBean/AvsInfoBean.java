/*
 * Gathers several rvs viewer objects describing one streamer into a single mutable holder: one
 * StreamerInfo and one time-lapse record info, plus arrays of alarm records, charge infos, sensor
 * infos, body/face detect infos and time records. Callers fill it field by field through setters
 * after the empty constructor. The getters hand back the stored references themselves.
 */
package com.selvavan.global.modelBean;

import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

public class AvsInfoBean {

    private RvsAlarmRecordInfo[] alarmRecordInfo;
    /**
     * Read and written through getChargeInfo and setChargeInfo, whose names drop the trailing s of
     * the field.
     */
    private ChargeInfo[] chargeInfos;
    private RvsSensorInfo[] sensorInfos;
    private StreamerInfo basicInfo;
    private RvsBodyFaceDetectInfo[] bodyFaceDetectInfos;
    private RvsTimeRecordInfo[] timeRecordInfo;
    private RvsStreamerTimeLapseRecordInfo timeLapseRecordInfo;

    /**
     * Leaves every field null, so each getter returns null until its setter has run.
     */
    public AvsInfoBean() {
    }

    /**
     * Returns the stored array, not a copy, so element changes a caller makes are seen by every
     * other holder of this bean.
     */
    public RvsAlarmRecordInfo[] getAlarmRecordInfo() {
        return alarmRecordInfo;
    }

    public StreamerInfo getBasicInfo() {
        return basicInfo;
    }

    public RvsBodyFaceDetectInfo[] getBodyFaceDetectInfos() {
        return bodyFaceDetectInfos;
    }

    public ChargeInfo[] getChargeInfo() {
        return chargeInfos;
    }

    public RvsSensorInfo[] getSensorInfos() {
        return sensorInfos;
    }

    public RvsStreamerTimeLapseRecordInfo getTimeLapseRecordInfo() {
        return timeLapseRecordInfo;
    }

    public RvsTimeRecordInfo[] getTimeRecordInfo() {
        return timeRecordInfo;
    }

    public void setAlarmRecordInfo(RvsAlarmRecordInfo[] alarmRecordInfo) {
        this.alarmRecordInfo = alarmRecordInfo;
    }

    public void setBasicInfo(StreamerInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setBodyFaceDetectInfos(RvsBodyFaceDetectInfo[] bodyFaceDetectInfos) {
        this.bodyFaceDetectInfos = bodyFaceDetectInfos;
    }

    public void setChargeInfo(ChargeInfo[] chargeInfos) {
        this.chargeInfos = chargeInfos;
    }

    public void setSensorInfos(RvsSensorInfo[] sensorInfos) {
        this.sensorInfos = sensorInfos;
    }

    public void setTimeLapseRecordInfo(RvsStreamerTimeLapseRecordInfo timeLapseRecordInfo) {
        this.timeLapseRecordInfo = timeLapseRecordInfo;
    }

    public void setTimeRecordInfo(RvsTimeRecordInfo[] timeRecordInfo) {
        this.timeRecordInfo = timeRecordInfo;
    }

}
