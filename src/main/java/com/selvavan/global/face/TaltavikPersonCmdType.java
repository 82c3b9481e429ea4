package com.selvavan.global.face;

/**
 * Command codes of the binary person/face frames exchanged with the camera (the 12-byte header
 * built by CameraCommandHandler). Requests use odd values and their responses the next even
 * value; the music commands (TaltavikMusicCmdType) start at 11.
 */
public enum TaltavikPersonCmdType {
    /** 从设备获取人脸图片 */
    GET_IMAGE_REQ(1),
    GET_IMAGE_RSP(2),
    /** 上传人员数据到设备 */
    ADD_DATA_REQ(3),
    ADD_DATA_RSP(4),
    /** 上传人脸到设备 */
    ADD_FACE_REQ(5),
    ADD_FACE_RSP(6);

    private int value;

    TaltavikPersonCmdType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
