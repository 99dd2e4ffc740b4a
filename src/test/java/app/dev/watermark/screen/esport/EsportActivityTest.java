/*
 * Starts EsportActivity through the Esport helper and reads its grid rows as ItemViewHolder
 * instances. The tests check two category tabs, preview titles made as id, "_" and the logo name,
 * the name dialog's 100-character limit, and the template data and preview files kept under
 * AppStorage.path. The last test checks that TemplateLoader.callbacks is emptied once the screen
 * is destroyed.
 */
package app.dev.watermark.screen.esport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewHolder;
import app.core.config.AppStorage;
import app.network.FileDownloader;
import app.preview.TemplatePreviewer;
import app.task.TemplateLoader;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestServer;

/** The esport logo maker's list: categories, previews and the logo name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EsportActivityTest {

    @Test
    public void categoriesBecomeTabsOfTwoColumnGrids() {
        EsportActivity activity = Esport.start();

        // One tab for each category, in the order gaming then sport.
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("gaming", activity.tabLayout.getTabAt(0).getText());
        assertEquals("sport", activity.tabLayout.getTabAt(1).getText());
        RecyclerView grid = activity.findViewById(R.id.reEsport);
        // Each category's grid has two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("gaming_1", row(grid, 0).textView.getText().toString());
        assertEquals("gaming_2", row(grid, 1).textView.getText().toString());
        // Without a name there is nothing to render: each row shows the template's thumbnail.
        assertEquals("gaming_1_", row(grid, 0).title);
        // An invisible loading view means no preview is being rendered for the row.
        assertEquals(View.INVISIBLE, row(grid, 0).loadingView.getVisibility());
    }

    @Test
    public void aNewNameRendersThePreviewsAgainUpToTheLicenceCheck() {
        EsportActivity activity = Esport.start();

        Dialog dialog = openNameDialog(activity);
        ((EditText) dialog.findViewById(R.id.edName)).setText("TEAM");
        // The counter shows the length out of 100, so "TEAM" gives 4/100.
        assertEquals("4/100", ((TextView) dialog.findViewById(R.id.tvCountChar)).getText().toString());
        dialog.findViewById(R.id.tvOk).performClick();
        // Lets the re-rendering work started by the new name run.
        Esport.idle();

        assertEquals("TEAM", activity.logoName.getText().toString());
        RecyclerView grid = activity.findViewById(R.id.reEsport);
        // With a name, the row's title becomes gaming_1 + "_" + TEAM.
        assertEquals("gaming_1_TEAM", row(grid, 0).title);
        // The template's data is fetched for the preview, whose graphic stays behind the licence
        // check: no preview is written and the row keeps the thumbnail with its progress.
        assertTrue(new File(AppStorage.path, "esport/template/gaming_1.txt").exists());
        assertFalse(new File(AppStorage.path, "esport/preview_template/gaming_1_TEAM.jpeg").exists());
        assertEquals(View.VISIBLE, row(grid, 0).loadingView.getVisibility());
    }

    @Test
    public void namesOf100CharactersOrMoreAreRefused() {
        EsportActivity activity = Esport.start();
        Dialog dialog = openNameDialog(activity);
        EditText name = dialog.findViewById(R.id.edName);
        TextView counter = dialog.findViewById(R.id.tvCountChar);

        // A string of 100 'A's, made by replacing the NUL characters of a new char array.
        name.setText(new String(new char[100]).replace('\0', 'A'));
        // At 100 characters the counter turns red, and OK keeps the dialog open without changing
        // the name.
        assertEquals("100/100", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        dialog.findViewById(R.id.tvOk).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", activity.logoName.getText().toString());

        name.setText(new String(new char[99]).replace('\0', 'A'));
        // At 99 characters the counter is grey again, and OK accepts the name and closes the
        // dialog.
        assertEquals(Color.GRAY, counter.getCurrentTextColor());
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(99, activity.logoName.getText().length());
    }

    @Test
    public void previewsAreCachedByTemplateAndName() throws Exception {
        EsportActivity activity = Esport.start();
        File previews = new File(AppStorage.path, "esport/preview_template");
        previews.mkdirs();
        Bitmap graphic = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        graphic.eraseColor(Color.YELLOW);
        File data = new File(AppStorage.path, "sport_1.txt");
        // Puts a template's data file at a local path for the previewer to read.
        FileDownloader.download("https://files.example/cdn.esport/main/new_template/sport/sport_1/data.txt", data.getPath());

        // The previewer writes <id>_<name>.jpeg once; the same id and name give back that file.
        String path = new TemplatePreviewer().renderPreview(data.getPath(), "gaming_1", graphic, "TEAM");
        assertEquals(new File(previews, "gaming_1_TEAM.jpeg").getPath(), path);
        byte[] first = Files.readAllBytes(new File(path).toPath());
        // A blue graphic would give a different image if the preview were rendered again, so
        // getting the same bytes back shows the cached file was reused.
        graphic.eraseColor(Color.BLUE);
        assertEquals(path, new TemplatePreviewer().renderPreview(data.getPath(), "gaming_1", graphic, "TEAM"));
        assertTrue(java.util.Arrays.equals(first, Files.readAllBytes(new File(path).toPath())));

        // The list shows a cached preview as it is and fetches nothing for it.
        Dialog dialog = openNameDialog(activity);
        ((EditText) dialog.findViewById(R.id.edName)).setText("TEAM");
        dialog.findViewById(R.id.tvOk).performClick();
        Esport.idle();
        RecyclerView grid = activity.findViewById(R.id.reEsport);
        // Row 0 has the cached gaming_1_TEAM preview, so nothing loads and no data is fetched for
        // gaming_1, while gaming_2 has no preview and gets its data fetched.
        assertEquals(View.INVISIBLE, row(grid, 0).loadingView.getVisibility());
        assertFalse(new File(AppStorage.path, "esport/template/gaming_1.txt").exists());
        assertTrue(new File(AppStorage.path, "esport/template/gaming_2.txt").exists());
    }

    @Test
    public void closingTheScreenLetsGoOfItsRows() {
        // This test builds the activity itself instead of going through Esport.start, so it starts
        // the server itself.
        TestServer.start();
        ActivityController<EsportActivity> screen = Robolectric.buildActivity(EsportActivity.class).setup();
        Esport.idle();
        // While the screen is alive the loader holds callbacks for its rows; destroying the screen
        // removes them.
        assertFalse(TemplateLoader.callbacks.isEmpty());
        screen.pause().stop().destroy();
        assertTrue(TemplateLoader.callbacks.isEmpty());
    }

    private static Dialog openNameDialog(EsportActivity activity) {
        // Tapping tvEdit opens the name dialog, which is then the latest dialog.
        activity.tvEdit.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static ItemViewHolder row(RecyclerView grid, int position) {
        // Returns null for a position that is not laid out in the grid.
        return (ItemViewHolder) grid.findViewHolderForAdapterPosition(position);
    }
}
