package com.tencent.common.logcfg;

import com.tencent.commonsdk.http.TvGameHallHttpClient;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.NetHelper;

/**
 * Asks the log-config service how a device should log and report its logs.
 */
public class RequestLogCfgProtocol {
    private static final String TAG = "RequestLogCfgProtocol";

    public interface LogCfgListener {
        void onTvResponse(LogCfgResolver.TvClientData data);

        /** The controller's settings, or null when the service gave none. */
        void onControllerResponse(LogCfgResolver.ControllerClientData data);
    }

    /** The answer comes to the listener on a network thread. */
    public void requestLogCfg(final DeviceType deviceType, int versionCode, long uin, String mac,
            final LogCfgListener listener) {
        // Parameters are appended straight onto the base URL, so that URL has to end with '?' or
        // '&'. The values are not URL-encoded.
        String url = NetHelper.getURLByRequestType(NetHelper.HttpRequestType.Get_Log_Cfg)
                + "device=" + deviceType.getDeviceType() + "&version=" + versionCode + "&uin=" + uin + "&mac=" + mac;
        TvLog.log(TAG, "requestLogCfg " + url, true);
        TvGameHallHttpClient.getInstance().executeGet(new TvGameHallHttpClient.OnResponseListener() {
            @Override
            public void onResponse(String body) {
                LogCfgResolver.ControllerClientData data = LogCfgResolver.resolveControllerClientData(body);
                // For the TV only success or failure is passed on. The parsed settings are
                // dropped, and an empty TvClientData stands for success.
                if (deviceType == DeviceType.TV) {
                    listener.onTvResponse(data == null ? null : new LogCfgResolver.TvClientData());
                } else {
                    listener.onControllerResponse(data);
                }
            }
        }, url, "http://www.qq.com");
    }
}
