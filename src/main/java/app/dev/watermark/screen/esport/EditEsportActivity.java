/*
 * Hosts the editor for an esport logo template: it loads the template into an EsportTemplateView,
 * lets the user recolor its layers and restyle the main text sticker, then saves the rendered
 * bitmap and moves to the share screen. Click handlers open one of several slide-up sub-panels
 * inside llSubChildText, and a set of boolean flags records which one is open so the back-arrow
 * button can close it again. Sliders write straight into the main sticker's text style or canvas
 * matrix and then trigger a redraw. onCreate must bind views before anything else, and the
 * template render is delayed until after the color and font lists are built. Saving runs on a
 * worker thread and reports back on the UI thread.
 */
package app.dev.watermark.screen.esport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.ResultCallback;
import app.dev.watermark.db.local.dao.LogoDao;
import app.dev.watermark.db.model.HistoryItem;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorListener;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.screen.font.FontsFragment;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;
import app.dev.watermark.ws_view.dialog.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.EsportTemplateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Editor screen for esport logo templates.
 */
public class EditEsportActivity extends BaseActivity {

    // ================= VIEW BINDINGS =================

    @BindView(R.id.imvBackground)
    ImageView imvBackground;
    @BindView(R.id.imvGraphic)
    ImageView imvGraphic;
    @BindView(R.id.imvText)
    ImageView imvText;
    @BindView(R.id.imvBorder)
    ImageView imvBorder;

    @BindView(R.id.sbCurve)
    SeekBar sbCurve;
    @BindView(R.id.sbWidth)
    SeekBar sbWidth;
    @BindView(R.id.sbHeight)
    SeekBar sbHeight;
    @BindView(R.id.sbSpacing)
    SeekBar sbSpacing;
    @BindView(R.id.sbVer3d)
    SeekBar sbVer3d;
    @BindView(R.id.sbHor3d)
    SeekBar sbHor3d;


    @BindView(R.id.reColor)
    RecyclerView reColor;
    @BindView(R.id.reFontText)
    RecyclerView reFontText;

    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.tvGraphic)
    TextView tvGraphic;
    @BindView(R.id.tvBackground)
    TextView tvBackground;
    @BindView(R.id.tvBorder)
    TextView tvBorder;

    @BindView(R.id.text)
    View text;
    @BindView(R.id.graphic)
    View graphic;
    @BindView(R.id.background)
    View background;
    @BindView(R.id.border)
    View border;
    @BindView(R.id.imvReset)
    View imvReset;
    @BindView(R.id.imvLayer)
    View imvLayer;
    @BindView(R.id.imvBack)
    View imvBack;
    @BindView(R.id.llFontText)
    View llFontText;
    @BindView(R.id.llSubChildText)
    View llSubChildText;
    @BindView(R.id.imvShare)
    View imvShare;
    @BindView(R.id.resetVer3d)
    View resetVer3d;
    @BindView(R.id.resetHor3d)
    View resetHor3d;
    @BindView(R.id.editText)
    View edittext;
    @BindView(R.id.fontText)
    View fontText;
    @BindView(R.id.colorText)
    View colorText;
    @BindView(R.id.accent)
    View accent;
    @BindView(R.id.main)
    View main;
    @BindView(R.id.curveText)
    View curveText;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.light)
    View light;
    @BindView(R.id.extraGraphic)
    View extraGraphic;
    @BindView(R.id.compoundGraphic)
    View compoundGraphic;
    @BindView(R.id.resetCurve)
    View resetCurve;
    @BindView(R.id.spacingText)
    View spacingText;
    @BindView(R.id.sizeText)
    View sizeText;
    @BindView(R.id.text3d)
    View text3d;
    @BindView(R.id.ll3d)
    View ll3d;
    @BindView(R.id.llSpacing)
    View llSpacing;
    @BindView(R.id.llOptionText)
    View llOptionText;
    @BindView(R.id.llSize)
    View llSize;
    @BindView(R.id.llCurve)
    View llCurve;
    @BindView(R.id.llGraphic)
    View llGraphic;


    @BindView(R.id.seekbarColor)
    SeekBar seekbarColor;
    @BindView(R.id.llSeekbar)
    View llSeekbar;
    @BindView(R.id.llSubColorSelect)
    View llSubColorSelect;
    @BindView(R.id.backSub)
    View backSub;

    @BindView(R.id.esport)
    EsportTemplateView esport;

    @BindView(R.id.cvAccent)
    CardView cvAccent;
    @BindView(R.id.cvMain)
    CardView cvMain;
    @BindView(R.id.cvShadow)
    CardView cvShadow;
    @BindView(R.id.cvLight)
    CardView cvLight;
    @BindView(R.id.cvExtra)
    CardView cvExtra;
    @BindView(R.id.cvCompound)
    CardView cvCompound;

    // ================= STATE =================

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True while the layer color panel is open; hideCurrentPanel checks it first, so it takes
     * priority over every other panel flag.
     */
    private boolean subColorOpen;
    private ColorAdapter colorAdapter;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private boolean adLoaded;
    private boolean resumed;
    private FontAdapter fontAdapter;

    /**
     * One flag per sub-panel. Each is set by the matching open method and cleared by
     * hideCurrentPanel, which closes only the first flag it finds set.
     */
    private boolean graphicOpen = false;
    private boolean spacingOpen = false;
    private boolean sizeOpen = false;
    private boolean text3dOpen = false;
    private boolean curveOpen = false;
    /**
     * Starts true because the text options strip is visible on entry; the text tab toggles it, and
     * the border, background and graphic tabs force it to false.
     */
    private boolean optionTextVisible = true;
    private boolean fontPanelOpen = false;

    /**
     * Chooses where applyColorToLayer sends a color: "border", "background" and "color_text" have
     * their own branches, and any other value is passed on as a graphic layer name.
     */
    private String selectedLayer = "";
    private String logoName = "";
    /**
     * Absolute path of the last saved PNG, set by saveBitmapToGallery and handed to the share
     * screen.
     */
    private String savedPath;

    private String esportId = "";
    private String topic = "";

    /**
     * Reset to 0 before a fresh render and incremented by each renderEsport call.
     */
    private int renderCount = 0;
    /**
     * Scale factors of the main sticker right after the template loads. The width and height
     * sliders span half to double these values.
     */
    private float baseWidth = 1f;
    private float baseHeight = 1f;

    private FontsFragment fontsFragment;
    /**
     * Loaded fonts plus two leading null entries that the adapter shows as action tiles.
     */
    private List<FontItem> fontList;

    // ================= LIFECYCLE METHODS =================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_esport);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("scr_edit_esport_open", new Bundle());

        // Must run before the delayed render, because renderEsport passes the id, name and topic
        // read here.
        readIntentExtras();

        // Listeners are not attached yet, so this sets the neutral position without pushing a
        // rotation into the sticker; 50 is also the value the 3D reset buttons restore.
        sbVer3d.setProgress(50);
        sbHor3d.setProgress(50);

        bindClickListeners();
        bindSeekBars();

        // Both tasks go to the main looper, so the 50 ms panel setup always runs before the 500 ms
        // template render.
        new Handler(Looper.getMainLooper())
                .postDelayed(this::loadEditorPanels, 50);


        new Handler(Looper.getMainLooper())
                .postDelayed(this::resetAndRender, 500);
    }

    // ================= SETUP METHODS =================

    private void readIntentExtras() {
        // Prefix shared with startEditor; the keys it builds are "KEY_id", "KEY_topic" and
        // "KEY_logo_name".
        String ACTIVITY_KEY = "KEY_";

        // getStringExtra returns null when an extra is absent, which replaces the empty-string
        // default.
        esportId = getIntent()
                .getStringExtra(ACTIVITY_KEY + "id");

        topic = getIntent()
                .getStringExtra(ACTIVITY_KEY + "topic");

        logoName = getIntent()
                .getStringExtra(ACTIVITY_KEY + "logo" + "_" + "name");
    }

    private void loadEditorPanels() {
        setupColorList();
        setupFontList();
    }

    // ================= LOGIC METHODS =================

    private void resetAndRender() {
        renderCount = 0;
        renderEsport();
    }

    private void renderEsport() {
        // Counts render attempts since the last reset; resetAndRender and the reset dialog set it
        // back to 0.
        renderCount++;

        esport.startLoadTemplate(this, esportId, logoName, topic, new ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                // On a successful load the template's selection is switched off, and the main
                // sticker's current X and Y scale become the reference for the size sliders.
                esport.disableSelection();

                baseWidth = MatrixUtil.getScaleX(esport.mainSticker.getCanvasMatrix());
                baseHeight = MatrixUtil.getScaleY(esport.mainSticker.getCanvasMatrix());
            }

            @Override
            public void onFail(String error) {
                // Inside this anonymous callback, this::hideLoading refers to the callback's own
                // helper, while runOnUiThread comes from the activity, so the progress indicator
                // is hidden on the UI thread whichever thread reports the failure.
                runOnUiThread(this::hideLoading);
            }

            private void hideLoading() {
                esport.hideProgressAsync();
            }
        });
    }

    private void onMainClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_graphic_main", new Bundle());
        selectLayer("main");
    }

    private void onAccentClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_graphic_accent", new Bundle());
        selectLayer("accent");
    }

    /**
     * Runs on the save worker thread. Any write failure is rethrown as a RuntimeException so
     * saveEsportInBackground can report it.
     */
    private void saveBitmapToGallery() {
        Bitmap bitmap = esport.getResultBitmap();

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        // DCIM/Camera is used when it already exists. Otherwise the method falls back to
        // Pictures/SignaturePad and creates it with mkdir, which makes only the last directory
        // level.
        File dir = new File(root + "/DCIM/Camera/");
        // Stays true only when the DCIM/Camera folder was used, and only then is a history row
        // written below.
        boolean isOnResume = true;

        if (!dir.exists()) {
            dir = new File(root + "/Pictures/SignaturePad/");
            if (!dir.exists()) dir.mkdir();
            isOnResume = false;
        }

        long time = System.currentTimeMillis();
        String date = new SimpleDateFormat("MM_dd_yyyy").format(new Date(time));

        // The name has the form SGN_<MM_dd_yyyy>_<epoch millis>.png. Because of the millisecond
        // suffix, two saves on the same day get distinct names unless they fall in the same
        // millisecond.
        String fileName = "SGN_" + date + "_" + time + ".png";

        File file = new File(dir, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(
                    new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(file)
                    )
            );

            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage(), ex);
        }

        savedPath = file.getAbsolutePath();

        // A history entry records the save time and the file path.
        if (isOnResume) {
            HistoryItem hi = new HistoryItem();
            hi.setDate(new Date(System.currentTimeMillis()));
            hi.setPath(savedPath);

            LogoDao dao = new LogoDao(this);
            dao.insert(hi);
        }
    }

    private void syncCurveSeekBar() {
        float value = esport.mainSticker.textStyle.curve;
        // Curve is stored centred on 0 while the slider is centred on 50; for example, curve -20
        // maps to progress 30. The slider listener applies the reverse, progress - 50.
        sbCurve.setProgress((int) (value + 50));
    }

    // ================= UI HELPER METHODS =================

    private void resetIconTints() {
        tintIconAndLabel(imvText, tvText, R.color.esport_tint_icon);
        tintIconAndLabel(imvGraphic, tvGraphic, R.color.esport_tint_icon);
        tintIconAndLabel(imvBorder, tvBorder, R.color.esport_tint_icon);
        tintIconAndLabel(imvBackground, tvBackground, R.color.esport_tint_icon);
    }

    private void tintIconAndLabel(ImageView icon, TextView label, int colorRes) {
        icon.setColorFilter(getResources().getColor(colorRes));
        label.setTextColor(getResources().getColor(colorRes));
    }

    private void syncSizeSeekBars() {
        // Turns the sticker's current scale back into slider positions, using the same
        // half-to-double range of the load-time scale that the width and height listeners use.
        // Both listeners ignore changes that do not come from the user, so setting the progress
        // here leaves the matrix untouched.
        Matrix matrix = esport.mainSticker.getCanvasMatrix();

        float sx = MatrixUtil.getScaleX(matrix);
        float sy = MatrixUtil.getScaleY(matrix);

        int pw = (int) DimensionUtil.toProgress(sx, baseWidth / 2f, baseWidth * 2f);
        int ph = (int) DimensionUtil.toProgress(sy, baseHeight / 2f, baseHeight * 2f);

        sbWidth.setProgress(pw);
        sbHeight.setProgress(ph);
    }

    private void hidePanelDelayed(View panel) {
        // First snaps the shared container to its resting position, then slides it down by its own
        // height over 200 ms. The specific panel is hidden only once that slide ends; the
        // container itself stays visible below the screen edge.
        llSubChildText.animate().translationY(0).setDuration(0).start();
        llSubChildText.animate().translationY(llSubChildText.getHeight()).setDuration(200).start();
        new Handler(Looper.getMainLooper()).postDelayed(() -> panel.setVisibility(View.INVISIBLE), 200);
    }

    private void showColorPicker() {
        new ColorPickerDialog(EditEsportActivity.this, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onColorSelected(int color) {
                applyColorToLayer(color);
            }
        }, Color.WHITE, false).showDialog();
    }

    /**
     * The "border" branch receives the color through setBorderAlpha, and "background" receives it
     * through setPipBackground. Text color changes the sticker's style and redraws it, and any
     * other layer name (main, accent, shadow, light, extraGraphic, compoundGraphic) is recolored
     * by the template view. A color of 0 arrives here from the palette's "none" choice.
     */
    private void applyColorToLayer(int color) {
        if (selectedLayer.equals("border")) {
            esport.setBorderAlpha(color);
        } else if (selectedLayer.equals("background")) {
            esport.setPipBackground(color);
        } else if (selectedLayer.equals("color_text")) {
            esport.mainSticker.textStyle.setColor(color);
            redrawEsport();
        } else {
            esport.applyColorAsync(color, selectedLayer);
        }
    }

    private void showNameDialog() {
        // The input dialog is prefilled with the current logo name. Cancel only dismisses it, and
        // OK replaces the template's main text with whatever was typed, empty text included.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_logo, null);
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();

        View tvCancel = dialogView.findViewById(R.id.tvCancel);
        View tvOk = dialogView.findViewById(R.id.tvOk);
        EditText edName = dialogView.findViewById(R.id.edName);
        edName.setText(logoName);

        tvCancel.setOnClickListener(view1 -> dialog.dismiss());

        tvOk.setOnClickListener(view1 -> applyEnteredName(dialog, edName, view1));
    }

    private void applyEnteredName(Dialog dialog, EditText editText, View view) {
        dialog.dismiss();
        logoName = editText.getText().toString();
        esport.setMainText(logoName);
    }

    private void showResetDialog() {
        // Only the positive button resets; the negative button just closes the dialog.
        AlertDialog.Builder resetDialog = new AlertDialog.Builder(this);
        resetDialog.setTitle(getString(R.string.title_reset_esport));
        resetDialog.setPositiveButton(getString(R.string.reset), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                renderCount = 0;
                resetEsport();
            }

        });

        resetDialog.setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        resetDialog.show();
    }

    private void resetEsport() {
        // Colors are reset first, and the template is rendered again 500 ms later on the main
        // looper.
        esport.resetColors();
        new Handler(Looper.getMainLooper()).postDelayed(this::renderEsportDelayed, 500);
    }

    private void renderEsportDelayed() {
        renderEsport();
    }

    /**
     * Copies each layer's current color onto its swatch card so the graphic panel reflects recent
     * edits. When the extra or compound color is 0, that swatch row is hidden entirely rather than
     * shown empty.
     */
    private void updateLayerColors() {
        int mainColor = esport.getMainColor();
        int shadowColor = esport.getShadowColor();
        int lightColor = esport.getLightColor();
        int exColor = esport.getExtraColor();
        int coGraphicColor = esport.getCompoundColor();
        int accentColor = esport.getAccentColor();

        cvAccent.setCardBackgroundColor(accentColor);
        cvMain.setCardBackgroundColor(mainColor);
        cvShadow.setCardBackgroundColor(shadowColor);
        cvLight.setCardBackgroundColor(lightColor);

        if (exColor != 0) {
            cvExtra.setCardBackgroundColor(exColor);
            extraGraphic.setVisibility(View.VISIBLE);
        } else {
            extraGraphic.setVisibility(View.GONE);
        }

        if (coGraphicColor != 0) {
            cvCompound.setCardBackgroundColor(coGraphicColor);
            compoundGraphic.setVisibility(View.VISIBLE);
        } else {
            compoundGraphic.setVisibility(View.GONE);
        }
    }

    // ================= PANEL TOGGLE =================

    private void openSpacingPanel() {
        spacingOpen = true;
        // The slider is synced before the panel appears, so it opens at the sticker's current
        // letter spacing.
        syncSpacingSeekBar();
        showSubPanel(llSpacing);
    }

    private void syncSpacingSeekBar() {
        float spacing = esport.mainSticker.textStyle.letterSpacing;
        // Uses the range -0.2 to 0.4, the same bounds the spacing slider listener passes to
        // mapProgress, so the value read here and the value written back match the same scale.
        int progress = (int) DimensionUtil.toProgress(spacing, -0.2f, 0.4f);
        sbSpacing.setProgress(progress);
    }

    private void openFontPanel() {
        fontPanelOpen = true;
        showSubPanel(llFontText);
    }

    private void applyFontTypeface(Typeface tf, String fileName) {
        // Without a loaded sticker the typeface is not applied here, but the adapter lookup below
        // still runs.
        if (esport.mainSticker != null) {
            esport.mainSticker.textStyle.typeface = tf;
            esport.mainSticker.textStyle.fontName = fileName;
        }

        // Searches the adapter's list off the UI thread; the chosen result is posted back to the
        // main looper.
        new Thread(() -> selectFont(fileName, tf)).start();
    }

    public void loadFontFromName(String fileName) {
        try {
            // Asset fonts are tried first. Any exception, such as the file not being in assets,
            // falls back to the downloaded-font folder, and a failure there propagates to the
            // caller.
            Typeface tf = Typeface.createFromAsset(
                    getAssets(), "fonts/" + fileName);

            applyFontTypeface(tf, fileName);

        } catch (Exception e) {
            Typeface tf = Typeface.createFromFile(
                    new File(getFilesDir().getAbsolutePath() + "/fonts/" + fileName));

            applyFontTypeface(tf, fileName);
        }
    }

    private void selectFont(String fileName, Typeface tf) {
        // The search starts at index 2 to skip the two null action tiles. The first entry with the
        // same file name wins, and its index is applied on the main thread.
        for (int i = 2; i < fontAdapter.getFonts().size(); i++) {
            FontItem f = fontAdapter.getFonts().get(i);
            if (f.fileName.equals(fileName)) {
                int index = i;
                new Handler(Looper.getMainLooper()).post(() -> selectFontIndex(index));
                return;
            }
        }

        // Reached only when no existing entry matches; the font is then added to the adapter as a
        // custom entry.
        new Handler(Looper.getMainLooper())
                .post(() -> applyFont(tf, fileName));
    }

    private void applyFont(Typeface tf, String fileName) {
        fontAdapter.addCustomFont(tf, fileName);

        // Index 2 is the first real font slot, right after the two action tiles.
        esport.mainSticker.textStyle.fontIndex = 2;

        redrawEsport();
    }

    private void selectFontIndex(int index) {
        esport.mainSticker.textStyle.fontIndex = index;
        fontAdapter.setSelectedPosition(index);
        // The list scrolls so the selected font is visible after being chosen from the online
        // fragment.
        reFontText.scrollToPosition(index);
        redrawEsport();
    }

    private void selectLayer(String layer) {
        // Every layer button, and the text color button, goes through here. The color panel is
        // reused, and only the chosen layer name differs.
        selectedLayer = layer;

        subColorOpen = true;

        showSubPanel(llSubColorSelect);

        // The extra slider appears only for the border, preset to the template's current border
        // size.
        if (!layer.equals("border")) {
            llSeekbar.setVisibility(View.GONE);
        } else {
            llSeekbar.setVisibility(View.VISIBLE);
            seekbarColor.setProgress((int) esport.getSizeBorder());
        }
    }

    /**
     * Closes one panel per press, checking flags in a fixed order: color, graphic, font, spacing,
     * size, curve, 3D. For example, with both the color and graphic flags set, the first press
     * closes only the color panel, and a second press closes the graphic panel.
     */
    private void hideCurrentPanel() {
        if (subColorOpen) {
            hideColorPanel();
        } else if (graphicOpen) {
            hideGraphicPanel();
        } else if (fontPanelOpen) {
            hideFontPanel();
        } else if (spacingOpen) {
            hideSpacingPanel();
        } else if (sizeOpen) {
            sizeOpen = false;
            hidePanelDelayed(llSize);
        } else if (curveOpen) {
            curveOpen = false;
            hidePanelDelayed(llCurve);
        } else if (text3dOpen) {
            text3dOpen = false;
            hidePanelDelayed(ll3d);
        }
    }

    private void showSubPanel(View panel) {
        // Mirror of hidePanelDelayed: the container jumps to its own height below its rest
        // position and slides up over 200 ms, while the target panel becomes visible at once.
        llSubChildText.animate().translationY(llSubChildText.getHeight()).setDuration(0).start();
        llSubChildText.animate().translationY(0).setDuration(200).start();
        llSubChildText.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
    }

    // ================= NAVIGATION =================

    private void hideColorPanel() {
        subColorOpen = false;
        hidePanelDelayed(llSubColorSelect);
        // Swatches are refreshed on close so that a color just picked shows on its card.
        updateLayerColors();
    }

    private void openGraphicPanel() {
        graphicOpen = true;
        showSubPanel(llGraphic);
    }

    private void setupColorList() {

        colorAdapter =
                new ColorAdapter(ColorPalettes.getColors());
        // Palette taps, "none" (sent as color 0) and colors from the custom picker all end in
        // applyColorToLayer, so the target layer is always whatever selectedLayer holds at that
        // moment.
        colorAdapter.setListener(new ColorListener() {

            @Override
            public void onValueChanged(int position) {
            }

            @Override
            public void onColorSelected(int color) {
                applyColorToLayer(color);
            }

            @Override
            public void onNoneSelected() {
                applyColorToLayer(0);
            }

            @Override
            public void onCustomColorClick() {
                showColorPicker();
            }
        });

        reColor.setLayoutManager(
                new LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        );

        reColor.setAdapter(colorAdapter);
    }

    private void setupFontList() {
        // Positions 0 and 1 become null action tiles; position 0 opens the online font shop in the
        // click handler below.
        fontList = loadFonts();
        fontList.add(0, null);
        // The adapter keeps two action tiles before the fonts: 1 is the import slot.
        fontList.add(1, null);

        fontAdapter = new FontAdapter(
                this,
                fontList,
                0
        );

        fontAdapter.onSelectionChanged(R.color.color_red);
        fontAdapter.onSelectionCleared(R.color.esport_tint_icon);

        fontAdapter.setListener(new FontAdapter.FontClickListener() {
            @Override
            public void onPositionSelected(int position) {

            }

            @Override
            public void onFontClick(
                    FontItem font,
                    int position
            ) {
                // Nothing happens, not even a selection change, until the template has produced
                // its main sticker.
                if (esport.mainSticker != null) {
                    if (font != null) {
                        esport.mainSticker.textStyle.typeface = font.typeface;
                        esport.mainSticker.textStyle.fontName = font.fileName;
                        // A real font redraws with isRelative true, so the template layout is also
                        // refreshed after the text size changes.
                        redraw(true);
                    } else {
                        if (position == 0) {
                            mFirebaseAnalytics.logEvent("src_option_click_shop_fonts_online", new Bundle());
                            showFontsFragment(esport.mainSticker.textStyle.text);
                        } else {
                            // The import tile only logs an analytics event here.
                            mFirebaseAnalytics.logEvent("src_option_click_import_fonts", new Bundle());
                        }
                    }
                    fontAdapter.setSelectedPosition(position);
                }
            }
        });
        // Two rows that scroll horizontally.
        reFontText.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        reFontText.setAdapter(fontAdapter);
    }

    private List<FontItem> loadFonts() {

        List<FontItem> list = new ArrayList<>();

        try {

            // download fonts sẽ bị lưu trong files dir
            File dir = new File(
                    getFilesDir().getAbsolutePath() + "/fonts"
            );

            // dir.list() returns null when the folder does not exist yet, which skips the
            // downloaded-font pass.
            String[] fontFiles = dir.list();

            if (fontFiles != null) {
                for (String fileName : fontFiles) {
                    // A downloaded file that cannot be parsed as a font is skipped, so one bad
                    // download does not drop the rest.
                    try {
                        FontItem font = new FontItem();
                        font.typeface =
                                Typeface.createFromFile(new File(dir, fileName));
                        font.isAvailable = true;
                        font.fileName = fileName;
                        list.add(font);
                    } catch (Exception ignored) {
                    }
                }
            }

            // load fonts assets
            String[] files = getAssets().list("fonts");
            // Asset fonts are appended after the downloaded ones. An IOException from listing them
            // leaves the list with whatever was loaded so far.
            if (files.length > 0) {
                for (String name : files) {
                    FontItem font = new FontItem();
                    AssetManager mgr = getAssets();
                    font.typeface = Typeface.createFromAsset(
                            mgr,
                            "fonts/" + name
                    );
                    font.fileName = name;
                    font.isAvailable = true;
                    list.add(font);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    // ================= VIEW HANDLERS =================

    private void bindClickListeners() {
        imvBack.setOnClickListener(this::onBackClick);
        imvReset.setOnClickListener(this::onResetClick);
        imvLayer.setOnClickListener(this::onLayerClick);
        imvShare.setOnClickListener(this::onShareClick);

        text.setOnClickListener(this::onTextClick);
        border.setOnClickListener(this::onBorderClick);
        background.setOnClickListener(this::onBackgroundClick);
        // An empty listener still marks the template view as clickable.
        esport.setOnClickListener(v -> {
        });

        backSub.setOnClickListener(this::onBackSubClick);

        graphic.setOnClickListener(this::onGraphicClick);
        accent.setOnClickListener(this::onAccentClick);
        main.setOnClickListener(this::onMainClick);
        shadow.setOnClickListener(this::onShadowClick);
        light.setOnClickListener(this::onLightClick);
        extraGraphic.setOnClickListener(this::onExtraGraphicClick);
        compoundGraphic.setOnClickListener(this::onCompoundGraphicClick);

        resetVer3d.setOnClickListener(this::onResetVer3dClick);
        resetHor3d.setOnClickListener(this::onResetHor3dClick);

        resetCurve.setOnClickListener(this::onResetCurveClick);

        seekbarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Acts only when a drag ends and only for the border layer, which is the one layer for
            // which this slider is shown.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedLayer.equals("border")) {
                    esport.setCompoundAlpha(seekBar.getProgress());

                }
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onResetClick(View v) {
        showResetDialog();
    }

    private void onLayerClick(View v) {
        refreshEsport();
    }

    private void onShareClick(View v) {
        // Below Android 13 (TIRAMISU) storage permission is requested, and from 13 on media
        // permission is requested; the outcome returns through onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            EsportPermissions.requestStoragePermission(this);
        } else {
            EsportPermissions.requestMediaPermission(this);
        }
    }

    private void onTextClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_text", new Bundle());
        // Only the text tab's own tint is restored, and that happens in showOptionTextPanel;
        // hiding the strip leaves every tab neutral.
        resetIconTints();

        if (optionTextVisible) {
            hideOptionTextPanel();
        } else {
            showOptionTextPanel();
        }
    }

    private void onBorderClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_border", new Bundle());
        // The color panel is opened before the option strip is hidden, so both animations start on
        // the same tap.
        selectLayer("border");

        if (optionTextVisible) {
            hideOptionTextPanel();
            optionTextVisible = false;
        }

        resetIconTints();
        tintIconAndLabel(imvBorder, tvBorder, R.color.esport_app);
    }

    private void onBackgroundClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_background", new Bundle());
        selectLayer("background");

        if (optionTextVisible) {
            hideOptionTextPanel();
            optionTextVisible = false;
        }

        resetIconTints();
        tintIconAndLabel(imvBackground, tvBackground, R.color.esport_app);
    }

    private void onBackSubClick(View v) {
        hideCurrentPanel();
    }

    private void onGraphicClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_graphic", new Bundle());
        openGraphicPanel();
        // Swatches are refreshed as the graphic panel opens, so they show the template's colors
        // from the start.
        updateLayerColors();

        if (optionTextVisible) {
            hideOptionTextPanel();
            optionTextVisible = false;
        }

        resetIconTints();
        tintIconAndLabel(imvGraphic, tvGraphic, R.color.esport_app);
    }

    private void onShadowClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_graphic_shadow", new Bundle());
        selectLayer("shadow");
    }

    private void onLightClick(View v) {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_graphic_light", new Bundle());
        selectLayer("light");
    }

    private void onExtraGraphicClick(View v) {
        selectLayer("extraGraphic");
    }

    private void onCompoundGraphicClick(View v) {
        selectLayer("compoundGraphic");
    }

    private void onResetVer3dClick(View v) {
        // Setting progress fires the 3D listener even though the change does not come from the
        // user, since that listener has no fromUser check; rotation is reset as well as the
        // slider.
        sbVer3d.setProgress(50);
        esport.invalidateLayout();
        Toast.makeText(this, getString(R.string.restored), Toast.LENGTH_SHORT).show();
    }

    private void onResetHor3dClick(View v) {
        sbHor3d.setProgress(50);
        esport.invalidateLayout();
        Toast.makeText(this, getString(R.string.restored), Toast.LENGTH_SHORT).show();
    }

    private void onResetCurveClick(View v) {
        // The curve listener also ignores fromUser, so progress 50 applies curve 0 to the sticker.
        sbCurve.setProgress(50);
        esport.invalidateLayout();
        Toast.makeText(this, getString(R.string.restored), Toast.LENGTH_SHORT).show();
    }

    // option text

    private void hideOptionTextPanel() {
        // Slides the strip down by its own height over 200 ms; its visibility is left as is.
        optionTextVisible = false;
        llOptionText.animate().translationY(0).setDuration(0).start();
        llOptionText.animate().translationY(llOptionText.getHeight()).setDuration(200).start();
    }

    private void showOptionTextPanel() {
        optionTextVisible = true;
        llOptionText.animate().translationY(llOptionText.getHeight()).setDuration(0).start();
        llOptionText.animate().translationY(0).setDuration(200).start();
        llOptionText.setVisibility(View.VISIBLE);

        imvText.setColorFilter(Color.argb(255, 255, 255, 255));
        imvText.setColorFilter(getResources().getColor(R.color.esport_app));
        tvText.setTextColor(getResources().getColor(R.color.esport_app));
    }

    private void hideGraphicPanel() {
        graphicOpen = false;
        hidePanelDelayed(llGraphic);
    }

    private void hideFontPanel() {
        fontPanelOpen = false;
        hidePanelDelayed(llFontText);
    }

    private void hideSpacingPanel() {
        spacingOpen = false;
        hidePanelDelayed(llSpacing);
    }

    private void onEditClick(View v) {
        showNameDialog();
    }

    private void onFontClick(View v) {
        openFontPanel();
    }

    private void onColorClick(View v) {
        selectLayer("color_text");
    }

    private void onSpacingClick(View v) {
        openSpacingPanel();
    }

    private void onSizeClick(View v) {
        // Sliders are synced from the current matrix before the panel appears.
        sizeOpen = true;
        syncSizeSeekBars();
        showSubPanel(llSize);
    }

    private void on3dClick(View v) {
        text3dOpen = true;
        showSubPanel(ll3d);
    }

    private void onCurveClick(View v) {
        curveOpen = true;
        syncCurveSeekBar();
        showSubPanel(llCurve);
    }

    private void bindSeekBars() {
        edittext.setOnClickListener(this::onEditClick);
        fontText.setOnClickListener(this::onFontClick);
        colorText.setOnClickListener(this::onColorClick);
        spacingText.setOnClickListener(this::onSpacingClick);
        sizeText.setOnClickListener(this::onSizeClick);
        text3d.setOnClickListener(this::on3dClick);
        curveText.setOnClickListener(this::onCurveClick);

        sbSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar,
                    int progress,
                    boolean fromUser
            ) {
                if (fromUser) {
                    // Only user drags write spacing, so syncSpacingSeekBar can set the progress
                    // without feeding the value back.
                    esport.mainSticker.textStyle.letterSpacing = NetworkUtils.mapProgress(progress, -0.2f, 0.4f);
                    redrawEsport();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                esport.hideBorderView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                esport.invalidateLayout();
            }
        });

        sbWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Target absolute X scale within half to double the load-time width scale.
                    float newWidth = NetworkUtils.mapProgress(progress, baseWidth / 2f, baseWidth * 2f);

                    // The center of the text bounds in sticker coordinates is mapped through the
                    // canvas matrix, which gives the pivot in canvas coordinates.
                    RectF oldRectF = esport.mainSticker.getRectBoundText();

                    float[] origin = {
                            oldRectF.centerX(), oldRectF.centerY()
                    };

                    esport.mainSticker.canvasMatrix.mapPoints(origin);
                    float oldScale = MatrixUtil.getScaleX(esport.mainSticker.canvasMatrix);

                    float rotationBackup = esport.mainSticker.getMatrixRotation();

                    // Scaling happens in the sticker's unrotated frame. The rotation is undone
                    // around the pivot, the old X scale is divided out, the new one is applied,
                    // and the rotation is restored, so the center stays fixed. For example, an old
                    // scale of 2 and a target of 3 become 1 after dividing and 3 after scaling.
                    esport.mainSticker.canvasMatrix.postRotate(-rotationBackup, origin[0], origin[1]);

                    esport.mainSticker.canvasMatrix.postScale(1f / oldScale, 1f, origin[0], origin[1]);

                    esport.mainSticker.canvasMatrix.postScale(newWidth, 1f, origin[0], origin[1]);

                    esport.mainSticker.canvasMatrix.postRotate(rotationBackup, origin[0], origin[1]);

                    redrawEsport();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                esport.hideBorderView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                esport.invalidateLayout();
            }
        });

        sbHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same steps as the width slider, acting on the Y axis only and using the
                    // load-time height scale as the reference.
                    float newHeight = NetworkUtils.mapProgress(progress, baseHeight / 2f, baseHeight * 2f);

                    RectF oldRectF = esport.mainSticker.getRectBoundText();

                    float[] origin = {
                            oldRectF.centerX(), oldRectF.centerY()
                    };

                    esport.mainSticker.canvasMatrix.mapPoints(origin);

                    float oldScale = MatrixUtil.getScaleY(esport.mainSticker.canvasMatrix);
                    float rotationBackup = esport.mainSticker.getMatrixRotation();

                    esport.mainSticker.canvasMatrix.postRotate(-rotationBackup, origin[0], origin[1]);

                    esport.mainSticker.canvasMatrix.postScale(1f, 1f / oldScale, origin[0], origin[1]);

                    esport.mainSticker.canvasMatrix.postScale(1f, newHeight, origin[0], origin[1]);

                    esport.mainSticker.canvasMatrix.postRotate(rotationBackup, origin[0], origin[1]);

                    redrawEsport();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                esport.hideBorderView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                esport.invalidateLayout();
            }
        });

        sbCurve.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar,
                    int progress,
                    boolean fromUser
            ) {
                // Runs for both user and programmatic changes. The cached outline bitmap is
                // cleared and the arc path is marked dirty so the curved text is rebuilt at the
                // new angle.
                if (esport.mainSticker != null) {
                    esport.mainSticker.textStyle.curve = progress - 50;
                    esport.mainSticker.outlineBitmap = null;
                    esport.mainSticker.arcPathDirty = true;
                    redrawEsport();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                esport.hideBorderView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                esport.invalidateLayout();
            }
        });

        sbVer3d.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar,
                    int progress,
                    boolean fromUser
            ) {
                // Exceptions are swallowed, so a failure here, for example before the sticker
                // exists, leaves the rotation unchanged without crashing.
                try {
                    esport.mainSticker.textStyle.rotationX = NetworkUtils.mapProgress(progress, -180f, 180f);
                    redrawEsport();
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                esport.hideBorderView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                esport.invalidateLayout();
            }
        });

        sbHor3d.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar,
                    int progress,
                    boolean fromUser
            ) {
                try {
                    esport.mainSticker.textStyle.rotationY = NetworkUtils.mapProgress(progress, -180f, 180f);
                    redrawEsport();
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                esport.hideBorderView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                esport.invalidateLayout();
            }
        });
    }

    // ================= SAVE & DIALOG =================

    private void redraw(boolean isRelative) {
        // Rebuilds the sticker layout and schedules a redraw that is safe from any thread.
        // isRelative also makes the template view refresh its own layout.
        esport.mainSticker.updateLayout();
        esport.mainSticker.postInvalidate();

        if (isRelative) {
            esport.invalidateLayout();
        }
    }

    private void redrawEsport() {
        redraw(false);
    }

    public void saveEsport() {
        mFirebaseAnalytics.logEvent("scr_edit_esport_click_save", new Bundle());

        // The loading dialog is shown on the UI thread before the worker starts, and it is
        // dismissed by whichever of the finish or fail handlers runs.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.save) + " ...");

        dialog.show();

        new Thread(() -> saveEsportInBackground(dialog)).start();
    }

    public void onSaveClick() {
        saveEsport();
    }

    private void saveEsportInBackground(LoadingDialog dialog) {
        try {
            saveBitmapToGallery();
            runOnUiThread(() -> onSaveFinished(dialog));
        } catch (Exception e) {
            Log.e("TAG", "saveEsport: ", e);
            runOnUiThread(() -> onSaveFailed(dialog, e));
        }
    }

    private void onSaveFinished(LoadingDialog dialog) {
        // An interstitial is shown only if one is loaded and the activity is between onResume and
        // onStop; otherwise the share screen opens directly.
        if (adLoaded && resumed && interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openShareScreen();
        }

        dialog.dismiss();
    }

    private void onSaveFailed(LoadingDialog dialog, Exception e) {
        dialog.dismiss();
        NetworkUtils.showErrorDialog(this, e.getMessage(), null);
    }

    private void openShareScreen() {
        Intent intent = new Intent(
                EditEsportActivity.this,
                ShareActivity.class
        );

        // The share screen receives the file path from saveBitmapToGallery plus a marker extra.
        // finish() then removes the editor from the back stack.
        intent.putExtra("EXTRA_SAVED", savedPath);
        intent.putExtra("KEY_ESPORT_LOGO", "ESPORT_LOGO");

        startActivityForResult(
                intent,
                845
        );

        finish();
    }

    // ================= FONT MANAGEMENT =================

    public void showFontsFragment(String previewText) {
        FragmentManager manager = getSupportFragmentManager();

        // An existing fragment is found by tag and reused, so the selection listener is attached
        // only when the fragment is first created. The preview text is refreshed on every call.
        fontsFragment = (FontsFragment) manager.findFragmentByTag(FontsFragment.TAG);
        if (fontsFragment == null) {
            fontsFragment = new FontsFragment();
            fontsFragment.setFontListener(new FontsFragment.FontSelectionListener() {
                @Override
                public void onFontSelected(FontItem font) {
                    // Closes the fragment through the back-press override first, then loads the
                    // chosen font from assets or downloaded files.
                    onBackPressed();
                    loadFontFromName(font.fileName);
                }

                @Override
                public void onClose() {
                    onBackPressed();
                }
            });
            fontsFragment.setPreviewText(previewText);
            addFragment(fontsFragment, FontsFragment.TAG);
        }
        fontsFragment.setPreviewText(previewText);
        showFragment(fontsFragment);
    }

    private void refreshEsport() {
        esport.swapLayers();
    }

    @Override
    public void onBackPressed() {
        // A visible font fragment takes the back press; otherwise normal activity back handling
        // runs.
        if (fontsFragment != null && fontsFragment.isVisible()) {
            closeFragment(fontsFragment);
        } else {
            super.onBackPressed();
        }
    }

    // ================= LIBRARY CALLBACKS =================

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to EsportPermissions together with the request code used by
        // onShareClick.
        EsportPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume and cleared in onStop, it gates showing the interstitial after a save.
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        resumed = false;
    }

    // ================= STATIC METHODS =================

    /**
     * Launch the Esport Editor with the given parameters
     */
    public static void startEditor(
            Activity activity,
            String id,
            String topic,
            String name) {
        // The extra keys match the ones readIntentExtras builds from its "KEY_" prefix; the key
        // for name is assembled as "KEY_logo_name".
        Intent intent = new Intent(activity, EditEsportActivity.class);
        intent.putExtra("KEY_id", id);
        intent.putExtra("KEY_logo" + "_" + "name", name);
        intent.putExtra("KEY_topic", topic);
        activity.startActivity(intent);
    }
}
