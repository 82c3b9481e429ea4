/*
 * Maps alarm and detection result codes to enum constants and back, with INVALID(-1) as the result
 * for any code not listed.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsAlarmType {
    MOTIONCLOSE(0),         //没有侦测结果
    MOTIONHAPPY(1),        //侦测到画面有变化
    MOTIONHUMAN(2),        //侦测到人
    MOTIONUNKNOWNFACE(4),  //侦测到未知物体
    MOTIONFRIENDFACE(8),   //侦测到人脸
    MOTIONFACE(12),        //侦测到有人
    /**
     * Code 16 differs from every other code here, so a vibration alarm converts to its own
     * constant.
     */
    MOTIONVIBRATE(16),
    INVALID(-1);

    private int value;
    private RvsAlarmType(int value){
        this.value=value;
    }
    public int intValue(){
        return value;
    }

    /**
     * Uses exact matching only. Codes such as 3, 6 or 20 return INVALID even though they are sums
     * of listed codes, and 12 is recognised only because it has its own case.
     */
    public static RvsAlarmType valueOfInt(int value){
        switch (value){
            case 0:
                return MOTIONCLOSE;
            case 1:
                return MOTIONHAPPY;
            case 2:
                return MOTIONHUMAN;
            case 4:
                return MOTIONUNKNOWNFACE;
            case 8:
                return MOTIONFRIENDFACE;
            case 12:
                return MOTIONFACE;
            case 16:
                return MOTIONVIBRATE;
        }
        return INVALID;
    }
}
