package app.dev.watermark.editor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.ImageStickerView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class StyleEditorFragment extends Fragment {

    View bottomPanel;
    View backSubMenuButton;
    View subLayout;
    View bottomPanel2;
    View backgroundRowA;
    View backgroundRowC;
    View backgroundRowB;
    View aniMenuStickerLayout;
    View backgroundRowE;
    View backgroundRowF;
    View animationToolButton;
    View backgroundRowH;
    View colorPickerButton;
    View colorChildStickerLayout;
    View textPanel;
    View opacityChildStickerLayout;
    View aniChildStickerLayout;
    View panelSix;
    View flipChildStickerLayout;
    View animPanel;
    View blueTabA;
    View blueTabB;
    View blueTabC;
    View blueTabD;
    View blueTabE;
    TextView animFadeButton;
    TextView animSlideButton;
    View entranceOptionsView;
    View controlAniStickerLayout;
    View animSpeedButton;
    View animDelayButton;
    View animDurationButton;
    SeekBar durationAniStickerBar;
    TextView durationAniStickerLabel;
    View infoDelayAniStickerLayout;
    View fontListPanel;
    /**
     * These eight icons hold the sticker move directions. The ids bound in bindViews decide which
     * direction each icon holds: alignIconRight is moveTopAniSticker and alignIconCenter is
     * moveRightAniSticker.
     */
    ImageView alignIconLeft;
    ImageView alignIconCenter;
    ImageView alignIconRight;
    ImageView alignIconTop;
    ImageView alignIconBottom;
    ImageView alignIconFill;
    ImageView alignIconMiddle;
    ImageView alignIconExtra;
    ButtonLongPress boldButton2;
    ButtonLongPress moveRightButton;
    ButtonLongPress italicButton2;
    ButtonLongPress downStickerButton;
    View capsPanel;
    View centerVerAlignStickerView;
    View bottomAlignStickerView;
    View opacityPanel;
    View animPanel3;
    View blendPanel3;
    View deleteStickerLayout;
    View copyStickerLayout;
    View alignLeftButton3;
    View alignCenterButton2;
    View alignRightButton3;
    View gradientSubStickerLayout;
    View blendPanel2;
    View curveAnimPanel;
    SeekBar angleGradientDecorationBar;
    RecyclerView colorDecorationList;
    SeekBar hueBar;
    SeekBar alphaSeekBar2;
    RecyclerView colorBorderStickerList;
    SeekBar alphaSeekBar;
    EditText sizeEditText;
    EditText rotateEditText;
    HorizontalProgressWheelView sizeWheel;
    HorizontalProgressWheelView rotateWheel;
    View flipHorizontalButton;
    View flipHorizontalLayout;
    View doneButton;
    View alphaPanel;
    LinearLayout blurSectionButton;
    LinearLayout rotateSectionButton;
    LinearLayout backgroundMenuTextLayout;
    LinearLayout colorSectionButton;
    LinearLayout fontMenuTextLayout;
    LinearLayout colorMenuTextLayout;
    LinearLayout aniMenuTextLayout;
    LinearLayout shadowMenuTextLayout;
    LinearLayout borderMenuTextLayout;
    LinearLayout fontPanelContainer;
    LinearLayout curveMenuTextLayout;
    View controlsChildTextLayout;
    View fontChildTextLayout;
    View colorChildTextLayout;
    View shadowOffButton;
    View aniChildTextLayout;
    View opacityLayout;
    View outlineOffButton;
    View borderLayout;
    View scrollContainer;
    View alignButton;
    View curveChildText;
    ButtonLongPress leftTextButton;
    ButtonLongPress heightDownButton;
    ButtonLongPress rightTextButton;
    ButtonLongPress downTextButton;
    View editTextLayout;
    View copyTextLayout;
    View deleteTextLayout;
    ImageButton alignLeftButton2;
    ImageButton alignCenterButton;
    ImageButton alignRightButton2;
    ImageButton spacingStyleButton;
    ImageButton boldButton;
    ImageButton alignStyleButton;
    ImageButton italicButton;
    RecyclerView fontList;
    EditText textSizeInput;
    HorizontalProgressWheelView sizeScrollWheel;
    SeekBar outlineSeekBar;
    EditText rotateInput;
    HorizontalProgressWheelView rotateScrollWheel;
    StartPointSeekBar curveBar;
    View closeButton;
    TextView outlineLabel;
    RecyclerView effectRecycler;
    SeekBar durationAniTextBar;
    View baseTabA;
    View baseTabB;
    View baseTabC;
    View baseTabD;
    View baseTabE;
    TextView payAniTextLabel;
    TextView controlsAniTextLabel;
    View exitOptionsPanel;
    View controlAniTextLayout;
    View bothAniTextLabel;
    View entranceAniTextLabel;
    View exitAniTextLabel;
    TextView durationAniTextLabel;
    View fillSwatchFour;
    View fillSwatchFive;
    ImageView layerVisibleButton;
    ImageView deleteButton;
    ImageView duplicateButton;
    ImageView previewImage;
    ImageView moveLeftTopAniTextIcon;
    ImageView moveLeftBottomAniTextIcon;
    ImageView moveRightBottomAniTextIcon;
    ImageView glowButton;
    View blend;
    View paletteColor;
    View colorTextColor;
    View strokeTextColor;
    View imageTextColor;
    View gradientOptionBar;
    View menuPanelB;
    View colorSubColorTextLayout;
    View colorOptionBar;
    RecyclerView colorRecycler;
    SeekBar angleGradientTextBar;
    RecyclerView gradientRecyclerView;
    RecyclerView colorRecycler2;
    RecyclerView blendRecycler;
    RecyclerView letterTextList;
    SeekBar opacityBar;
    SeekBar lineHeightBar;
    SeekBar opacitySeekBar;
    SeekBar blurShadowTextBar;
    RecyclerView colorShadowList;
    StartPointSeekBar offsetXShadowBar;
    StartPointSeekBar blurSlider;
    RecyclerView alphaRecycler;
    SeekBar shadowSeekBar;
    View baseColorBackground;
    View opacityBackground;
    View fillRowA;
    View borderBackgroundLayout;
    View panelPadding;
    View baseEffectBackground;
    View animationBackground;
    View colorBackgroundLayout;
    View gradientBackgroundLayout;
    View opacityBackgroundLayout;
    View borderRowA;
    View fillSwatchA;
    View fillSwatchB;
    View clearPanel;
    RecyclerView colorBackgroundList;
    RecyclerView gradientBackgroundList;
    SeekBar angleGradientBackgroundBar;
    SeekBar blurSeekBar;
    RecyclerView alphaRecyclerTwo;
    SeekBar outlineSeekBar2;
    SeekBar paddingXBackgroundBar;
    SeekBar angleSeekBar;
    SeekBar roundBackgroundBar;
    /**
     * This is public and starts as null. Code reading it must allow for no sticker having been
     * set.
     */
    public ImageStickerView currentSticker = null;

    /**
     * Receives the editor's events. onBitmapChanged and onBitmapUpdated both carry a Bitmap, and
     * commit and cancel are reported separately.
     */
    public interface EditorListener {
        void onStickerSelected(TaggedStickerView sticker);
        void onTextChanged(String text);
        void onViewSelected(View view);
        void onPickerAction(FontTutorialDoneCallback callback);
        void onDelete();
        void onBitmapChanged(Bitmap bitmap);
        void onMenuOpened();
        void onMenuClosed();
        void onPanelShown();
        void onPanelHidden();
        void onEditStarted();
        void onEditFinished();
        void onBitmapUpdated(Bitmap bitmap);
        void onChangeCommitted();
        void onChangeCancelled();
        void onSelectionCleared();
        void onLayerChanged();
        void onRefreshRequested();
    }

    /**
     * This callback is passed to EditorListener.onPickerAction.
     */
    public interface FontTutorialDoneCallback {
        void onApplied();
    }

    /**
     * This is a one-method callback for a close action.
     */
    public interface ActionCallback {
        void onClose();
    }

    // Looks up the text and sticker editor views and sets up their initial ranges.
    private void bindViews(View view) {
        subLayout = view.findViewById(R.id.llSub);
        backSubMenuButton = view.findViewById(R.id.btnBackSubMenu);

        bottomPanel2 = view.findViewById(R.id.llSubText);
        // colorSectionButton holds the controls menu row (llControlMenuText), not a color one. The
        // color row is colorMenuTextLayout.
        colorSectionButton = view.findViewById(R.id.llControlMenuText);
        fontMenuTextLayout = view.findViewById(R.id.llFontMenuText);
        colorMenuTextLayout = view.findViewById(R.id.llColorMenuText);
        aniMenuTextLayout = view.findViewById(R.id.llAniMenuText);
        shadowMenuTextLayout = view.findViewById(R.id.llShadowMenuText);
        borderMenuTextLayout = view.findViewById(R.id.llBorderMenuText);
        // The next four fields are bound to ids unlike their names: blurSectionButton is the
        // opacity menu, rotateSectionButton the background menu, backgroundMenuTextLayout the
        // spacing menu, and fontPanelContainer the size menu.
        blurSectionButton = view.findViewById(R.id.llOpacityMenuText);
        rotateSectionButton = view.findViewById(R.id.llBackgroundMenuText);
        backgroundMenuTextLayout = view.findViewById(R.id.llSpaceMenuText);
        fontPanelContainer = view.findViewById(R.id.llSizeMenuText);
        curveMenuTextLayout = view.findViewById(R.id.llCurveMenuText);

        controlsChildTextLayout = view.findViewById(R.id.llControlsChildText);
        fontChildTextLayout = view.findViewById(R.id.llFontChildText);
        colorChildTextLayout = view.findViewById(R.id.llColorChildText);
        // shadowOffButton is the spacing child panel, and outlineOffButton further down is the
        // shadow child panel.
        shadowOffButton = view.findViewById(R.id.llSpaceChildText);
        aniChildTextLayout = view.findViewById(R.id.llAniChildText);
        opacityLayout = view.findViewById(R.id.llOpacity);
        outlineOffButton = view.findViewById(R.id.llShadowChildText);
        borderLayout = view.findViewById(R.id.llBorder);
        // scrollContainer holds the background child panel, and alignButton holds the size child
        // panel.
        scrollContainer = view.findViewById(R.id.llBackgroundChildText);
        alignButton = view.findViewById(R.id.llSizeChildText);
        curveChildText = view.findViewById(R.id.llCurveChildText);

        leftTextButton = view.findViewById(R.id.btnLeftText);
        // heightDownButton is bound to btnTopText, the upward move button.
        heightDownButton = view.findViewById(R.id.btnTopText);
        rightTextButton = view.findViewById(R.id.btnRightText);
        downTextButton = view.findViewById(R.id.btnDownText);
        editTextLayout = view.findViewById(R.id.llEditText);
        copyTextLayout = view.findViewById(R.id.llCopyText);
        deleteTextLayout = view.findViewById(R.id.llDeleteText);
        alignLeftButton2 = view.findViewById(R.id.btnAlignLeft);
        alignCenterButton = view.findViewById(R.id.btnAlignCenter);
        alignRightButton2 = view.findViewById(R.id.btnAlignRight);
        // spacingStyleButton is the btnUpper toggle and alignStyleButton is btnUnder. Both are
        // style buttons, not spacing or alignment controls.
        spacingStyleButton = view.findViewById(R.id.btnUpper);
        boldButton = view.findViewById(R.id.btnBold);
        alignStyleButton = view.findViewById(R.id.btnUnder);
        italicButton = view.findViewById(R.id.btnItalic);
        fontList = view.findViewById(R.id.reFont);

        baseTabA = view.findViewById(R.id.noneAnimationText);
        baseTabB = view.findViewById(R.id.moveAnimationText);
        baseTabC = view.findViewById(R.id.fadeAnimationText);
        baseTabD = view.findViewById(R.id.zoomAnimationText);
        baseTabE = view.findViewById(R.id.wobbleAnimationText);
        payAniTextLabel = view.findViewById(R.id.tvAnimationAniText);
        controlsAniTextLabel = view.findViewById(R.id.tvControlsAniText);
        exitOptionsPanel = view.findViewById(R.id.llTypeAnimationText);
        controlAniTextLayout = view.findViewById(R.id.llControlAniText);
        bothAniTextLabel = view.findViewById(R.id.tvBothAniText);
        entranceAniTextLabel = view.findViewById(R.id.tvEntranceAniText);
        exitAniTextLabel = view.findViewById(R.id.tvExitAniText);
        durationAniTextBar = view.findViewById(R.id.sbDurationAniText);
        // findViewById returns null when the id is missing from the inflated layout, and setMax is
        // called on the result straight away. The layout must contain sbDurationAniText, or
        // bindViews throws a NullPointerException here. setMax(5) limits the bar to progress 0
        // through 5, which gives six steps.
        durationAniTextBar.setMax(5);
        durationAniTextLabel = view.findViewById(R.id.tvDurationAniText);
        fillSwatchFour = view.findViewById(R.id.llInfoDelayAniText);
        fillSwatchFive = view.findViewById(R.id.hsOptionMoveAniText);
        // These four fields hold the left, top, right and bottom move icons for text animation.
        // Their names do not describe them.
        layerVisibleButton = view.findViewById(R.id.moveLeftAniText);
        deleteButton = view.findViewById(R.id.moveTopAniText);
        duplicateButton = view.findViewById(R.id.moveRightAniText);
        previewImage = view.findViewById(R.id.moveBotAniText);
        moveLeftTopAniTextIcon = view.findViewById(R.id.moveLeftTopAniText);
        moveLeftBottomAniTextIcon = view.findViewById(R.id.moveLeftBotAniText);
        moveRightBottomAniTextIcon = view.findViewById(R.id.moveRightBotAniText);
        glowButton = view.findViewById(R.id.moveRightTopAniText);

        // The field named blend holds the gradient text color tab.
        blend = view.findViewById(R.id.llGradientTextColor);
        paletteColor = view.findViewById(R.id.llPaletteTextColor);
        colorTextColor = view.findViewById(R.id.llColorTextColor);
        strokeTextColor = view.findViewById(R.id.llTextColorText);
        imageTextColor = view.findViewById(R.id.llImageTextColor);
        gradientOptionBar = view.findViewById(R.id.llGradientSubText);
        menuPanelB = view.findViewById(R.id.llPaletteSubColorText);
        colorSubColorTextLayout = view.findViewById(R.id.llColorSubColorText);
        colorOptionBar = view.findViewById(R.id.llColorWordSubText);
        colorRecycler = view.findViewById(R.id.reGradientColorText);
        // The field is assigned inside the argument, so it already holds the bar by the time
        // tintSeekBar receives that same reference. Every tintSeekBar call in this method follows
        // that pattern.
        tintSeekBar(angleGradientTextBar = view.findViewById(R.id.sbAngleGradientText));
        gradientRecyclerView = view.findViewById(R.id.rePalette);
        colorRecycler2 = view.findViewById(R.id.reColorText);
        blendRecycler = view.findViewById(R.id.reColorTextWord);
        letterTextList = view.findViewById(R.id.reLetterText);
        // opacityBar is bound to the letter spacing bar (sbSpacing). The text opacity bar is
        // opacitySeekBar.
        tintSeekBar(opacityBar = view.findViewById(R.id.sbSpacing));
        tintSeekBar(lineHeightBar = view.findViewById(R.id.sbLineHeight));
        tintSeekBar(opacitySeekBar = view.findViewById(R.id.sbOpacityText));
        tintSeekBar(blurShadowTextBar = view.findViewById(R.id.sbBlurShadowText));
        colorShadowList = view.findViewById(R.id.reColorShadow);
        offsetXShadowBar = view.findViewById(R.id.sbOffsetXShadowText);
        // The X and Y shadow offset bars share the range -20.0 to 20.0, a span of 40 centred on
        // zero, so the offset can move either way. Both are dereferenced at once and must be
        // present in the layout.
        offsetXShadowBar.setRange(-20.0, 20.0);
        // Despite its name, blurSlider holds the Y shadow offset bar (sbOffsetYShadowText). The
        // shadow blur bar is blurShadowTextBar.
        blurSlider = view.findViewById(R.id.sbOffsetYShadowText);
        blurSlider.setRange(-20.0, 20.0);
        alphaRecycler = view.findViewById(R.id.reColorBorder);
        // shadowSeekBar holds the text border size bar.
        tintSeekBar(shadowSeekBar = view.findViewById(R.id.sbSizeBorderText));

        baseColorBackground = view.findViewById(R.id.llColorBackground);
        opacityBackground = view.findViewById(R.id.llOpacityBackground);
        fillRowA = view.findViewById(R.id.llGradientBackground);
        borderBackgroundLayout = view.findViewById(R.id.llBorderBackground);
        panelPadding = view.findViewById(R.id.llPaddingBackground);
        baseEffectBackground = view.findViewById(R.id.llRoundBackground);
        animationBackground = view.findViewById(R.id.llImageBackground);
        colorBackgroundLayout = view.findViewById(R.id.llColorSubBackgroundText);
        gradientBackgroundLayout = view.findViewById(R.id.llGradientSubBackground);
        opacityBackgroundLayout = view.findViewById(R.id.llOpacitySubBackground);
        borderRowA = view.findViewById(R.id.llBorderSubBackground);
        fillSwatchA = view.findViewById(R.id.llPaddingSubBackground);
        fillSwatchB = view.findViewById(R.id.llRoundSubBackground);
        // clearPanel is the tvWaringBackground text view.
        clearPanel = view.findViewById(R.id.tvWaringBackground);
        colorBackgroundList = view.findViewById(R.id.reColorBackground);
        gradientBackgroundList = view.findViewById(R.id.reGradientBackground);
        tintSeekBar(angleGradientBackgroundBar = view.findViewById(R.id.sbAngleGradientBackground));
        // blurSeekBar is the background opacity bar.
        tintSeekBar(blurSeekBar = view.findViewById(R.id.sbOpacityBackground));
        alphaRecyclerTwo = view.findViewById(R.id.reColorBorderBackground);
        // The text-side field outlineSeekBar ends up holding the background border size bar.
        // outlineSeekBar2 holds the background border opacity bar.
        tintSeekBar(outlineSeekBar = view.findViewById(R.id.sbSizeBorderBackground));
        tintSeekBar(outlineSeekBar2 = view.findViewById(R.id.sbOpacityBorderBackground));
        tintSeekBar(paddingXBackgroundBar = view.findViewById(R.id.sbPaddingXBackground));
        // angleSeekBar holds the background padding Y bar, and paddingXBackgroundBar holds padding
        // X.
        tintSeekBar(angleSeekBar = view.findViewById(R.id.sbPaddingYBackground));
        tintSeekBar(roundBackgroundBar = view.findViewById(R.id.sbRoundBackground));
        textSizeInput = view.findViewById(R.id.edTextSize);
        sizeScrollWheel = view.findViewById(R.id.scrollSize);
        rotateInput = view.findViewById(R.id.edTextRotate);
        rotateScrollWheel = view.findViewById(R.id.scrollRotate);
        curveBar = view.findViewById(R.id.sbCurve);
        closeButton = view.findViewById(R.id.imvNoneCurve);
        // outlineLabel is the tvWaringText text view.
        outlineLabel = view.findViewById(R.id.tvWaringText);

        bottomPanel = view.findViewById(R.id.llSubSticker);
        // The sticker menu rows use suffixed names bound out of letter order: backgroundRowB is
        // the color menu and backgroundRowC is the opacity menu.
        backgroundRowA = view.findViewById(R.id.llControlsMenuSticker);
        backgroundRowB = view.findViewById(R.id.llColorMenuSticker);
        backgroundRowC = view.findViewById(R.id.llOpacityMenuSticker);
        aniMenuStickerLayout = view.findViewById(R.id.llAniMenuSticker);
        backgroundRowE = view.findViewById(R.id.llBorderMenuSticker);
        backgroundRowF = view.findViewById(R.id.llSizeMenuSticker);
        // animationToolButton holds the flip menu row.
        animationToolButton = view.findViewById(R.id.llFlipMenuSticker);
        backgroundRowH = view.findViewById(R.id.llToolMenuSticker);
        // colorPickerButton holds the sticker controls child panel, and textPanel is the sticker
        // border child panel.
        colorPickerButton = view.findViewById(R.id.llControlsChildSticker);
        colorChildStickerLayout = view.findViewById(R.id.llColorChildSticker);
        textPanel = view.findViewById(R.id.llBorderChildSticker);
        opacityChildStickerLayout = view.findViewById(R.id.llOpacityChildSticker);
        aniChildStickerLayout = view.findViewById(R.id.llAniChildSticker);
        panelSix = view.findViewById(R.id.llSizeChildSticker);
        flipChildStickerLayout = view.findViewById(R.id.llFlipChildSticker);
        // animPanel holds the sticker tools child panel.
        animPanel = view.findViewById(R.id.llToolsChildSticker);
        blueTabA = view.findViewById(R.id.noneAnimationSticker);
        blueTabB = view.findViewById(R.id.moveAnimationSticker);
        blueTabC = view.findViewById(R.id.fadeAnimationSticker);
        blueTabD = view.findViewById(R.id.zoomAnimationSticker);
        blueTabE = view.findViewById(R.id.wobbleAnimationSticker);
        animFadeButton = view.findViewById(R.id.tvAnimationAniSticker);
        animSlideButton = view.findViewById(R.id.tvControlsAniSticker);
        entranceOptionsView = view.findViewById(R.id.llTypeAnimationSticker);
        controlAniStickerLayout = view.findViewById(R.id.llControlAniSticker);
        animSpeedButton = view.findViewById(R.id.tvBothAniSticker);
        animDelayButton = view.findViewById(R.id.tvEntranceAniSticker);
        animDurationButton = view.findViewById(R.id.tvExitAniSticker);
        durationAniStickerBar = view.findViewById(R.id.sbDurationAniSticker);
        // This is the sticker twin of the text duration bar, with the same 0 through 5 range (six
        // steps). It is likewise dereferenced at once, so sbDurationAniSticker must exist in the
        // layout.
        durationAniStickerBar.setMax(5);
        durationAniStickerLabel = view.findViewById(R.id.tvDurationAniSticker);
        infoDelayAniStickerLayout = view.findViewById(R.id.llInfoDelayAniSticker);
        fontListPanel = view.findViewById(R.id.hsOptionMoveAniSticker);
        alignIconLeft = view.findViewById(R.id.moveLeftAniSticker);
        alignIconRight = view.findViewById(R.id.moveTopAniSticker);
        alignIconCenter = view.findViewById(R.id.moveRightAniSticker);
        alignIconTop = view.findViewById(R.id.moveBotAniSticker);
        alignIconBottom = view.findViewById(R.id.moveLeftTopAniSticker);
        alignIconFill = view.findViewById(R.id.moveLeftBotAniSticker);
        alignIconMiddle = view.findViewById(R.id.moveRightBotAniSticker);
        alignIconExtra = view.findViewById(R.id.moveRightTopAniSticker);

        // boldButton2 is the left move button and italicButton2 is the top move button. Neither is
        // a style toggle.
        boldButton2 = view.findViewById(R.id.btnLeftSticker);
        moveRightButton = view.findViewById(R.id.btnRightSticker);
        italicButton2 = view.findViewById(R.id.btnTopSticker);
        downStickerButton = view.findViewById(R.id.btnDownSticker);
        // These six views are the sticker alignment targets. capsPanel is top and blendPanel3 is
        // left.
        capsPanel = view.findViewById(R.id.topAlignSticker);
        centerVerAlignStickerView = view.findViewById(R.id.centerVerAlignSticker);
        bottomAlignStickerView = view.findViewById(R.id.bottomAlignSticker);
        opacityPanel = view.findViewById(R.id.rightAlignSticker);
        animPanel3 = view.findViewById(R.id.centerHorAlignSticker);
        blendPanel3 = view.findViewById(R.id.leftAlignSticker);
        deleteStickerLayout = view.findViewById(R.id.llDeleteSticker);
        copyStickerLayout = view.findViewById(R.id.llCopySticker);
        // These three rows are the gradient, color and hue tabs for sticker color.
        alignLeftButton3 = view.findViewById(R.id.llGradientColorSticker);
        alignCenterButton2 = view.findViewById(R.id.llColorColorSticker);
        alignRightButton3 = view.findViewById(R.id.llHueColorSticker);

        gradientSubStickerLayout = view.findViewById(R.id.llGradientSubSticker);
        blendPanel2 = view.findViewById(R.id.llColorSubSticker);
        curveAnimPanel = view.findViewById(R.id.llHueSubSticker);
        tintSeekBar(angleGradientDecorationBar = view.findViewById(R.id.sbAngleGradientDecoration));
        effectRecycler = view.findViewById(R.id.reGradientColorDecoration);
        colorDecorationList = view.findViewById(R.id.reColorDecoration);
        // hueBar drives the sticker hue, and alphaSeekBar2 the sticker opacity.
        tintSeekBar(hueBar = view.findViewById(R.id.sbHue));
        tintSeekBar(alphaSeekBar2 = view.findViewById(R.id.sbOpacityDecoration));
        colorBorderStickerList = view.findViewById(R.id.reColorBorderSticker);
        // alphaSeekBar holds the sticker border size bar.
        tintSeekBar(alphaSeekBar = view.findViewById(R.id.sbSizeBorderSticker));
        // The id edSticerSize is spelled this way in the layout, so it must stay as written.
        sizeEditText = view.findViewById(R.id.edSticerSize);
        rotateEditText = view.findViewById(R.id.edStickerRotate);
        sizeWheel = view.findViewById(R.id.scrollStickerSize);
        rotateWheel = view.findViewById(R.id.scrollStickerRotate);
        // flipHorizontalButton holds the vertical flip row, and flipHorizontalLayout holds the
        // horizontal one.
        flipHorizontalButton = view.findViewById(R.id.llFlipVertical);
        flipHorizontalLayout = view.findViewById(R.id.llFlipHorizontal);
        // doneButton is the eraser row, and alphaPanel is the remove-background row.
        doneButton = view.findViewById(R.id.llEraserSticker);
        alphaPanel = view.findViewById(R.id.llRemoveBgSticker);

    }

}
