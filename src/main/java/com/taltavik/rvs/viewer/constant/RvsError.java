package com.taltavik.rvs.viewer.constant;

/**
 * Error codes the native side reports with its answers; 0 (SUCESS) means no error. Codes are
 * grouped: network/local/kernel 1-6, peer 10-13, user 20-22, info 30, auth 40-50, media 60-61, cloud 70-72.
 */
public enum RvsError {
    SUCESS(0),
    NET_TIMEOUT(1),
    LOCAL_IP_ERR(2),
    REQUST_LATER(3),
    SECRET_ERR(4),
    KERNEL_NOSPACE(5),
    EN_KERNEL_USR_ERR_VERIFY_CODE(6),
    PEER_OFFLINE(10),
    PEER_ERRSECRET(11),
    PEER_NEEDONLINE(12),
    PEER_NORIGHT(13),
    USR_SESSION_NOTEXIST(20),
    USR_AVS_EXISTED(21),
    USR_LISTNODE_FULL(22),
    INF_AVS_HAVEBINDBYOUTHER(30),
    AUTHER_USRINF_ERR(40),
    AUTHER_USR_NOTEXIST(41),
    AUTHER_SESSION_NOTEXIST(42),
    AUTHER_VERIFYCODE_ERR(43),
    AUTHER_EMAIL_HAVEEXIS(44),
    AUTHER_MOBILE_HAVEEXIST(45),
    AUTHER_EMAIL_HAVEBIND(46),
    AUTHER_MOBILE_HAVEBIND(47),
    AUTHER_STREAMCID_NOTEXIST(48),
    AUTHER_LICENSE_NOTEXIST(49),
    AUTHER_REQST_FREQUENTLY(50),
    CBMD_STATUS_CODE_FILEERROR(60),
    CBMD_STATUS_CODE_NORESOURCE(61),
    CBMD_CLOUD_PARM_NULL(70),
    CBMD_CLOUD_SERVER_PARM(71),
    CBMD_CLOUD_NOT_SUPPORT(72);

    private int value;
    private RvsError(int value) { this.value = value; }
    public int intValue() { return value; }

    /** Unknown codes give null. */
    public static RvsError valueOfInt(int value) {
        for (RvsError t : values()) if (t.value == value) return t;
        return null;
    }
}
