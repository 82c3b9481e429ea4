/*
 * Answers feature questions about a device from the AvsInfoBean that StreamerInfoCache holds for
 * its cid: SDK version thresholds, the picture types of its cameras, and an app-version product
 * check. A missing cached info, basic info, version or camera array leads to the negative answer,
 * false or -1. Threshold comparisons convert both sides with ViewerHelper.versionToInt. Three
 * methods keep results in static maps keyed by cid, but only a cached true is served; a cached
 * false is computed again, so a device whose info arrives later can still turn true.
 */
package app.avs.cache;

import android.text.TextUtils;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备能力检查工具类
 * 统一所有针对SDK版本、摄像头类型等设备能力的检查逻辑
 */
public class DeviceCapabilities {
    
    // 缓存设备能力检查结果，避免重复计算
    private static Map<String, Boolean> sdkVersionCache = new HashMap<>();
    /**
     * Holds isMajorVersion3OrLater results. sdkVersionCache holds the 3.3.0 answers under the
     * plain cid and the 3.2.20 answers under cid plus "_3220", so the two never collide.
     */
    private static Map<String, Boolean> majorVersionCache = new HashMap<>();
    
    /**
     * 检查设备SDK版本是否达到指定版本
     * @param cid 设备C ID
     * @param targetVersion 目标版本（格式如 "3.3.0"）
     * @return 是否达到目标版本
     */
    public static boolean isSdkAtLeast(String cid, String targetVersion) {
        // Only cids made of digits are checked; any other cid returns false without touching the
        // cache.
        if (!TextUtils.isDigitsOnly(cid)) {
            return false;
        }
        
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            String sdkVersion = avsInfoBean.getBasicInfo().getSdkVersion();
            if (ViewerUtils.isNotBlank(sdkVersion)) {
                // A version without a dot is never compared and gives false.
                if (sdkVersion.contains(".")) {
                    // Not cached, unlike the fixed-threshold methods below, so any dotted target
                    // can be passed.
                    return ViewerHelper.versionToInt(sdkVersion) >= ViewerHelper.versionToInt(targetVersion);
                }
            }
        }
        return false;
    }
    
    /**
     * 检查设备SDK版本是否为3.3.0或更高（带缓存优化）
     * @param cid 设备C ID
     * @return 是否为3.3.0或更高
     */
    public static boolean isNewFunctionSupported(String cid) {
        if (!TextUtils.isDigitsOnly(cid)) {
            return false;
        }
        
        // 使用缓存避免重复计算
        if (sdkVersionCache.containsKey(cid) && sdkVersionCache.get(cid)) {
            return sdkVersionCache.get(cid);
        }
        
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        boolean result = false;
        
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            String sdkVersion = avsInfoBean.getBasicInfo().getSdkVersion();
            if (null != sdkVersion) {
                if (sdkVersion.contains(".")) {
                    if (ViewerHelper.versionToInt(sdkVersion) >= ViewerHelper.versionToInt("3.3.0")) {
                        result = true;
                    }
                }
            }
        }
        
        // Stored even when false, but by the check above a false entry is not trusted on the next
        // call.
        sdkVersionCache.put(cid, result);
        return result;
    }
    
    /**
     * 检查设备SDK版本是否为3.2.20或更高（带缓存优化）
     * @param cid 设备C ID
     * @return 是否为3.2.20或更高
     */
    public static boolean isSdk3220OrLater(String cid) {
        if (!TextUtils.isDigitsOnly(cid)) {
            return false;
        }
        
        // 使用缓存避免重复计算
        String cacheKey = cid + "_3220";
        if (sdkVersionCache.containsKey(cacheKey) && sdkVersionCache.get(cacheKey)) {
            return sdkVersionCache.get(cacheKey);
        }
        
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        boolean result = false;
        
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            String sdkVersion = avsInfoBean.getBasicInfo().getSdkVersion();
            if (null != sdkVersion) {
                if (sdkVersion.contains(".")) {
                    if (ViewerHelper.versionToInt(sdkVersion) >= ViewerHelper.versionToInt("3.2.20")) {
                        result = true;
                    }
                }
            }
        }
        
        sdkVersionCache.put(cacheKey, result);
        return result;
    }
    
    /**
     * 检查设备是否具有picType=5的摄像头
     * @param cid 设备C ID
     * @return 是否具有picType=5的摄像头
     */
    public static boolean hasPicType5Camera(String cid) {
        // Missing cached info or basic info returns false. A null or empty camera
        // array returns false.
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            RvsCameraInfo[] cameraInfoList = avsInfoBean.getBasicInfo().getCameraInfo();
            if (null != cameraInfoList && cameraInfoList.length > 0) {
                // Stops at the first camera whose picType is 5, so the result is the same wherever
                // that camera sits in the array.
                for (RvsCameraInfo cameraInfo : cameraInfoList) {
                    if (cameraInfo.getPicType() == 5) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 检查设备是否具有picType=3的摄像头
     * @param cid 设备C ID
     * @return 是否具有picType=3的摄像头
     */
    public static boolean hasPicType3Camera(String cid) {
        // Same scan as hasPicType5Camera with 3 as the target; unlike the SDK checks, no
        // digits-only test is applied to the cid.
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            RvsCameraInfo[] cameraInfoList = avsInfoBean.getBasicInfo().getCameraInfo();
            if (null != cameraInfoList && cameraInfoList.length > 0) {
                for (RvsCameraInfo cameraInfo : cameraInfoList) {
                    if (cameraInfo.getPicType() == 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 检查设备是否具有picType=4的摄像头
     * @param cid 设备C ID
     * @return 是否具有picType=4的摄像头
     */
    public static boolean hasPicType4Camera(String cid) {
        // Same scan again, looking for picType 4.
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            RvsCameraInfo[] cameraInfoList = avsInfoBean.getBasicInfo().getCameraInfo();
            if (null != cameraInfoList && cameraInfoList.length > 0) {
                for (RvsCameraInfo cameraInfo : cameraInfoList) {
                    if (cameraInfo.getPicType() == 4) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 获取设备的第一个摄像头图片类型
     * @param cid 设备C ID
     * @return 第一个摄像头的picType，如果没有摄像头则返回-1
     */
    public static int getFirstCameraPicType(String cid) {
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            RvsCameraInfo[] cameraInfoList = avsInfoBean.getBasicInfo().getCameraInfo();
            if (null != cameraInfoList && cameraInfoList.length > 0) {
                // Only index 0 is read, so a device whose second camera has picType 5 still
                // reports the first camera's type.
                return cameraInfoList[0].getPicType();
            }
        }
        return -1;
    }
    
    /**
     * 检查设备是否属于YGT.AJ产品线
     * @param cid 设备C ID
     * @return 不属于YGT.AJ返回-1；属于且SDK为3.3.0或更高返回1，否则返回0
     */
    public static int getYgtAjFlag(String cid) {
        // Gives -1 when the info or app version is missing or lacks "YGT.AJ". Otherwise it gives 1
        // or 0 from isNewFunctionSupported, which also applies its digits-only cid rule and its
        // cache.
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()
                && !TextUtils.isEmpty(avsInfoBean.getBasicInfo().getAppVersion())
                && avsInfoBean.getBasicInfo().getAppVersion().contains("YGT.AJ")) {
            return isNewFunctionSupported(cid) ? 1 : 0;
        }
        return -1;
    }
    
    /**
     * 检查设备SDK版本是否为3.0或更高（带缓存优化）
     * @param cid 设备C ID
     * @return 是否为3.0或更高
     */
    public static boolean isMajorVersion3OrLater(String cid) {
        if (!TextUtils.isDigitsOnly(cid)) {
            return false;
        }
        
        // 使用缓存避免重复计算
        if (majorVersionCache.containsKey(cid) && majorVersionCache.get(cid)) {
            return majorVersionCache.get(cid);
        }
        
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        boolean result = false;
        
        if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
            String sdkVersion = avsInfoBean.getBasicInfo().getSdkVersion();
            if (null != sdkVersion) {
                if (sdkVersion.contains(".")) {
                    // Only the text before the first dot is parsed, e.g. "3.1.7" gives 3 and
                    // passes while "2.9" gives 2 and fails; minor and patch parts are ignored.
                    if (Integer.valueOf(sdkVersion.split("\\.")[0]) >= 3) {
                        result = true;
                    }
                }
            }
        }
        
        majorVersionCache.put(cid, result);
        return result;
    }
}
