// Stand-in for the AIR runtime's extension context (a host program, not rebuilt here): the host
// hands in the game's activity and reads the status events that the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class FREContext {
    /** "code level" of each dispatched status event, in order; the host's part reads it. */
    public final BlockingQueue<String> statusEvents = new LinkedBlockingQueue<String>();
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /** Called by the host's part, as the runtime does for the activity that runs the game. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Safe from any thread. */
    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(code + " " + level);
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
