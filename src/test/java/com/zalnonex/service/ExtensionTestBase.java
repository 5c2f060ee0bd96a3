package com.zalnonex.service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a game activity and the context that the extension's initializer creates
 * for it, with the context's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExtensionTestBase {
    protected Activity activity;
    protected CorgienginContext context;
    private NetworkInfo network;

    @Before
    public void startExtension() throws Exception {
        CorgienginContext.isExit = false;
        CorgienginContext.cb_show_interstitial = false;
        CorgienginContext.inmobi_interstitial = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = (CorgienginContext) ExtensionExample.load(activity);
        network = connectivity().getActiveNetworkInfo();
    }

    protected ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    /** Calls a function by its key, as the game does. */
    protected void call(String key, FREObject... args) {
        context.getFunctions().get(key).call(context, args);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What a stand-in logged under its tag, in order. */
    protected static List<String> messages(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The ads that a stand-in logged as shown. */
    protected static List<String> shown(String tag) {
        List<String> shown = messages(tag);
        shown.removeIf(message -> !message.contains("shown"));
        return shown;
    }

    /** The next status event, waiting for one that a key's thread dispatches; null after 2 s. */
    protected String nextEvent() throws InterruptedException {
        return context.statusEvents.poll(2, TimeUnit.SECONDS);
    }

    protected List<String> events() {
        List<String> events = new ArrayList<String>();
        context.statusEvents.drainTo(events);
        return events;
    }
}
