/*
 * Runs ShareActivity the way the editor opens it after saving. open() writes a real 40x40 PNG
 * under external storage, passes its absolute path as EXTRA_SAVED, and idles the main looper so
 * the preview and path label are bound. click performs a view click and then idles the looper, so
 * posted work finishes before assertions read started intents, toasts or dialogs. One test covers
 * the share targets and the premium button; the other walks the chain of Back presses, each
 * handled according to what is currently showing.
 */
package app.dev.watermark.screen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.dev.watermark.screen.iap.IAPActivity;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.BoundClicks;

/** The share screen as the editor opens it after a save (EXTRA_SAVED): preview, path, share targets, premium, Back. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void enableBoundClicks() {
        BoundClicks.enable();
    }

    private static ShareActivity open() throws Exception {
        // The path label is expected relative to external storage, so writing here makes tvPath
        // read "Path: /Pictures/SignaturePad/logo_1.png".
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/SignaturePad/logo_1.png");
        // The folders are created first; FileOutputStream cannot open a file whose parent
        // directory is missing.
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("EXTRA_SAVED", saved.getAbsolutePath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // setup() drives the activity to resumed; idling afterwards runs whatever it posted during
        // those lifecycle steps.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesTheSavedLogoToAnInstalledAppAndToastsForAMissingOne() throws Exception {
        // Registers an activity of the com.whatsapp package that accepts ACTION_SEND of
        // image/jpeg, so the ln_save_share_whatsapp button finds an installed target. Nothing is
        // registered for the ln_save_share_facebook button, which is why that click ends in the
        // install_app_share toast.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        ShareActivity activity = open();
        assertEquals("Path: /Pictures/SignaturePad/logo_1.png", ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());

        click(activity, R.id.ln_save_share_whatsapp);
        // getNextStartedActivity removes the intent it returns, so the later premium check reads
        // the next started intent, not this one.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // The image goes out as a content URI rather than a file path, checked through the stream
        // extra's scheme.
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        click(activity, R.id.ln_save_share_facebook);
        assertEquals(activity.getString(R.string.install_app_share), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.layout_premium);
        assertEquals(IAPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backRunsCrossPromoThenClosesThePreviewThenInvitesOnceThenLeaves() throws Exception {
        ShareActivity activity = open();
        // Tapping img_share shows the full preview; the second Back press below has to hide it
        // again.
        click(activity, R.id.img_share);
        View preview = activity.findViewById(R.id.imvPreview);
        assertEquals(View.VISIBLE, preview.getVisibility());

        // The first Back shows the cross-promotion dialog instead of leaving, and its txt_install
        // button starts an ACTION_VIEW intent.
        activity.onBackPressed();
        Dialog crossAd = ShadowDialog.getLatestDialog();
        assertTrue(crossAd.isShowing());
        crossAd.findViewById(R.id.txt_install).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The second Back only hides the preview (INVISIBLE, not GONE) and keeps the activity
        // running.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, preview.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog invite = ShadowDialog.getLatestDialog();
        // Comparing references proves a new dialog appeared, not the cross-promotion one still
        // being the latest.
        assertTrue(invite != crossAd && invite.isShowing());
        assertFalse(activity.isFinishing());
        // Backing out of the invite dialog is what finishes the activity, and it finishes with
        // RESULT_OK.
        invite.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
