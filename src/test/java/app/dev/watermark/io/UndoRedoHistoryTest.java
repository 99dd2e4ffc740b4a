package app.dev.watermark.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.callback2.TaskListener;
import app.dev.watermark.screen.create.history.HistoryEntry;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's file-backed undo and redo lists. */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoHistoryTest {
    private Activity activity;

    private static void waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 200 && !(file.exists() && FileUtils.readText(file.getAbsolutePath()).contains(text)); i++) {
            Thread.sleep(10);
        }
    }

    private HistoryEntry step(boolean undo) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        TaskListener listener = new TaskListener() {
            public void onStart() {
            }

            public void onResult(Object entry) {
                result.complete(entry);
            }

            public void onError(String message) {
                result.complete(message);
            }
        };
        if (undo) {
            UndoRedoHistory.undo(activity, listener);
        } else {
            UndoRedoHistory.redo(activity, listener);
        }
        HistoryEntry entry = (HistoryEntry) result.get(5, TimeUnit.SECONDS);
        Thread.sleep(100); // the lists are written after the entry is handed on
        return entry;
    }

    @Test
    public void undoAfterRedoRestoresTheStartValues() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File redo = new File(activity.getFilesDir(), "history/redo.txt");
        UndoRedoHistory.createHistoryFiles(activity);
        waitFor(redo, "index_undo");
        UndoRedoHistory.saveHistory(activity, new HistoryEntry(7, 1, "start1", "end1"));
        waitFor(redo, "end1");
        UndoRedoHistory.saveHistory(activity, new HistoryEntry(7, 2, "start2", "end2"));
        waitFor(redo, "end2");

        HistoryEntry undone = step(true);
        assertEquals(2, undone.action);
        assertEquals(1, undone.direction);
        assertEquals("start2", undone.getOldValue());
        HistoryEntry redone = step(false);
        assertEquals(2, redone.direction);
        assertEquals("end2", redone.getNewValue());
        HistoryEntry again = step(true);
        assertEquals(1, again.direction);
        assertEquals("start2", again.getOldValue());
        assertEquals("start1", step(true).getOldValue());

        boolean[] states = new boolean[2];
        UndoRedoHistory.refreshButtonStates(new UndoRedoHistory.ButtonStateListener() {
            public void setUndoEnabled(boolean enabled) {
                states[0] = enabled;
            }

            public void setRedoEnabled(boolean enabled) {
                states[1] = enabled;
            }
        });
        assertEquals(false, states[0]);
        assertTrue(states[1]);
    }
}
