// Stand-in for the Chartboost ad SDK (an ad service, not rebuilt here): it keeps the activity,
// the delegate and which locations have a cached interstitial or more apps. A cache is answered
// on the main looper and succeeds when the device reports a connected network; a show logs one
// line and uses up the cached entry; nothing stays on screen.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBFramework { CBFrameworkAir }

    private static final String TAG = "Chartboost";
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> moreApps = new HashSet<String>();
    private static Activity activity;
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        delegate = new ChartboostDelegate() {};
        interstitials.clear();
        moreApps.clear();
        Log.i(TAG, "started " + appId);
    }

    public static void setFramework(CBFramework framework) {
    }

    public static void setImpressionsUseActivities(boolean useActivities) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    /** Nothing of Chartboost's stays on screen, so back is never taken. */
    public static boolean onBackPressed() {
        return false;
    }

    private static boolean online() {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void cacheInterstitial(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online()) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            } else {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
            }
        });
    }

    public static void cacheMoreApps(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online()) {
                moreApps.add(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasMoreApps(String location) {
        return moreApps.contains(location);
    }

    public static void showInterstitial(String location) {
        if (interstitials.remove(location)) {
            Log.i(TAG, "interstitial shown: " + location);
        }
    }

    public static void showMoreApps(String location) {
        if (moreApps.remove(location)) {
            Log.i(TAG, "more apps shown: " + location);
        }
    }
}
