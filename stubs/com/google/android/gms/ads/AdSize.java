// Stand-in for AdMob's ad sizes (an ad service, not rebuilt here); the caller sizes the banner.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
