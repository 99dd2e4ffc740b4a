/*
 * Holds one ActivityOwner in a final public field, set once.
 */
package app.task;

import app.callback.ui.ActivityOwner;

public class ContainerHolder {
    public final ActivityOwner canvasHolder;
    public ContainerHolder(ActivityOwner owner) {
        canvasHolder = owner;
    }
}
