package com.tencent.common.logcfg;

/**
 * The kind of device a log config is asked for; its name goes with uploaded logs.
 */
public enum DeviceType {
    /**
     * These strings go out as the device= query value of the log-config request, so renaming them
     * changes what the service is asked for.
     */
    Control("controller"), TV("tv");

    private final String deviceType;

    DeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
