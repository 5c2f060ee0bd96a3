// Stand-in for the InMobi ad SDK's interstitial listener (an ad service, not rebuilt here).
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
    void onShowInterstitialScreen(IMInterstitial ad);

    void onLeaveApplication(IMInterstitial ad);

    void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);

    void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode);

    void onInterstitialLoaded(IMInterstitial ad);

    void onDismissInterstitialScreen(IMInterstitial ad);
}
