/*
 * Checks the screens the home screen opens: my projects, saved files, language, more apps and the
 * gift page. start() builds a screen through its whole setup and runs queued main-thread work, so
 * lists are filled before any assertion. The tests create the data first (project folders with
 * dated thumbnails, or a history row pointing at a real file), then tap an entry and read the
 * intent the screen starts.
 */
package app.dev.watermark.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.db.local.dao.LogoDao;
import app.dev.watermark.db.model.HistoryItem;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.crossads.WatermarkAdActivity;
import app.dev.watermark.screen.main.languageset.LanguageActivity;
import app.dev.watermark.screen.my_project.MyProjectActivity;
import app.dev.watermark.screen.save.SavedActivity;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.util.PrefsHelper;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens the home screen opens that the first commit left without source. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {

    private static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Makes the folder if needed, writes a one-byte file and sets its modified time, which is what
     * the project list orders by.
     */
    private static File file(File folder, String name, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[]{1});
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void myProjectsListsTheProjectsNewestSavedFirstAndATapReopensOne() throws Exception {
        File projects = new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects");
        // Thumbnails dated 1, 3, 2 and 4 million ms: newest first gives 1000, 3000, 2000; the
        // notes folder, though newest, is not among the three listed.
        file(new File(projects, "2000"), "thumb.png", 1_000_000L);
        file(new File(projects, "1000"), "thumb.png", 3_000_000L);
        file(new File(projects, "3000"), "thumb.png", 2_000_000L);
        file(new File(projects, "notes"), "thumb.png", 4_000_000L);
        MyProjectActivity screen = start(MyProjectActivity.class);
        RecyclerView list = screen.findViewById(R.id.rcv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), editor.getComponent().getClassName());
        // Reopening a project uses action 2 and passes the folder name, not a full path, as
        // path_project.
        assertEquals(2, editor.getIntExtra("what_action_from_intent", 0));
        assertEquals("1000", editor.getStringExtra("path_project"));
        list.getChildAt(1).performClick();
        assertEquals("3000", shadowOf(screen).getNextStartedActivity().getStringExtra("path_project"));
    }

    @Test
    public void savedShowsTheSavedFilesAndATapSharesOne() throws Exception {
        File image = file(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png", 1_000L);
        // A history row pointing at a file on disk is what the saved screen lists.
        HistoryItem item = new HistoryItem();
        item.setPath(image.getAbsolutePath());
        item.setDate(new Date());
        new LogoDao(RuntimeEnvironment.getApplication()).insert(item);
        SavedActivity screen = start(SavedActivity.class);
        RecyclerView list = screen.findViewById(R.id.rcv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The tap opens the share screen with the file's absolute path under EXTRA_SAVED.
        list.getChildAt(0).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), share.getStringExtra("EXTRA_SAVED"));
    }

    @Test
    public void languageIsSavedAndTheHomeScreenRestarts() {
        LanguageActivity screen = start(LanguageActivity.class);
        ListView list = screen.findViewById(R.id.list_language);
        // Row 7 of the language list is fr; choosing it saves the preference, restarts the home
        // screen with FLAG_ACTIVITY_CLEAR_TASK and finishes this screen.
        list.performItemClick(null, 7, 7);
        assertEquals("fr", PrefsHelper.getStringPref(screen, "language", ""));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreAppsAndTheGiftPageLeadToTheStorePages() {
        CrossNewActivity more = start(CrossNewActivity.class);
        ViewGroup apps = more.findViewById(R.id.ll_apps);
        // The more-apps page shows two apps; an install button opens a VIEW intent on a store
        // page.
        assertEquals(2, apps.getChildCount());
        View first = apps.getChildAt(0);
        first.findViewById(R.id.txt_install).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://files.example/folder/sample/com.TTT."));

        WatermarkAdActivity gift = start(WatermarkAdActivity.class);
        // The gift page's install button also opens a VIEW link, whose ending the assertion fixes.
        gift.findViewById(R.id.txt_install).performClick();
        assertTrue(shadowOf(gift).getNextStartedActivity().getDataString().endsWith(".watermarkphotos"));
    }
}
