/*
 * Builds a device info payload from the scene, the stored ActionInfo.deviceId, the device model
 * and the OS release, and sends it as the wallet_rd_device_info event through
 * GaltaNorCallBackCenter's onEvent.
 */
package pay.sdk.h5.core.base.device;

import android.os.Build;

import org.json.JSONObject;

import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;

/**
 * 页面要求上报设备信息（ttcjpay.sendDeviceInfo）：场景与设备标识经回调中心发出
 */
public class DeviceInfoReporter {
    public static void report(String scene) {
        JSONObject params = new JSONObject();
        try {
            params.put("scene", scene);
            params.put("device_id", ActionInfo.deviceId);
            params.put("device_type", Build.MODEL);
            params.put("os_version", Build.VERSION.RELEASE);
        } catch (Exception ignored) {
        }
        GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_device_info", params);
    }
}
