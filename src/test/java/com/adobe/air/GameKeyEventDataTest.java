/*
 * Exercises the on-screen key overlay by sending hand-built multi-touch events straight to it,
 * then reading each key's layout size and the status events the keys dispatch. Keys appear after
 * the init and show calls and are found by child index. A pressed key grows by 4 pixels and sends
 * a key-down event, and a released key shrinks back and sends key-up. The tests fix how pointer
 * ids, pointer indexes and the last finger map to keys.
 */
package com.adobe.air;

import android.view.MotionEvent;
import android.view.View;

import com.adobe.air.GameKeyEventData.KeyView;
import com.zalnonex.service.ExtensionTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameKeyEventDataTest extends ExtensionTestBase {
    /**
     * Pointer index packed into the action's upper bits: with a shift of 8, ACTION_POINTER_DOWN |
     * POINTER_1 is 5 | 0x100 = 0x105, meaning the finger at index 1 went down.
     */
    private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int POINTER_2 = 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** Init, the keys shown and laid out; the overlay's key in list order. */
    private KeyView showKeys(int index) {
        call("cocoa");
        call("cocox");
        idle();
        return key(index);
    }

    private KeyView key(int index) {
        return (KeyView) context.mf.getChildAt(index);
    }

    /** A touch on the overlay, one x, y pair in overlay coordinates for each finger down. */
    private boolean touch(int action, float... xy) {
        // Pointer ids default to 0, 1, 2 in index order, so ids and indexes agree unless a test
        // passes its own.
        return touch(action, IntStream.range(0, xy.length / 2).toArray(), xy);
    }

    /** The same, with each finger's pointer id. */
    private boolean touch(int action, int[] ids, float... xy) {
        // An odd trailing coordinate is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Only the action, pointer ids and positions vary; times, state, device, source and flags
        // are zero and the precisions are 1.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        try {
            // Dispatched to the overlay rather than the window, so coordinates are in the
            // overlay's space; the result says whether a key took the touch.
            return context.mf.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    private static float x(View key) {
        // A key's centre in its parent's coordinates, which are the overlay's, matching what touch
        // sends.
        return (key.getLeft() + key.getRight()) / 2f;
    }

    private static float y(View key) {
        return (key.getTop() + key.getBottom()) / 2f;
    }

    @Test
    public void showKeyViewAddsTheSevenKeysAndHideRemovesThem() {
        showKeys(0);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        int[] codes = {69, 87, 68, 65, 32, 70, 71};
        assertEquals(codes.length, context.mf.getChildCount());
        for (int i = 0; i < codes.length; i++) {
            // The seventh key is larger: on a 600-pixel-high display it is 120 pixels square
            // against 100 for the rest.
            int size = i == 6 ? height / 5 : height / 6;
            assertEquals(codes[i], key(i).mKeyCode);
            assertNotNull(key(i).getBackground());
            assertEquals(size, key(i).getLayoutParams().width);
            assertEquals(size, key(i).getLayoutParams().height);
        }
        call("cocof");
        assertEquals(0, context.mf.getChildCount());
    }

    @Test
    public void secondShowAddsNothing() {
        showKeys(0);
        // A second show while keys are up must not add another set.
        call("cocox");
        assertEquals(7, context.mf.getChildCount());
    }

    @Test
    public void showAndHideBeforeInitDoNothing() {
        call("cocox");
        call("cocof");
        // Before init there is no overlay, and show and hide must return without throwing.
        assertNull(context.mf);
    }

    @Test
    public void touchOnAKeyPressesAndReleasesIt() throws InterruptedException {
        KeyView key = showKeys(0);
        int size = key.getLayoutParams().width;
        assertTrue(touch(MotionEvent.ACTION_DOWN, x(key), y(key)));
        assertEquals(size + 4, key.getLayoutParams().width);
        assertEquals("KeyDownEvent 69", nextEvent());
        assertTrue(touch(MotionEvent.ACTION_UP, x(key), y(key)));
        assertEquals(size, key.getLayoutParams().height);
        assertEquals("KeyUpEvent 69", nextEvent());

        // A touch away from every key is not handled and sends nothing, so nextEvent waits its 2
        // seconds and returns null.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 1, 1));
        assertNull(nextEvent());
    }

    @Test
    public void touchOnAKeysEdgeMisses() throws InterruptedException {
        KeyView key = showKeys(0);
        // The key's left edge counts as outside it.
        assertFalse(touch(MotionEvent.ACTION_DOWN, key.getLeft(), y(key)));
        assertNull(nextEvent());
    }

    @Test
    public void secondFingerPressesAndReleasesAnotherKey() throws InterruptedException {
        KeyView first = showKeys(0);
        KeyView second = key(1);
        int size = second.getLayoutParams().width;
        touch(MotionEvent.ACTION_DOWN, x(first), y(first));
        assertEquals("KeyDownEvent 69", nextEvent());

        assertTrue(touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, x(first), y(first), x(second), y(second)));
        assertEquals(size + 4, second.getLayoutParams().width);
        assertEquals("KeyDownEvent 87", nextEvent());
        assertTrue(touch(MotionEvent.ACTION_POINTER_UP | POINTER_1, x(first), y(first), x(second), y(second)));
        assertEquals(size, second.getLayoutParams().width);
        // Lifting the finger at index 1 releases only its key; the first key stays enlarged.
        assertEquals(size + 4, first.getLayoutParams().width);
        assertEquals("KeyUpEvent 87", nextEvent());
    }

    @Test
    public void fingerLiftedAfterAnotherReleasesItsOwnKey() throws InterruptedException {
        KeyView first = showKeys(0);
        KeyView second = key(1);
        KeyView third = key(2);
        int size = third.getLayoutParams().width;
        touch(MotionEvent.ACTION_DOWN, x(first), y(first));
        touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, x(first), y(first), x(second), y(second));
        touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_2, x(first), y(first), x(second), y(second), x(third), y(third));
        touch(MotionEvent.ACTION_POINTER_UP | POINTER_1, x(first), y(first), x(second), y(second), x(third), y(third));
        assertEquals(Arrays.asList("KeyDownEvent 69", "KeyDownEvent 87", "KeyDownEvent 68", "KeyUpEvent 87"),
                Arrays.asList(nextEvent(), nextEvent(), nextEvent(), nextEvent()));

        // The third finger is now at index 1, but still has pointer id 2.
        assertTrue(touch(MotionEvent.ACTION_POINTER_UP | POINTER_1, new int[] {0, 2}, x(first), y(first), x(third), y(third)));
        // The release follows the pointer id recorded at press, so the key held by id 2 comes up
        // at its new index.
        assertEquals(size, third.getLayoutParams().width);
        assertEquals("KeyUpEvent 68", nextEvent());
    }

    @Test
    public void lastFingerUpReleasesTheFirstHeldKeyInListOrder() throws InterruptedException {
        KeyView first = showKeys(0);
        KeyView second = key(1);
        int size = first.getLayoutParams().width;
        touch(MotionEvent.ACTION_DOWN, x(second), y(second));
        assertEquals("KeyDownEvent 87", nextEvent());
        touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, x(second), y(second), x(first), y(first));
        assertEquals("KeyDownEvent 69", nextEvent());

        // ACTION_UP releases the first held key in child order, here the first key rather than the
        // one under the remaining finger, which stays enlarged.
        assertTrue(touch(MotionEvent.ACTION_UP, x(second), y(second)));
        assertEquals(size, first.getLayoutParams().width);
        assertEquals(size + 4, second.getLayoutParams().width);
        assertEquals("KeyUpEvent 69", nextEvent());
    }
}
