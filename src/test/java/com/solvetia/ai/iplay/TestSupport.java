/*
 * Lets Robolectric tests run real background work against a paused main looper: idle and waitUntil
 * advance the looper in small real-time steps. The reset helpers clear process-wide statics left
 * behind by earlier tests in the same sandbox.
 */
package com.solvetia.ai.iplay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.aitak.server.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

/** Shared test helpers: the stand-in server and waiting on the paused main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer server() {
        return StandInServer.start();
    }

    /**
     * Gives the test a new default EventBus: screens and services of earlier tests in this sandbox
     * were never destroyed and would still answer the events.
     */
    public static void newEventBus() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            // Clearing the static field makes the next EventBus.getDefault build a fresh bus with
            // no subscribers.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes FileProvider read its roots again: it keeps them for the process, and each test has
     * its own files dir.
     */
    public static void forgetFileProviderRoots() {
        try {
            Field field = FileProvider.class.getDeclaredField("sCache");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper in small steps until the condition holds; fails after timeoutMs. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked before each 50 ms step, so a wait can run about one step past
        // timeoutMs before it fails.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            idle(50);
        }
    }

    /**
     * Lets background threads work for ms while the main looper runs what they post; its clock
     * moves on with the real one, so delayed messages (a player's) come due.
     */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The body runs at least once, so idle(0) still steps the looper for 10 ms before the
        // final idle.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt keeps its flag and returns early, skipping the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever has come due by the time the wait ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
