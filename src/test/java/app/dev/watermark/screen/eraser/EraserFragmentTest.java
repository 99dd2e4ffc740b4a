/*
 * Makes a 64×64 light-grey photo with a red disc of radius 16 in the middle and returns it to the
 * editor as the result of a gallery pick. The test then runs the crop screen as its own activity
 * and hands that screen's result back, so the photo becomes the only sticker on the canvas. Each
 * test opens the eraser fragment from one of the sticker's tools, presses done, and checks the
 * sticker's corner pixel (1,1) and its centre. The remove-background tests point the app at other
 * addresses through the "watermark.server" system property. @After calls TestServer.start again
 * after every test.
 */
package app.dev.watermark.screen.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crop.CropActivity;
import app.dev.watermark.screen.crop.ucrop.UCropView;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.Editor;
import testsupport.TestServer;

/**
 * A gallery photo (a red disc on grey) put on the canvas through the crop screen, then erased by
 * touch or cleared of its background from the sticker's tools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserFragmentTest {
    private CreateActivity editor;
    private ImageStickerView sticker;

    /**
     * Polls up to 200 times, each with a 20 ms real sleep and 50 ms of looper time, so the wait is
     * at most about 4 s real and 10 s of looper clock. The final assert fails the test if the
     * condition never holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void putAGalleryPhotoOnTheCanvas() throws Exception {
        TestServer.start();
        editor = Editor.start(1080, 1080);
        editor.findViewById(R.id.llGallery).performClick();
        // Tapping the gallery started an activity for a result; the test answers that request
        // directly.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        // The disc is centred at (32,32) with radius 16, so the centre is red and the corners stay
        // grey.
        new Canvas(photo).drawCircle(32, 32, 16, new Paint() {{ setColor(Color.RED); }});
        File file = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The picked photo makes the editor start the crop screen for a result.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        UCropView cropView = cropScreen.findViewById(R.id.ucropView);
        // Presses done only after the crop view has a non-empty crop rectangle, meaning the image
        // has been set in it.
        waitFor(() -> !cropView.getCropImageView().cropRect.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        cropScreen.findViewById(R.id.btnDone).performClick();
        waitFor(cropScreen::isFinishing);
        // Once the crop screen finishes, its result code and intent are passed back to the editor
        // as its answer.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        sticker = (ImageStickerView) ((ViewGroup) editor.findViewById(R.id.llContainer)).getChildAt(0);
    }

    @After
    public void pointTheAppBackAtTheServer() {
        TestServer.start();
    }

    private EraserFragment openTool(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The eraser fragment is found by the tag "eraserFragment".
        return (EraserFragment) editor.getSupportFragmentManager().findFragmentByTag("eraserFragment");
    }

    /**
     * Pixel at half the width and half the height, (32,32) for a 64×64 bitmap.
     */
    private int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void removeBackgroundClearsAroundTheSubject() throws Exception {
        EraserFragment eraser = openTool(R.id.llRemoveBgSticker);
        // The progress view going away marks the end of the background-removal work.
        waitFor(() -> eraser.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        eraser.getView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The background at the corner is now transparent, while the red subject in the centre is
        // kept.
        assertEquals(Color.TRANSPARENT, sticker.getStickerBitmap().getPixel(1, 1));
        assertEquals(Color.RED, centre(sticker.getStickerBitmap()));
    }

    @Test
    public void aFingerErasesWhatItCrosses() {
        EraserFragment eraser = openTool(R.id.llEraserSticker);
        View eraseView = ((ViewGroup) eraser.getView().findViewById(R.id.llContainer)).getChildAt(0);
        View window = editor.getWindow().getDecorView();
        // Draws the window once so the erase view has been drawn before it is touched.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = eraseView.getWidth() / 2f, y = eraseView.getHeight() / 2f;
        // A 60 px horizontal swipe through the centre, from x - 30 to x + 30.
        eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 30, y, 0));
        eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 30, y, 0));
        eraser.getView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The swiped centre is cleared, while the untouched corner stays light grey.
        assertEquals(Color.TRANSPARENT, centre(sticker.getStickerBitmap()));
        assertEquals(Color.LTGRAY, sticker.getStickerBitmap().getPixel(1, 1));
    }

    @Test
    public void whenBothServicesFailTheImageStaysToEraseByHand() throws Exception {
        int closedPort;
        // Opening a socket on port 0 gets a free port, and closing it leaves a port where
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("watermark.server", "http://127.0.0.1:" + closedPort);
        EraserFragment eraser = openTool(R.id.llRemoveBgSticker);
        waitFor(() -> eraser.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        // The failure is reported with the remove_bg_failed toast.
        assertEquals(editor.getString(R.string.remove_bg_failed), ShadowToast.getTextOfLatestToast());
        eraser.getView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The image stays as it was, grey at the corner and red in the centre, ready to be erased
        // by hand.
        assertEquals(Color.LTGRAY, sticker.getStickerBitmap().getPixel(1, 1));
        assertEquals(Color.RED, centre(sticker.getStickerBitmap()));
    }

    @Test
    public void aRefusedUploadFailsInsteadOfWaitingForTheResult() throws Exception {
        // A server that refuses the image: the cut-out task it made stays pending for good.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /upload-img answers with an upload URL on this server and task t1, and /result/t1
            // reports status 0. Every other path, including the upload itself at /upload, gets
            // "refused".
            String body = path.endsWith("/upload-img") ? "{\"data\":{\"uploadUrl\":\"" + url + "/upload\",\"taskId\":\"t1\"}}"
                    : path.endsWith("/result/t1") ? "{\"data\":{\"status\":0}}" : "refused";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the body, which matches what is written
            // next.
            exchange.sendResponseHeaders(body.equals("refused") ? 403 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("watermark.server", url);
        try {
            EraserFragment eraser = openTool(R.id.llRemoveBgSticker);
            // The test expects the progress view to end with the failure toast within waitFor's
            // bound, rather than polling the pending task.
            waitFor(() -> eraser.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals(editor.getString(R.string.remove_bg_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop(0);
        }
    }
}
