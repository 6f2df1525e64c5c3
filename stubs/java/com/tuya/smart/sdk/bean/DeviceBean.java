/*
 * Holds only the dp values, unlike the SDK's fuller DeviceBean.
 */
package com.tuya.smart.sdk.bean;

import java.util.Map;

/**
 * Stand-in for the device cloud SDK: a device with its current dp values by dp id.
 */
public class DeviceBean {

    private final Map<String, Object> dps;

    public DeviceBean(Map<String, Object> dps) {
        this.dps = dps;
    }

    public Map<String, Object> getDps() {
        return dps;
    }
}
