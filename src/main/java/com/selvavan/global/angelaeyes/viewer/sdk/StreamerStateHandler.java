/*
 * Listens to the Viewer SDK for streamer config and presence changes and turns them into app
 * broadcasts. Presence values are also saved in the application's cidStatusMap, keyed by the cid
 * as a decimal string. Config success and broadcastInfoLoaded both send the same info action, but
 * only the latter adds device details from StreamerInfoCache. The single instance registers itself
 * with the SDK when it is first built, so getInstance must run once before any callbacks can
 * arrive.
 */
package com.selvavan.global.angelaeyes.viewer.sdk;

import android.content.Context;
import android.content.Intent;

import app.avs.cache.StreamerInfoCache;
import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

/**
 * Stream the status change listener
 */
public class StreamerStateHandler implements StreamerStateListener {

    private static StreamerStateHandler instance;
    /**
     * Used only to send broadcasts; the context from the first getInstance call is kept for the
     * life of the instance.
     */
    private Context context;

    private StreamerStateHandler(Context context) {
        this.context = context;
        Viewer.getViewer().setStreamerStateListener(this);
    }

    /**
     * Builds the instance lazily on the first call; the context passed on any later call is
     * ignored.
     */
    public static StreamerStateHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StreamerStateHandler(context);
        }
        return instance;
    }

    /*
    Stream getting the status change
     */
    @Override
    public void onStreamerConfigState(long cid, StreamerConfigState configState) {

        // Only INFOGETSUCCESS is handled, and only when the cache already holds info for that cid.
        // This broadcast carries no extras, unlike the one sent by broadcastInfoLoaded.
        if (configState == StreamerConfigState.INFOGETSUCCESS) {
            AvsInfoBean avsInfo = StreamerInfoCache.getInstance().loadAvsInfo(String.valueOf(cid));
            if (avsInfo != null) {
                Intent intent = new Intent();
                intent.setAction("com.selvavan.global.angelaeyes.viewer.infogetsuccess");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Stream the status change
     */
    @Override
    public void onStreamerPresenceState(long streamerCID, StreamerPresenceState streamerPresenceState) {
        LogUtils.writeLog2("streamerCID===" + streamerCID + ",,,stausOnline===" + streamerPresenceState.intValue());

        // INIT is skipped, so neither the status map nor any receiver sees it; any other state is
        // stored and broadcast as its int value.
        if (streamerPresenceState != StreamerPresenceState.INIT) {
            int status = streamerPresenceState.intValue();

            //Save the data globally for status update
            PeekaViewApplication.getInstance().cidStatusMap.put(String.valueOf(streamerCID), status);

            //Notify on the status change
            Intent intent = new Intent();
            intent.putExtra("cid", String.valueOf(streamerCID));
            intent.putExtra("status", status);
            intent.setAction("com.selvavan.global.angelaeyes.viewer.cidstatus");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Load information broadcast
     */
    public void broadcastInfoLoaded(String cid, String name, String remark) {
        AvsInfoBean avsInfo;
        try {
            // A non-numeric cid makes parseLong throw; the catch logs it and nothing is
            // broadcast.
            RvsInternal.getRvsInternalInstance().refreshChargePacketInfo(Long.parseLong(cid));
            // Read after the charge refresh call; a null result sends nothing.
            avsInfo = StreamerInfoCache.getInstance().loadAvsInfo(cid);
            if (avsInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("cid", cid);
                intent.putExtra("deviceName", avsInfo.getBasicInfo().getDeviceName());
                intent.putExtra("streamerType", avsInfo.getBasicInfo().getStreamerType());
                intent.putExtra("appVersion", avsInfo.getBasicInfo().getAppVersion());
                intent.setAction("com.selvavan.global.angelaeyes.viewer.infogetsuccess");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogUtils.writeLog2("broadcastInfoLoaded failed for cid===" + cid + ",,,error===" + e);
        }
    }

    /**
     * Drops the cid from both cache maps, so the key must be the same string form used when the
     * entry was stored; any exception is ignored.
     */
    public void clearCidCache(String cid) {
        try {
            StreamerInfoCache.avsInfoMap.remove(cid);
            StreamerInfoCache.enabledFlags.remove(cid);
        } catch (Exception e) {
        }
    }
}
