/*
 * Helpers shared by the sticker, search and store tests to drive the editor under Robolectric.
 * until and soon poll a condition up to 30 times between looper advances and differ in how far the
 * clock moves each step. press and tap lay a RecyclerView out at 1080x1920 and click a cell.
 * openStickers, addText and page navigate the editor's panels. None of the waits fails by itself,
 * so callers assert afterwards.
 */
package app.dev.watermark.screen.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.CreateActivity;

import com.logomaker.ff.gs.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import testsupport.Editor;

/** Steps shared by the panel tests: waiting for the server's answers, tapping grid cells, opening the sticker panel. */
public final class Panels {
    private Panels() {
    }

    /** Idles the editor until the condition holds (downloads and fetches run on real threads), at most about 10 s. */
    public static void until(BooleanSupplier condition) {
        // The condition is checked before each idle, so a condition that already holds costs no
        // idle; after 30 misses the loop just ends.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            Editor.idle();
        }
    }

    /** Like until, but the clock moves only 10 ms a step (0.3 s at most): a rewarded-ad offer must come before the ad's no-fill. */
    public static void soon(BooleanSupplier condition) {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            // Each step moves the looper clock 10 ms but sleeps 50 ms of real time, so background
            // threads get about 1.5 s in total to answer while the app sees only 0.3 s pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so callers of soon need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lays the list out at a phone's size and taps the cell at position. */
    public static void tap(RecyclerView list, int position) {
        press(list, position);
        Editor.idle();
    }

    /** Like tap, with the clock held. */
    public static void press(RecyclerView list, int position) {
        // Measuring and laying out with EXACTLY specs gives the list a phone-sized viewport;
        // without it no view holders exist and findViewHolderForAdapterPosition returns null. A
        // position that does not fit in 1920 px also returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Only the main looper's queue is run; unlike tap, Editor.idle is not called, so the clock
        // is not moved further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor's sticker button, then the panel once its online topics are in. */
    public static StickerFragment openStickers(CreateActivity editor) {
        editor.findViewById(R.id.llSticker).performClick();
        Editor.idle();
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        // page is called twice; the first null check guards the second call. A "shapes" page with
        // 5 items means the online topics have been loaded.
        until(() -> page(panel, "shapes") != null && page(panel, "shapes").adapter.getItemCount() == 5);
        return panel;
    }

    /** Adds a text through the editor's text button and dialog; the option panel then holds it selected. */
    public static void addText(CreateActivity editor, String text) {
        editor.findViewById(R.id.llText).performClick();
        Editor.idle();
        // The latest dialog is taken as the one the llText click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        dialog.findViewById(R.id.tvAdd).performClick();
        Editor.idle();
    }

    /** The panel's page of a category, shown and filled. */
    public static StickerChildFragment page(StickerFragment panel, String category) {
        // A page is selected in the viewPager as soon as its category matches, even while its
        // adapter is still null, so a caller polling with page keeps that page current while
        // waiting.
        for (int i = 0; i < panel.stickerPagerAdapter.getCount(); i++) {
            StickerChildFragment page = panel.stickerPagerAdapter.getItem(i);
            if (page.category.equals(category)) {
                panel.viewPager.setCurrentItem(i);
                return page.adapter == null ? null : page;
            }
        }
        // An unknown category also gives null, the same as a page that is not filled yet.
        return null;
    }
}
