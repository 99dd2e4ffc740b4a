/*
 * Opens EditEsportActivity through Esport.openEditor, which taps the first template in the list,
 * and checks how far the screen gets while its build is refused at the licence check. The
 * template's data file is downloaded, but no layer is created, so each test asserts what the
 * screen can still do without stickers: the intent extras it received, the text, 3D, graphic and
 * border panels, and a save that stops at its error dialog.
 */
package app.dev.watermark.screen.esport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import app.core.config.AppStorage;
import app.dev.watermark.screen.font.FontItem;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The esport editor, opened by a tap in the esport list; its build stands behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditEsportActivityTest {

    @Test
    public void aTapOpensTheEditorWhoseBuildStopsAtTheLicenceCheck() {
        // Each test opens its own list and editor, so no state is shared between tests.
        EditEsportActivity editor = Esport.openEditor();

        assertEquals("gaming_1", editor.getIntent().getStringExtra("KEY_id"));
        assertEquals("gaming", editor.getIntent().getStringExtra("KEY_topic"));
        // The logo name is empty because Esport.start clears EsportActivity.currentLogoName.
        assertEquals("", editor.getIntent().getStringExtra("KEY_logo_name"));
        // The template's data is fetched; the build is refused, so no layer, no graphic archive,
        // and the progress is taken down by the failure the success callback meets.
        assertTrue(new File(AppStorage.path, "esport/template/gaming_1/data.txt").exists());
        assertFalse(new File(AppStorage.path, "esport/graphic/g_shield/g_shield.zip").exists());
        // Neither sticker is created and the esport view has no children, since the refused build
        // makes no layer.
        assertNull(editor.esport.mainSticker);
        assertNull(editor.esport.imageSticker);
        assertEquals(0, editor.esport.getChildCount());
    }

    @Test
    public void panelsOpenAsFarAsTheCodeReachesWithoutTheBuild() {
        EditEsportActivity editor = Esport.openEditor();

        // Text: the font grid holds the two action tiles (font store, import), then the fonts.
        editor.fontText.performClick();
        assertEquals(View.VISIBLE, editor.llFontText.getVisibility());
        // The adapter's list starts with two null entries, one for each action tile.
        List<FontItem> fonts = ((FontAdapter) editor.reFontText.getAdapter()).getFonts();
        assertNull(fonts.get(0));
        assertNull(fonts.get(1));
        assertTrue(fonts.get(2).fileName.endsWith(".ttf"));
        editor.backSub.performClick();
        Esport.idle();
        // Back hides the font panel by making it INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, editor.llFontText.getVisibility());

        editor.text3d.performClick();
        // Moves the vertical 3D bar away from 50, so that the reset has something to restore.
        editor.sbVer3d.setProgress(80);
        editor.resetVer3d.performClick();
        // Reset puts the bar back to 50 and confirms with a toast.
        assertEquals(50, editor.sbVer3d.getProgress());
        assertEquals("Restored", ShadowToast.getTextOfLatestToast());
        editor.backSub.performClick();
        Esport.idle();

        // Graphic: the template's colours are unknown without the build, so the optional slots hide.
        editor.graphic.performClick();
        assertEquals(View.VISIBLE, editor.llGraphic.getVisibility());
        // Extra and compound graphic slots are hidden because there is no template colour data.
        assertEquals(View.GONE, editor.extraGraphic.getVisibility());
        assertEquals(View.GONE, editor.compoundGraphic.getVisibility());
        editor.main.performClick();
        // The main graphic shows the sub-colour picker without the size bar.
        assertEquals(View.VISIBLE, editor.llSubColorSelect.getVisibility());
        assertEquals(View.GONE, editor.llSeekbar.getVisibility());
        editor.backSub.performClick();
        Esport.idle();

        // Border: the colour list with the size bar, at 0 while there is no border layer.
        editor.border.performClick();
        assertEquals(View.VISIBLE, editor.llSeekbar.getVisibility());
        // With no border layer the size bar reads 0.
        assertEquals(0, editor.seekbarColor.getProgress());
    }

    @Test
    public void saveAsksForThePermissionThenMeetsTheMissingBuild() {
        EditEsportActivity editor = Esport.openEditor();

        editor.imvShare.performClick();
        // Sharing first asks for media permissions, using request code 1.
        assertEquals(1, shadowOf(editor).getLastRequestedPermission().requestCode);
        // Takes the permission screen's intent off the queue, so the later check only sees
        // activities that the save itself starts.
        shadowOf(editor).getNextStartedActivity(); // the system's permission screen
        // Robolectric does not answer permission requests, so the test grants the permissions and
        // then delivers the result callback by hand with the same request code.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        editor.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Esport.idle();

        // Without the refused build there is no picture to write: the save ends in its error
        // dialog, no file is written and the share screen is not opened.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The error text names pipView, the view the save tries to draw.
        assertTrue(shadowOf(error).getMessage().toString().contains("pipView"));
        assertNull(shadowOf(editor).getNextStartedActivity());
        File root = Environment.getExternalStorageDirectory();
        // Passes when the save folder does not exist or exists but is empty.
        assertFalse(new File(root, "Pictures/SignaturePad").exists() && new File(root, "Pictures/SignaturePad").list().length > 0);
    }
}
