/*
 * Exercises the editor screen under Robolectric with native graphics, so views really draw into
 * bitmaps and pixel checks are meaningful. Every test starts the editor through the Editor helper
 * at a canvas size, then drives it with clicks, dialogs and fake activity results, idling the main
 * looper after each step. Image layers come from addGallerySticker, which plays out both the
 * gallery pick and the crop screen's reply. Poses are compared as matrices with a small tolerance,
 * and the save test first maps poses into the canvas bitmap's space, so that refitting the canvas
 * on screen does not count as a move.
 */
package app.dev.watermark.screen.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.external.sticker.text.PipStickerView;
import app.dev.watermark.db.local.dao.LogoDao;
import app.dev.watermark.editor.StyleEditorFragment;
import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.screen.create.layer.LayerAdapter;
import app.dev.watermark.screen.create.layer.LayerDragCallback;
import app.dev.watermark.screen.crop.CropActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.share.ShareActivity;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.animation.ScaleAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Editor;

/** The editor screen's jobs, each from the editor started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest {

    /**
     * Idling after the click lets any work the dialog posts finish before the next assertion.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Editor.idle();
    }

    /**
     * Compares all nine matrix values within 0.01, so float rounding does not fail a pose that is
     * otherwise equal.
     */
    private static void assertPose(Matrix expected, Matrix actual) {
        float[] e = new float[9];
        float[] a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        assertArrayEquals(e, a, 0.01f);
    }

    /** The pose in the canvas bitmap's space, which a new fit of the canvas on screen leaves as it is. */
    private static Matrix onCanvas(CreateActivity activity, Matrix pose) {
        Matrix inverse = new Matrix();
        // The canvas matrix maps bitmap space to the screen, so appending its inverse takes a
        // screen pose back into the bitmap; with the canvas shown at half scale, a sticker at
        // screen x 100 sits at bitmap x 200.
        activity.pipView.getCanvasMatrix().invert(inverse);
        Matrix matrix = new Matrix(pose);
        matrix.postConcat(inverse);
        return matrix;
    }

    private static Bitmap render(View view) {
        // The bitmap takes the view's laid-out size, and it holds real pixels only because of the
        // native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Picks a red square from the gallery; the crop screen hands it back and it becomes a layer. */
    private static ImageStickerView addGallerySticker(CreateActivity activity) throws Exception {
        // The gallery button starts a pick, which the test answers with a file it writes itself.
        activity.findViewById(R.id.llGallery).performClick();
        Editor.idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File png = new File(activity.getCacheDir(), "red.png");
        // The bitmap is 200 by 100 and opaque red; its width of 200 is checked once it has become
        // a sticker.
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop reply carries no data intent, and the new layer is then read as the container's
        // last child.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        Editor.idle();
        return (ImageStickerView) activity.container.getChildAt(activity.container.getChildCount() - 1);
    }

    /** A finger's tap at the middle of the view's place on screen, dispatched to the window as Android does. */
    private static void tapOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Half the size added to the window location gives the view's centre in window
        // coordinates, which is what the decor view expects. Dispatching to the decor view rather
        // than to the button means anything drawn above the button would take the tap instead.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // A down and an up at the same spot, 50 ms apart, make a plain tap with no movement that
        // could start a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Editor.idle();
    }

    @Test
    public void bottomBarShowsAndTakesTapsAtStartAndAfterAPanelCloses() {
        CreateActivity activity = Editor.start(1080, 1080);
        View bar = activity.findViewById(R.id.bottomBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        Bitmap picture = render(activity.getWindow().getDecorView());
        // A pixel two in from the bar's top-left corner of the drawn window shows that the bar is
        // laid out, painted in its colour and not covered.
        assertEquals(activity.getColor(R.color.create_bar), picture.getPixel(at[0] + 2, at[1] + 2));

        // Each of these buttons opens a fragment in the same slot; its back button must hide the
        // fragment and leave the bar tappable for the next round.
        for (int button : new int[] {R.id.llBackground, R.id.llDraw, R.id.llSticker}) {
            tapOnScreen(activity, activity.findViewById(button));
            Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.llFragment);
            assertTrue(panel.isVisible());
            tapOnScreen(activity, panel.getView().findViewById(R.id.btnBack));
            assertFalse(panel.isVisible());
        }
        // Text opens a dialog instead of a panel; the dialog is dismissed so that the gallery tap
        // reaches the window.
        tapOnScreen(activity, activity.findViewById(R.id.llText));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tapOnScreen(activity, activity.findViewById(R.id.llGallery));
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void opensABlankCanvasOfTheAskedSize() {
        CreateActivity activity = Editor.start(1080, 1350);
        assertEquals(1080, activity.pipView.getPipBitmap().getWidth());
        assertEquals(1350, activity.pipView.getPipBitmap().getHeight());
        // A new canvas starts with its picture hidden, no layers, and the option panel already
        // added.
        assertTrue(activity.pipView.hidePip);
        assertEquals(0, activity.container.getChildCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("optionFragment").isAdded());
        // a starter without extras (the FAQ's "try now") gets the default 1920 x 1920
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateActivity plain = Editor.start(new Intent(host, CreateActivity.class));
        // Only the width of the default size is checked.
        assertEquals(1920, plain.pipView.getPipBitmap().getWidth());
    }

    @Test
    public void addsAndEditsText() {
        CreateActivity activity = Editor.start(1920, 1920);
        activity.findViewById(R.id.llText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText("Hello");
        click(dialog, R.id.tvAdd);
        PipStickerView text = (PipStickerView) activity.container.getChildAt(0);
        assertEquals("Hello", text.textStyle.text);

        // The edit shortcut reopens the dialog prefilled with the text, and its add button
        // rewrites the existing layer instead of adding a second one.
        activity.findViewById(R.id.shortcutEditText).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.edText)).getText().toString());
        ((EditText) edit.findViewById(R.id.edText)).setText("World");
        click(edit, R.id.tvAdd);
        assertEquals("World", text.textStyle.text);
    }

    @Test
    public void addsAnImageStickerFromTheGallery() throws Exception {
        CreateActivity activity = Editor.start(1920, 1920);
        ImageStickerView sticker = addGallerySticker(activity);
        assertEquals(200, sticker.getStickerBitmap().getWidth());
        assertEquals(1, activity.layerItems.size());
    }

    @Test
    public void layersListDuplicateDeleteWithConfirmAndGrid() throws Exception {
        CreateActivity activity = Editor.start(1920, 1920);
        ImageStickerView first = addGallerySticker(activity);
        activity.duplicateSticker(first);
        Editor.idle();
        assertEquals(2, activity.container.getChildCount());

        activity.findViewById(R.id.btnToggleLayer).performClick();
        Editor.idle();
        RecyclerView list = activity.findViewById(R.id.reLayer);
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is in draw order, so the item at position 0 must select the sticker that was
        // added first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the bottom layer
        StyleEditorFragment panel = (StyleEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("optionFragment");
        assertSame(first, panel.selectedSticker);

        // Removal asks for confirmation first; after the positive button, both the container and
        // the list hold only the duplicate.
        activity.showDialogRemove(first);
        click(ShadowDialog.getLatestDialog(), R.id.txt_positive);
        assertEquals(1, activity.container.getChildCount());
        assertNotSame(first, activity.container.getChildAt(0));
        assertEquals(1, list.getAdapter().getItemCount());

        activity.container.performClick(); // a tap on the empty canvas closes the drawer
        Editor.idle();
        // The drawer is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.refreshLayout.getVisibility());
        Bitmap plain = render(activity.pipView);
        activity.findViewById(R.id.btnToggleGrid).performClick();
        // Comparing two renders shows that the grid toggle changes what is drawn, without
        // depending on how the grid looks.
        assertFalse(plain.sameAs(render(activity.pipView)));
    }

    @Test
    public void reorderingTheLayerListChangesTheDrawOrder() throws Exception {
        CreateActivity activity = Editor.start(1920, 1920);
        ImageStickerView bottom = addGallerySticker(activity);
        activity.duplicateSticker(bottom);
        Editor.idle();
        View top = activity.container.getChildAt(1);
        activity.findViewById(R.id.btnToggleLayer).performClick();
        Editor.idle();
        RecyclerView list = activity.findViewById(R.id.reLayer);
        // Calling the drag callback's onMove directly takes the place of a finger drag; moving
        // list item 1 onto 0 must swap the two views in the container, so list order and draw
        // order stay matched.
        new LayerDragCallback((LayerAdapter) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        assertSame(top, activity.container.getChildAt(0));
        assertSame(bottom, activity.container.getChildAt(1));
    }

    @Test
    public void undoAfterRedoRestoresAMove() throws Exception {
        CreateActivity activity = Editor.start(1920, 1920);
        ImageStickerView sticker = addGallerySticker(activity);
        // The pose is copied so that later changes to the sticker's matrix leave the saved start
        // pose intact.
        Matrix start = new Matrix(sticker.canvasMatrix);
        activity.findViewById(R.id.leftAlignSticker).performClick();
        Editor.idle();
        Matrix moved = new Matrix(sticker.canvasMatrix);
        assertFalse(start.equals(moved));
        activity.findViewById(R.id.btnUndo).performClick();
        Editor.idle();
        assertPose(start, sticker.canvasMatrix);
        activity.findViewById(R.id.btnRedo).performClick();
        Editor.idle();
        assertPose(moved, sticker.canvasMatrix);
        // A second undo after the redo checks that the redo step went back onto the undo stack.
        activity.findViewById(R.id.btnUndo).performClick();
        Editor.idle();
        assertPose(start, sticker.canvasMatrix);
    }

    @Test
    public void previewPlaysTheAnimationAndRestoresThePose() throws Exception {
        CreateActivity activity = Editor.start(1920, 1920);
        ImageStickerView sticker = addGallerySticker(activity);
        sticker.setAnimation(new ScaleAnimation());
        Matrix rest = new Matrix(sticker.canvasMatrix);
        activity.findViewById(R.id.playVideo).performClick();
        // Real time must pass for the timeline to advance; after 150 ms the scale animation has
        // moved the pose and the seek bar.
        Thread.sleep(150);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(rest.equals(sticker.canvasMatrix));
        assertTrue(activity.durationSeekBar.getProgress() > 0);
        // The test expects the preview to end within about 950 ms in total, stopping the player
        // and putting the sticker back in its resting pose.
        Thread.sleep(800);
        Editor.idle();
        assertFalse(activity.timelinePlayer.running);
        assertPose(rest, sticker.canvasMatrix);
    }

    @Test
    public void savesTheImageAtTheChosenSizeAndFormatThenShares() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The save writes into the camera folder on external storage, which must exist beforehand;
        // mkdirs returning true also shows the folder was not there before.
        assertTrue(camera.mkdirs());
        CreateActivity activity = Editor.start(1920, 1920);
        ImageStickerView sticker = addGallerySticker(activity);
        // The pose is taken in bitmap space before saving, so a refit of the canvas on screen
        // after the save is not mistaken for a move.
        Matrix pose = onCanvas(activity, sticker.canvasMatrix);
        activity.findViewById(R.id.btnDone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // HD and JPG turn the 1920 canvas into a 1080 by 1080 JPEG, and the draft option also
        // records the file's path in the logo database.
        dialog.findViewById(R.id.tvHd).performClick();
        dialog.findViewById(R.id.llJPG).performClick();
        dialog.findViewById(R.id.llSaveDraft).performClick();
        click(dialog, R.id.btnOk);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("EXTRA_SAVED");
        assertTrue(path.startsWith(camera.getAbsolutePath()) && path.endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the size and type without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(1080, options.outWidth);
        assertEquals(1080, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(path, new LogoDao(activity).loadAll().get(0).getPath());
        // Saving must leave the sticker exactly where it was.
        assertPose(pose, onCanvas(activity, sticker.canvasMatrix));
    }

    @Test
    public void projectSaveStopsAtTheLicenceCheck() throws Exception {
        CreateActivity activity = Editor.start(1920, 1920);
        addGallerySticker(activity);
        activity.findViewById(R.id.btnDone).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btnOk); // "save as a project too" is checked
        // With the project option on, the licence check stops the whole save: nothing is started
        // and no projects folder is written.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "projects").exists());

        // Back asks whether to save; choosing save and exit meets the same check, so nothing is
        // written and the editor stays open.
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.txt_positive); // save and exit
        assertFalse(new File(activity.getFilesDir(), "projects").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openingATemplateStopsAtTheLicenceCheck() throws Exception {
        // The template text is read from the stubs folder, relative to the test's working
        // directory.
        String template = new String(Files.readAllBytes(Paths.get(
                "stubs/data/raw.githubusercontent.com/sample-user/DevTeamData/master/template/logos/business/business_1/data.txt")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts the editor from the host with request code 845, and that started
        // intent is used to build the editor.
        CreateLauncher.openFromPath(host, template, 845);
        CreateActivity activity = Editor.start(shadowOf(host).getNextStartedActivity());
        // The licence check holds up the load: no layers appear and the progress dialog stays
        // open.
        assertEquals(0, activity.container.getChildCount());
        assertTrue(activity.progressDialog.isShowing());
    }

    @Test
    public void watermarkTapOpensThePurchaseScreen() {
        CreateActivity activity = Editor.start(1920, 1920);
        // The watermark view is drawn once into a spare 100 by 100 bitmap before the touch, and
        // the tap check relies on that draw.
        activity.watermarkView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The point 1915,1915 is five pixels in from the bottom-right corner of the 1920 canvas in
        // bitmap space; the canvas matrix maps it to the screen coordinates the watermark view
        // receives.
        float[] corner = {1915, 1915};
        activity.pipView.getCanvasMatrix().mapPoints(corner);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN, with no up, is enough to open the purchase screen.
        activity.watermarkView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), purchase.getComponent().getClassName());
    }
}
