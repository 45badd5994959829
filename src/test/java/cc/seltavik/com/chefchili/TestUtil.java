/*
 * Advances Robolectric's main looper. waitFor polls a condition under a ten-second wall-clock
 * limit, and settle moves the clock three seconds at once.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work that AsyncTask, Glide or the stand-ins post back to the main looper. */
public final class TestUtil {

    private TestUtil() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper's clock 100 ms and runs what is due; the 10 ms real
            // sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true on the
            // last poll still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets animations and delayed posts run to their end. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
