/*
 * A public static array of thirteen consecutive integer constants; the array itself can be changed
 * by callers.
 */
package app.dev.watermark;

public final class AttrIds {
  public static final int[] ids =
      new int[] {
        0x7f0303e3,
        0x7f0303e4,
        0x7f0303e5,
        0x7f0303e6,
        0x7f0303e7,
        0x7f0303e8,
        0x7f0303e9,
        0x7f0303ea,
        0x7f0303eb,
        0x7f0303ec,
        0x7f0303ed,
        0x7f0303ee,
        0x7f0303ef,
      };
}
