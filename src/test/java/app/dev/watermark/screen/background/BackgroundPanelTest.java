/*
 * Checks the editor's background panel under Robolectric against a local test server. Each test
 * starts an editor with a 1080 by 1080 canvas, opens the panel from the background button, waits
 * for the grid to hold ten items, taps cells, and then reads fields of the canvas view to see what
 * was applied. Remote images are downloaded under the app's files directory before they can be
 * applied.
 */
package app.dev.watermark.screen.background;

import static app.dev.watermark.screen.sticker.Panels.addText;
import static app.dev.watermark.screen.sticker.Panels.tap;
import static app.dev.watermark.screen.sticker.Panels.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crop.CropActivity;
import app.dev.watermark.screen.iap.IAPActivity;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.PipCanvasView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Editor;
import testsupport.TestServer;

/** The editor's background panel: none, gallery, downloaded, bundled and remote images, colours and gradients. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelTest {
    private CreateActivity editor;
    private PipCanvasView canvas;

    @Before
    public void setUp() {
        TestServer.start();
        editor = Editor.start(1080, 1080);
        // The canvas is the first child of the pip container; the tests read its fields rather
        // than its pixels.
        canvas = (PipCanvasView) ((ViewGroup) editor.findViewById(R.id.llPipView)).getChildAt(0);
    }

    /** Opens the panel from the editor's background button; its grid once the remote backgrounds are in. */
    private BackgroundFragment open() {
        editor.findViewById(R.id.llBackground).performClick();
        Editor.idle();
        return (BackgroundFragment) editor.getSupportFragmentManager().findFragmentByTag("backgroundFragment");
    }

    private RecyclerView grid(BackgroundFragment panel) {
        RecyclerView grid = panel.getView().findViewById(R.id.reBackground);
        // The grid fills from the server asynchronously, so this polls until the adapter reports
        // ten items; a tap made earlier could hit a cell that is not there yet.
        until(() -> grid.getAdapter().getItemCount() == 10);
        return grid;
    }

    @Test
    public void bundledRemoteAndNoImagesBecomeTheBackground() {
        BackgroundFragment panel = open();
        tap(grid(panel), 2);
        assertEquals("backgrounds/bg_grey.png", canvas.label2);
        assertFalse(canvas.hidePip);
        assertFalse(panel.isVisible());

        RecyclerView grid = grid(open());
        // The first tap on the remote cell only starts the download; once the file exists on disk,
        // a second tap applies its local path.
        tap(grid, 5);
        File sky = new File(editor.getFilesDir(), "backgrounds/bg_sky.png");
        until(sky::isFile);
        tap(grid, 5);
        assertEquals(sky.getAbsolutePath(), canvas.label2);

        // Cell 0 clears the image, and the canvas shows this by hiding the pip.
        tap(grid(open()), 0);
        assertTrue(canvas.hidePip);
    }

    @Test
    public void aFailedDownloadClosesItsProgressDialog() {
        RecyclerView grid = grid(open());
        // Pointing the server property at a path that does not exist makes the download fail, and
        // the toast is the sign that the failure was handled.
        System.setProperty("watermark.server", TestServer.start() + "/nothing-here");
        tap(grid, 5);
        until(() -> ShadowToast.getLatestToast() != null);
        TestServer.start();
        // By the time the toast shows, the dialog opened for the download must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aColourOrAGradientBecomesTheBackground() {
        BackgroundFragment panel = open();
        panel.getView().findViewById(R.id.tvColor).performClick();
        tap(panel.getView().findViewById(R.id.reColor), 3);
        // Cell 3 of the colour list is white, and the colour is stored in the canvas's layerIndex
        // field.
        assertEquals(Color.WHITE, canvas.layerIndex);

        open().getView().findViewById(R.id.tvGradient).performClick();
        // The gradient list is taken from the first panel's view, so the test relies on the second
        // open returning that same fragment.
        tap(panel.getView().findViewById(R.id.reGradient), 2);
        assertEquals(Color.parseColor("#F44336"), canvas.blendFilter.startColor);
        assertFalse(panel.isVisible());
    }

    @Test
    public void galleryPicksAnImageAndVipAsksUnpaidUsersToBuy() {
        RecyclerView grid = grid(open());
        tap(grid, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Cell 1 starts the system picker instead of changing the canvas; its request code 4
        // differs from the crop code 5 checked below.
        assertEquals(4, gallery.requestCode);

        // Cell 7 is a paid item; with no purchase recorded, the tap starts the purchase screen
        // instead.
        tap(grid(open()), 7);
        assertEquals(IAPActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theSameGridPicksTheTextImageFill() {
        addText(editor, "Logo");
        editor.findViewById(R.id.llImageTextColor).performClick();
        Editor.idle();
        BackgroundChildFragment picker = (BackgroundChildFragment) editor.getSupportFragmentManager().findFragmentByTag("backgroundChildFragment");
        // The text-fill picker is a separate fragment that reuses the same grid, so it also waits
        // for ten items.
        until(() -> picker.adapter.getItemCount() == 10);
        // An image picked for a text fill goes through the crop screen with request code 5 instead
        // of being applied at once.
        tap(picker.reBackground, 3);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(5, crop.requestCode);
    }
}
