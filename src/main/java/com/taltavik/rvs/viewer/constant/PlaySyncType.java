/*
 * Lists the player's audio/video synchronisation modes with their int codes; valueOfInt turns a
 * code back into a constant, and intValue gives the code to send.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 播放类型
 *
 */
public enum PlaySyncType {
    /**
     * Used as the result for any unmatched code rather than as a playable mode.
     */
    UNKNOW(-1),
    /**
     * 音视频同步模式(默认)
     */
    EN_CBMD_PLAYER_AV_SYNC(0),
    /**
     * 播放同时更新音频和视,不追赶音频
     */
    EN_CBMD_PLAYER_NO_AV_SYNC(1),
    /**
     * 视频为主同步追赶音视频时间戳
     */
    EN_CBMD_PLAYER_VIDEO_MAIN(2),
    /**
     * 音频为主同步追赶视频时间戳
     */
    EN_CBMD_PLAYER_AUDIO_MAIN(3),
    /**
     * 播放时若有音频输出，过滤音频时间戳，但不追赶视频,同时视频图像实时刷新
     */
    EN_CBMD_PLAYER_NO_SYNC(4),;

    private int value;

    private PlaySyncType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes 0 to 4 map one-to-one. Every other value returns UNKNOW, and -1 reaches UNKNOW only by
     * falling through because it has no case of its own. A value of 5, for example, also yields
     * UNKNOW.
     */
    public static PlaySyncType valueOfInt(int value) {
        switch (value) {
            case 0:
                return EN_CBMD_PLAYER_AV_SYNC;
            case 1:
                return EN_CBMD_PLAYER_NO_AV_SYNC;
            case 2:
                return EN_CBMD_PLAYER_VIDEO_MAIN;
            case 3:
                return EN_CBMD_PLAYER_AUDIO_MAIN;
            case 4:
                return EN_CBMD_PLAYER_NO_SYNC;
        }
        return UNKNOW;
    }
}
