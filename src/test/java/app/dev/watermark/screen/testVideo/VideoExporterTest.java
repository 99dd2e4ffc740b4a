/*
 * Drives the editor end to end: a PNG is handed back through the gallery pick, a fade animation is
 * put on the resulting sticker, and the design is exported as MP4. The test then reads the written
 * file's header and builds the share screen from the same intent to check that it shows a video
 * player. Every click is followed by an idle of the main looper, so each step sees what the
 * previous one queued; keep that order when adding steps.
 */
package app.dev.watermark.screen.testVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.screen.share.VideoFragment;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Editor;

/** Saving an animated design as MP4 from the editor: the frames go to a file under Movies, then the share screen plays it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoExporterTest {

    @Test
    public void anAnimatedDesignIsSavedAsAVideoUnderMoviesAndPlaysOnTheShareScreen() throws Exception {
        CreateActivity editor = Editor.start(320, 320);
        editor.findViewById(R.id.llGallery).performClick();
        Editor.idle();
        // The gallery click only records an outgoing intent, and the test answers it itself, so
        // that intent must be taken before anything else is started.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        File png = new File(editor.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The bitmap is written as a real PNG file so that the Uri handed back points at decodable
        // content.
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The pick is followed by a second started activity whose class is not checked; answering
        // it with RESULT_OK and no data lets the editor go on and add the sticker.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);
        Editor.idle();
        // The editor starts empty, so the first child of the container is the sticker just added.
        ImageStickerView sticker = (ImageStickerView) ((ViewGroup) editor.findViewById(R.id.llContainer)).getChildAt(0);
        editor.findViewById(R.id.fadeAnimationSticker).performClick();
        // touching the sticker again refreshes its panel, which shows the play button of an animated design
        float[] centre = {sticker.getRectTouch().centerX(), sticker.getRectTouch().centerY()};
        // getRectTouch is in the sticker's own coordinates; mapping its centre through
        // canvasMatrix gives the view point where the touch events must land.
        sticker.canvasMatrix.mapPoints(centre);
        long now = SystemClock.uptimeMillis();
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888))); // as the screen draws it
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        Editor.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.playVideo).getVisibility());

        editor.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mp4).performClick();
        Intent share = null;
        // Export finishes asynchronously, so the loop idles up to 100 rounds until the share
        // intent appears; if none comes, share stays null and the next line throws.
        for (int i = 0; i < 100 && share == null; i++) {
            Editor.idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        File video = new File(share.getStringExtra("EXTRA_SAVED"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        try (DataInputStream in = new DataInputStream(new FileInputStream(video))) {
            in.skipBytes(4); // the encoder stand-in's header: width, height, frame rate, frame count
            // The 320 x 320 size matches Editor.start, and 240 frames at 30 per second make an
            // eight-second clip.
            assertArrayEquals(new int[]{320, 320, 30, 240}, new int[]{in.readInt(), in.readInt(), in.readInt(), in.readInt()});
        }

        // The share screen is built from the very intent the editor started, so EXTRA_SAVED
        // reaches it unchanged.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Fragment player = screen.getSupportFragmentManager().findFragmentById(R.id.flPlayer);
        assertTrue(player instanceof VideoFragment);
    }
}
