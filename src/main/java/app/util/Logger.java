/*
 * Thin static wrappers over android.util.Log at error, warning and info levels, with variants that
 * also pass a Throwable so Log prints its stack trace.
 */
package app.util;

import android.util.Log;

public class Logger {

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }

  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void warn(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
    Log.w(tag, msg, throwable);
  }
}
