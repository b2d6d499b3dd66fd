// Stand-in for Tencent MTA's StatConfig: settings of the analytics that is not available here.
package com.tencent.stat;

public class StatConfig {

    public static void setInstallChannel(String channel) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean enable) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }
}
