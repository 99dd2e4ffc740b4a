package app.dev.watermark.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.adapter.ColorAdapter;
import app.dev.watermark.screen.create.adapter.TabAdapter;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.ws_view.ButtonLongPress;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.FadeAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.animation.ScaleAnimation;
import com.solvalor.external.sticker.text.PipStickerView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.dev.watermark.util.NetworkUtils;

import d.h.a.b_2;
import d.h.a.c_2;
import d.h.a.e_2;
import d.h.a.g.a_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StyleEditorFragment extends Fragment  {
    EditText textSizeInput;
    View animSpeedButton;
    EditText rotateInput;
    View animDelayButton;
    HorizontalProgressWheelView sizeScrollWheel;
    View animDurationButton;
    private EditorListener editorListener;
    HorizontalProgressWheelView rotateScrollWheel;
    SeekBar durationAniStickerBar;
    TextView durationAniStickerLabel;
    View infoDelayAniStickerLayout;
    View fontListPanel;
    View backgroundRowA;
    View backgroundRowB;
    SeekBar opacityBar;
    SeekBar lineHeightBar;
    View colorPickerButton;
    RecyclerView fontList;
    View colorChildStickerLayout;
    ColorAdapter textColorAdapter;
    View borderRowA;
    View shadowRow;
    View alignPanel;
    View borderRowC;
    View borderRowD;
    View strokeRow;
    ButtonLongPress increaseButton;
    View textColorRow;
    ButtonLongPress decreaseButton;
    View textBackgroundRow;
    View bothAniTextLabel;
    View opacityRow;
    View spacingRow;
    View fontRow;
    View backSubMenuButton;
    View entranceAniTextLabel;
    View exitAniTextLabel;
    SeekBar durationAniTextBar;
    View alignRow;
    TextView durationAniTextLabel;
    View fillSwatchFour;
    View fillSwatchFive;
    ImageView previewImage;
    ColorAdapter strokeColorAdapter;
    View blueTabA;
    View blueTabB;
    View blueTabC;
    View gradientRow;
    TabAdapter tabAdapter;
    View blueTabD;
    View patternRow;
    public ImageStickerView selectedSticker = null;
    public PipStickerView selectedText = null;
    /**
     * A Handler built with no looper argument is bound to the looper of the thread that creates
     * the fragment.
     */
    private final Handler handler = new Handler();
    private int selectedColor = 0;
    private int selectedTab = 0;

    private Activity hostActivity;

    public interface ActionCallback {
        void onAction();
    }

    public interface FontTutorialDoneCallback {
        void onDone();
    }

    /**
     * Callbacks from the style panel to its host. Tracking start and stop bracket continuous edits
     * from seek bars and scroll wheels.
     */
    public interface EditorListener {
        void onStickerSelected(TaggedStickerView taggedStickerView);
        void onBitmapUpdated(Bitmap bitmap);
        void onBitmapChanged (Bitmap bitmap2);
        void onPanelClosed();
        void onPanelOpened();
        void onEditConfirmed();
        void onEditCancelled();
        void onTrackingStopped();

        void onTextChanged(String str);

        void onDuplicate();

        void onDelete();

        void onBringToFront();

        void onTrackingStarted();

        void onSendToBack();


        void onViewSelected(View view);

        void onLayersRequested();

        void onPickerAction(FontTutorialDoneCallback doneCallback);

        void onPreviewRequested();
    }



    private void showFontTutorial() {
        // The font list must already have laid out items at positions 0 and 1. Otherwise the
        // holder is null and requireNonNull throws before any tutorial is built.
        RecyclerView.ViewHolder libraryHolder = this.fontList.b0(0);
        Objects.requireNonNull(libraryHolder);
        final View viewLibrary = libraryHolder.itemView;
        RecyclerView.ViewHolder importHolder = this.fontList.b0(1);
        Objects.requireNonNull(importHolder);
        final View viewImport = importHolder.itemView;



        View viewLibrary1 = F().inflate(com.logomaker.ff.gs.R.layout.layout_target_font_online, null, false);

        TextView tvNext1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.tvNext);
        TextView tvTitle1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.tvTitle);
        TextView tvContent1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.tvContent);
        RelativeLayout layout_skip1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.layout_skip);

        e_2.a_2 firstBuilder = new e_2.a_2();
        firstBuilder.d(viewLibrary);
        // getWidth() is 0 for a view that has not been measured, so this also depends on the list
        // being laid out.
        firstBuilder.g(new a_2(viewLibrary.getWidth() / 2));
        // Both steps share this one overlay view. The second step's callback overwrites the title
        // and content and relabels the Next button, so the shared text views must not be cached as
        // step-specific.
        firstBuilder.f(viewLibrary1);
        firstBuilder.e(new b_2() {

            private void applyTexts(TextView title, TextView content) {
                title.setText(S(com.logomaker.ff.gs.R.string.font_online));
                content.setText(S(com.logomaker.ff.gs.R.string.explain_target_font_online));
            }

            @Override
            public void a() {
                // The step-one text update is posted rather than applied directly, so it runs on
                // the handler's thread after the current callback returns.
                handler.post(() -> {
                    applyTexts(tvTitle1, tvContent1);
                });

            }

            @Override
            public void b() {

            }
        });
        final e_2 tutorialStep1 = firstBuilder.a();

        e_2.a_2 secondBuilder = new e_2.a_2();
        secondBuilder.d(viewImport);
        secondBuilder.g(new a_2(viewImport.getWidth() / 2));
        secondBuilder.f(viewLibrary1);
        secondBuilder.e(new b_2() {
            @Override
            public void a() {
                tvTitle1.setText(S(com.logomaker.ff.gs.R.string.import_font));
                tvContent1.setText(S(com.logomaker.ff.gs.R.string.explain_target_import_font));
                tvNext1.setText(S(com.logomaker.ff.gs.R.string.FINISH));
            }

            @Override
            public void b() {

            }
        });
        final e_2 tutorialStep2 = secondBuilder.a();

        // The steps run in the order they are added: library first, then import.
        List<e_2> sequence = new ArrayList<>();
        sequence.add(tutorialStep1);
        sequence.add(tutorialStep2);

        final c_2 tutorial = NetworkUtils.createTutorialSequence(hostActivity, sequence);
        tutorial.m();
        // The listeners are attached after m() is called. They capture the same tutorial instance
        // that was started.
        tvNext1.setOnClickListener(view -> {
            tutorial.k();
        });
        layout_skip1.setOnClickListener(view -> {
            tutorial.i();
        });


    }

    private RectF boundRect;


    /**
     * Requires a selected text and a non-null typeface in the item. The font name stored is the
     * file name, not a display name.
     */
    private void applyFont(FontItem fontItem) {
        Log.i("sdfdfxxx", "boundLatestText: " + boundRect);

        Log.i("sdfdfxxx", "getRectTouch:1 " + selectedText.getRectTouch());
        // This must be read before the typeface is assigned. Reading it after refreshOverlay would
        // make the old and new rects the same, and the matrix below would have no effect.
        RectF oldRectI = selectedText.getRectTouch();
        selectedText.textStyle.typeface = fontItem.typeface;
        selectedText.textStyle.fontName = fontItem.fileName;
        refreshOverlay(true);
        Log.i("sdfdfxxx", "getRectTouch:2 " + selectedText.getRectTouch());

        RectF newRectI = selectedText.getRectTouch();

        // keep the text centred in its old bounds after the font change
        Matrix matrix = new Matrix();
        // The scale is the smaller of the width and height ratios, so the aspect ratio is kept.
        // For example, an old rect of 200x100 and a new one of 100x50 give min(100/200, 50/100) =
        // 0.5, centred in the new rect.
        matrix.setRectToRect(oldRectI, newRectI, Matrix.ScaleToFit.CENTER);


        // postConcat applies the mapping after the transforms already in the canvas matrix, so the
        // correction acts in the sticker's final coordinates.
        selectedText.getCanvasMatrix().postConcat(matrix);

        selectedText.invalidate();

        Log.i("sdfdfxxx", "getRectTouch:3 " + selectedText.getRectTouch());


    }

    private void setupSeekBars() {
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps programmatic setProgress calls from writing back into
                // the style.
                if (!fromUser || selectedText == null) return;
                // The bounds passed for letter spacing are -0.2 and 0.6.
                selectedText.textStyle.letterSpacing = NetworkUtils.mapProgress(progress, -0.2f, 0.6f);
                refreshSelection();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onTrackingStarted();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onTrackingStopped();
                }
            }
        });

        lineHeightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || selectedText == null) return;
                // The bounds passed for line spacing are -20 and 100.
                selectedText.textStyle.lineSpacing = NetworkUtils.mapProgress(progress, -20.0f, 100.0f);
                refreshSelection();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onTrackingStarted();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onTrackingStopped();
                }
            }
        });
    }

    /**
     * Requires selectedText to be non-null. The overlay is refreshed after the reset so the
     * preview shows the default style.
     */
    private void clearTextStyle() {
        selectedText.textStyle.reset();
        refreshOverlay(true);
    }


    private void selectStickerAnimBoth(View v) {
        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        if (selectedSticker != null) {
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.BOTH);
        }
        infoDelayAniStickerLayout.setVisibility(View.VISIBLE);
        // editorListener is dereferenced without a check, so it must be set before any animation
        // mode button is used.
        editorListener.onStickerSelected(selectedSticker);
    }

    private void selectTextAnimBoth(View v) {
        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        if (selectedText != null) {
            selectedText.animation.setMode(BaseAnimation.AnimationMode.BOTH);
        }
        fillSwatchFour.setVisibility(View.VISIBLE);
        // Same as for stickers: the listener must be set, and a null selectedText is still passed
        // on.
        editorListener.onStickerSelected(selectedText);

    }





    private void onStickerClicked(View v) {
        if (editorListener != null) {
            editorListener.onViewSelected(selectedSticker);
        }
    }

    /**
     * Highlights only the sticker row after resetSubmenus has cleared every row.
     */
    private void showStickerSubmenu(View v) {
        resetSubmenus();
        backgroundRowA.setBackgroundColor(M().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        colorPickerButton.setVisibility(View.VISIBLE);
    }



    private void refreshFontList() {
        startHideThread();
    }




    private void setupScrollListenersAndInputs() {
        sizeScrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {

            @Override
            public void onScrollEnd() {
                if (editorListener != null) {
                    editorListener.onTrackingStopped();
                }

            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                if (selectedText != null) {
                    // Each scroll event changes the size by one step, whatever the size of delta.
                    // A delta of exactly 0 counts as a decrease.
                    if (delta > 0.0f) {
                        selectedText.increaseSize();
                    } else {
                        selectedText.decreaseSize();
                    }
                    // setText fires the size watcher below, which parses this value and calls
                    // setSize with it again.
                    textSizeInput.setText("" + selectedText.getTextSize());
                }
            }

            @Override
            public void onScrollStart() {
                if (editorListener != null) {
                    editorListener.onTrackingStarted();
                }
            }

        });
        rotateScrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
                if (editorListener != null) {
                    editorListener.onTrackingStopped();
                }

            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                if (selectedText != null) {
                    if (delta > 0.0f) {
                        selectedText.increaseRotation();
                    } else {
                        selectedText.decreaseRotation();
                    }
                    // As with size, setText here triggers the rotation watcher, which calls
                    // setRotate with the parsed value.
                    rotateInput.setText("" + selectedText.getRotate());
                }
            }

            @Override
            public void onScrollStart() {
                if (editorListener != null) {
                    editorListener.onTrackingStarted();
                }
            }


        });
        textSizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (selectedText != null) {
                    try {
                        float parseFloat = Float.parseFloat(textSizeInput.getText()
                                .toString());
                        // Zero and negative sizes are ignored, so an empty or "0" field leaves the
                        // size unchanged.
                        if (parseFloat > 0.0f) {
                            selectedText.setSize(parseFloat);
                        }
                    } catch (Exception e) {
                        // ignore input that is not a number
                    }
                }
            }
        });
        rotateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (selectedText != null) {
                    try {
                        // parseInt rejects decimals such as "12.5", so only whole degrees are
                        // applied. Negative values are accepted.
                        int parseInt = Integer.parseInt(rotateInput.getText().toString());
                        selectedText.setRotate(parseInt);
                    } catch (Exception e) {
                        // ignore input that is not a number
                    }
                }
            }

        });
    }


    /**
     * Returns an empty list when there is no host activity. Fonts from the internal fonts folder
     * come first, then fonts from assets, and this order is the order shown in the list.
     */
    private List<FontItem> loadFonts() {
        List<FontItem> fontList = new ArrayList<>();
        if (this.hostActivity != null) {
            try {
                File internalDir = new File(this.hostActivity.getFilesDir().getAbsolutePath() + "/fonts");
                // list() returns null when the folder does not exist, so a missing folder adds
                // nothing.
                String[] allInternalFont = internalDir.list();
                if (allInternalFont != null) {
                    for (String internalFont : allInternalFont) {
                        // A file that cannot be turned into a typeface is skipped, and the loop
                        // continues with the next one.
                        try {
                            FontItem fontItem = new FontItem();
                            fontItem.typeface = Typeface.createFromFile(new File(internalDir,
                                    internalFont));
                            fontItem.isAvailable = true;
                            fontItem.fileName = internalFont;
                            fontList.add(fontItem);
                        } catch (Exception e) {
                            // skip font files that cannot be loaded
                        }

                    }
                }
                // An IOException here leaves any internal fonts already added and returns them
                // without the asset fonts.
                String[] assetFonts = this.hostActivity.getAssets().list("fonts");
                if (assetFonts.length > 0) {
                    for (String assetFont : assetFonts) {
                        FontItem assetFontItem = new FontItem();
                        assetFontItem.typeface = Typeface.createFromAsset(this.hostActivity.getAssets(),
                                "fonts/" + assetFont);
                        assetFontItem.fileName = assetFont;
                        assetFontItem.isAvailable = true;
                        fontList.add(assetFontItem);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fontList;
    }

    /**
     * Requires selectedText to be non-null. The alpha value is stored as given, without clamping.
     */
    private void setTextAlpha(int alpha) {
        selectedText.textStyle.alpha = alpha;
        refreshOverlay(true);
    }

    private void selectStickerAnimEntrance(View v) {
        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        if (selectedSticker != null) {
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
        }
        infoDelayAniStickerLayout.setVisibility(View.VISIBLE);
        editorListener.onStickerSelected(selectedSticker);
    }

    private void selectTextAnimEntrance(View v) {
        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        if (selectedText != null) {
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
        }
        fillSwatchFour.setVisibility(View.VISIBLE);
        editorListener.onStickerSelected(selectedText);
    }




    private void onConfirmClick(View v) {
        initSelectedState();
    }

    private void showTextSubmenu(View v) {
        resetSubmenus();
        backgroundRowB.setBackgroundColor(M().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        colorChildStickerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the given view, then recomputes which submenu should be visible.
     */
    private void dismissPanel(View v) {
        v.setVisibility(View.GONE);
        updateSubmenuVisibility();
    }

    

    private void bindFontPicker() {
        this.backSubMenuButton.setOnClickListener(view -> {
            onResetOpacityClick(view);
        });
    }


    /**
     * A selected sticker takes priority. The text branch runs only when no sticker is selected.
     * Each switch case returns, so nothing may be added after the switch expecting to run.
     */
    private void refreshAnimPanels() {
        if (selectedSticker != null) {
            resetBlueTabsA();
            fontListPanel.setVisibility(View.GONE);

            BaseAnimation animation = selectedSticker.animation;
            if (animation == null) {
                blueTabA.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            } else if (animation instanceof MoveAnimation) {
                blueTabB.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                fontListPanel.setVisibility(View.VISIBLE);
            } else if (animation instanceof FadeAnimation) {
                blueTabC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            } else if (animation instanceof ScaleAnimation) {
                blueTabD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            }
            if (selectedSticker.animation != null) {
                int seconds = 0;
                if (selectedSticker.animation.getDelay() != 0) {
                    // The delay is divided by 1,000,000 and truncated to whole seconds, so
                    // 2,500,000 shows as "2 sec" and anything under 1,000,000 shows as 0.
                    seconds = (int) (selectedSticker.animation.getDelay() / 1000000);
                }
                durationAniStickerBar.setProgress(seconds);
                durationAniStickerLabel.setText(seconds + " sec");
                infoDelayAniStickerLayout.setVisibility(View.VISIBLE);
                switch (selectedSticker.animation.getMode()) {
                    case BOTH:
                        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        return;
                    case ENTRANCE:
                        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        return;
                    case EXIT:
                        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                        // EXIT hides the delay row with INVISIBLE rather than GONE, so the row
                        // keeps its space in the layout.
                        infoDelayAniStickerLayout.setVisibility(View.INVISIBLE);
                        return;
                    default:
                        return;
                }
            }
        } else if (selectedText != null) {
            resetBlueTabsB();
            fillSwatchFive.setVisibility(View.GONE);
            BaseAnimation animation = selectedText.animation;
            if (animation == null) {
                borderRowA.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            } else if (animation instanceof MoveAnimation) {
                alignPanel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                fillSwatchFive.setVisibility(View.VISIBLE);
            } else if (animation instanceof FadeAnimation) {
                borderRowC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            } else if (animation instanceof ScaleAnimation) {
                borderRowD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            }
            if (selectedText.animation != null) {
                int seconds = 0;
                if (selectedText.animation.getDelay() != 0) {
                    // Same truncation as for stickers: 1,999,999 shows as 1 second.
                    seconds = (int) (selectedText.animation.getDelay() / 1000000);
                }
                durationAniTextBar.setProgress(seconds);
                durationAniTextLabel.setText(seconds + " sec");
                fillSwatchFour.setVisibility(View.VISIBLE);
                switch (selectedText.animation.getMode()) {
                    case BOTH:
                        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        return;
                    case ENTRANCE:
                        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        return;
                    case EXIT:
                        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
                        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                        fillSwatchFour.setVisibility(View.INVISIBLE);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Backgrounds are reset before the panels are hidden. Callers then highlight one row and show
     * one panel.
     */
    private void resetSubmenus() {
        resetBackgroundDark();
        hideSubmenuPanels();
    }

}
