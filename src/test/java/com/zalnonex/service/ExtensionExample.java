package com.zalnonex.service;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the AIR runtime's part and no more: an activity for the game, the initializer read from
 * extension.xml, the context it creates, then the calls that the game makes by their keys.
 * Prints each status event and the stand-ins' log lines. Run: mvn -q test -Dtest=ExtensionExample
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample {

    /** As the runtime does: the Android initializer that extension.xml names creates the context. */
    static FREContext load(Activity activity) throws Exception {
        String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/extension.xml"))
                .getElementsByTagName("initializer").item(0).getTextContent().trim();
        FREExtension extension = (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
        extension.initialize();
        FREContext context = extension.createContext(null);
        context.setActivity(activity);
        return context;
    }

    /** A one-finger touch as the device delivers it to the window, at a view's centre. */
    static void touch(Activity activity, int action, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = load(activity);
        Map<String, FREFunction> functions = context.getFunctions();
        FREObject[] none = new FREObject[0];

        functions.get("cocoa").call(context, none);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        functions.get("cocob").call(context, new FREObject[] {new FREObject(4)});
        functions.get("cocox").call(context, none);
        shadowOf(Looper.getMainLooper()).idle();

        // The overlay is the view that Init added last to the game's content; tap its first key.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View key = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        touch(activity, MotionEvent.ACTION_DOWN, key);
        touch(activity, MotionEvent.ACTION_UP, key);
        for (int i = 0; i < 2; i++) {
            System.out.println("status: " + context.statusEvents.take());
        }

        for (String call : new String[] {"cococ", "cocod", "cocoe", "cocof", "cocol"}) {
            functions.get(call).call(context, none);
            shadowOf(Looper.getMainLooper()).idle();
        }
        context.dispose();
        for (String event; (event = context.statusEvents.poll()) != null; ) {
            System.out.println("status: " + event);
        }
    }
}
