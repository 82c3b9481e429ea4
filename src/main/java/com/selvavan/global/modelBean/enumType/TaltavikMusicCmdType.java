/*
 * Maps music commands for uploading, downloading, listing, using and deleting mp3 files on a
 * device to integer codes 11 to 20, each request code odd and its response the next even number.
 * intValue gives the code and vauleOfInt turns a code back into a constant.
 */
package com.selvavan.global.modelBean.enumType;

public enum TaltavikMusicCmdType {
    /**
     * 上传mp3到设备
     */
    ADD_MP3_REQ(11),
    /**
     * 上传mp3到设备 response
     */
    ADD_MP3_RSP(12),

    /**
     * 从设备下载mp3
     */
    DOWNLOAD_MP3_REQ(13),
    /**
     * 从设备下载mp3 response
     */
    DOWNLOAD_MP3_RSP(14),

    /**
     * 获取设备音乐列表
     */
    GET_MP3_LIST_REQ(15),
    /**
     * 获取设备音乐列表
     */
    GET_MP3_LIST_RSP(16),

    /**
     * 使用某个设备上的mp3
     */
    USE_MP3_REQ(17),
    /**
     * 使用某个设备上的mp3
     */
    USE_MP3_RSP(18),

    /**
     * 删除设备上的MP3
     */
    DEL_MP3_REQ(19),
    /**
     * 删除设备上的MP3
     */
    DEL_MP3_RSP(20);

    private int value;

    TaltavikMusicCmdType(int value) {
        this.value = value;
    }

    /**
     * 整型值转enum对象
     *
     * @return 返回enum类型
     */
    public static TaltavikMusicCmdType vauleOfInt(int iValue) {
        // This switch repeats the codes passed to the constructors, so a new constant needs a
        // matching case here as well.
        switch (iValue) {
            case 11:
                return ADD_MP3_REQ;
            case 12:
                return ADD_MP3_RSP;
            case 13:
                return DOWNLOAD_MP3_REQ;
            case 14:
                return DOWNLOAD_MP3_RSP;
            case 15:
                return GET_MP3_LIST_REQ;
            case 16:
                return GET_MP3_LIST_RSP;
            case 17:
                return USE_MP3_REQ;
            case 18:
                return USE_MP3_RSP;
            case 19:
                return DEL_MP3_REQ;
            case 20:
                return DEL_MP3_RSP;
        }
        // Any code outside 11 to 20, such as 0 or 21, falls through to ADD_MP3_REQ instead of
        // failing.
        return ADD_MP3_REQ;
    }

    public int intValue() {
        return value;
    }
}
