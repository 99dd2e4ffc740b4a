/*
 * Plain record of one edit: which view, what kind, and its state before and after as strings, read
 * back through getOldValue and getNewValue.
 */
package app.dev.watermark.screen.create.history;

/**
 * One undoable edit of the view viewId. action (also type) is the kind of edit: 1 an image
 * sticker's matrix, 2 and 3 a text's matrix. direction says how it is replayed: 1 undo (back to
 * startValues), 2 redo (on to endValues).
 */
public class HistoryEntry {
    public long viewId;
    public int action;
    public int type;
    /**
     * The constructor does not set it, so it stays 0 until the caller picks undo or redo.
     */
    public int direction;
    public String startValues;
    public String endValues;

    public HistoryEntry(long viewId, int action, String startValues, String endValues) {
        this.viewId = viewId;
        this.action = action;
        this.type = action;
        this.startValues = startValues;
        this.endValues = endValues;
    }

    public String getOldValue() {
        return startValues;
    }

    public String getNewValue() {
        return endValues;
    }
}
