/*
 * Holds one static int shared by all code in the process.
 */
package app.dev.watermark.state;

public class ToolState {
    public static int value;
}
