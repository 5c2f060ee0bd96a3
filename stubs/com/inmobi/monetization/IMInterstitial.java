// Stand-in for the InMobi ad SDK's interstitial (an ad service, not rebuilt here): a load is
// answered on the main looper and succeeds when the device reports a connected network; show()
// logs one line and then reports the ad dismissed.
package com.inmobi.monetization;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IMInterstitial {
    private final Activity activity;
    private final String propertyId;
    private IMInterstitialListener listener;

    public IMInterstitial(Activity activity, String propertyId) {
        this.activity = activity;
        this.propertyId = propertyId;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, IMErrorCode.NETWORK_ERROR);
            }
        });
    }

    public void show() {
        Log.i("InMobi", "interstitial shown: " + propertyId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDismissInterstitialScreen(this));
    }
}
