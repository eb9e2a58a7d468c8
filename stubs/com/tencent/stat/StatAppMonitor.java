/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat): one interface call's monitored values,
 * reported by StatService.reportAppMonitorStat.
 */
package com.tencent.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters only store values under fixed keys; calling one again overwrites its earlier value.
 */
public class StatAppMonitor {
    final Map<String, Object> values = new LinkedHashMap<>();

    public StatAppMonitor(String interfaceName) {
        values.put("interface", interfaceName);
    }

    public void setReqSize(long size) {
        values.put("reqSize", size);
    }

    public void setRespSize(long size) {
        values.put("respSize", size);
    }

    public void setMillisecondsConsume(long milliseconds) {
        values.put("consume", milliseconds);
    }

    public void setReturnCode(int code) {
        values.put("returnCode", code);
    }

    public void setResultType(int type) {
        values.put("resultType", type);
    }

    public void setSampling(int sampling) {
        values.put("sampling", sampling);
    }
}
