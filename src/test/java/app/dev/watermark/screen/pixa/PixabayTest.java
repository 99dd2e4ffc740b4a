/*
 * Drives the Pixabay search opened from the editor's sticker panel against the test server. The
 * first test covers the search that runs on opening, narrowed searches, the no-result text, and a
 * tapped hit that is downloaded under stickers/downloaded and added as the only sticker on the
 * canvas, after which the search is no longer shown. The second test destroys the editor while a
 * search is still running and checks that the late answer still sets the status text.
 */
package app.dev.watermark.screen.pixa;

import static app.dev.watermark.screen.sticker.Panels.openStickers;
import static app.dev.watermark.screen.sticker.Panels.tap;
import static app.dev.watermark.screen.sticker.Panels.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.screen.create.CreateActivity;

import com.logomaker.ff.gs.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Editor;
import testsupport.TestServer;

/** Pixabay search, opened from the sticker panel's search button. */
@RunWith(RobolectricTestRunner.class)
public class PixabayTest {

    @Test
    public void aSearchedImageIsDownloadedAndAddedAsASticker() {
        TestServer.start();
        CreateActivity editor = Editor.start(1080, 1080);
        // The search button in the sticker panel opens the fragment tagged "pixaFragment".
        openStickers(editor).getView().findViewById(R.id.llSearch).performClick();
        Editor.idle();
        View search = editor.getSupportFragmentManager().findFragmentByTag("pixaFragment").getView();
        RecyclerView grid = search.findViewById(R.id.rePixa);
        // The search that runs when the fragment opens, with the box's initial text, gives four
        // hits from the test server.
        until(() -> grid.getAdapter().getItemCount() == 4);

        ((EditText) search.findViewById(R.id.edSearch)).setText("red ball");
        search.findViewById(R.id.btnSearch).performClick();
        until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.edSearch)).setText("nothing");
        search.findViewById(R.id.btnSearch).performClick();
        until(() -> grid.getAdapter().getItemCount() == 0);
        // A search with zero hits shows the no_result text.
        assertEquals(editor.getString(R.string.no_result), ((TextView) search.findViewById(R.id.tvEmpty)).getText().toString());

        ((EditText) search.findViewById(R.id.edSearch)).setText("ball");
        search.findViewById(R.id.btnSearch).performClick();
        until(() -> grid.getAdapter().getItemCount() == 1);
        // Tapping the first hit sends it to the listener, which downloads it as a sticker.
        tap(grid, 0);
        ViewGroup canvas = editor.findViewById(R.id.llContainer);
        until(() -> canvas.getChildCount() == 1);
        assertEquals(1, canvas.getChildCount());
        // The downloaded image is kept in the app's files as stickers/downloaded/ball_1280.png.
        assertTrue(new File(editor.getFilesDir(), "stickers/downloaded/ball_1280.png").isFile());
        // The search view is no longer shown once the sticker is added.
        assertFalse(search.isShown());
    }

    @Test
    public void anAnswerThatComesAfterTheEditorClosedIsKeptOffScreen() {
        TestServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateLauncher.launch(host, 1080, 1080, 845);
        // The launcher's started intent is fed into a controller, so the test can destroy this
        // editor later.
        ActivityController<CreateActivity> controller = Robolectric.buildActivity(CreateActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        CreateActivity editor = controller.get();
        Editor.idle();
        openStickers(editor).getView().findViewById(R.id.llSearch).performClick();
        Editor.idle();
        View search = editor.getSupportFragmentManager().findFragmentByTag("pixaFragment").getView();
        ((EditText) search.findViewById(R.id.edSearch)).setText("nothing");
        search.findViewById(R.id.btnSearch).performClick();
        // The editor is destroyed right after the click, before the answer comes back.
        controller.pause().stop().destroy();
        TextView empty = search.findViewById(R.id.tvEmpty);
        // The answer still arrives and writes no_result into the status view that is now off
        // screen.
        until(() -> empty.getText().toString().equals(editor.getString(R.string.no_result)));
        assertEquals(editor.getString(R.string.no_result), empty.getText().toString());
    }
}
