/*
 * Opens cloud video playback for one CloudFileInfo. A click takes the intent
 * ViewerHelper.getFisheyeIntent builds for the cid, adds the file's time, eid, record type,
 * version and duration along with the stored cid, user and password, and starts
 * PlayRtspCloudVideoView. setCid, setUser and setPasswd must run before a click, or those extras
 * go out as null.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvavan.global.angelaeyes.viewer.PlayRtspCloudVideoView;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;

public class CloudVideoClickListener2 implements View.OnClickListener {
    private CloudFileInfo fileInfo;
    private Context context;
    private String user;
    private String passwd;
    private String cid;

    public CloudVideoClickListener2(final Context context, final CloudFileInfo fileInfo) {
        this.context = context;
        this.fileInfo = fileInfo;
    }

    public void setCid(final String cid) {
        this.cid = cid;
    }

    public void setPasswd(final String passwd) {
        this.passwd = passwd;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ViewerHelper.getFisheyeIntent(cid);
        intent.putExtra("isCloudVideo", true);
        intent.putExtra("videodata", fileInfo.getCreateTime());
        intent.putExtra("avsCid", cid);
        intent.putExtra("avsUser", user);
        intent.putExtra("avsPasswd", passwd);
        // The duration is sent multiplied by 1000, so 30 becomes 30000.
        intent.putExtra("filetime", fileInfo.getDuration() * 1000);
        intent.putExtra("eid", fileInfo.getEid());
        intent.putExtra("cloudType", fileInfo.getRecordType());
        intent.putExtra("version", fileInfo.getVersion());
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setClass sets the target screen, replacing any component the intent held.
        intent.setClass(context, PlayRtspCloudVideoView.class);
        context.startActivity(intent);
    }

    public void setLabel(String cidname) {
    }

    public void setPosition(int position) {
    }
}
