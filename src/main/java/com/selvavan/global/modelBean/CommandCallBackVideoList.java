/*
 * Serializable reply holding a message type, msgindict and a FileList content; unlike
 * CommandCallBackTime it has no status field.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class CommandCallBackVideoList implements Serializable {

    private static final long serialVersionUID = -3814340448651021311L;
    private String msgindict;
    private String msgtype;

    /**
     * Serializing this object succeeds only if the FileList instance it holds is itself
     * serializable at runtime, or null.
     */
    private FileList content;

    public FileList getContent() {
        return content;
    }

    public String getMsgindict() {
        return msgindict;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setContent(FileList content) {
        this.content = content;
    }

    public void setMsgindict(String msgindict) {
        this.msgindict = msgindict;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }
}
