/*
 * Checks the online font store opened over the editor for a selected text. setUp starts the test
 * server, opens the editor with a text, opens the store and waits until its list holds the full
 * catalogue. The tests then work through the store's fragment view and its FontAdapter: one
 * downloads and applies a font, the other narrows the list by search text and by the language and
 * category spinners.
 */
package app.dev.watermark.screen.font;

import static app.dev.watermark.screen.sticker.Panels.addText;
import static app.dev.watermark.screen.sticker.Panels.tap;
import static app.dev.watermark.screen.sticker.Panels.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.editor.StyleEditorFragment;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.font.adapter.FontAdapter;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Editor;
import testsupport.TestServer;

/** The font store, opened from the option panel's "online fonts" slot for a selected text. */
@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {
    /**
     * Shared by setUp and the tests: the editor holding the text Logo, the store fragment opened
     * over it, and the adapter behind the store's list.
     */
    private CreateActivity editor;
    private FontsFragment store;
    private FontAdapter fonts;

    @Before
    public void setUp() {
        // Started before the editor so the store's font requests have a server to answer them.
        TestServer.start();
        editor = Editor.start(1080, 1080);
        addText(editor, "Logo");
        // Position 0 of the editor's reFont row opens the store, which is then found by
        // FontsFragment.TAG.
        tap(editor.findViewById(R.id.reFont), 0);
        store = (FontsFragment) editor.getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);
        // The store's list uses the id reFont too, so the lookup goes through store.getView() and
        // not the editor's own view with that id.
        fonts = (FontAdapter) ((RecyclerView) store.getView().findViewById(R.id.reFont)).getAdapter();
        // The full catalogue has seven entries; the positions and counts in the tests assume it.
        until(() -> fonts.getItemCount() == 7);
    }

    /**
     * File names in adapter order, so the string comparisons check order as well as content.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fonts.getItemCount(); i++) {
            names.add(fonts.getFont(i).fileName);
        }
        return names;
    }

    @Test
    public void aTappedRemoteFontIsDownloadedAndAppliedToTheSelectedText() {
        // Entry 0 is already on the device and entry 3 is not, so tapping entry 3 goes through the
        // download.
        assertTrue(fonts.getFont(0).isAvailable);
        assertFalse(fonts.getFont(3).isAvailable);
        String name = fonts.getFont(3).fileName;
        tap(store.getView().findViewById(R.id.reFont), 3);
        // The store closes once the font is fetched; the file then sits under filesDir/fonts with
        // its catalogue name, and the option panel's selected text carries that name.
        until(() -> !store.isVisible());
        assertTrue(new File(editor.getFilesDir(), "fonts/" + name).isFile());
        StyleEditorFragment panel = (StyleEditorFragment) editor.getSupportFragmentManager().findFragmentByTag("optionFragment");
        assertEquals(name, panel.selectedText.textStyle.fontName);
    }

    @Test
    public void searchMatchesTheNameStartAndTheFiltersItsTags() {
        store.getView().findViewById(R.id.btnSearch).performClick();
        ((EditText) store.getView().findViewById(R.id.edSearch)).setText("dejavuserif");
        // Three file names begin with dejavuserif, and none begins with serif, so the second
        // search empties the list.
        until(() -> fonts.getItemCount() == 3);
        assertEquals(3, fonts.getItemCount());
        ((EditText) store.getView().findViewById(R.id.edSearch)).setText("serif");
        until(() -> fonts.getItemCount() == 0);
        assertEquals(0, fonts.getItemCount());

        Spinner language = store.getView().findViewById(R.id.spLanguage);
        until(() -> language.getAdapter() != null);
        // With serif still typed, language entry 3 leaves only the greek file; category entry 2
        // then gives the latin and the greek serif files, in that order.
        language.setSelection(3);
        until(() -> fonts.getItemCount() == 1);
        assertEquals("[DejaVuSerifCondensed-serif-greek.ttf]", names().toString());
        Spinner category = store.getView().findViewById(R.id.spCategories);
        category.setSelection(2);
        until(() -> fonts.getItemCount() == 2);
        assertEquals("[DejaVuSerif-serif-latin.ttf, DejaVuSerifCondensed-serif-greek.ttf]", names().toString());
    }
}
