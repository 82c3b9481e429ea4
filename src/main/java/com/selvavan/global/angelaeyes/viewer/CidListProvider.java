/*
 * Builds the camera entries (streamer type, cid and display name) from the device list held
 * statically by the list adapter. A single shared instance keeps a context, used only to look up
 * the default device name string.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;

import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetCidListRsp;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;
import java.util.List;

public class CidListProvider {

    private Context context;

    private static CidListProvider instance;

    private CidListProvider(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static CidListProvider getInstance(Context context) {
        if (instance == null) {
            instance = new CidListProvider(context);
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when the adapter list is null or empty; otherwise the
     * result may still be empty. Each device is looked up in the streamer info cache by cid.
     * Devices with cloud service or a type 3 picture camera are left out, so three devices of
     * which one has cloud service give two entries.
     */
    public List<GetCidListRsp.avsCidListBean> getCidList() {
        List<AvsBean> listAvsBean = CidListViewAdapter.avsList;
        if (listAvsBean == null || listAvsBean.isEmpty()) return null;

        List<GetCidListRsp.avsCidListBean> cidList = new ArrayList<>();
        AvsInfoBean avsInfoBean;
        for (AvsBean avsBean : listAvsBean) {
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(avsBean.getCid());
            if (ChargeInfoHelper.getInstance().isCloudService(avsBean.getCid()) || DeviceCapabilities.hasPicType3Camera(avsBean.getCid())) {
                continue;
            }
            String deviceName = avsInfoBean.getBasicInfo().getDeviceName();
            if (ViewerUtils.isBlank(deviceName)) {
                deviceName = context.getString(R.string.default_new_device_name);
            }

            GetCidListRsp.avsCidListBean avsCidListBean = new GetCidListRsp.avsCidListBean(avsInfoBean.getBasicInfo().getStreamerType(), avsBean.getCid(), deviceName);

            cidList.add(avsCidListBean);
        }
        return cidList;
    }


}
