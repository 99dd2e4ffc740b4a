/*
 * Sets a private static field of ButterKnife through reflection, so it needs no instance and can
 * run before any activity exists.
 */
package testsupport;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's click debounce is one static flag that a post to the main looper turns back on; a test that
 * ends before that post runs leaves it off, and every later bound click in the JVM does nothing.
 * Call {@link #enable()} in a {@code @Before}.
 */
public final class BoundClicks {

    private BoundClicks() {
    }

    public static void enable() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The null target is allowed because the field is static. True lets the next bound
            // click through.
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once, instead of leaving clicks
            // silently dead.
            throw new AssertionError(e);
        }
    }
}
