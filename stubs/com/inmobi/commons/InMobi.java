// Stand-in for the InMobi ad SDK's set-up (an ad service, not rebuilt here).
package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

public class InMobi {
    public static void initialize(Activity activity, String propertyId) {
        Log.i("InMobi", "initialized " + propertyId);
    }
}
