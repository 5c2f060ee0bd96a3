/*
 * Drives the context through its function keys as the game would, checking logged service lines,
 * views added to the activity's content and dispatched status events. Ad answers arrive on the
 * main looper, so tests idle it, run single tasks or advance the clock to order each step.
 * setOnline switches the reported network to make loads succeed or fail, and Ads_ShowHalf is
 * called directly to reach each branch.
 */
package com.zalnonex.service;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREObject;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CorgienginContextTest extends ExtensionTestBase {

    private AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the last child back, so the newest banner is found; null when the content
        // holds no AdView.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        return null;
    }

    private FrameLayout.LayoutParams bannerAt(int position) {
        call("cocob", new FREObject(position));
        // Runs what the call queued on the main looper before the banner is looked up.
        idle();
        return (FrameLayout.LayoutParams) banner().getLayoutParams();
    }

    @Test
    public void initializerCreatesTheContextWithItsFunctions() {
        assertEquals(new HashSet<String>(Arrays.asList("cocoa", "cocob", "cococ", "cocod", "cocoe", "cocof", "cocox", "cocol")),
                context.getFunctions().keySet());
    }

    @Test
    public void initStartsTheServicesAndAddsTheOverlay() {
        call("cocoa");
        assertEquals(Arrays.asList("app key YOUR_UMENG_APP_KEY", "onResume"), messages("Umeng"));
        assertEquals(Arrays.asList("started YOUR_CHARTBOOST_APP_ID", "onCreate", "onStart", "onResume"), messages("Chartboost"));
        assertEquals(Arrays.asList("initialized YOUR_INMOBI_PROPERTY_ID"), messages("InMobi"));
        // The overlay is a direct child of the content view, filling it over a transparent
        // background.
        assertSame(activity.findViewById(android.R.id.content), context.mf.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, context.mf.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, context.mf.getLayoutParams().height);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) context.mf.getBackground()).getColor());

        // An interstitial appears exactly 3500 ms after init: none at 3499 ms, one a millisecond
        // later.
        idleFor(3499);
        assertTrue(shown("AdMob").isEmpty());
        idleFor(1);
        assertEquals(1, shown("AdMob").size());
    }

    @Test
    public void bannerIsAddedAndReplacedByTheNextOne() {
        FrameLayout.LayoutParams params = bannerAt(4);
        AdView first = banner();
        assertEquals(320, params.width);
        assertEquals(50, params.height);
        // At the default density the banner is 320 by 50 and drawn at 0.8 alpha.
        assertEquals(0.8f, first.getAlpha(), 0f);
        assertSame(activity.findViewById(android.R.id.content), first.getParent());

        bannerAt(0);
        assertNotSame(first, banner());
        // A new banner replaces the old one, which is detached from the content.
        assertNull(first.getParent());
    }

    @Test
    public void bannerPositionsGiveTheirGravities() {
        // Positions 0 to 2 run left, centre, right along the top; 3 to 5 do the same along the
        // bottom.
        int[] gravities = {Gravity.LEFT | Gravity.TOP, Gravity.TOP | Gravity.CENTER, Gravity.RIGHT | Gravity.TOP,
                Gravity.LEFT | Gravity.BOTTOM, Gravity.BOTTOM | Gravity.CENTER, Gravity.RIGHT | Gravity.BOTTOM};
        for (int position = 0; position <= 5; position++) {
            assertEquals(gravities[position], bannerAt(position).gravity);
        }
    }

    @Test
    @Config(qualifiers = "280dpi")
    public void bannerSizeIsScaledByDensityAndCutToInt() {
        // At 280 dpi the scale is 1.75: 320 × 1.75 = 560 wide, and 50 × 1.75 = 87.5, cut to 87
        // high.
        FrameLayout.LayoutParams params = bannerAt(0);
        assertEquals(560, params.width);
        assertEquals(87, params.height);
    }

    @Test
    public void bannerWithANonIntArgumentAddsNothing() {
        // A string makes getAsInt throw a type mismatch, so no banner is added.
        call("cocob", new FREObject("top"));
        idle();
        assertNull(banner());
    }

    @Test
    public void interstitialIsShownWhenLoaded() {
        call("cococ");
        assertTrue(shown("AdMob").isEmpty());
        idle();
        assertEquals(1, shown("AdMob").size());
    }

    @Test
    public void interstitialThatFailsTriesInMobi() {
        setOnline(false);
        call("cococ");
        // One queued task runs offline, failing the AdMob load; online again, the remaining work
        // shows InMobi's interstitial instead.
        shadowOf(Looper.getMainLooper()).runOneTask();
        setOnline(true);
        idle();
        assertTrue(shown("AdMob").isEmpty());
        assertEquals(Arrays.asList("interstitial shown: YOUR_INMOBI_PROPERTY_ID"), shown("InMobi"));
    }

    @Test
    public void showMoreShowsTheCachedMoreApps() {
        call("cocoa");
        idle();
        call("cocod");
        assertEquals(Arrays.asList("more apps shown: Default"), shown("Chartboost"));
    }

    @Test
    public void showMoreWithoutMoreAppsShowsACachedInterstitial() {
        setOnline(false);
        // Init runs offline, so its caches fail; with only an interstitial cached by hand, showing
        // more falls back to it.
        call("cocoa");
        idle();
        setOnline(true);
        Chartboost.cacheInterstitial("Default");
        idle();
        call("cocod");
        assertEquals(Arrays.asList("interstitial shown: Default"), shown("Chartboost"));
    }

    @Test
    public void showInterAdsShowsOneInterstitial() {
        call("cocoa");
        idle();
        call("cocoe");
        idle();
        // Either network may show, but exactly one interstitial does.
        assertEquals(1, shown("AdMob").size() + shown("Chartboost").size());
    }

    @Test
    public void chartboostBranchShowsACachedInterstitialAtOnce() {
        call("cocoa");
        Chartboost.cacheInterstitial("Default");
        idle();
        context.Ads_ShowHalf();
        assertEquals(Arrays.asList("interstitial shown: Default"), shown("Chartboost"));
    }

    @Test
    public void chartboostBranchCachesThenShowsOnce() {
        call("cocoa");
        idle();
        context.Ads_ShowHalf();
        // Nothing is cached yet, so the branch shows only once its requested cache arrives.
        assertTrue(shown("Chartboost").isEmpty());
        idle();
        assertEquals(Arrays.asList("interstitial shown: Default"), shown("Chartboost"));
        Chartboost.cacheInterstitial("Default");
        idle();
        // A later cache brings no second show.
        assertEquals(1, shown("Chartboost").size());
    }

    @Test
    public void chartboostBranchFailedCacheFallsBackToShowMore() {
        call("cocoa");
        idle();
        context.Ads_ShowHalf();
        // The pending cache fails offline, so the branch shows the more apps that init cached.
        setOnline(false);
        idle();
        assertEquals(Arrays.asList("more apps shown: Default"), shown("Chartboost"));
    }

    @Test
    public void closeAppWithNoInterstitialEndsAtOnceAndOnlyOnce() {
        call("cocoa");
        call("cocol");
        // With no interstitial loaded, closing dispatches the destroy status at once.
        assertEquals(Arrays.asList("GameStatus ondestroy"), events());
        idleFor(3500);
        assertEquals(1, shown("AdMob").size());
        // Init's interstitial still shows later, without a second destroy.
        assertTrue(events().isEmpty());
    }

    @Test
    public void closeAppEndsAfterTheInterstitialCloses() {
        call("cocoa");
        idleFor(3500);
        call("cocol");
        assertTrue(events().isEmpty());
        idle();
        // The two shows are init's and the close's; the destroy status waited for the looper.
        assertEquals(2, shown("AdMob").size());
        assertEquals(Arrays.asList("GameStatus ondestroy"), events());
    }

    @Test
    public void closeAppOfflineEndsWhenTheInterstitialFails() {
        call("cocoa");
        idleFor(3500);
        setOnline(false);
        call("cocol");
        idle();
        // The close's failed load still dispatches the destroy status.
        assertEquals(1, shown("AdMob").size());
        assertEquals(Arrays.asList("GameStatus ondestroy"), events());
    }

    @Test
    public void closeAppEndsWhenTheInMobiFallbackIsClosed() {
        call("cococ");
        idle();
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        call("cocol");
        // AdMob fails while the network still connects, so InMobi is tried.
        shadowOf(Looper.getMainLooper()).runOneTask();
        setOnline(true);
        idle();
        assertEquals(Arrays.asList("interstitial shown: YOUR_INMOBI_PROPERTY_ID"), shown("InMobi"));
        assertEquals(Arrays.asList("GameStatus ondestroy"), events());
    }

    @Test
    public void disposeStopsChartboostAndUmeng() {
        call("cocoa");
        // Clears init's log lines so only what dispose logs is compared.
        ShadowLog.clear();
        context.dispose();
        assertEquals(Arrays.asList("onPause", "onStop", "onDestroy"), messages("Chartboost"));
        assertEquals(Arrays.asList("onPause", "onKillProcess"), messages("Umeng"));
    }
}
