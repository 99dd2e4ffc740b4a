/*
 * Process-wide holder for the application's Resources, using the holder-class idiom: the JVM
 * creates the instance thread-safely on the first getInstance call. init must run before
 * getDensity or getResources, and each of those throws RuntimeException while resources is null.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public class AppResources {

  private Resources resources;

  private AppResources() {
  }

  public static AppResources getInstance() {
    return InstanceHolder.instance;
  }

  /** The app's start calls this once, before anything reads the resources. */
  public void init(Context context) {
    // Calling init again replaces the stored Resources with those of the new context.
    resources = context.getResources();
  }

  /**
   * Throws RuntimeException until init has run.
   */
  public float getDensity() {
    if (resources == null) {
      throw new RuntimeException("ApplicationResource never inited.");
    }

    return resources.getDisplayMetrics().density;
  }

  public Resources getResources() {
    if (resources == null) {
      throw new RuntimeException("ApplicationResource never inited.");
    }

    return resources;
  }

  private static final class InstanceHolder {

    private static AppResources instance = new AppResources();
  }
}
