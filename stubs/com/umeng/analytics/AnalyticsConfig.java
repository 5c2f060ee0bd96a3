// Stand-in for Umeng analytics' settings (an analytics service, not rebuilt here).
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
    public static void setAppkey(String appkey) {
        Log.i("Umeng", "app key " + appkey);
    }
}
