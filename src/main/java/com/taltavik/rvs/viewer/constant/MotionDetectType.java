/*
 * Maps motion-detection result codes to enum constants and back. vauleOfInt matches only the six
 * exact codes and falls back to MOTION_CLOSE for anything else.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 移动侦测类型
 *
 */
public enum MotionDetectType {
    /**
     * Code 0 is both the closed state and the fallback for unrecognised codes, so the two cannot
     * be told apart after conversion.
     */
    MOTION_CLOSE(0),
    /**
     * 默认的侦测
     */
    MOTION_HAPPEN(1),
    /**
     * 侦测人
     */
    MOTION_HUMAN(2),
    /**
     * 侦测到未知物体
     */
    MOTION_UNKNOWN_FACE(4),
    /**
     * 能识别的人脸
     */
    MOTION_FRIEND_FACE(8),
    /**
     * 带有人脸识别的
     */
    MOTION_FACE(12),;
    private int value;
    private MotionDetectType(int value){
        this.value=value;
    }
    public int intValue(){
        return value;
    }
    /**
     * Combined bit values are not decoded. For example, 12 maps to MOTION_FACE because it is
     * listed, but 6 (2|4) or 3 (1|2) return MOTION_CLOSE.
     */
    public static MotionDetectType vauleOfInt(int value){
        switch (value) {
            case 0:
                return MOTION_CLOSE;
            case 1:
                return MOTION_HAPPEN;
            case 2:
                return MOTION_HUMAN;
            case 4:
                return MOTION_UNKNOWN_FACE;
            case 8:
                return MOTION_FRIEND_FACE;
            case 12:
                return MOTION_FACE;
        }
        return MOTION_CLOSE;
    }
}
