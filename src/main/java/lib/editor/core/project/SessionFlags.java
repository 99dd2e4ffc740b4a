/*
 * A single static, unsynchronized flag shared by all code in the process.
 */
package lib.editor.core.project;

public class SessionFlags {
    /** True while an editing session is open. */
    public static boolean active;
}
