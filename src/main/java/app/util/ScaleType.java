/*
 * Enumerates three scaling modes; the values carry no data or behavior.
 */
package app.util;

public enum ScaleType {
  CENTER_CROP,
  FIT_XY,
  FIT_CENTER
}
