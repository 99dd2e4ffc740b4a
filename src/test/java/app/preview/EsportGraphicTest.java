/*
 * Tests the esport graphic from two sides. GraphicRenderer renders a graphic from its served
 * info.json, tinting layers by name and filling unset colour slots back into the params. The
 * template builder, preview loader and previewer are then shown to produce nothing for the same
 * graphic and to download nothing. servedInfo, used by both tests, fetches the graphic's archive
 * through TestServer and extracts info.json from it.
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.core.config.AppStorage;
import app.dev.watermark.io.FileUtils;
import app.network.FileDownloader;

import com.solvalor.external.sticker.EsportTemplateView;

import java.io.File;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestServer;

/** The esport graphic: its layers tinted by name, and the licence check in front of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EsportGraphicTest {
    private static final String DATA = "https://files.example/cdn.esport/main/new_template/sport/sport_1/data.txt";

    @Test
    public void layersAreTintedByTheirNames() throws Exception {
        GraphicParams params = new GraphicParams();
        params.graphicId = "g_shield";
        params.json = servedInfo("g_shield");
        params.mainColor = Color.GREEN;
        // The graphic's directory under AppStorage.path is created before rendering, since its
        // layer files are kept there.
        new File(AppStorage.path, "esport/graphic/g_shield").mkdirs();

        // The layer files come from the server as the renderer needs them; the result is cropped
        // to the drawn shield, whose top-left is at (30, 20) in the graphic.
        Bitmap graphic = new GraphicRenderer().renderGraphic(params);

        // Points are given in graphic coordinates minus the crop origin: graphic point (200, 115)
        // is read at (170, 95).
        assertEquals(Color.GREEN, graphic.getPixel(200 - 30, 115 - 20));
        assertEquals(Color.parseColor("#F2B705"), graphic.getPixel(200 - 30, 280 - 20));
        assertEquals(Color.WHITE, graphic.getPixel(200 - 30, 185 - 20));
        // An unset slot takes the colour the graphic gives its layer.
        assertEquals(Color.parseColor("#F2B705"), params.accentColor);
        assertEquals(Color.GREEN, params.mainColor);
    }

    @Test
    public void theGraphicStaysBehindTheLicenceCheck() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File data = new File(AppStorage.path, "data.txt");
        FileDownloader.download(DATA, data.getPath());
        File zip = new File(AppStorage.path, "esport/graphic/g_shield/g_shield.zip");

        EsportTemplateView view = new EsportTemplateView(activity, null);
        TemplateBuilder builder = new TemplateBuilder();
        // The builder must stay disabled, leave the view without a pipView and fetch no graphic
        // archive.
        builder.build(activity, FileUtils.readText(data.getPath()), new GraphicParams(), view, null, null, "ACE");
        assertFalse(builder.enabled);
        assertNull(view.pipView);
        assertFalse(zip.exists());

        try {
            // generatePreview is expected to throw JSONException; the catch also checks that the
            // archive was not fetched along the way.
            new PreviewLoader().generatePreview(activity, "sport_1", data, "ACE", null);
            fail("a preview without its graphic");
        } catch (org.json.JSONException expected) {
            assertFalse(zip.exists());
        }

        // With the graphic's description at hand, the previewer still draws no layer.
        TemplatePreviewer previewer = new TemplatePreviewer();
        previewer.graphicId = "g_shield";
        previewer.bitmap = Bitmap.createBitmap(400, 440, Bitmap.Config.ARGB_8888);
        previewer.canvas = new Canvas(previewer.bitmap);
        previewer.paint = new Paint();
        // Layer 1 of the served description is drawn onto a blank 400 x 440 bitmap; pixel (200,
        // 115) stays 0, fully transparent, and no main_1 file appears.
        previewer.drawLayers(servedInfo("g_shield").getJSONArray("layers").getJSONObject(1));
        assertEquals(0, previewer.bitmap.getPixel(200, 115));
        assertFalse(new File(AppStorage.path, "esport/graphic/g_shield/main_1").exists());
    }

    /** The graphic's info.json, taken out of its served archive. */
    private static JSONObject servedInfo(String graphicId) throws Exception {
        // layersAreTintedByTheirNames never starts TestServer itself, so the helper does.
        TestServer.start();
        File dir = new File(AppStorage.path, "served/" + graphicId);
        dir.mkdirs();
        File zip = new File(dir, graphicId + ".zip");
        FileDownloader.download("https://files.example/cdn.esport/main/graphic/" + graphicId + "/" + graphicId + ".zip", zip.getPath());
        // Only info.json is extracted, into served/<id>, which is kept apart from the
        // esport/graphic directory that the assertions check.
        new ZipFile(zip, "ZIP_PASSWORD".toCharArray()).extractFile("info.json", dir.getPath());
        return new JSONObject(FileUtils.readText(new File(dir, "info.json").getPath()));
    }
}
