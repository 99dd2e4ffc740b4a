package app.util;

import android.content.res.Resources;

public class AppResources {

  private Resources resources;

  private AppResources() {
  }

  /**
   * The nested holder class creates the single instance on the first getInstance call, with
   * thread-safe class initialization and no locking.
   */
  public static AppResources getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Throws RuntimeException until resources has been set.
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
