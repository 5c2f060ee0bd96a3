/*
 * Native side of an AIR extension: getFunctions maps short names to FREFunction objects that the
 * ActionScript side calls to start the ad, analytics and keypad services, show banners and
 * interstitials, toggle the keypad and request an exit. Init must run first, because it stores the
 * context in ctx, creates the overlay mf and the keypad kv, and starts Chartboost, InMobi and
 * analytics that later calls rely on. A failed AdMob interstitial falls back to InMobi, and a
 * failed Chartboost interstitial falls back to its more-apps page. The static isExit flag marks a
 * pending exit; several ad callbacks check it and then send the GameStatus ondestroy event.
 */
package com.zalnonex.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adobe.air.GameKeyEventData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CorgienginContext extends FREContext {
	
    /**
     * Static and created lazily by ShowInterstitial; inmobi_listener shows it as soon as it loads.
     */
    public static IMInterstitial inmobi_interstitial = null;
    /**
     * Set by onBackPressed; each callback that acts on it clears it before AppDestroy, so a later
     * callback does not send the exit event again.
     */
    public static boolean isExit = false;
    /**
     * Set by Ads_ShowHalf; tells the Chartboost delegate to show the interstitial once caching
     * ends, or to fall back to Ads_ShowMore if caching fails.
     */
    public static boolean cb_show_interstitial = false;
	
	/**
	 * Set by Init to the context the runtime passed in; HideKeyView and ShowKeyView treat null as
	 * not yet initialized.
	 */
	protected CorgienginContext ctx;
    String appid = "YOUR_CHARTBOOST_APP_ID";
    String appkey = "YOUR_CHARTBOOST_APP_SIGNATURE";
	
    /**
     * Gravity flags for the banner, filled by setPosition from the Banner argument; 0 until Banner
     * runs.
     */
    private int ad_position = 0;
    /**
     * Full-screen overlay created by Init; the keypad buttons are added to it.
     */
    public FrameLayout mf = null;
    /**
     * Created in CreateKeypadViews with ctx and mf, so it exists only after Init.
     */
    public GameKeyEventData kv = null;
    private String ads_id = "YOUR_INMOBI_PROPERTY_ID";
    
    /**
     * Shows the InMobi interstitial the moment it loads, and finishes a pending exit when the ad
     * is dismissed, fails or sends the user out of the app.
     */
    public IMInterstitialListener inmobi_listener = new IMInterstitialListener() {
        @Override
        public void onShowInterstitialScreen(IMInterstitial ad) {
        }

        @Override
        public void onLeaveApplication(IMInterstitial ad) {
            if(isExit){
                isExit = false;
                AppDestroy();
            }
        }

        @Override
        public void onInterstitialInteraction(IMInterstitial ad,
                Map<String, String> params) {
        }

        @Override
        public void onInterstitialFailed(IMInterstitial ad,
                IMErrorCode errorCode) {
            if(isExit){
                isExit = false;
                AppDestroy();
            }
        }

        @Override
        public void onInterstitialLoaded(IMInterstitial ad) {
                            
            if (inmobi_interstitial != null) {
                inmobi_interstitial.show();
            }
        }
         
        public void onDismissInterstitialScreen(IMInterstitial ad) {
            if(isExit){
                isExit = false;
                AppDestroy();
            }
        }
    };
    
    /**
     * A cached interstitial is shown only when Ads_ShowHalf asked for one, and a failed load falls
     * back to Ads_ShowMore just once, because the flag is cleared first.
     */
    private ChartboostDelegate Delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            if(cb_show_interstitial){
                cb_show_interstitial = false;
                Chartboost.showInterstitial("Default");
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
        }

        @Override
        public void didDismissMoreApps(String location) {
        }
        
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if(cb_show_interstitial){
                cb_show_interstitial = false;
                Ads_ShowMore();
            }
            super.didFailToLoadInterstitial(location, error);
        }
    };
    
    /**
     * adView is the newest banner request; gView is set to that same view once it has loaded and
     * been added, so a non-null gView means a banner is on screen.
     */
    private AdView adView = null;
    private View gView = null;
    private InterstitialAd admob_interstitial = null;
	
	/**
	 * Fills ctx before ChartboostInit reads ctx.getActivity() and before CreateKeypadViews hands
	 * ctx to GameKeyEventData, so the order of these steps matters.
	 */
	public class Init implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			ctx = (CorgienginContext)context;
            AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
            
            mf = new FrameLayout(getActivity());
            ChartboostInit();
            CreateKeypadViews();

            InMobi.initialize(getActivity(), ads_id);
            MobclickAgent.onResume(getActivity());

            // The Handler is bound to the looper of the thread running Init, so the first
            // interstitial is requested on that thread 3.5 seconds later.
            new Handler().postDelayed(new Runnable() {
                public void run() { 
                    Admob_InterstitialAd();
                }
            }, 3500);        
            return null;
		}
	}
	
	/**
	 * args[0] picks the banner corner; if it is not an integer, getAsInt throws
	 * FRETypeMismatchException, which is printed, and no banner is requested.
	 */
	public class Banner implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			try {
                setPosition(args[0].getAsInt());
                Admob_AdBanner();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (FRETypeMismatchException e) {
				e.printStackTrace();
			} catch (FREInvalidObjectException e) {
				e.printStackTrace();
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}			
			return null;
		}
	}	
	
	public class Interstitial implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
            Admob_InterstitialAd();
			return null;
		}
	}	
	
    public class ShowMore implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            Ads_ShowMore();
            return null;
        }
    }
    
    /**
     * nextInt(2) returns 0 or 1, so AdMob and Chartboost are each chosen with equal odds.
     */
    public class ShowInterAds implements FREFunction {
        @Override
        public FREObject call(FREContext context, FREObject[] args) {
            int idx =new Random().nextInt(2);
            
            if (idx == 0) {
                Admob_InterstitialAd();
            } else {
                Ads_ShowHalf();
            }
            return null;
        }
    }
    
    /**
     * ctx is set in the same Init call that creates kv, so this check stands for whether Init has
     * run.
     */
    public class HideKeyView implements FREFunction{
    	@Override
    	public FREObject call(FREContext context, FREObject[] args){
    		if(ctx != null){
    			kv.KeyViewRemove();
    		}
    		return null;   		
    	}
    	
    }
    
    public class ShowKeyView implements FREFunction{
    	@Override
    	public FREObject call(FREContext context, FREObject[] args){
    		if(ctx != null){
    			kv.KeyViewAdd();
    		}
    		return null;   		
    	}
    	
    }    
    
    /**
     * Runs the back-button exit flow, which may show an ad before the exit event goes out.
     */
    public class CloseApp implements FREFunction{
    	@Override
    	public FREObject call(FREContext context, FREObject[] args){
                onBackPressed();
                return null;   		
    	}
    	
    }    
    
    /**
     * Starts Chartboost with this context's activity and runs its create, start and resume steps
     * here; dispose sends the matching pause, stop and destroy.
     */
    public void ChartboostInit() {
        Chartboost.startWithAppId(ctx.getActivity(), appid, appkey);
        Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkAir);
        Chartboost.setImpressionsUseActivities(true);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(Delegate);
        Chartboost.onCreate(getActivity());
        Chartboost.onStart(getActivity());
        Chartboost.onResume(getActivity());
        // The more-apps page is pre-cached only when a network is up.
        if(iNetworkConnect()){
            Chartboost.cacheMoreApps("Default");
        }
    }
    
    /**
     * True while a network connection exists or is being set up; false when there is no active
     * network.
     */
    public boolean iNetworkConnect() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }
    
    /**
     * Keeps one InMobi interstitial and starts a new load on each call; the ad is shown by
     * inmobi_listener when loading completes.
     */
    public void ShowInterstitial() {
        if (inmobi_interstitial == null) {
            inmobi_interstitial = new IMInterstitial(getActivity(), ads_id);
        }

        inmobi_interstitial.setIMInterstitialListener(inmobi_listener);
        inmobi_interstitial.loadInterstitial();
    }
    
    /**
     * Shows a cached Chartboost interstitial at once; otherwise it sets cb_show_interstitial so
     * the delegate shows one when caching ends. Offline, the flag stays set until a later cache
     * completes or fails.
     */
    public void Ads_ShowHalf() {
        if (Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
        } else {
            cb_show_interstitial = true;
            if(iNetworkConnect()){
                Chartboost.cacheInterstitial("Default");
            }      
        }
    }
    
    /**
     * Prefers the more-apps page, then an already cached interstitial; with neither cached it
     * shows and requests nothing.
     */
    public void Ads_ShowMore() {
        if (Chartboost.hasMoreApps("Default")) {
            Chartboost.showMoreApps("Default");
        } else if (Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
        }
    }
    
    /**
     * Returns true only when Chartboost handled the back press. Otherwise the exit runs through an
     * AdMob ad when its object exists, or is sent at once.
     */
    public Boolean onBackPressed() {
        isExit = true;
        // When Chartboost consumes back, it only closed its ad and the game goes on.
        if (Chartboost.onBackPressed()) {
            isExit = false;
            return true;
        }
        // A fresh AdMob load is started, and its close or offline-failure callbacks later send the
        // exit event.
        if(admob_interstitial!=null){
            Admob_InterstitialAd();  
        }else{
            isExit = false;
            AppDestroy();
        }
        return false;
    }
    
    public void Admob_AdBanner() {
        // Only one banner is kept. The last one, shown or still loading, is destroyed before a
        // new one is requested.
        if (adView != null) {
            RemoveAdsView();
        }

        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // Attached after loadAd; the banner joins the screen only on its first successful load,
        // because gView stays set until RemoveAdsView.
        AdListener admob_listener = new AdListener() {
            public void onAdLoaded() {
                if (gView == null) {
                    // 320x50 dp converted to pixels, e.g. at density 2.0 the banner is 640x100;
                    // the compound assignment truncates to int.
                    int diWidth = 320;
                    int diHeight = 50;
                    float density = getActivity().getResources().getDisplayMetrics().density;
                    diWidth *= density;
                    diHeight *= density;

                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                            diWidth, diHeight);
                    bannerParams.gravity = ad_position;

                    // setAlpha exists only from API level 11, so older devices show the banner
                    // fully opaque.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        adView.setAlpha(0.8f);
                    }

                    getActivity().addContentView(adView, bannerParams);
                    adView.setVisibility(View.VISIBLE);
                    gView = adView;
                }
            }

            public void onAdFailedToLoad(int errorCode) {
            }
        };

        adView.setAdListener(admob_listener);
    }
    
    /**
     * Destroys the banner and detaches it from its parent if it was shown; both fields are reset,
     * so the next Admob_AdBanner starts fresh.
     */
    public void RemoveAdsView() {
        if (adView != null) {
            adView.destroy();
            if (gView != null) {
                ((ViewGroup) gView.getParent()).removeView(gView);
            }
            adView = null;
            gView = null;
        }
    }
    
    /**
     * Creates the AdMob interstitial once and requests a new ad on each call, replacing the
     * previous listener each time. A loaded ad is shown; if isLoaded is false, InMobi is tried
     * instead.
     */
    public void Admob_InterstitialAd() {
        if (admob_interstitial == null) {
            admob_interstitial = new InterstitialAd(getActivity());
            admob_interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        }

        if (admob_interstitial != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(adRequest);

            AdListener admob_Listener = new AdListener() {
                public void onAdLoaded() {
                    if (admob_interstitial.isLoaded()) {
                        admob_interstitial.show();
                    } else {
                        ShowInterstitial();
                    }
                }
                
                // During a pending exit with no network the exit event is sent at once; any other
                // failure falls back to InMobi.
                public void onAdFailedToLoad(int errorCode) {
                    if(isExit && !iNetworkConnect()){
                        isExit = false;
                        AppDestroy();
                    }else{
                        ShowInterstitial();
                    }
                }
                
                public void onAdClosed() {
                    if(isExit){
                        isExit = false;
                        AppDestroy();
                    }
                }
            };

            admob_interstitial.setAdListener(admob_Listener);
        }
    }
    
    private void setPosition(int adPos) {
        switch (adPos) {
            case 0:
                ad_position = Gravity.LEFT | Gravity.TOP;
                break;
            case 1:
                ad_position = Gravity.TOP | Gravity.CENTER;
                break;
            case 2:
                ad_position = Gravity.RIGHT | Gravity.TOP;
                break;
            case 3:
                ad_position = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                ad_position = Gravity.BOTTOM | Gravity.CENTER;
                break;
            // Any value outside 0 to 4, negatives included, places the banner bottom-right.
            default:
                ad_position = Gravity.RIGHT | Gravity.BOTTOM;
        }   
    }
    
    /**
     * Builds the keypad over a transparent full-screen layout, so the game stays visible beneath
     * the keys.
     */
    private void CreateKeypadViews() {
        kv = new GameKeyEventData(ctx,mf);
        // The overlay is transparent, so it covers the screen without hiding the game.
        mf.setBackgroundColor(Color.TRANSPARENT);
        mf.setFocusable(true);
        mf.setFocusableInTouchMode(true);
        
        // Every touch on the overlay goes to kv.onTouchEvent, and its false return reports the
        // touch as not handled.
        mf.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return kv.onTouchEvent(event);
            }
        });

        // addContentView places mf above the activity's existing content, filling it in both
        // directions.
        getActivity().addContentView(mf,
                new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.RGBA_8888));
    }
    
    /**
     * Closes nothing itself; it sends the GameStatus ondestroy status event for the ActionScript
     * side to act on.
     */
    public void AppDestroy() {
    	dispatchStatusEventAsync("GameStatus",
                "ondestroy");
    }
    
	/**
	 * Ends the Chartboost lifecycle begun in ChartboostInit and closes the analytics session
	 * resumed in Init.
	 */
	@Override
	public void dispose() {
        Chartboost.onPause(getActivity());
        Chartboost.onStop(getActivity());
        Chartboost.onDestroy(getActivity());
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onKillProcess(getActivity());
	}

	/**
	 * Keys are the names the ActionScript side uses to call each function; every call builds new
	 * function objects.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("cocoa", new Init());
		functionMap.put("cocob", new Banner());
		functionMap.put("cococ", new Interstitial());
		functionMap.put("cocod", new ShowMore());
		functionMap.put("cocoe", new ShowInterAds());
		functionMap.put("cocof", new HideKeyView());
		functionMap.put("cocox", new ShowKeyView());
		functionMap.put("cocol", new CloseApp());
		return functionMap;
	}

}
