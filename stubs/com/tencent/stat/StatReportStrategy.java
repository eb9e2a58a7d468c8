/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat): when tracked events are reported. INSTANT
 * reports each at once; the others keep them until StatService.commitEvents, and BATCH also
 * reports once StatConfig's batch count is kept.
 */
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, ONLY_WIFI, BATCH, APP_LAUNCH, DEVELOPER, PERIOD, ONLY_WIFI_NO_CACHE
}
