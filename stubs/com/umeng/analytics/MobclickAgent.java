// Stand-in for Umeng analytics' session reports (an analytics service, not rebuilt here).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("Umeng", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause");
    }

    public static void onKillProcess(Context context) {
        Log.i("Umeng", "onKillProcess");
    }
}
