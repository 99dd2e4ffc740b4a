/*
 * Shows a bottom sheet that announces new logo templates for one selection, and does nothing when
 * the selection name is empty. The sheet shows a translated title, a message dated from the first
 * result, and a two-column grid of the results. A template tap passes that template to callback
 * without dismissing the sheet. The cancel and "use" views dismiss it, and the "use" view also
 * fires callback2. Analytics events are logged on open, cancel and see-more, and the sheet is
 * forced fully expanded after its first layout.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.MyApplication;
import app.dev.watermark.callback.Callback;
import app.dev.watermark.screen.template.list.TemplateLogoAdapter;
import app.dev.watermark.util.LanguageUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.logomaker.ff.gs.R;

import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;

import java.util.Date;

public class WhatsNewSheet {
    /**
     * Formats epoch milliseconds as month/day/year in the device's default time zone, e.g.
     * "03/07/2024".
     */
    private static String formatDate(long millis) {
        return DateFormat.format("MM/dd/yyyy", new Date(millis)).toString();
    }

    public static void showWhatsNew(Activity activity, SelectionCallback selectionCallback, Callback<SelectionResultCallback> callback, Callback callback2) {
        if (!selectionCallback.name.isEmpty()) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.SheetDialog);
            final View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_new_topic, null, false);
            bottomSheetDialog.setContentView(contentView);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.img_cancel);
            TextView textView = (TextView) contentView.findViewById(R.id.tvUse);
            TextView textView2 = (TextView) contentView.findViewById(R.id.tvTitle);
            TextView textView3 = (TextView) contentView.findViewById(R.id.tvMessage);
            RecyclerView recyclerView = contentView.findViewById(R.id.reTemplate);
            textView2.setText(LanguageUtil.getDefaultTranslation(selectionCallback.name));
            // Only the first result's timestamp is used, so results must hold at least one item or
            // get(0) throws.
            String date = formatDate(selectionCallback.results.get(0).timestamp);
            textView3.setText("New update logo template " + LanguageUtil.getDefaultTranslation(selectionCallback.name) + ": " + date + ". ");
            TemplateLogoAdapter adapter = new TemplateLogoAdapter();
            adapter.setItemClickListener(new TemplateLogoAdapter.ItemClickListener() {
                // The callback may be null; the tap is then ignored and the sheet stays open.
                public void onItemClick(SelectionResultCallback selectionResultCallback, int position) {

                    if (callback != null) {
                         callback.onResult(selectionResultCallback);
                    }

                }
            });
            // Two columns, orientation 1 (vertical), not reversed.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, 1, false));
            recyclerView.setAdapter(adapter);
            adapter.setItems(selectionCallback.results);
            imageView.setOnClickListener(view -> {
                MyApplication.analytics.logEvent("scr_main_what_new_click_cancel", new Bundle());
                bottomSheetDialog.dismiss();
            });
            textView.setOnClickListener(view -> {
                MyApplication.analytics.logEvent("scr_main_what_new_click_see_more", new Bundle());
                bottomSheetDialog.dismiss();
                if (callback2 != null) {
                    // Passes null because this callback receives no value.
                    callback2.onResult(null);
                }
            });
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Removing the listener on the first layout pass makes the expansion run only
                    // once.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens at full
                    // height instead of its peek height.
                    BottomSheetBehavior.from((FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(3);
                }
            });
            MyApplication.analytics.logEvent("scr_main_what_new_click_open", new Bundle());
            bottomSheetDialog.show();
        }
    }
}
