/*
 * Keeps an undo/redo history of edit steps as two JSON files under filesDir/history: undo.txt
 * holds the applied steps, and redo.txt holds the step list plus an index_undo pointer into it.
 * saveHistory appends a step, undo pops the newest step and points index_undo at it, and redo
 * replays the step at index_undo and moves the pointer forward. Each does its read-modify-write on
 * a new thread under HISTORY_LOCK and then refreshes the static counts that refreshButtonStates
 * turns into button states. For example, saving A and B gives undo [A, B], redo [A, B] with
 * index_undo 1; undo returns B and leaves undo [A]; redo then returns B, restoring undo [A, B]
 * with index_undo 2.
 */
package app.dev.watermark.io;

import android.app.Activity;
import android.util.Log;

import app.dev.watermark.screen.create.history.HistoryEntry;
import app.dev.watermark.util.AnalyticsLogger;

import app.callback2.TaskListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

// File: UndoRedoHistory.java
public class UndoRedoHistory {
    /**
     * Cached lengths of the redo and undo history arrays, set only after a successful save, undo
     * or redo; both start at 0 and createHistoryFiles does not reset them.
     */
    private static int redoCount = 0;
    private static int undoCount = 0;
    /**
     * Serializes the file reads and writes of the worker threads in redo, saveHistory and undo;
     * createHistoryFiles does not take it.
     */
    private static final Object HISTORY_LOCK = new Object();

    public interface ButtonStateListener {
        void setUndoEnabled(boolean enabled);
        void setRedoEnabled(boolean enabled);
    }

    /**
     * Undo is enabled while any step is applied, and redo while the lists differ in length; e.g.
     * counts 2 and 2 after a save disable redo, and after one undo, 1 undo against 2 redo enables
     * it.
     */
    public static void refreshButtonStates(ButtonStateListener listener) {
        listener.setUndoEnabled(undoCount != 0);
        listener.setRedoEnabled(redoCount != undoCount);
    }

    /**
     * Resets both files to empty histories, with index_undo 0, on a new thread and returns before
     * they are written; a failure is only logged as an analytics event. The other operations need
     * these files, because a missing one reads as an empty string that the JSON parser rejects.
     */
    public static void createHistoryFiles(Activity activity) {
        new Thread(() -> {
            try {
                File filesDir = activity.getFilesDir();
                File historyDir = new File(filesDir, "history");
                if (!historyDir.exists()) {
                    historyDir.mkdir();
                }
                File undoFile = new File(historyDir, "undo.txt");
                if (undoFile.exists()) {
                    undoFile.delete();
                }
                JSONObject undoJson = new JSONObject();
                undoJson.put("type", "undo");
                undoJson.put("history", new JSONArray());
                FileUtils.writeText(undoJson.toString(), undoFile.getAbsolutePath());
                File redoFile = new File(historyDir, "redo.txt");
                if (redoFile.exists()) {
                    redoFile.delete();
                }
                JSONObject redoJson = new JSONObject();
                redoJson.put("type", "redo");
                redoJson.put("index_undo", 0);
                redoJson.put("history", new JSONArray());
                FileUtils.writeText(redoJson.toString(), redoFile.getAbsolutePath());
            } catch (Exception e) {
                AnalyticsLogger.logEvent("error_create_history");
            }
        }).start();
    }

    /**
     * Replays the redo entry at index_undo as direction 2, appends it back to the undo list and
     * advances index_undo. onStart runs on the caller's thread, while onResult and onError run on
     * the worker thread. onResult fires before the files are written.
     */
    public static void redo(Activity activity, TaskListener taskListener) {
        taskListener.onStart();
        new Thread(() -> {
            synchronized (HISTORY_LOCK) {
                try {
                    File filesDir = activity.getFilesDir();
                    File historyDir = new File(filesDir, "history");
                    if (!historyDir.exists()) {
                        historyDir.mkdir();
                    }
                    File undoFile = new File(historyDir, "undo.txt");
                    File redoFile = new File(historyDir, "redo.txt");

                    // A missing file reads as an empty string, which the JSONObject constructor
                    // rejects, so control goes to the catch and onError.
                    String undoContent = FileUtils.readText(undoFile.getAbsolutePath());
                    String redoContent = FileUtils.readText(redoFile.getAbsolutePath());

                    JSONObject undoJson = new JSONObject(undoContent);
                    JSONObject redoJson = new JSONObject(redoContent);

                    JSONArray redoHistory = redoJson.optJSONArray("history");
                    int indexUndo = redoJson.optInt("index_undo");

                    // index_undo equal to the redo length means no step is left to replay; e.g.
                    // redo history [A, B] with index_undo 2 reports an error rather than reading
                    // past the end.
                    if (indexUndo >= redoHistory.length()) {
                        taskListener.onError("index > size");
                    } else {
                        JSONObject item = redoHistory.getJSONObject(indexUndo);
                        long idView = item.optLong("id_view");
                        int action = item.optInt("action");
                        String startValues = item.optString("start_values");
                        String endValues = item.optString("end_values");

                        HistoryEntry history = new HistoryEntry(idView, action, startValues, endValues);
                        history.direction = 2;
                        taskListener.onResult(history);

                        indexUndo++;
                        redoJson.put("index_undo", indexUndo);

                        JSONArray undoHistory = undoJson.optJSONArray("history");
                        // Appends the replayed JSON object itself, so the undo list regains the
                        // step that undo removed.
                        undoHistory.put(item);

                        FileUtils.writeText(undoJson.toString(), undoFile.getAbsolutePath());
                        FileUtils.writeText(redoJson.toString(), redoFile.getAbsolutePath());

                        // The redo length does not change here, while undoCount grows by one,
                        // closing the gap that refreshButtonStates reads.
                        redoCount = redoJson.optJSONArray("history").length();
                        undoCount = undoJson.optJSONArray("history").length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsLogger.logEvent("error_redo_history");
                    taskListener.onError(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Records a new edit on a new thread: appends it to the undo list, makes the redo list that
     * same full list, and sets index_undo to its last position; e.g. saving C onto undo [A, B]
     * gives both files [A, B, C] with index_undo 2. Errors are only logged.
     */
    public static void saveHistory(Activity activity, HistoryEntry newHistory) {
        Log.i("historyEditTask", "saveHistoryUndo: action = " + newHistory.action);
        new Thread(() -> {
            synchronized (HISTORY_LOCK) {
                try {
                    File filesDir = activity.getFilesDir();
                    File historyDir = new File(filesDir, "history");
                    if (!historyDir.exists()) {
                        historyDir.mkdir();
                    }
                    File undoFile = new File(historyDir, "undo.txt");
                    File redoFile = new File(historyDir, "redo.txt");

                    String undoContent = FileUtils.readText(undoFile.getAbsolutePath());
                    String redoContent = FileUtils.readText(redoFile.getAbsolutePath());

                    JSONObject undoJson = new JSONObject(undoContent);
                    JSONObject redoJson = new JSONObject(redoContent);

                    JSONArray undoHistory = undoJson.optJSONArray("history");

                    JSONObject historyObj = new JSONObject();
                    historyObj.put("id_view", newHistory.viewId);
                    historyObj.put("action", newHistory.action);
                    historyObj.put("start_values", newHistory.startValues);
                    historyObj.put("end_values", newHistory.endValues);

                    undoHistory.put(historyObj);
                    // The redo history becomes the undo array itself, so both files are written
                    // with the same step list and any steps that were undone but not redone are
                    // dropped.
                    redoJson.put("history", undoHistory);

                    int lastIndex = undoHistory.length() - 1;
                    redoJson.put("index_undo", lastIndex);

                    FileUtils.writeText(undoJson.toString(), undoFile.getAbsolutePath());
                    FileUtils.writeText(redoJson.toString(), redoFile.getAbsolutePath());

                    redoCount = redoJson.optJSONArray("history").length();
                    undoCount = undoJson.optJSONArray("history").length();
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsLogger.logEvent("error_save_history");
                }
            }
        }).start();
    }

    /**
     * Pops the newest undo entry and returns it as direction 1. The redo list is left intact so redo
     * can replay it.
     */
    public static void undo(Activity activity, TaskListener taskListener) {
        taskListener.onStart();
        new Thread(() -> {
            synchronized (HISTORY_LOCK) {
                try {
                    File filesDir = activity.getFilesDir();
                    File historyDir = new File(filesDir, "history");
                    if (!historyDir.exists()) {
                        historyDir.mkdir();
                    }
                    File undoFile = new File(historyDir, "undo.txt");
                    File redoFile = new File(historyDir, "redo.txt");

                    String undoContent = FileUtils.readText(undoFile.getAbsolutePath());
                    JSONObject undoJson = new JSONObject(undoContent);

                    String redoContent = FileUtils.readText(redoFile.getAbsolutePath());
                    JSONObject redoJson = new JSONObject(redoContent);

                    JSONArray undoHistory = undoJson.optJSONArray("history");
                    // With an empty undo list nothing is written and onError is called instead.
                    if (undoHistory.length() > 0) {
                        JSONObject item = undoHistory.getJSONObject(undoHistory.length() - 1);
                        long idView = item.optLong("id_view");
                        int action = item.optInt("action");
                        String startValues = item.optString("start_values");
                        String endValues = item.optString("end_values");

                        HistoryEntry history = new HistoryEntry(idView, action, startValues, endValues);
                        history.direction = 1;
                        // Delivered before the trimmed lists are written, and on the worker
                        // thread.
                        taskListener.onResult(history);

                        // Rebuilds the array without its last element instead of removing in
                        // place; e.g. [A, B, C] becomes [A, B].
                        JSONArray newUndoHistory = new JSONArray();
                        for (int i = 0; i < undoHistory.length() - 1; i++) {
                            newUndoHistory.put(undoHistory.optJSONObject(i));
                        }
                        // Uses the length before popping minus one, the position of the popped
                        // step in the redo list as saveHistory leaves the lists; e.g. popping C
                        // from [A, B, C] sets 2, so the next redo replays C.
                        redoJson.put("index_undo", undoHistory.length() - 1);
                        undoJson.put("history", newUndoHistory);

                        FileUtils.writeText(undoJson.toString(), undoFile.getAbsolutePath());
                        FileUtils.writeText(redoJson.toString(), redoFile.getAbsolutePath());

                        // Update counts
                        redoCount = redoJson.optJSONArray("history").length();
                        // After popping C from three steps, undoCount is 2 while redoCount stays
                        // 3, which enables redo in refreshButtonStates.
                        undoCount = undoJson.optJSONArray("history").length();
                    } else {
                        taskListener.onError("size < 0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsLogger.logEvent("error_undo_history");
                    taskListener.onError(e.getMessage());
                }
            }
        }).start();
    }
}
