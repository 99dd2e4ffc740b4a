/*
 * The single static step ignores the given context and returns at once.
 */
package d.f.b.e;

import android.content.Context;

/**
 * A start step handed the application context; it has no work left in this build.
 */
public class b_2 {
    public static void a(Context context) {
    }
}
