package app.dev.watermark.editor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.TaskListener;
import app.crop.CropHandleView;
import com.solvalor.external.sticker.text.PipStickerView;
import app.dev.watermark.config.AppConfig;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.io.UndoRedoHistory;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorListener;
import app.dev.watermark.screen.create.font.FontListAdapter;
import app.dev.watermark.screen.create.gradient.GradientListAdapter;
import app.dev.watermark.screen.create.history.HistoryEntry;
import app.dev.watermark.screen.create.palette.PaletteAdapter;
import app.dev.watermark.screen.create.palette.PaletteListener;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.util.DimensionUtil;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.StyleAssets;
import app.dev.watermark.util.UriUtils;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.MatrixOverlayView;
import app.dev.watermark.ws_view.PreviewView;
import app.dev.watermark.ws_view.SizeChangeListener;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;
import app.dev.watermark.ws_view.dialog.GradientPickerDialog;
import app.dev.watermark.ws_view.dialog.ToolbarActionHandler;
import app.dev.watermark.ws_view.scroll.TPScrollView;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;
import app.model.text.ColorPalette;
import app.model.text.GradientColors;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.PipCanvasView;
import com.solvalor.external.sticker.ImageStickerView;
import com.solvalor.external.sticker.TaggedStickerView;
import com.solvalor.external.sticker.Watermark;
import com.solvalor.external.sticker.animation.BaseAnimation;
import com.solvalor.external.sticker.animation.FadeAnimation;
import com.solvalor.external.sticker.animation.MoveAnimation;
import com.solvalor.external.sticker.animation.ScaleAnimation;
import com.solvalor.external.sticker.animation.WobbleAnimation;
import com.solvalor.external.sticker.text.TextStyle;
import com.takusemba.spotlight.OnTargetListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.shape.Circle;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import core.style.base.data.model.Texture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// Fragment that edits a text or image sticker: style, color, alignment, font,
// animation and layout controls.
// Layer properties panel: applies the chosen styles to the selected sticker or text.
public class StyleEditorFragment extends Fragment {

    /**
     * bindViews fills every view field below from the inflated panel. Several field names do not
     * match the ids they are bound to, so check bindViews before reusing a field for a new
     * purpose.
     */
    View stickerOptionsPanel;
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
    LinearLayout fontTab;
    LinearLayout colorMenuTextLayout;
    LinearLayout aniMenuTextLayout;
    LinearLayout shadowTab;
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
    ImageButton alignLeftButton;
    ImageButton alignCenterButton;
    ImageButton alignRightButton2;
    ImageButton capsButton;
    ImageButton boldButton;
    ImageButton underlineButton;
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
    View alignPanel;
    View baseTabC;
    View baseTabD;
    View baseTabE;
    TextView animationAniTextLabel;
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
    View textColorTab;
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
     * Public field that the shown code neither reads nor writes; selection is kept in
     * selectedSticker and selectedText.
     */
    public ImageStickerView currentSticker = null;

    // Looks up the text and sticker editor views and sets up their initial ranges.
    private void bindViews(View view) {
        // The sub layout is the container for both the text and the sticker panels; hideFooter and
        // showOptionPanel toggle it, and the back button is shown only while a background
        // sub-panel is open.
        subLayout = view.findViewById(R.id.llSub);
        backSubMenuButton = view.findViewById(R.id.btnBackSubMenu);

        // Text-panel menu tabs. The field names differ from the ids in several places, for example
        // blurSectionButton is the opacity tab and rotateSectionButton is the background tab, and
        // the click handlers in bindSectionButtons follow the ids.
        bottomPanel2 = view.findViewById(R.id.llSubText);
        colorSectionButton = view.findViewById(R.id.llControlMenuText);
        fontTab = view.findViewById(R.id.llFontMenuText);
        colorMenuTextLayout = view.findViewById(R.id.llColorMenuText);
        aniMenuTextLayout = view.findViewById(R.id.llAniMenuText);
        shadowTab = view.findViewById(R.id.llShadowMenuText);
        borderMenuTextLayout = view.findViewById(R.id.llBorderMenuText);
        blurSectionButton = view.findViewById(R.id.llOpacityMenuText);
        rotateSectionButton = view.findViewById(R.id.llBackgroundMenuText);
        backgroundMenuTextLayout = view.findViewById(R.id.llSpaceMenuText);
        fontPanelContainer = view.findViewById(R.id.llSizeMenuText);
        curveMenuTextLayout = view.findViewById(R.id.llCurveMenuText);

        // Child panels opened by the text tabs; hideMenus sets all of them INVISIBLE before one
        // tab shows its own panel.
        controlsChildTextLayout = view.findViewById(R.id.llControlsChildText);
        fontChildTextLayout = view.findViewById(R.id.llFontChildText);
        colorChildTextLayout = view.findViewById(R.id.llColorChildText);
        shadowOffButton = view.findViewById(R.id.llSpaceChildText);
        aniChildTextLayout = view.findViewById(R.id.llAniChildText);
        opacityLayout = view.findViewById(R.id.llOpacity);
        outlineOffButton = view.findViewById(R.id.llShadowChildText);
        borderLayout = view.findViewById(R.id.llBorder);
        scrollContainer = view.findViewById(R.id.llBackgroundChildText);
        alignButton = view.findViewById(R.id.llSizeChildText);
        curveChildText = view.findViewById(R.id.llCurveChildText);

        // Text nudge buttons (ButtonLongPress) plus the edit, copy and delete actions and the
        // alignment and style toggles.
        leftTextButton = view.findViewById(R.id.btnLeftText);
        heightDownButton = view.findViewById(R.id.btnTopText);
        rightTextButton = view.findViewById(R.id.btnRightText);
        downTextButton = view.findViewById(R.id.btnDownText);
        editTextLayout = view.findViewById(R.id.llEditText);
        copyTextLayout = view.findViewById(R.id.llCopyText);
        deleteTextLayout = view.findViewById(R.id.llDeleteText);
        alignLeftButton = view.findViewById(R.id.btnAlignLeft);
        alignCenterButton = view.findViewById(R.id.btnAlignCenter);
        alignRightButton2 = view.findViewById(R.id.btnAlignRight);
        // capsButton is the btnUpper toggle and underlineButton is btnUnder. Both are
        // style buttons, not spacing or alignment controls.
        capsButton = view.findViewById(R.id.btnUpper);
        boldButton = view.findViewById(R.id.btnBold);
        underlineButton = view.findViewById(R.id.btnUnder);
        italicButton = view.findViewById(R.id.btnItalic);
        fontList = view.findViewById(R.id.reFont);

        // Text animation type tabs (none, move, fade, zoom, wobble) and the page switch between
        // the type list and the controls page.
        baseTabA = view.findViewById(R.id.noneAnimationText);
        alignPanel = view.findViewById(R.id.moveAnimationText);
        baseTabC = view.findViewById(R.id.fadeAnimationText);
        baseTabD = view.findViewById(R.id.zoomAnimationText);
        baseTabE = view.findViewById(R.id.wobbleAnimationText);
        animationAniTextLabel = view.findViewById(R.id.tvAnimationAniText);
        controlsAniTextLabel = view.findViewById(R.id.tvControlsAniText);
        exitOptionsPanel = view.findViewById(R.id.llTypeAnimationText);
        controlAniTextLayout = view.findViewById(R.id.llControlAniText);
        bothAniTextLabel = view.findViewById(R.id.tvBothAniText);
        entranceAniTextLabel = view.findViewById(R.id.tvEntranceAniText);
        exitAniTextLabel = view.findViewById(R.id.tvExitAniText);
        durationAniTextBar = view.findViewById(R.id.sbDurationAniText);
        // The delay bar runs from 0 to 5 and each step is one whole second in the label; the
        // listener multiplies by one million before storing it.
        durationAniTextBar.setMax(5);
        durationAniTextLabel = view.findViewById(R.id.tvDurationAniText);
        fillSwatchFour = view.findViewById(R.id.llInfoDelayAniText);
        fillSwatchFive = view.findViewById(R.id.hsOptionMoveAniText);
        // Eight direction icons for a text move animation. Despite their names,
        // layerVisibleButton, deleteButton, duplicateButton and previewImage are the left, top,
        // right and bottom direction icons, and glowButton is the right-top one.
        layerVisibleButton = view.findViewById(R.id.moveLeftAniText);
        deleteButton = view.findViewById(R.id.moveTopAniText);
        duplicateButton = view.findViewById(R.id.moveRightAniText);
        previewImage = view.findViewById(R.id.moveBotAniText);
        moveLeftTopAniTextIcon = view.findViewById(R.id.moveLeftTopAniText);
        moveLeftBottomAniTextIcon = view.findViewById(R.id.moveLeftBotAniText);
        moveRightBottomAniTextIcon = view.findViewById(R.id.moveRightBotAniText);
        glowButton = view.findViewById(R.id.moveRightTopAniText);

        // Text color tabs and their sub-panels: gradient, palette, single color, per-letter color
        // and image texture.
        blend = view.findViewById(R.id.llGradientTextColor);
        paletteColor = view.findViewById(R.id.llPaletteTextColor);
        colorTextColor = view.findViewById(R.id.llColorTextColor);
        textColorTab = view.findViewById(R.id.llTextColorText);
        imageTextColor = view.findViewById(R.id.llImageTextColor);
        gradientOptionBar = view.findViewById(R.id.llGradientSubText);
        menuPanelB = view.findViewById(R.id.llPaletteSubColorText);
        colorSubColorTextLayout = view.findViewById(R.id.llColorSubColorText);
        colorOptionBar = view.findViewById(R.id.llColorWordSubText);
        colorRecycler = view.findViewById(R.id.reGradientColorText);
        // tintSeekBar reads accentColor at the moment it runs, so each bar keeps whatever tint was
        // chosen when bindViews ran.
        tintSeekBar(angleGradientTextBar = view.findViewById(R.id.sbAngleGradientText));
        gradientRecyclerView = view.findViewById(R.id.rePalette);
        colorRecycler2 = view.findViewById(R.id.reColorText);
        blendRecycler = view.findViewById(R.id.reColorTextWord);
        letterTextList = view.findViewById(R.id.reLetterText);
        tintSeekBar(opacityBar = view.findViewById(R.id.sbSpacing));
        tintSeekBar(lineHeightBar = view.findViewById(R.id.sbLineHeight));
        tintSeekBar(opacitySeekBar = view.findViewById(R.id.sbOpacityText));
        tintSeekBar(blurShadowTextBar = view.findViewById(R.id.sbBlurShadowText));
        colorShadowList = view.findViewById(R.id.reColorShadow);
        offsetXShadowBar = view.findViewById(R.id.sbOffsetXShadowText);
        // Start-point bars are centered on zero, so the shadow offset can go from -20 to 20 on
        // either side of the text.
        offsetXShadowBar.setRange(-20.0, 20.0);
        blurSlider = view.findViewById(R.id.sbOffsetYShadowText);
        blurSlider.setRange(-20.0, 20.0);
        alphaRecycler = view.findViewById(R.id.reColorBorder);
        tintSeekBar(shadowSeekBar = view.findViewById(R.id.sbSizeBorderText));

        // Background section of the text panel: one tab view and one slide-in sub-panel per
        // background property, plus the warning label clearPanel shown when an image background is
        // set.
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
        clearPanel = view.findViewById(R.id.tvWaringBackground);
        colorBackgroundList = view.findViewById(R.id.reColorBackground);
        gradientBackgroundList = view.findViewById(R.id.reGradientBackground);
        tintSeekBar(angleGradientBackgroundBar = view.findViewById(R.id.sbAngleGradientBackground));
        tintSeekBar(blurSeekBar = view.findViewById(R.id.sbOpacityBackground));
        alphaRecyclerTwo = view.findViewById(R.id.reColorBorderBackground);
        tintSeekBar(outlineSeekBar = view.findViewById(R.id.sbSizeBorderBackground));
        tintSeekBar(outlineSeekBar2 = view.findViewById(R.id.sbOpacityBorderBackground));
        tintSeekBar(paddingXBackgroundBar = view.findViewById(R.id.sbPaddingXBackground));
        tintSeekBar(angleSeekBar = view.findViewById(R.id.sbPaddingYBackground));
        tintSeekBar(roundBackgroundBar = view.findViewById(R.id.sbRoundBackground));
        // Size and rotate inputs for text; each has an EditText plus a scroll wheel, and both
        // paths write to the same PipStickerView.
        textSizeInput = view.findViewById(R.id.edTextSize);
        sizeScrollWheel = view.findViewById(R.id.scrollSize);
        rotateInput = view.findViewById(R.id.edTextRotate);
        rotateScrollWheel = view.findViewById(R.id.scrollRotate);
        curveBar = view.findViewById(R.id.sbCurve);
        closeButton = view.findViewById(R.id.imvNoneCurve);
        outlineLabel = view.findViewById(R.id.tvWaringText);

        // Sticker panel: menu tabs, their child panels and the sticker animation tabs, mirroring
        // the text animation controls above.
        stickerOptionsPanel = view.findViewById(R.id.llSubSticker);
        backgroundRowA = view.findViewById(R.id.llControlsMenuSticker);
        backgroundRowB = view.findViewById(R.id.llColorMenuSticker);
        backgroundRowC = view.findViewById(R.id.llOpacityMenuSticker);
        aniMenuStickerLayout = view.findViewById(R.id.llAniMenuSticker);
        backgroundRowE = view.findViewById(R.id.llBorderMenuSticker);
        backgroundRowF = view.findViewById(R.id.llSizeMenuSticker);
        animationToolButton = view.findViewById(R.id.llFlipMenuSticker);
        backgroundRowH = view.findViewById(R.id.llToolMenuSticker);
        colorPickerButton = view.findViewById(R.id.llControlsChildSticker);
        colorChildStickerLayout = view.findViewById(R.id.llColorChildSticker);
        textPanel = view.findViewById(R.id.llBorderChildSticker);
        opacityChildStickerLayout = view.findViewById(R.id.llOpacityChildSticker);
        aniChildStickerLayout = view.findViewById(R.id.llAniChildSticker);
        panelSix = view.findViewById(R.id.llSizeChildSticker);
        flipChildStickerLayout = view.findViewById(R.id.llFlipChildSticker);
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
        // Same 0 to 5 second range as the text delay bar.
        durationAniStickerBar.setMax(5);
        durationAniStickerLabel = view.findViewById(R.id.tvDurationAniSticker);
        infoDelayAniStickerLayout = view.findViewById(R.id.llInfoDelayAniSticker);
        fontListPanel = view.findViewById(R.id.hsOptionMoveAniSticker);
        // As with text, the icon names do not describe directions: alignIconRight is the
        // top-direction icon, alignIconCenter the right one, alignIconTop the bottom one, and
        // alignIconBottom, alignIconFill, alignIconMiddle and alignIconExtra the left-top,
        // left-bottom, right-bottom and right-top ones.
        alignIconLeft = view.findViewById(R.id.moveLeftAniSticker);
        alignIconRight = view.findViewById(R.id.moveTopAniSticker);
        alignIconCenter = view.findViewById(R.id.moveRightAniSticker);
        alignIconTop = view.findViewById(R.id.moveBotAniSticker);
        alignIconBottom = view.findViewById(R.id.moveLeftTopAniSticker);
        alignIconFill = view.findViewById(R.id.moveLeftBotAniSticker);
        alignIconMiddle = view.findViewById(R.id.moveRightBotAniSticker);
        alignIconExtra = view.findViewById(R.id.moveRightTopAniSticker);

        // Sticker nudge buttons: boldButton2 moves left, moveRightButton right, italicButton2 up
        // and downStickerButton down, as wired in bindMoveButtons.
        boldButton2 = view.findViewById(R.id.btnLeftSticker);
        moveRightButton = view.findViewById(R.id.btnRightSticker);
        italicButton2 = view.findViewById(R.id.btnTopSticker);
        downStickerButton = view.findViewById(R.id.btnDownSticker);
        // Alignment targets for the sticker against the canvas; capsPanel is the top-align button
        // and animPanel3 the horizontal-center one.
        capsPanel = view.findViewById(R.id.topAlignSticker);
        centerVerAlignStickerView = view.findViewById(R.id.centerVerAlignSticker);
        bottomAlignStickerView = view.findViewById(R.id.bottomAlignSticker);
        opacityPanel = view.findViewById(R.id.rightAlignSticker);
        animPanel3 = view.findViewById(R.id.centerHorAlignSticker);
        blendPanel3 = view.findViewById(R.id.leftAlignSticker);
        deleteStickerLayout = view.findViewById(R.id.llDeleteSticker);
        copyStickerLayout = view.findViewById(R.id.llCopySticker);
        // Sticker color tabs (gradient, color, hue) that select one of the three sub-panels bound
        // next.
        alignLeftButton3 = view.findViewById(R.id.llGradientColorSticker);
        alignCenterButton2 = view.findViewById(R.id.llColorColorSticker);
        alignRightButton3 = view.findViewById(R.id.llHueColorSticker);

        gradientSubStickerLayout = view.findViewById(R.id.llGradientSubSticker);
        blendPanel2 = view.findViewById(R.id.llColorSubSticker);
        curveAnimPanel = view.findViewById(R.id.llHueSubSticker);
        tintSeekBar(angleGradientDecorationBar = view.findViewById(R.id.sbAngleGradientDecoration));
        effectRecycler = view.findViewById(R.id.reGradientColorDecoration);
        colorDecorationList = view.findViewById(R.id.reColorDecoration);
        tintSeekBar(hueBar = view.findViewById(R.id.sbHue));
        tintSeekBar(alphaSeekBar2 = view.findViewById(R.id.sbOpacityDecoration));
        colorBorderStickerList = view.findViewById(R.id.reColorBorderSticker);
        tintSeekBar(alphaSeekBar = view.findViewById(R.id.sbSizeBorderSticker));
        // Sticker size and rotate inputs; bindScrollAndTextWatchers wires the wheels and text
        // watchers.
        sizeEditText = view.findViewById(R.id.edSticerSize);
        rotateEditText = view.findViewById(R.id.edStickerRotate);
        sizeWheel = view.findViewById(R.id.scrollStickerSize);
        rotateWheel = view.findViewById(R.id.scrollStickerRotate);
        // flipHorizontalButton is bound to the vertical-flip id and flipHorizontalLayout to the
        // horizontal one, and bindFlipButtons calls flipVertical and flipHorizontal accordingly.
        flipHorizontalButton = view.findViewById(R.id.llFlipVertical);
        flipHorizontalLayout = view.findViewById(R.id.llFlipHorizontal);
        // doneButton (eraser) and alphaPanel (remove background) pass the sticker bitmap to the
        // host through onBitmapChanged and onBitmapUpdated.
        doneButton = view.findViewById(R.id.llEraserSticker);
        alphaPanel = view.findViewById(R.id.llRemoveBgSticker);

    }


    // ──────────────────────────────────────────────
    //  Callback interfaces
    // ──────────────────────────────────────────────

    public interface ActionCallback {
        void onClose();
    }

    /**
     * Host-side callbacks. The undo and redo mask pair is driven by undoRedoListener,
     * onToolbarHidden and onToolbarShown bracket slider drags and wheel scrolls, and
     * onStickerSelected is sent after any animation setting changes.
     */
    public interface EditorListener {
        void onUndoStarted();

        void onPickTextImage();

        void onPickTextBackground();

        void onRedoUnmasked();

        void onStickerSelected(TaggedStickerView sticker);

        void onUndoUnmasked();

        void onToolbarShown();

        void onRedoStarted();

        void onBitmapChanged(Bitmap bitmap);

        void onUndoMasked();

        void onToolbarHidden();

        void onRedoMasked();

        void onBitmapUpdated(Bitmap bitmap);

        void onEditText();

        void onDuplicateText();

        void onFontRequested(String text);

        void onViewSelected(View view);

        void onPickerAction(FontTutorialDoneCallback callback);
    }
    /**
     * ViewGroup holding every sticker view on the canvas. updateAnimationIndicator and
     * applyHistoryState cast each child to TaggedStickerView, so only such views may be added to
     * it.
     */
    private ViewGroup stickerContainer;
    private int screenWidth;

    /*
     * Action callback used by layer operations owned by the host screen.
     */
    private EditorListener editorListener;
    /**
     * Canvas size given by setTouchPosition; canvasHeight is the full height that panel open and
     * close animations shrink from and grow back to.
     */
    private int canvasWidth;
    private int canvasHeight;
    private float canvasScale;
    private int canvasMargin;
    /**
     * True while the text panel is raised; showShortcutPanel sets it and animateSheetView clears
     * it, so each animation runs once per open or close.
     */
    public boolean panelOpening;
    /**
     * True while the sticker panel is raised; openStickerOptions sets it and hideStickerPanel
     * clears it.
     */
    public boolean animationEnabled;
    /**
     * Optional second canvas layer that follows the main canvas matrix after a resize; every use
     * is null-checked.
     */
    private MatrixOverlayView extraCanvas;
    /**
     * Layout that holds the canvas layers; the preview view is added to it and it is drawn into
     * the preview bitmap by captureBitmap.
     */
    private RelativeLayout overlayLayout;
    /**
     * Per-letter color adapter shown in letterTextList; applyFontSelection adds colors to it and
     * copies its list into the text style.
     */
    ColorAdapter fontPicker;
    /**
     * Down-scaled copy of the visible editor, one third of the pip bitmap in each dimension, drawn
     * by captureBitmap through the canvas that wraps it.
     */
    private Bitmap previewBitmap;
    private Canvas canvas;
    /**
     * View added to overlayLayout to show previewBitmap in place of the live layers while the
     * canvas height animates.
     */
    private PipCanvasView previewView;
    private FirebaseAnalytics analytics;
    GradientListAdapter stickerGradientAdapter;
    // Value replaced by the latest preview, kept so it can be restored
    private int savedColorIndex;
    /**
     * Shadow color row; picks go to textStyle.shadowColor through setTextAlpha, and custom colors
     * use picker kind 24.
     */
    ColorAdapter shadowColorAdapter;
    /**
     * Set in onActivityCreated and used by the worker-thread helpers to post back with
     * runOnUiThread.
     */
    private Activity hostActivity;
    ColorAdapter strokeColorAdapter;
    ColorAdapter stickerBorderColorAdapter;
    /**
     * Copy of the selected text's touch rect, taken in restorePanel and after each canvas resize.
     */
    private RectF boundRect;
    int textCount;
    /**
     * Shortcut overlay buttons found by bindShortcutViews; bindAlignButtons2 maps edit, copy,
     * lock, delete and eraser onto them.
     */
    View alignTopButton;
    View alignBottomButton;
    View alignStartButton;
    View alignEndButton;
    /**
     * Label copied from the selected sticker by initSelectedState before it asks the host for a
     * picker action.
     */
    private String fontName;
    private String fontFolder;
    private String editingText;
    ColorAdapter textColorGridAdapter;
    GradientListAdapter textGradientAdapter;
    /**
     * Pip canvas whose matrix is the reference frame for every sticker: history entries store
     * sticker matrices relative to it.
     */
    private PipCanvasView canvasView;
    /**
     * View given by setV4; updateAnimationIndicator shows it when any sticker on the canvas has an
     * animation and hides it with GONE otherwise.
     */
    private View attachedView;

    /*
     * The active watermark whose sticker, canvas and pip layers are being edited.
     */
    private Watermark watermark;
    /**
     * Text background color row; picks go through applyTextStyleValue to setBackgroundColor, and
     * custom colors use picker kind 26.
     */
    ColorAdapter backgroundColorAdapter;
    /**
     * The swatch lists are fetched once, when the fragment is created, and the adapters share
     * them.
     * These three lists are shared by every color and gradient adapter built here.
     */
    List<Integer> colors = ColorPalettes.getColors();
    /**
     * Gradient presets shared by the text, sticker and background gradient adapters; entries with
     * id 23 and 24 are handled as clear and open-picker actions by their listeners.
     */
    List<GradientColors> gradients = ColorPalettes.getGradients();
    /**
     * Palettes for the palette grid built in setupGradientPicker.
     */
    List<ColorPalette> palettes = ColorPalettes.getPalettes();
    List<GradientColors> colorPalettes = StyleAssets.getGradientColors();
    List<Texture> textures = StyleAssets.getTextures();
    // ===== Sticker + Text =====
    public ImageStickerView selectedSticker = null;
    /**
     * Current selection. Every selection method clears the other field when it sets one, so after
     * any of them at most one of selectedSticker and selectedText is non-null, and most handlers
     * branch on which one is set.
     */
    public PipStickerView selectedText = null;
    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     * The no-argument Handler uses the looper of the thread that builds the fragment. The delayed
     * panel refreshes run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Passed to the font adapter once, in setupFontList.
     */
    private int lastSelectedIndex = 0;
    /**
     * Resource id for a highlighted text tab; 0 means the light submenu color is used.
     */
    private int submenuBackgroundRes = 0;
    private int menuTextColor = 0;
    private int menuIconColor = 0;
    /**
     * Color resource for unselected buttons and seek bar thumbs; 0 falls back to white for
     * buttons.
     */
    private int accentColor = 0;
    public int selectedMenu = 0;
    /**
     * Receives undo and redo availability from UndoRedoHistory.refreshButtonStates and forwards
     * each state to the host as an unmask or mask call; editorListener must be set before any
     * refresh.
     */
    UndoRedoHistory.ButtonStateListener undoRedoListener = new UndoRedoHistory.ButtonStateListener() {
        @Override
        public void setUndoEnabled(boolean available) {
            if (available) {
                StyleEditorFragment.this.editorListener.onUndoUnmasked();
            } else {
                StyleEditorFragment.this.editorListener.onUndoMasked();
            }
        }

        @Override
        public void setRedoEnabled(boolean available) {
            if (available) {
                StyleEditorFragment.this.editorListener.onRedoUnmasked();
            } else {
                StyleEditorFragment.this.editorListener.onRedoMasked();
            }
        }
    };

    /**
     * Animates a start-point bar from its current progress to the target over 200 ms, setting the
     * progress on each frame.
     */
    private void setStartPointProgress(StartPointSeekBar bar, int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(bar.getProgress(), progress);
        animator.setDuration(200);
        animator.addUpdateListener(animator2 -> bar.setProgress(((Integer) animator2.getAnimatedValue()).intValue()));
        animator.start();
    }

    /**
     * Moves the shadow controls to the selected text's values; the blur bar uses the range 100 to
     * 70, the same reversed range its listener in bindShadowSeekBars maps back with.
     */
    private void updateShadowControls() {
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            animateSeekBar(blurShadowTextBar, (int) DimensionUtil.toProgress(selectedText.textStyle.shadowBlur, 100.0F, 70.0F));
            // The offsets go to the start-point bars unconverted, unlike the blur value, which
            // goes through DimensionUtil.toProgress.
            setStartPointProgress(offsetXShadowBar, this.selectedText.textStyle.shadowDx);
            setStartPointProgress(blurSlider, this.selectedText.textStyle.shadowDy);
            shadowColorAdapter.setSelectedColor(this.selectedText.textStyle.shadowColor);
            colorShadowList.scrollToPosition(this.selectedText.textStyle.shadowColor);
        }
    }

    /**
     * Takes the sticker's pre-move snapshot on a new thread; the callback then runs on that worker
     * thread, which is why every callback passed here posts its view work to the UI thread.
     */
    private void runInBackground(ActionCallback callback) {
        new Thread(() -> saveStickerState(callback)).start();
    }

    /**
     * Called for each frame of the height animation: fits the preview bitmap into canvasWidth by
     * the current animated height and applies that matrix to the preview view.
     */
    private void applyCanvasAnimation(ValueAnimator animator) {
        int intValue = (Integer) animator.getAnimatedValue();
        Matrix matrix = MatrixUtil.getFitMatrix(previewBitmap, canvasWidth, intValue);
        previewView.setCanvasMatrix(matrix);
        previewView.invalidate();
    }

    /**
     * Highlights the top-to-bottom icon after clearing all eight, sets the direction only when the
     * text already has a MoveAnimation, and tells the host in every case, even with no text
     * selected.
     */
    private void onTopBottomDirectionClick(View view) {
        resetTextMoveIcons();
        deleteButton.setBackgroundResource(R.drawable.stroke_white_5);
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            BaseAnimation animation = selectedText.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.TOP_BOT);
            }
        }
        editorListener.onStickerSelected(this.selectedText);
    }

    // Moves the selected sticker so its left edge lines up with the canvas.
    private void alignStickerToCanvas() {
        RectF canvasRect = canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // Difference of the left edges; for example a canvas left of 40 and a sticker left of 100
        // give -60, moving the sticker 60 px left. The cast to int drops any fraction.
        float offset = canvasRect.left - stickerRect.left;
        selectedSticker.translateX((int) offset);
        // Records the move on a worker thread, pairing it with the snapshot taken before the
        // alignment ran.
        startFontRefreshThread();
    }

    /**
     * Logs the event and slides in the background color sub-panel; slideInPanel also updates the
     * back button.
     */
    private void onBackgroundColorClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Color", new Bundle());
        slideInPanel(colorBackgroundLayout);
    }

    /**
     * Clears every text tab and child panel first, then highlights the shadow tab and shows its
     * child panel.
     */
    private void onShadowTabClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_shadow", new Bundle());
        resetAllPanels();
        LinearLayout tab = shadowTab;
        Resources resources = getResources();
        int backgroundColor = submenuBackgroundRes;
        tab.setBackgroundColor(resources.getColor(backgroundColor == 0 ? R.color.bg_submenu_light : backgroundColor));
        outlineOffButton.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the preview bitmap to the palette editor, then marks the selected view (the sticker
     * when both could apply) for a full redraw.
     */
    private void deliverPreviewBitmap(ToolbarActionHandler actionHandler) {
        actionHandler.setBitmap(previewBitmap);
        TaggedStickerView sticker = this.selectedSticker;
        if (sticker == null) {
            sticker = selectedText;
            if (sticker == null) {
                return;
            }
        }
        sticker.needsRedraw = true;
        sticker.invalidate();
    }

    private void startCanvasRedraw() {
        redrawCanvasAsync(null);
    }

    private void resetTextStyle() {
        selectedText.textStyle.reset();
        refreshOverlay(true);
    }

    /**
     * The "first_font" preference defaults to true and is cleared before the tutorial is
     * attempted, so the hint is tried at most once even if it throws.
     */
    private void showFirstFontHint() {
        if (hostActivity != null && PrefsHelper.getBooleanPref(getContext(), "first_font", true)) {
            PrefsHelper.putBooleanPref(getContext(), "first_font", false);
            try {
                showFontTutorial();
            } catch (Exception e) {
                // the hint is optional
            }
        }
    }

    /**
     * Takes the text snapshot on a new thread and runs the callback there afterwards.
     */
    private void redrawCanvasAsync(ActionCallback callback) {
        new Thread(() -> redrawCanvas(callback)).start();
    }

    /**
     * Setting the text fires the watchers from bindScrollAndTextWatchers, which parse the value
     * back and call setSize and setRotate with it.
     */
    private void updateStickerInputs() {
        if (selectedSticker != null) {
            sizeEditText.setText("" + selectedSticker.getSize());
            rotateEditText.setText("" + selectedSticker.getRotate());
        }
    }

    /**
     * Same pattern as the other direction handlers, for right-to-left.
     */
    private void onRightLeftDirectionClick(View view) {
        resetTextMoveIcons();
        duplicateButton.setBackgroundResource(R.drawable.stroke_white_5);
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            BaseAnimation animation = selectedText.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.RIGHT_LEFT);
            }
        }
        editorListener.onStickerSelected(this.selectedText);
    }

    /**
     * Posts the left alignment to the UI thread, since runInBackground calls this from a worker.
     */
    private void alignStickerOnUiThread() {
        hostActivity.runOnUiThread(() -> alignStickerToCanvas());
    }

    private void onBackgroundOpacityClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Opacity", new Bundle());
        ((TPScrollView) scrollContainer).setCanScroll(false);
        slideInPanel(opacityBackgroundLayout);
    }

    /**
     * Clears every text tab and child panel, then highlights the border tab and shows the border
     * panel.
     */
    private void onBorderTabClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_border", new Bundle());
        resetAllPanels();
        LinearLayout tab = borderMenuTextLayout;
        Resources resources = getResources();
        int backgroundColor = submenuBackgroundRes;
        tab.setBackgroundColor(resources.getColor(backgroundColor == 0 ? R.color.bg_submenu_light : backgroundColor));
        borderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the preview on the calling worker thread, then hands it over on the UI thread; nothing
     * is delivered once the fragment has no activity.
     */
    private void renderPreviewFor(ToolbarActionHandler actionHandler) {
        captureBitmap();
        Activity activity = hostActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> deliverPreviewBitmap(actionHandler));
        }
    }

    /**
     * Text color grid. onValueChanged keeps the old index in savedColorIndex before storing the
     * new one so picker kind 27 can restore it on cancel; a pick applies the color and "none"
     * applies 0.
     */
    private void setupTextColorGrid() {
        (textColorGridAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onValueChanged(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                fragment.savedColorIndex = fragment.selectedText.textStyle.textColorIndex;
                StyleEditorFragment.this.selectedText.textStyle.textColorIndex = color;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyEffectValue(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applyEffectValue(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(27);
            }
        });
        // Six columns in a vertical grid.
        colorRecycler2.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
        colorRecycler2.setAdapter(textColorGridAdapter);
    }

    /**
     * Same feedback as updateStickerInputs: the watchers in setupScrollListenersAndInputs reapply
     * the written values to the text.
     */
    private void updateTextInputs() {
        if (selectedText != null) {
            textSizeInput.setText("" + selectedText.getSize());
            rotateInput.setText("" + selectedText.getRotate());
        }
    }

    /**
     * Text stroke color row; picks go to textStyle.strokeColor through setEffectIndex, and custom
     * colors use picker kind 25.
     */
    private void setupBorderColorList() {
        (strokeColorAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onValueChanged(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                fragment.savedColorIndex = fragment.selectedText.textStyle.strokeColorIndex;
                StyleEditorFragment.this.selectedText.textStyle.strokeColorIndex = color;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.setEffectIndex(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.setEffectIndex(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(25);
            }
        });
        alphaRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        alphaRecycler.setAdapter(strokeColorAdapter);
    }

    /**
     * Uses the same ranges as the spacing listeners in setupSeekBars (-0.2 to 0.6 and -20 to 100),
     * so values written by a drag map back to the same bar position.
     */
    private void updateSpacingControls() {
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            animateSeekBar(opacityBar, (int) DimensionUtil.toProgress(selectedText.textStyle.letterSpacing, -0.2F, 0.6F));
            animateSeekBar(lineHeightBar, (int) DimensionUtil.toProgress(this.selectedText.textStyle.lineSpacing, -20.0F, 100.0F));
        }
    }

    /**
     * Marks the clicked per-letter color cell as selected in the adapter.
     */
    private void selectPresetColor(int position) {
        fontPicker.setSelectedPosition(position);
    }

    /**
     * Same pattern as the other direction handlers, for bottom-to-top.
     */
    private void onBottomTopDirectionClick(View view) {
        resetTextMoveIcons();
        previewImage.setBackgroundResource(R.drawable.stroke_white_5);
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            BaseAnimation animation = selectedText.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.BOT_TOP);
            }
        }
        editorListener.onStickerSelected(this.selectedText);
    }

    /**
     * Snapshots the sticker matrix on a worker, then aligns the left edge on the UI thread, which
     * in turn records the history entry.
     */
    private void onAlignStickerClick(View view) {
        runInBackground(() -> alignStickerOnUiThread());
    }

    /**
     * Logs the event and slides in the background gradient sub-panel.
     */
    private void onBackgroundGradientClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Gradient", new Bundle());
        slideInPanel(gradientBackgroundLayout);
    }

    /**
     * Highlights the background tab and shows its scroll container, after clearing every other
     * text tab and panel.
     */
    private void onBackgroundTabClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_background", new Bundle());
        resetAllPanels();
        LinearLayout tab = rotateSectionButton;
        Resources resources = getResources();
        int backgroundColor = submenuBackgroundRes;
        tab.setBackgroundColor(resources.getColor(backgroundColor == 0 ? R.color.bg_submenu_light : backgroundColor));
        scrollContainer.setVisibility(View.VISIBLE);
    }

    /**
     * SRC_IN recolors the drawables while keeping their shape; the track gets a fixed color and
     * the thumb gets the accent color when one is set, otherwise a fixed fallback.
     */
    private void tintSeekBar(SeekBar bar) {
        bar.getProgressDrawable().setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
        int accentColor = this.accentColor;
        bar.getThumb().setColorFilter(accentColor != 0 ? getResources().getColor(this.accentColor) : -1, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Background color row; the pattern matches the other color adapters, with custom colors going
     * to picker kind 26.
     */
    private void setupBackgroundColorList() {
        (backgroundColorAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onValueChanged(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                fragment.savedColorIndex = fragment.selectedText.textStyle.backgroundColorIndex;
                StyleEditorFragment.this.selectedText.textStyle.backgroundColorIndex = color;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyTextStyleValue(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applyTextStyleValue(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(26);
            }
        });
        colorBackgroundList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorBackgroundList.setAdapter(backgroundColorAdapter);
    }

    // Shows the animation indicator when any sticker on the canvas has an animation.
    private void updateAnimationIndicator() {
        int index = 0;
        boolean hasAnimation;
        while (true) {
            if (index >= stickerContainer.getChildCount()) {
                hasAnimation = false;
                break;
            }
            // Stops at the first child with an animation; with three children where only the
            // second is animated, the loop ends at index 1 with hasAnimation true.
            if (((TaggedStickerView) stickerContainer.getChildAt(index)).animation != null) {
                hasAnimation = true;
                break;
            }
            index++;
        }
        attachedView.setVisibility(hasAnimation ? View.VISIBLE : View.GONE);
    }

    /**
     * Sticker border color row. hueMode holds the selected border color index: it is saved before
     * a change, restored by picker kind 31 on cancel and used as the scroll position elsewhere.
     */
    private void setupStickerColorList() {
        (stickerBorderColorAdapter = new ColorAdapter(colors)).setListener(new ColorListener() {
            @Override
            public void onValueChanged(int color) {
                StyleEditorFragment fragment = StyleEditorFragment.this;
                fragment.savedColorIndex = fragment.selectedSticker.hueMode;
                StyleEditorFragment.this.selectedSticker.hueMode = color;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.setBorderColor(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.setBorderColor(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(31);
            }
        });
        colorBorderStickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorBorderStickerList.setAdapter(stickerBorderColorAdapter);
    }

    /**
     * Tints each style button: the selected color when the flag is on, otherwise the accent color
     * or white. Bold uses requireContext while the others check getContext, and the caps button
     * counts as on when isLower is false.
     */
    private void updateTextStyleButtons() {
        PipStickerView selectedText = this.selectedText;
        if (selectedText != null) {
            boolean bold = selectedText.textStyle.bold;
            int defaultColor = R.color.white;
            ImageButton button;
            int color;
            if (bold) {
                button = boldButton;
                color = ContextCompat.getColor(requireContext(), R.color.selected);
            } else {
                button = boldButton;
                Context context = requireContext();
                int accentColor = this.accentColor;
                color = ContextCompat.getColor(context, accentColor == 0 ? R.color.white : accentColor);
            }
            // MULTIPLY blends the tint with the icon's own colors.
            button.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ImageButton italic;
            int italicColor;
            if (this.selectedText.textStyle.italic) {
                if (getContext() != null) {
                    italic = italicButton;
                    italicColor = ContextCompat.getColor(getContext(), R.color.selected);
                    italic.setColorFilter(italicColor, PorterDuff.Mode.MULTIPLY);
                }
            } else if (getContext() != null) {
                italic = italicButton;
                Context context = getContext();
                int accentColor = this.accentColor;
                italicColor = ContextCompat.getColor(context, accentColor == 0 ? R.color.white : accentColor);
                italic.setColorFilter(italicColor, PorterDuff.Mode.MULTIPLY);
            }
            ImageButton caps;
            int capsColor;
            if (!this.selectedText.textStyle.isLower) {
                if (getContext() != null) {
                    caps = capsButton;
                    capsColor = ContextCompat.getColor(getContext(), R.color.selected);
                    caps.setColorFilter(capsColor, PorterDuff.Mode.MULTIPLY);
                }
            } else if (getContext() != null) {
                caps = capsButton;
                Context context = getContext();
                int accentColor = this.accentColor;
                capsColor = ContextCompat.getColor(context, accentColor == 0 ? R.color.white : accentColor);
                caps.setColorFilter(capsColor, PorterDuff.Mode.MULTIPLY);
            }
            ImageButton underline;
            int underlineColor;
            if (this.selectedText.textStyle.underline) {
                // With no context the method returns here, leaving the underline tint unchanged.
                if (getContext() == null) {
                    return;
                }
                underline = underlineButton;
                underlineColor = ContextCompat.getColor(getContext(), R.color.selected);
            } else {
                if (getContext() == null) {
                    return;
                }
                underline = underlineButton;
                Context context = getContext();
                int accentColor = this.accentColor;
                underlineColor = ContextCompat.getColor(context, accentColor != 0 ? accentColor : defaultColor);
            }
            underline.setColorFilter(underlineColor, PorterDuff.Mode.MULTIPLY);
        }
    }
    /**
     * stepSize is the distance one nudge button moves a sticker or text.
     */
    private int stepSize;
    /**
     * Canvas matrix from before the latest resize; syncStickerMatrices inverts it to find how the
     * canvas moved.
     */
    private Matrix previousCanvasMatrix;
    /**
     * Height of the text panel, re-read from the view each time it opens or closes; the 200 dp set
     * in onActivityCreated is only the first value.
     */
    private float textPanelHeight;
    private int bottomSheetHeight;
    /**
     * Font index before the last change from the font list; restored when a font file pick is
     * cancelled and by applyOpacityValue.
     */
    private int savedFontIndex;
    /**
     * Root view inflated in onCreateView; bindViews searches it.
     */
    private View animationPanelView;
    /**
     * Last target height; animateCanvasHeight skips the animation when asked for the same height
     * again.
     */
    int currentHeight;
    private View overlayView;
    /**
     * Layout to inflate; 0 falls back to the default option layout.
     */
    private int layoutResId = 0;
    /**
     * resizeCanvas acts only while this is 0.
     */
    public int currentTab = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            this.hostActivity = getActivity();
            this.analytics = FirebaseAnalytics.getInstance(hostActivity);
            bindViews(animationPanelView);
            // One nudge is 0.7 dp converted to pixels, so a tap moves the selection by about a
            // pixel on most screens.
            this.stepSize = NetworkUtils.dpToPx(requireContext(), 0.7f);
            this.textPanelHeight = NetworkUtils.dpToPx(hostActivity, 200.0f);
            this.bottomSheetHeight = NetworkUtils.dpToPx(hostActivity, 200.0f);

            setupTextGradientList();
            setupSecondaryColorList();
            setupGradientPicker();
            setupBorderColorGrid();
            setupPresetColors();
            setupBorderColorList();
            setupBackgroundColorList();
            setupFontList();
            setupStickerColorGrid();
            setupStickerColorList();
            setupTextColorList();
            setupTextColorGrid();
            setupStickerGradientList();
            setupSecondaryGrid();

            bindBackgroundRotation();
            setupSeekBars();
            bindOpacitySeekBar();
            setupScrollListenersAndInputs();
            bindShadowSeekBars2();
            bindShadowSizeSeekBar();
            bindShadowSeekBars();
            bindCurveSeekBar();
            bindAlphaHueSeekBars();
            bindScrollAndTextWatchers();
            bindStickerSizeSeekBar();
            bindFontPicker();
            bindSectionButtons();
            bindResizeButtons();

            bindStickerAnimationListeners();
            bindTabClicks();
            bindColorOptionListeners();
            bindToolButtons();
            bindAlignButtons();
            bindMoveButtons();
            bindFlipButtons();
            bindFooterButtons();
            bindTextAnimationListeners();
            createPreviewBitmap();

            // The spacing view is hidden below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                animationPanelView.findViewById(R.id.submenuSpacing).setVisibility(View.GONE);
            }

            View cutoutButton = animationPanelView.findViewById(R.id.premiumEraser);
            // INVISIBLE keeps the badge's space so the layout does not shift when the flag
            // changes.
            cutoutButton.setVisibility(AppConfig.showPremiumBadge ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ImageStickerView getSelectedSticker(){
        return selectedSticker;
    }

    /**
     * Stores the texture bitmap and its path tag on the text style, redraws, and updates the
     * texture and background warning labels.
     */
    public void setTextImage(Bitmap modifiedBitmap, String historyTag) {
        PipStickerView hubSticker = selectedText;
        if (hubSticker != null) {
            hubSticker.textStyle.textureBitmap = modifiedBitmap;
            selectedText.textStyle.pathImageText = historyTag;
            refreshSelection();
            updateClearVisibility();
        }
    }

    /**
     * Redraws the selected text without notifying the host.
     */
    public void refreshSelection() {
        refreshOverlay(false);
    }

    /**
     * Hides the old sticker's controls, selects the new one and drops any text selection. When
     * docChanged is true, the new sticker's matrix is snapshotted on a worker so the next move can
     * be recorded against it.
     */
    public void selectSticker(ImageStickerView sticker, boolean docChanged) {

        if (selectedSticker != null) {
            selectedSticker.controlsVisible = false;
            selectedSticker.invalidate();
        }

        selectedSticker = sticker;

        if (selectedText != null) {
            selectedText.controlsVisible = false;
            selectedText.invalidate();
            selectedText = null;
        }

        if (docChanged)   clearTouchState();
        overlayView.setVisibility(View.INVISIBLE);


    }
    /**
     * Acts only when a sticker is selected. The sticker panel is opened if it is not already up,
     * and 300 ms later the controls are synced to the sticker; with panelShown true the current
     * matrix is also recorded in history.
     */
    public void showOptionPanel(boolean panelShown) {
        subLayout.setVisibility(View.VISIBLE);
        if (selectedSticker != null) {
            refreshPanel();

            if (!animationEnabled) {
                openStickerOptions();
                handler.postDelayed(() -> refreshTextStyle(), 300);
            } else {
                refreshPanel();
            }

            // The 300 ms delay lets the panel animation start before the sliders animate to their
            // values.
            handler.postDelayed(() -> refreshStickerOptions(), 300);

            if (panelShown) {
                startFontRefreshThread();
            }
        }
    }

    /**
     * Selects a text sticker and clears any selected image sticker.
     */
    public void selectTextSticker(PipStickerView pipStickerView) {
        PipStickerView previousSelection = selectedText;
        if (previousSelection != null) {
            previousSelection.controlsVisible = false;
            previousSelection.invalidate();
        }
        selectedText = pipStickerView;
        ImageStickerView previousSticker = selectedSticker;
        if (previousSticker != null) {
            previousSticker.controlsVisible = false;
            previousSticker.invalidate();
            selectedSticker = null;
        }
        runDefaultAction();
        overlayView.setVisibility(View.INVISIBLE);

    }

    /**
     * Text counterpart of showOptionPanel. The panel opens when not already open,
     * refreshAllOptions runs 300 ms later, and the text matrix is recorded in history right away.
     */
    public void restorePanel() {
        if (selectedText != null) {
            boundRect = new RectF(selectedText.getRectTouch());
        }

        subLayout.setVisibility(View.VISIBLE);
        if (!panelOpening) {
            showShortcutPanel();
            handler.postDelayed(() -> refreshEffects(), 300);
        } else {
            refreshPanel();
        }



        if (selectedText != null) {
            handler.postDelayed(() -> refreshAllOptions(), 300);
            startLoadThread();
        }
    }

    public void clearStickerSelection() {
        if (selectedSticker != null) {
            selectedSticker.controlsVisible = false;
            selectedSticker.invalidate();
            selectedSticker = null;
        }
    }

    public void clearTextSelection() {
        if (selectedText != null) {
            selectedText.controlsVisible = false;
            selectedText.invalidate();
            selectedText = null;
        }
    }
    /**
     * Returns an empty string when no text is selected.
     */
    public String getSelectedText(){
        PipStickerView s = selectedText;
        if (s != null) {
            return s.textStyle.text;
        }
        return "";
    }


    public void resetPanel() {
        refreshPanel();
    }

    /**
     * Text returns its bound rect; a sticker returns a rect of its bitmap size at the origin,
     * without its transform; nothing selected returns null.
     */
    public RectF getSelectedBounds() {
        if (selectedText != null) {
            return selectedText.getRectBoundText();
        } else if (selectedSticker != null) {
            return new RectF(0, 0, selectedSticker.stickerBitmap.getWidth(), selectedSticker.stickerBitmap.getHeight());
        } else {
            return null;
        }
    }

    /**
     * Hides the full-screen touch target overlay.
     */
    public void hideTouchOverlay() {
        overlayView.setVisibility(View.INVISIBLE);

    }

    /**
     * Re-lays out and redraws the selected text; with refreshCanvas true the host is also told,
     * provided a listener is set.
     */
    public void refreshOverlay(boolean refreshCanvas) {
        PipStickerView textStickerView = selectedText;
        if (textStickerView != null) {
            textStickerView.updateLayout();
            selectedText.invalidate();
        }
        if (refreshCanvas) {
            EditorListener listener = editorListener;
            if (listener != null) {
                listener.onToolbarShown();
            }
        }
    }

    public PipStickerView getTextSticker() {
        return selectedText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = UriUtils.getPath(getContext(), data.getData());
                installFontFile(FileUtils.getFileName(data.getData(), path));
            } else {
                // Picking was cancelled: restore the font that was active before.
                selectedText.textStyle.fontIndex = savedFontIndex;
                restorePanel();
            }
        }
    }

    /**
     * onResult casts its result to HistoryEntry before applying it. onError only ends the host's
     * loading state.
     */
    public void redo() {
        UndoRedoHistory.redo(hostActivity, new TaskListener() {
            @Override
            public void onStart() {
                StyleEditorFragment.this.editorListener.onRedoStarted();
            }

            @Override
            public void onResult(Object result) {
                StyleEditorFragment.this.applyHistoryState((HistoryEntry) result);
                StyleEditorFragment.this.runInitOnUiThread();
            }

            @Override
            public void onError(String message) {
                StyleEditorFragment.this.runInitOnUiThread();
            }
        });
    }

    /**
     * Swaps the bitmap of the selected sticker; nothing happens without one.
     */
    public void applyStickerBitmap(Bitmap bitmap) {
        ImageStickerView sticker = selectedSticker;
        if (sticker != null) {
            sticker.replaceBitmap(bitmap);
        }
    }

    /**
     * Hides the sub layout and slides both panels down; each slide runs only if its panel flag
     * says it is open.
     */
    public void hideFooter() {
        subLayout.setVisibility(View.INVISIBLE);
        animateSheetView();
        hideStickerPanel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int i = this.layoutResId;
        if (i == 0) {
            i = R.layout.fragment_option;
        }
        animationPanelView = inflater.inflate(i, container, false);
        return animationPanelView;
    }

    /**
     * Tries the bundled assets first and falls back to the app's files directory; an error from
     * the fallback is not caught here.
     */
    public void loadFont(String fontName) {
        Activity activity = hostActivity;
        if (activity != null) {
            try {
                applyFont(Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName), fontName);
            } catch (Exception e) {
                // Not a bundled font: fall back to one installed in the app's files directory.
                applyFont(Typeface.createFromFile(new File(hostActivity.getFilesDir().getAbsolutePath() + "/fonts/" + fontName)), fontName);
            }
        }
    }

    /**
     * Slides the view down and hides the back button only when the view is visible; slideDown sets
     * it GONE 200 ms later.
     */
    public void hideSubmenu(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            slideDown(view);
            backSubMenuButton.setVisibility(View.INVISIBLE);
        }
    }

    public void resizeCanvas(int fromHeight, int toHeight) {
        if (currentTab != 0) {
            return;
        }
        animateCanvasHeight(fromHeight, toHeight);
    }

    /**
     * Animates the canvas from one height to another over 350 ms. currentHeight is updated before
     * the null check, so with no canvas the height is marked as reached without any animation;
     * asking for the current height only refreshes the panels.
     */
    public void animateCanvasHeight(int fromHeight, int toHeight) {
        if (currentHeight != toHeight) {
            currentHeight = toHeight;
            if (canvasView != null) {
                ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
                animator.setDuration(350L);
                animator.addUpdateListener(animation -> applyCanvasAnimation(animation));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restores the live layers and re-fits the canvas to the final height. For
                        // example, a 1000 px canvas with a 400 px panel and 60 dp of 180 px ends
                        // at 1000 - (400 - 180) = 780.
                        StyleEditorFragment.this.stickerContainer.setVisibility(View.VISIBLE);
                        StyleEditorFragment.this.canvasView.setVisibility(View.VISIBLE);
                        StyleEditorFragment.this.watermark.setVisibility(View.VISIBLE);
                        if (StyleEditorFragment.this.extraCanvas != null) {
                            StyleEditorFragment.this.extraCanvas.setVisibility(View.VISIBLE);
                        }
                        StyleEditorFragment fragment = StyleEditorFragment.this;
                        // Keep the old canvas matrix before replacing it: syncStickerMatrices
                        // needs both to move every sticker by the same change.
                        fragment.previousCanvasMatrix = fragment.canvasView.getCanvasMatrix();
                        Matrix fitMatrix = MatrixUtil.getFitMatrixForRectF(new RectF(0.0F, 0.0F, StyleEditorFragment.this.canvasView.getPipBitmap().getWidth(),
                                StyleEditorFragment.this.canvasView.getPipBitmap().getHeight()), StyleEditorFragment.this.canvasWidth, toHeight);
                        StyleEditorFragment.this.canvasView.setCanvasMatrix(fitMatrix);
                        StyleEditorFragment.this.canvasView.invalidate();
                        if (StyleEditorFragment.this.extraCanvas != null) {
                            StyleEditorFragment.this.extraCanvas.setCanvasMatrix(fitMatrix);
                            StyleEditorFragment.this.extraCanvas.invalidate();
                        }
                        StyleEditorFragment.this.syncStickerMatrices();
                        StyleEditorFragment.this.refreshPanel();
                        StyleEditorFragment.this.previewView.setVisibility(View.INVISIBLE);
                        StyleEditorFragment current = StyleEditorFragment.this;
                        if (current.selectedText != null) {
                            current.boundRect = new RectF(StyleEditorFragment.this.selectedText.getRectTouch());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // While resizing, a captured preview stands in for the live layers.
                        StyleEditorFragment.this.overlayView.setVisibility(View.INVISIBLE);
                        StyleEditorFragment.this.captureBitmap();
                        StyleEditorFragment.this.stickerContainer.setVisibility(View.INVISIBLE);
                        StyleEditorFragment.this.canvasView.setVisibility(View.INVISIBLE);
                        StyleEditorFragment.this.watermark.setVisibility(View.INVISIBLE);
                        if (StyleEditorFragment.this.extraCanvas != null) {
                            StyleEditorFragment.this.extraCanvas.setVisibility(View.INVISIBLE);
                        }
                        StyleEditorFragment.this.previewView.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        } else {
            refreshPanel();
        }
    }
    PaletteAdapter gradientAdapter2;
    FontListAdapter fontAdapter;
    private View alignCenterButton4;

    public void onEventSelected(PreviewView previewView1){

    }

    /**
     * Host wiring: the watermark, overlay layout, sticker container, listener, canvas and
     * indicator view must be set before onActivityCreated, since it builds the preview bitmap from
     * them.
     */
    public void setWatermark(Watermark w) {
        this.watermark = w;
    }

    public void setOverlayLayout(RelativeLayout l) {
        this.overlayLayout = l;
    }
    public void setOverlayGroup(ViewGroup l) {
        this.stickerContainer = l;
    }
    public void setEditorListener(EditorListener listener) {
        this.editorListener = listener;
    }

    public void setPipView(PipCanvasView cv) {
        this.canvasView = cv;
    }
    /**
     * View shown by updateAnimationIndicator when any sticker is animated.
     */
    public void setV4(View attachedView) {
        this.attachedView = attachedView;
    }

    /**
     * Matches every text sticker's font name to a font-list index on a worker thread.
     */
    public void startRenderThread() {
        new Thread(() -> matchFontIndexes()).start();
    }

    // ===== Shortcut buttons =====
    public void bindShortcutViews(View overlay) {
        this.overlayView = overlay;
        alignStartButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutEditText);
        alignCenterButton4 = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutCopy);
        alignEndButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutLock);
        alignTopButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutDelete);
        alignBottomButton = overlay.findViewById(com.logomaker.ff.gs.R.id.shortcutEraser);
        bindAlignButtons2();
    }

    /**
     * Stores x as canvasWidth and y as canvasHeight, the sizes the resize animations fit the
     * canvas into.
     */
    public void setTouchPosition(int x, int y) {
        this.canvasWidth = x;
        this.canvasHeight = y;
    }

    // ===== Preview bitmap =====
    public void createPreviewBitmap() {
        if(canvasView==null)return;
        try {
            overlayLayout.removeView(previewView);
        }catch (Exception ignored){}
        previewBitmap = Bitmap.createBitmap(canvasView.getPipBitmap().getWidth()/3, canvasView.getPipBitmap().getHeight()/3, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(previewBitmap);
        previewView = new PipCanvasView(getContext());
        previewView.setBgBitmap(previewBitmap);
        overlayLayout.addView(previewView);
        previewView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the background bitmap and its path tag on the text style and redraws; nothing happens
     * without a selected text.
     */
    public void setTextBackgroundImage(Bitmap b,String text) {
        if(this.selectedText != null) {
            selectedText.textStyle.backgroundBitmap = b;
            selectedText.textStyle.pathImageBackground=text;
            refreshSelection();
        }
    }

    /**
     * Moves the overlay layout and sticker container back to no offset over 200 ms.
     */
    public void hideOverlay() {
        overlayLayout.animate().translationY(0).setDuration(200).start();
        stickerContainer.animate().translationY(0).setDuration(200).start();
    }
    /**
     * Shifts both layers up by the canvas's vertical translation plus the toolbar height; a
     * translation of 50 px with a 56 px toolbar moves them to -106.
     */
    public void hideToolbar() {
        Matrix matrix = canvasView.getCanvasMatrix();
        float translateY = MatrixUtil.getTranslateY(matrix);
        float offset = translateY + getResources().getDimensionPixelSize(com.logomaker.ff.gs.R.dimen.height_toolbar);

        overlayLayout.animate().translationY(-offset).setDuration(200).start();
        stickerContainer.animate().translationY(-offset).setDuration(200).start();
    }

    // Draws the visible editor area into the down-scaled preview bitmap.
    public Bitmap captureBitmap() {
        try {
            // Clears the whole bitmap to transparent before each capture.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Matrix canvasMatrix = canvasView.getCanvasMatrix();
            float scaleX = MatrixUtil.getScaleX(canvasMatrix);
            float scaleY = MatrixUtil.getScaleY(canvasMatrix);
            // Size of the canvas on screen. For a 1200 px wide pip at scale 0.5, 600 px are shown,
            // so a 400 px preview uses a 0.667 scale.
            float width = canvasView.getPipBitmap().getWidth() * scaleX;
            float height = canvasView.getPipBitmap().getHeight() * scaleY;
            float scaleXPreview = previewBitmap.getWidth() / width;
            float scaleYPreview = previewBitmap.getHeight() / height;
            Matrix matrix = new Matrix();
            // The canvas offset is removed first, so the canvas's top-left corner lands at the
            // preview origin before scaling.
            matrix.postTranslate(-MatrixUtil.getTranslateX(canvasMatrix), -MatrixUtil.getTranslateY(canvasMatrix));
            matrix.postScale(scaleXPreview, scaleYPreview);
            canvas.setMatrix(matrix);
            // Both layers are drawn through the same matrix; any exception leads to a null return
            // and no preview.
            overlayLayout.draw(canvas);
            stickerContainer.draw(canvas);
            return previewBitmap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs an undo; unlike redo, the result is applied on the UI thread.
     */
    public void undo() {
        UndoRedoHistory.undo(hostActivity, new TaskListener() {
            @Override
            public void onStart() {
                editorListener.onUndoStarted();
            }

            @Override
            public void onResult(Object result) {
                hostActivity.runOnUiThread(() -> {
                    applyHistoryState((HistoryEntry) result);
                    runInitOnUiThread();
                });
            }

            @Override
            public void onError(String message) {
                runInitOnUiThread();
            }
        });
    }

    /**
     * Gives all five text color tabs the plain border before one is highlighted.
     */
    private void resetColorTabBorders() {
        blend.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        paletteColor.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        colorTextColor.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        textColorTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        imageTextColor.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
    }

    // Accepts only .otf/.ttf files; the file is copied into the app's font folder and then removed.
    private void installFontFile(String path) {
        // The extension is the text after the last dot; with no dot the whole path is compared and
        // rejected.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        try {
            if (!extension.equalsIgnoreCase("otf") && !extension.equalsIgnoreCase("ttf")) {
                NetworkUtils.showErrorDialog(getContext(), getString(com.logomaker.ff.gs.R.string.wrong_format_font), null);
            } else {
                copyFontToAppDir(path);
                // The typeface is loaded from the source path before that file is deleted, and the
                // font list later finds it by its file name.
                applyFont(Typeface.createFromFile(path), path.substring(path.lastIndexOf("/") + 1));
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            NetworkUtils.showErrorDialog(getContext(), e.getMessage(), null);
        }
    }

    // Copies the font into "<files>/fonts"; returns false when it is already there or there is no activity.
    private boolean copyFontToAppDir(String path) {
        if (hostActivity != null) {
            String fontDir = hostActivity.getFilesDir().getAbsolutePath() + "/fonts";
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            if (new File(fontDir, fileName).exists()) {
                return false;
            }
            FileUtils.copyFile(path, fontDir, fileName);
            return true;
        }
        return false;
    }

    /**
     * Each alignment setter writes the style field, redraws, and notifies the host through
     * refreshOverlay(true).
     */
    private void setAlignmentLeft() {
        selectedText.textStyle.alignment = TextStyle.ALIGN_LEFT;
        selectedText.invalidate();
        refreshOverlay(true);
    }

    private void setAlignmentCenter() {
        selectedText.textStyle.alignment = TextStyle.ALIGN_CENTER;
        selectedText.invalidate();
        refreshOverlay(true);
    }
    private void setAlignmentRight() {
        selectedText.textStyle.alignment = TextStyle.ALIGN_RIGHT;
        selectedText.invalidate();
        refreshOverlay(true);
    }

    /**
     * Sets all eight sticker direction icons to the unselected background.
     */
    private void resetDirectionIcons(){
        alignIconLeft.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconRight.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconCenter.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconTop.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconBottom.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconFill.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconExtra.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        alignIconMiddle.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);

    }

    /**
     * Corner radius on the 0 to 90 range, the same range the round bar's listener writes back.
     */
    private void updateOutlineSlider() {
        if (selectedText != null) {
            animateSeekBar(roundBackgroundBar, (int) DimensionUtil.toProgress(selectedText.textStyle.cornerRadius, 0.0F, 90.0F));
        }
    }

    // Moves the sticker so that its bottom lines up with the canvas bottom.
    private void updateOverlayOffset() {
        RectF canvasRect = canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // Difference of the bottom edges, for example 900 - 700 = 200 moves the sticker down 200
        // px.
        float offset = canvasRect.bottom - stickerRect.bottom;
        selectedSticker.translateY((int) offset);
        startFontRefreshThread();
    }

    /**
     * Padding X and Y on the 0 to 60 range, matching their listeners in bindShadowSeekBars2.
     */
    private void updateShadowSliders() {
        if (selectedText != null) {
            animateSeekBar(paddingXBackgroundBar, (int) DimensionUtil.toProgress(selectedText.textStyle.paddingX, 0.0F, 60.0F));
            animateSeekBar(angleSeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.paddingY, 0.0F, 60.0F));
        }
    }

    /**
     * Selects the text's palette in the palette grid and scrolls to it.
     */
    private void updateSpacingList() {
        if (selectedText != null) {
            gradientAdapter2.setSelectedIndex(selectedText.textStyle.paletteIndex);
            gradientRecyclerView.scrollToPosition(selectedText.textStyle.paletteIndex);
        }
    }

    /**
     * Background alpha on the 20 to 255 range, matching the opacity listener.
     */
    private void updateBlurSlider() {
        if (selectedText != null) {
            animateSeekBar(blurSeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.backgroundAlpha, 20.0F, 255.0F));
        }
    }

    private boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Top-align button: snapshot on a worker, then align on the UI thread.
     */
    private void onFontClick2(View v) {
        runInBackground(() -> alignStickerTopOnUiThread());
    }

    /**
     * Bottom-align button: snapshot on a worker, then align on the UI thread.
     */
    private void onFontSelectClick2(View v) {
        runInBackground(() -> runOffsetUpdate());
    }

    private void runOffsetUpdate(){
        hostActivity.runOnUiThread(() -> updateOverlayOffset());
    }

    /**
     * Stores the sticker move in history on a worker thread, paired with the last snapshot.
     */
    private void startFontRefreshThread() {
        new Thread(() -> saveStickerMatrixHistory()).start();
    }

    /**
     * Stores the text move in history on a worker thread, paired with the last text snapshot.
     */
    private void startLoadThread() {
        new Thread(() -> saveTextMatrixHistory()).start();
    }

    /**
     * Takes the text snapshot on a worker thread with no follow-up.
     */
    private void runDefaultAction() {
        new Thread(() -> redrawCanvas(null)).start();
    }

    /**
     * Sets all eight text direction icons to the unselected background.
     */
    private void resetTextMoveIcons(){
        layerVisibleButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        deleteButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        duplicateButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        previewImage.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        moveLeftTopAniTextIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        moveLeftBottomAniTextIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        glowButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        moveRightBottomAniTextIcon.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
    }

    /**
     * Right-bottom icon for stickers: sets direction C_A on a MoveAnimation and notifies the host.
     */
    private void onAlignLeftClick2(View v) {
        resetDirectionIcons();
        alignIconMiddle.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        if(selectedSticker!=null){
            if(selectedSticker.animation instanceof MoveAnimation){
                ((MoveAnimation)selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.C_A);
            }
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    /**
     * Vertical flip of the selected sticker; nothing happens without one.
     */
    private void onFlipClick2(View v) {
        if(selectedSticker!=null)  selectedSticker.flipVertical();
    }

    private void onRotateClick2(View v) {
        if(selectedSticker!=null)selectedSticker.flipHorizontal();
    }

    /**
     * Left-right icon for text; same pattern as the other direction handlers.
     */
    private void onMoveLeftRightTextClick(View v) {
        resetTextMoveIcons();
        layerVisibleButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        if(selectedText!=null){
            if(selectedText.animation instanceof MoveAnimation){
                ((MoveAnimation)selectedText.animation).setDirection(MoveAnimation.MoveDirection.LEFT_RIGHT);
            }
        }
        editorListener.onStickerSelected(selectedText);

    }

    private void onCopyClick2(View v) {
        clearTextStyle();
        tintButtons();
    }

    private void onDeleteClick(View v) {
        resetTextTransform();
        tintButtons();
    }

    /**
     * Snapshots the sticker matrix with no follow-up, so the next recorded move pairs with it.
     */
    private void clearTouchState() {
        runInBackground(null);
    }

    /**
     * Highlights the opacity tab and shows the opacity panel after clearing the others.
     */
    private void onOpacityClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_opacity", b);
        resetAllPanels();
        blurSectionButton.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        opacityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Text alpha on the 20 to 255 range, matching bindOpacitySeekBar.
     */
    private void updateAlphaSlider() {
        if (selectedText != null) {
            animateSeekBar(opacitySeekBar, (int) DimensionUtil.toProgress(selectedText.textStyle.textAlpha, 20.0F, 255.0F));
        }
    }

    /**
     * Hue on the 0 to 180 range, matching the hue listener.
     */
    private void updateHueSlider() {
        if (selectedSticker != null) {
            animateSeekBar(hueBar, (int) DimensionUtil.toProgress(selectedSticker.getHueValues(), 0.0F, 180.0F));
        }
    }

    /**
     * Sticker bitmap alpha on the 20 to 255 range.
     */
    private void updateBitmapAlphaSlider() {
        if (selectedSticker != null) {
            animateSeekBar(alphaSeekBar2, (int) DimensionUtil.toProgress(selectedSticker.getBitmapAlpha(), 20.0F, 255.0F));
        }
    }

    /**
     * Progress set from an animator counts as not from the user, so the listeners guarded by
     * fromUser do not write the values back into the model.
     */
    private void animateSeekBar(SeekBar seek, int target) {
        ValueAnimator anim = ValueAnimator.ofInt(seek.getProgress(), target);
        anim.setDuration(200);
        anim.addUpdateListener(animation -> seek.setProgress((Integer) animation.getAnimatedValue()));
        anim.start();
    }

    /**
     * Opens the text animation child panel; it logs the same event name as onColorClick.
     */
    private void onColorOpenClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_color", b);
        resetAllPanels();
        aniMenuTextLayout.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        aniChildTextLayout.setVisibility(View.VISIBLE);
    }

    private void onColorClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_color", b);
        resetAllPanels();
        colorMenuTextLayout.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        colorChildTextLayout.setVisibility(View.VISIBLE);
    }

    private void onSpaceClick(View v) {
        Bundle b = new Bundle();
        analytics.logEvent("scr_create_logo_text_click_space", b);
        resetAllPanels();
        backgroundMenuTextLayout.setBackgroundColor(getResources().getColor(submenuBackgroundRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : submenuBackgroundRes));
        shadowOffButton.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the text a new entrance MoveAnimation, notifies the host and highlights the move tab.
     */
    private void onBorderAnimClick(View v) {
        if (selectedText != null) {
            selectedText.animation = new MoveAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        alignPanel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Removes the text animation and highlights the none tab; the host is not notified.
     */
    private void onBorderNoneClick(View v) {
        if (selectedText != null) selectedText.animation = null;
        resetBlueTabsB();
        baseTabA.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    private void resetTextTransform() {
        selectedText.textStyle.reset();
        refreshOverlay(true);
    }

    /**
     * Draws the preview on a worker thread, then on the UI thread hands it to the gradient picker
     * and shows the selection controls again.
     */
    private void applyShadowAsync(GradientPickerDialog picker) {
        captureBitmap();
        if (hostActivity != null) hostActivity.runOnUiThread(() -> applyShadowToCanvas(picker));
    }

    private void applyShadowToCanvas(GradientPickerDialog picker) {
        picker.setPickerBitmap(previewBitmap);
        TaggedStickerView t = (selectedSticker != null) ? selectedSticker : selectedText;
        if (t != null) {
            t.controlsVisible = true;
            t.invalidate();
        }
    }

    /**
     * Same as applyShadowAsync, for the color picker.
     */
    private void applyColorAsync(ColorPickerDialog picker) {
        captureBitmap();
        if (hostActivity != null) hostActivity.runOnUiThread(() -> applyColorToCanvas(picker));
    }

    private void applyColorToCanvas(ColorPickerDialog picker) {
        picker.setPickerBitmap(previewBitmap);
        TaggedStickerView t = (selectedSticker != null) ? selectedSticker : selectedText;
        if (t != null) {
            t.controlsVisible = true;
            t.invalidate();
        }
    }

    /**
     * Writes the font index, moves the list selection to it and redraws.
     */
    private void applyFontIndex(int index) {
        selectedText.textStyle.fontIndex = index;
        fontAdapter.setSelectedIndex(index);
        fontList.scrollToPosition(index);
        refreshOverlay(true);
    }

    // Fonts from index 2 on are looked up by file name; an unknown font is added to the list.
    private void applyFontByName(String name, Typeface typeface) {
        // Starts at 2 because setupFontList puts two null action entries in front of the fonts.
        for (int i = 2; i < fontAdapter.getItems().size(); i++) {
            if (((FontItem) fontAdapter.getItems().get(i)).fileName.equals(name)) {
                final int fi = i;
                // Posted through the handler because this runs on the worker started by applyFont.
                handler.post(() -> applyFontIndex(fi));
                return;
            }
        }
        handler.post(() -> applyTypefaceToView(typeface, name));
    }

    /**
     * Adds the new font to the list and sets fontIndex to 2, the first position after the two
     * action entries.
     */
    private void applyTypefaceToView(Typeface typeface, String name) {
        fontAdapter.addFont(typeface, name);
        selectedText.textStyle.fontIndex = 2;
        refreshOverlay(true);
    }

    /**
     * Clears both selections, then takes the sticker as an image or text selection by type.
     * sticker must not be null, and a type that is neither leaves both fields null; restorePanel
     * and showOptionPanel each act only for their own type.
     */
    public void setSticker(TaggedStickerView sticker) {
        if (this.selectedSticker != null) {
            selectedSticker.controlsVisible = false;
            selectedSticker.invalidate();
            this.selectedSticker = null;
        }
        if (this.selectedText != null) {
            selectedText.controlsVisible = false;
            selectedText.invalidate();
            this.selectedText = null;
        }
        if(sticker instanceof ImageStickerView){
            this.selectedSticker =(ImageStickerView) sticker;
        }else if(sticker instanceof PipStickerView){
            this.selectedText =(PipStickerView) sticker;
        }
        sticker.controlsVisible = true;
        sticker.invalidate();
        restorePanel();
        showOptionPanel(false);
    }

    /**
     * Runs restorePanel 100 ms later.
     */
    public void scheduleRefresh() {
        handler.postDelayed(() -> restorePanel(), 100);
    }

    /**
     * Puts back the font index saved before the last font-list change, then rebuilds the text
     * panel.
     */
    public void applyOpacityValue() {
        selectedText.textStyle.fontIndex = savedFontIndex;
        restorePanel();
    }

    /**
     * Raises the text panel and shrinks the canvas. The height is read before the checks, the
     * panel jumps down by its height and slides back over 200 ms, and the canvas loses the panel
     * height less 60 dp.
     */
    public void showShortcutPanel() {
        textPanelHeight = bottomPanel2.getHeight();
        if(selectedText==null ||hostActivity==null)return;
        panelOpening =true;
        bottomPanel2.setVisibility(View.VISIBLE);
        stickerOptionsPanel.setVisibility(View.INVISIBLE);
        animationEnabled =false;
        bottomPanel2.animate().translationY(textPanelHeight).setDuration(0).start();
        bottomPanel2.animate().translationY(0).setDuration(200).start();
        int h_kb = (int)(textPanelHeight- NetworkUtils.dpToPx(hostActivity,60));
        resizeCanvas(canvasHeight, canvasHeight-h_kb);
    }

    private int panelHeight;
    ColorAdapter borderColorAdapter;
    ColorAdapter secondaryColorAdapter;
    List<FontItem> fonts;
    ColorAdapter stickerColorAdapter;
    private int panelColorMode = 0;
    private int gravityMode = 0;
    private int fontSelectedIndex = 0;

    private void refreshPanel() {
        // Runs only when no text is selected. With a sticker selected, its options are hidden;
        // with nothing selected, the sheet animates instead. Either way the default options are
        // hidden. INVISIBLE keeps the layout space.
        if (this.selectedText == null) {
            if (this.selectedSticker != null) {
                bottomPanel2.setVisibility(View.INVISIBLE);
            } else {
                this.animateSheetView();
            }

            backSubMenuButton.setVisibility(View.INVISIBLE);
        }

        // The second block handles the sticker panel: with no sticker but the sticker panel
        // raised, it is hidden, or lowered when no text is selected either.
        if (this.selectedSticker == null && this.animationEnabled) {
            if (this.selectedSticker == null) {
                if (this.selectedText != null) {
                    stickerOptionsPanel.setVisibility(View.INVISIBLE);
                } else {
                    this.hideStickerPanel();
                }

                backSubMenuButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * CropHandleView is used here only to read the animation field shared by both selection types.
     */
    private void onMoveLeftTopTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveLeftTopAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.A_C);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    private void alignStickerRight() {
        RectF canvasBounds = this.canvasView.getRawRect();
        RectF stickerBounds = this.selectedSticker.getRawRect();
        // Difference of the right edges; a canvas right of 1000 and a sticker right of 950 move
        // the sticker 50 px right.
        float dx = canvasBounds.right - stickerBounds.right;
        this.selectedSticker.translateX((int) dx);
        this.startFontRefreshThread();
    }

    /**
     * Disables scrolling and slides in the background border sub-panel.
     */
    private void showBorderOptions(View view) {
        this.analytics.logEvent("scr_create_logo_Text_Background_Border", new Bundle());
        ((TPScrollView) this.scrollContainer).setCanScroll(false);
        this.slideInPanel(this.borderRowA);
    }

    private void showTextSizeOptions(View view) {
        this.analytics.logEvent("scr_create_logo_text_click_size", new Bundle());
        this.resetAllPanels();
        LinearLayout menuLayout = this.fontPanelContainer;
        Resources resources = this.getResources();
        int colorRes = this.submenuBackgroundRes;
        // A submenuBackgroundRes of 0 means none has been chosen, and the light submenu color is
        // used. Other panels are reset first, so only this submenu stays visible.
        menuLayout.setBackgroundColor(resources.getColor(colorRes == 0 ? R.color.bg_submenu_light : colorRes));
        this.alignButton.setVisibility(View.VISIBLE);

    }

    /**
     * Updates the back button after the sticker panel has opened.
     */
    private void refreshTextStyle() {
        this.updateSubmenuVisibility();
    }

    /**
     * Sticker fill color grid: colorIndex is saved before a change for picker kind 29 to restore,
     * and picks call applyColorFill.
     */
    private void setupStickerColorGrid() {
        this.stickerColorAdapter = new ColorAdapter(this.colors);
        this.stickerColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
                StyleEditorFragment.this.savedColorIndex = StyleEditorFragment.this.selectedSticker.colorIndex;
                StyleEditorFragment.this.selectedSticker.colorIndex = value;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyColorFill(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applyColorFill(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(29);
            }
        });


        // A 6-column grid.
        this.colorDecorationList.setLayoutManager(new GridLayoutManager(this.getContext(), 6, RecyclerView.VERTICAL, false));
        this.colorDecorationList.setAdapter(this.stickerColorAdapter);
    }

    /**
     * Posts the undo and redo button refresh to the UI thread; the history helpers call it from
     * worker threads.
     */
    private void runInitOnUiThread() {
        this.hostActivity.runOnUiThread(this::refreshUndoRedoState);
    }

    /**
     * Shadow color row. "None" writes 0 to shadowColor directly instead of going through
     * setTextAlpha.
     */
    private void setupTextColorList() {
        this.shadowColorAdapter = new ColorAdapter(this.colors);
        this.shadowColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
                StyleEditorFragment.this.savedColorIndex = StyleEditorFragment.this.selectedText.textStyle.shadowColorIndex;
                StyleEditorFragment.this.selectedText.textStyle.shadowColorIndex = value;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.setTextAlpha(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.selectedText.textStyle.shadowColor = 0;
                StyleEditorFragment.this.refreshOverlay(true);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(24);
            }
        });


        // A single horizontal row.
        this.colorShadowList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        this.colorShadowList.setAdapter(this.shadowColorAdapter);
    }

    /**
     * Highlights the button for the text's alignment, then tintButtons resets bold, italic and
     * underline; refreshAllOptions calls updateTextStyleButtons later to set those again.
     */
    private void refreshAlignmentButtons() {
        if (this.selectedText != null) {
            this.resetAlignButtons();
            int alignment = this.selectedText.textStyle.alignment;
            ImageButton button;
            if (alignment == TextStyle.ALIGN_LEFT) {
                button = this.alignLeftButton;
                button.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else if (alignment == TextStyle.ALIGN_CENTER) {
                button = this.alignCenterButton;
                button.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else if (alignment == TextStyle.ALIGN_RIGHT) {
                button = this.alignRightButton2;
                button.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            }

            this.tintButtons();
        }

    }

    /**
     * Asks UndoRedoHistory for the current availability, reported through undoRedoListener.
     */
    private void refreshUndoRedoState() {
        UndoRedoHistory.refreshButtonStates(this.undoRedoListener);
    }


    /**
     * Left-bottom icon for text, direction D_B.
     */
    private void onMoveLeftBottomTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveLeftBottomAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.D_B);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    /**
     * Posts the right alignment to the UI thread.
     */
    private void postAlignStickerRight() {
        this.hostActivity.runOnUiThread(this::alignStickerRight);
    }

    /**
     * Scrolls the container to an x equal to its width; it is posted 200 ms after the slide-in
     * starts.
     */
    private void scrollPanelToEnd() {
        View container = this.scrollContainer;
        container.scrollTo(container.getWidth(), 0);
    }

    /**
     * Highlights the curve tab and shows the curve panel after clearing the others.
     */
    private void showCurveOptions(View view) {
        this.analytics.logEvent("scr_create_logo_text_click_curve", new Bundle());
        this.resetAllPanels();
        LinearLayout menuLayout = this.curveMenuTextLayout;
        Resources resources = this.getResources();
        int colorRes = this.submenuBackgroundRes;
        menuLayout.setBackgroundColor(resources.getColor(colorRes == 0 ? R.color.bg_submenu_light : colorRes));
        this.curveChildText.setVisibility(View.VISIBLE);

    }

    /**
     * Syncs the sticker controls after a selection; the text-only helper in this list does nothing
     * while no text is selected.
     */
    private void refreshStickerOptions() {
        this.updateHueSlider();
        this.syncStickerColorControls();
        this.refreshStickerColorList();
        this.updateBitmapAlphaSlider();
        this.updateStickerInputs();
        this.refreshShadowControls();
        this.refreshAnimPanels();
        this.updateAnimationIndicator();
    }

    /**
     * Text background border color grid; "none" writes -1 rather than 0, and custom colors use
     * picker kind 30.
     */
    private void setupBorderColorGrid() {
        this.borderColorAdapter = new ColorAdapter(this.colors);

        this.borderColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
                StyleEditorFragment.this.savedColorIndex = StyleEditorFragment.this.selectedText.textStyle.borderColorIndex;
                StyleEditorFragment.this.selectedText.textStyle.borderColorIndex = value;
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyTextColor(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applyTextColor(-1);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(30);
            }
        });

        // Six columns; orientation 1 is RecyclerView.VERTICAL.
        this.alphaRecyclerTwo.setLayoutManager(new GridLayoutManager(this.getContext(), 6, 1, false));
        this.alphaRecyclerTwo.setAdapter(this.borderColorAdapter);
    }

    private void updateOutlineVisibility() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE: the label shows only while the text has
            // a background image.
            clearPanel.setVisibility(text.textStyle.backgroundBitmap != null ? 0 : 4);
        }

    }

    /**
     * Per-letter color row. onValueChanged saves nothing, which is why picker kind 28 has nothing
     * to restore on cancel; orientation 0 is horizontal.
     */
    private void setupSecondaryColorList() {
        this.secondaryColorAdapter = new ColorAdapter(this.colors);

        this.secondaryColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int value) {
            }

            @Override
            public void onColorSelected(int color) {
                StyleEditorFragment.this.applyFontSelection(color);
            }

            @Override
            public void onNoneSelected() {
                StyleEditorFragment.this.applyFontSelection(0);
            }

            @Override
            public void onCustomColorClick() {
                StyleEditorFragment.this.openColorPicker(28);
            }
        });
        this.blendRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        this.blendRecycler.setAdapter(this.secondaryColorAdapter);
    }

    private void bindStickerAnimationListeners() {
        this.blueTabA.setOnClickListener(this::onStickerAnimNoneClick);
        this.blueTabB.setOnClickListener(this::onStickerMoveAnimClick);
        this.blueTabC.setOnClickListener(this::applyTimedStickerEntrance);
        this.blueTabD.setOnClickListener(this::applySimpleEntrance);
        this.blueTabE.setOnClickListener(this::onStickerEntranceClick);
        this.animFadeButton.setOnClickListener(this::updateColorOpen);
        this.animSlideButton.setOnClickListener(this::showStickerAnimControls);
        this.animSpeedButton.setOnClickListener(this::selectStickerAnimBoth);
        this.animDelayButton.setOnClickListener(this::selectStickerAnimEntrance);
        this.animDurationButton.setOnClickListener(this::onStickerExitClick);
        // Changing the bar updates the label; a user drag also stores seconds times one million as
        // the delay, so 3 becomes 3,000,000. The sticker must already have an animation.
        this.durationAniStickerBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onValueChanged(int seconds, boolean fromUser) {
                StyleEditorFragment.this.durationAniStickerLabel.setText(seconds + " sec");
                if (fromUser) {
                    StyleEditorFragment.this.selectedSticker.animation.setDelay(seconds * 1000000);
                }
            }
        });
        this.alignIconLeft.setOnClickListener(this::onDirectionLeftRightClick);
        this.alignIconRight.setOnClickListener(this::onDirectionTopBottomClick);
        this.alignIconCenter.setOnClickListener(this::onDirectionRightLeftClick);
        this.alignIconTop.setOnClickListener(this::onDirectionBottomTopClick);
        this.alignIconBottom.setOnClickListener(this::onMoveAcClick);
        this.alignIconFill.setOnClickListener(this::onMoveDbClick);
        this.alignIconExtra.setOnClickListener(this::onMoveBdClick);
        this.alignIconMiddle.setOnClickListener(this::onAlignLeftClick2);
    }

    /**
     * Removes the sticker animation and highlights the none tab; unlike the other animation tabs,
     * the host is not notified.
     */
    private void onStickerAnimNoneClick(View view) {
        CropHandleView sticker = this.selectedSticker;
        if (sticker != null) {
            sticker.animation = null;
        }

        this.resetBlueTabsA();
        this.blueTabA.setBackgroundResource(R.drawable.bg_ani_select);

    }

    /**
     * Right-top icon for text, direction B_D.
     */
    private void onMoveRightTopTextClick(View view) {
        this.resetTextMoveIcons();
        this.glowButton.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.B_D);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    /**
     * Snapshots on a worker, then aligns right on the UI thread.
     */
    private void onAlignRightClick(View view) {
        this.runInBackground(this::postAlignStickerRight);
    }

    /**
     * The 200 ms delay lets the sub-panel start sliding before the container scrolls to its end.
     */
    private void showPaddingOptions(View view) {
        this.analytics.logEvent("scr_create_logo_Text_Background_Padding", new Bundle());
        ((TPScrollView) this.scrollContainer).setCanScroll(false);
        this.handler.postDelayed(this::scrollPanelToEnd, 200L);
        this.slideInPanel(this.fillSwatchA);
    }

    /**
     * Updates the back button after the text panel has opened.
     */
    private void refreshEffects() {
        this.updateSubmenuVisibility();
    }

    /**
     * Loads installed and bundled fonts, then puts two nulls in front: position 0 is the online
     * shop entry and position 1 is the import entry. A null font selects by position; any other
     * position applies that font.
     */
    private void setupFontList() {
        this.fonts = this.loadFonts();
        this.fonts.add(0, null);
        this.fonts.add(0, null);
        this.fontAdapter = new FontListAdapter(this.hostActivity, this.fonts, 1);
        this.fontAdapter.setSelectedIndex(this.fontSelectedIndex);
        this.fontAdapter.setLastSelectedIndex(this.lastSelectedIndex);
        this.fontAdapter.setListener(new FontListAdapter.FontSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                if (StyleEditorFragment.this.selectedText != null) {
                    // Keeps the previous index so a cancelled import can restore it.
                    StyleEditorFragment.this.savedFontIndex = StyleEditorFragment.this.selectedText.textStyle.fontIndex;
                    StyleEditorFragment.this.selectedText.textStyle.fontIndex = value;
                }
            }

            @Override
            public void onFontSelected(FontItem font, int position) {
                if (StyleEditorFragment.this.selectedText != null) {
                    if (font != null) {
                        StyleEditorFragment.this.applyFont(font);
                    } else if (position == 0) {
                        StyleEditorFragment.this.analytics.logEvent("src_option_click_shop_fonts_online", new Bundle());
                        StyleEditorFragment.this.openFontShop();
                    } else {
                        StyleEditorFragment.this.analytics.logEvent("src_option_click_import_fonts", new Bundle());
                        StyleEditorFragment.this.pickFontFile();
                    }

                    StyleEditorFragment.this.fontAdapter.selectPosition(position);
                }
            }
        });
        // Five columns, vertical.
        this.fontList.setLayoutManager(new GridLayoutManager(this.getContext(), 5, 1, false));
        this.fontList.setAdapter(this.fontAdapter);

    }

    private void bindTextAnimationListeners() {
        this.baseTabA.setOnClickListener(this::onBorderNoneClick);
        this.alignPanel.setOnClickListener(this::onBorderAnimClick);
        this.baseTabC.setOnClickListener(this::applyTimedTextEntrance);
        this.baseTabD.setOnClickListener(this::applySimpleExit);
        this.baseTabE.setOnClickListener(this::btnAnimationText);
        this.animationAniTextLabel.setOnClickListener(this::btnControlsText);
        this.controlsAniTextLabel.setOnClickListener(this::showTextAnimControls);
        this.bothAniTextLabel.setOnClickListener(this::selectTextAnimBoth);
        this.entranceAniTextLabel.setOnClickListener(this::selectTextAnimEntrance);
        this.exitAniTextLabel.setOnClickListener(this::onTextExitClick);
        // Same delay conversion as the sticker bar: one second becomes 1,000,000, and the text
        // must already have an animation when dragged.
        this.durationAniTextBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onValueChanged(int seconds, boolean fromUser) {
                StyleEditorFragment.this.durationAniTextLabel.setText(seconds + " sec");
                if (fromUser) {
                    StyleEditorFragment.this.selectedText.animation.setDelay(seconds * 1000000);
                }
            }
        });
        this.layerVisibleButton.setOnClickListener(this::onMoveLeftRightTextClick);
        this.deleteButton.setOnClickListener(this::onTopBottomDirectionClick);
        this.duplicateButton.setOnClickListener(this::onRightLeftDirectionClick);
        this.previewImage.setOnClickListener(this::onBottomTopDirectionClick);
        this.moveLeftTopAniTextIcon.setOnClickListener(this::onMoveLeftTopTextClick);
        this.moveLeftBottomAniTextIcon.setOnClickListener(this::onMoveLeftBottomTextClick);
        this.glowButton.setOnClickListener(this::onMoveRightTopTextClick);
        this.moveRightBottomAniTextIcon.setOnClickListener(this::onMoveRightBottomTextClick);
    }

    /**
     * Sticker gradient grid; id 23 clears the gradient and id 24 opens the gradient picker with
     * kind 29.
     */
    private void setupStickerGradientList() {
        this.stickerGradientAdapter = new GradientListAdapter(this.gradients);
        this.stickerGradientAdapter.setListener(new GradientListAdapter.ColorSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                StyleEditorFragment.this.savedColorIndex = StyleEditorFragment.this.selectedSticker.gradientIndex;
                StyleEditorFragment.this.selectedSticker.gradientIndex = value;
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                if (StyleEditorFragment.this.selectedSticker != null) {
                    // 23 clears the gradient, 24 opens the gradient picker
                    int id = gradient.id;
                    if (id == 23) {
                        gradient = null;
                    } else if (id == 24) {
                        StyleEditorFragment.this.showGradientPicker(29);
                        return;
                    }

                    StyleEditorFragment.this.selectedSticker.setGradientModel(gradient);
                }
            }
        });
        this.effectRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 6, 1, false));
        this.effectRecycler.setAdapter(this.stickerGradientAdapter);
    }

    /**
     * Five text color tabs: gradient, palette, single color, per-letter color and image texture.
     */
    private void bindColorOptionListeners() {
        this.blend.setOnClickListener(this::onGradientTabClick);
        this.paletteColor.setOnClickListener(this::onPaletteTabClick);
        this.colorTextColor.setOnClickListener(this::onTextColorClick2);
        this.textColorTab.setOnClickListener(this::onTextColorTabClick);
        this.imageTextColor.setOnClickListener(this::onCustomColorClick);
    }

    /**
     * Gives the sticker a new entrance MoveAnimation and notifies the host.
     */
    private void onStickerMoveAnimClick(View view) {
        CropHandleView sticker = this.selectedSticker;
        if (sticker != null) {
            sticker.animation = new MoveAnimation();
            this.selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            this.editorListener.onStickerSelected(this.selectedSticker);
        }

        this.resetBlueTabsA();
        this.blueTabB.setBackgroundResource(R.drawable.bg_ani_select);

    }

    /**
     * Right-bottom icon for text, direction C_A.
     */
    private void onMoveRightBottomTextClick(View view) {
        this.resetTextMoveIcons();
        this.moveRightBottomAniTextIcon.setBackgroundResource(R.drawable.stroke_white_5);
        CropHandleView text = this.selectedText;
        if (text != null) {
            BaseAnimation animation = text.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.C_A);
            }
        }

        this.editorListener.onStickerSelected(this.selectedText);
    }

    private void centerStickerHorizontally() {
        RectF canvasBounds = this.canvasView.getRawRect();
        RectF stickerBounds = this.selectedSticker.getRawRect();
        // Half the width difference plus the left-edge gap. A canvas at left 0 and 1000 wide with
        // a sticker at left 100 and 200 wide gives 400, then 0 - 100 + 400 = 300, moving the
        // sticker's left edge to 400 so its center sits at 500.
        float dx = (canvasBounds.width() - stickerBounds.width()) / 2.0F;
        dx = canvasBounds.left - stickerBounds.left + dx;
        this.selectedSticker.translateX((int) dx);
        this.startFontRefreshThread();
    }


    private void scrollPanelToEndNow() {
        View container = this.scrollContainer;
        container.scrollTo(container.getWidth(), 0);
    }

    /**
     * Copy shortcut: for a sticker it asks the host for a picker action, for text it asks the host
     * to duplicate.
     */
    private void onCancelClick(View view) {
        if (this.selectedSticker != null) {
            this.initSelectedState();
        } else if (this.selectedText != null) {
            this.editorListener.onDuplicateText();
        }

    }

    /**
     * Syncs every text control to the selected text. updateTextStyleButtons must come after
     * refreshAlignmentButtons, because the latter resets the style tints.
     */
    private void refreshAllOptions() {
        this.refreshAlignmentButtons();
        this.refreshFontList();
        this.updateShadowControls();
        this.updateAlphaSlider();
        this.updateSpacingControls();
        this.syncShadowControls();
        this.updateTextInputs();
        this.syncStrokeControls();
        this.updateSpacingList();
        this.refreshTextColorPanel();
        this.syncFontSelection();
        this.refreshCurveControl();
        this.updateBlurSlider();
        this.refreshShadowControls();
        this.updateShadowSliders();
        this.updateOutlineSlider();
        this.updateTextStyleButtons();
        this.updateClearVisibility();
        this.refreshStrokeControls();
    }

    /**
     * Text gradient grid. refreshSelection runs after every pick, including when the picker is
     * opened or no text is selected.
     */
    private void setupTextGradientList() {
        this.textGradientAdapter = new GradientListAdapter(this.gradients);
        this.textGradientAdapter.setListener(new GradientListAdapter.ColorSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                if (StyleEditorFragment.this.selectedText != null) {
                    StyleEditorFragment.this.savedColorIndex = StyleEditorFragment.this.selectedText.textStyle.gradientIndex;
                    StyleEditorFragment.this.selectedText.textStyle.gradientIndex = value;
                }
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                if (StyleEditorFragment.this.selectedText != null) {
                    int id = gradient.id;
                    if (id == 23) {
                        StyleEditorFragment.this.selectedText.textStyle.setGradient((GradientColors) null);
                    } else if (id == 24) {
                        StyleEditorFragment.this.showGradientPicker(27);
                    } else {
                        StyleEditorFragment.this.selectedText.textStyle.setGradient(gradient);
                    }

                }
                StyleEditorFragment.this.refreshSelection();
            }
        });
        this.colorRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 6, 1, false));
        this.colorRecycler.setAdapter(this.textGradientAdapter);
    }

    /**
     * Passed to the host by initSelectedState; its implementation there redraws the selection.
     */
    public interface FontTutorialDoneCallback {
        void onApplied();
    }

    /**
     * Sticker nudge buttons: onHold snapshots the matrix, onRelease moves by one stepSize and
     * onTap records the history entry. Which snapshot a record pairs with depends on the order in
     * which ButtonLongPress fires these.
     */
    private void bindMoveButtons() {
        boldButton2.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.translateX(-stepSize);
            }
        });

        italicButton2.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.translateY(-stepSize);
            }
        });

        moveRightButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.translateX(stepSize);
            }
        });

        downStickerButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startFontRefreshThread();
            }

            @Override
            public void onHold() {
                clearTouchState();
            }

            @Override
            public void onRelease() {
                selectedSticker.translateY(stepSize);
            }
        });
        // Alignment buttons: top, bottom, vertical center, right, horizontal center and left, then
        // delete and copy for the sticker.
        capsPanel.setOnClickListener(v -> onFontClick2(v));
        bottomAlignStickerView.setOnClickListener(v -> onFontSelectClick2(v));
        centerVerAlignStickerView.setOnClickListener(v -> onCenterVerticalClick(v));
        opacityPanel.setOnClickListener(v -> onAlignRightClick(v));
        animPanel3.setOnClickListener(v -> openFontPicker(v));
        blendPanel3.setOnClickListener(v -> onAlignStickerClick(v));
        deleteStickerLayout.setOnClickListener(v -> onStickerClicked(v));
        copyStickerLayout.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * Builds the per-letter color adapter from empty text with black as the starting color; clicks
     * select the cell, and the grid has 10 columns.
     */
    private void setupPresetColors() {
        fontPicker = new ColorAdapter("");
        fontPicker.selectedColor = Color.BLACK;
        fontPicker.setOnColorClickListener(colorValue -> selectPresetColor(colorValue));
        letterTextList.setLayoutManager(new GridLayoutManager(getContext(), 10, RecyclerView.VERTICAL, false));
        letterTextList.setAdapter(fontPicker);
    }

    /**
     * Text nudge buttons: onHold snapshots the text matrix, onRelease moves by one stepSize and
     * hides the toolbar, onTap records history and shows the toolbar again.
     */
    private void bindResizeButtons() {
        leftTextButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.translateX(-stepSize);
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }
        });

        heightDownButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.translateY(-stepSize);
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }
        });

        rightTextButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.translateX(stepSize);
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }
        });

        downTextButton.setClickListener(new ButtonLongPress.ClickListener() {
            @Override
            public void onTap() {
                startLoadThread();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onHold() {
                runDefaultAction();
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }

            @Override
            public void onRelease() {
                if (selectedText != null)
                    selectedText.translateY(stepSize);
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }
        });

        // Copy duplicates through the host, the edit layout opens text editing and the delete
        // layout sends the text to onViewSelected.
        copyTextLayout.setOnClickListener(v -> onCopyClick(v));
        editTextLayout.setOnClickListener(v -> onPasteClick(v));
        deleteTextLayout.setOnClickListener(v -> onEditTextClick(v));

        alignLeftButton.setOnClickListener(v -> onAlignLeftClick(v));
        italicButton.setOnClickListener(v -> onItalicClick(v));
        capsButton.setOnClickListener(v -> onCapsClick(v));
        boldButton.setOnClickListener(v -> onBoldClick(v));
        alignCenterButton.setOnClickListener(v -> onAlignCenterClick(v));
        underlineButton.setOnClickListener(v -> onUnderlineClick(v));
        alignRightButton2.setOnClickListener(v -> onTextAlignRightClick(v));
    }

    /**
     * Fade entrance with fixed timings. In the delay bar's scale of one million per second, this
     * is no delay, 1 s in, 5 s total and 1 s out.
     */
    private void applyTimedStickerEntrance(View view) {
        if (selectedSticker != null) {
            selectedSticker.animation = new FadeAnimation();
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            selectedSticker.animation.setDelay(0L);
            selectedSticker.animation.setEntranceDuration(1000000L);
            selectedSticker.animation.setTotalDuration(5000000L);
            selectedSticker.animation.setExitDuration(1000000L);
            editorListener.onStickerSelected(selectedSticker);
        }
        resetBlueTabsA();
        blueTabC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Same fade timings as the sticker version, applied to the text.
     */
    private void applyTimedTextEntrance(View view) {
        if (selectedText != null) {
            selectedText.animation = new FadeAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            selectedText.animation.setDelay(0L);
            selectedText.animation.setEntranceDuration(1000000L);
            selectedText.animation.setTotalDuration(5000000L);
            selectedText.animation.setExitDuration(1000000L);
            editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        baseTabC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Posts to the UI thread because openFontPicker calls this from prepareCanvasAsync, and view work
     * must run on the main thread.
     */
    private void refreshPreview() {
        hostActivity.runOnUiThread(() -> centerStickerHorizontally());
    }

    /**
     * Slides in the corner radius sub-panel and scrolls the container to its end 200 ms later.
     */
    private void showEffectPanel(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Round", new Bundle());
        ((TPScrollView) scrollContainer).setCanScroll(false);
        handler.postDelayed(() -> scrollPanelToEndNow(), 200L);
        slideInPanel(fillSwatchB);
    }

    /**
     * Lock shortcut: a sticker is only deselected, while a text also has its locked flag flipped.
     */
    private void onDeselectClick(View view) {
        if (selectedSticker != null) {
            selectedSticker.setSelected(false);
            selectedSticker.postInvalidate();
        } else if (selectedText != null) {
            selectedText.locked ^= true;
            selectedText.setSelected(false);
            selectedText.invalidate();
        }
    }

    /**
     * Horizontal layout flips horizontally, vertical button flips vertically.
     */
    private void bindFlipButtons() {
        flipHorizontalLayout.setOnClickListener(v -> onRotateClick2(v));
        flipHorizontalButton.setOnClickListener(v -> onFlipClick2(v));
    }

    /**
     * Text background sliders. Each maps progress into its range (gradient angle 0 to 90, alpha 20
     * to 255, border width 1 to 8, border alpha 20 to 255, padding 0 to 60, corner 0 to 90),
     * writes it only for user drags with a text selected, and hides the toolbar for the drag.
     */
    private void bindShadowSeekBars2() {
        angleGradientBackgroundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.backgroundGradientAngle = NetworkUtils.mapProgress(progress, 0f, 90f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.backgroundAlpha = (int) NetworkUtils.mapProgress(progress, 20f, 255f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });

        outlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.borderWidth = NetworkUtils.mapProgress(progress, 1f, 8f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });

        outlineSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.borderAlpha = (int) NetworkUtils.mapProgress(progress, 20f, 255f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });

        paddingXBackgroundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.paddingX = (int) NetworkUtils.mapProgress(progress, 0f, 60f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });

        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.paddingY = (int) NetworkUtils.mapProgress(progress, 0f, 60f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });

        roundBackgroundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.cornerRadius = NetworkUtils.mapProgress(progress, 0f, 90f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });
    }

    /**
     * Palette grid. A palette whose first color value equals 24 opens the palette editor instead
     * of being applied, and "none" clears the palette gradient.
     */
    private void setupGradientPicker() {
        gradientAdapter2 = new PaletteAdapter(palettes);
        gradientAdapter2.setListener(new PaletteListener() {
            @Override
            public void onPaletteSelected(int index) {
                // Saved for the palette editor's cancel to restore.
                savedColorIndex = selectedText.textStyle.paletteIndex;
                selectedText.textStyle.paletteIndex = index;
            }

            @Override
            public void onPaletteChosen(ColorPalette palette) {
                if (palette.colors.get(0) == 24) {
                    showShadowColorPicker();
                } else {
                    selectedText.textStyle.setGradient(palette);
                    refreshSelection();
                }
            }

            @Override
            public void onNoneChosen() {
                selectedText.textStyle.setGradient((ColorPalette) null);
                refreshSelection();
            }
        });
        gradientRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
        gradientRecyclerView.setAdapter(gradientAdapter2);
    }

    /**
     * Text stroke width on the 2 to 15 range, the same one refreshStrokeControls reads back with.
     */
    private void bindShadowSizeSeekBar() {
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.strokeWidth = NetworkUtils.mapProgress(progress, 2f, 15f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });
    }

    /**
     * Background sub-panel tabs; the image tab asks the host to pick a background image.
     */
    private void bindTabClicks() {
        baseColorBackground.setOnClickListener(v -> onBackgroundColorClick(v));
        opacityBackground.setOnClickListener(v -> onBackgroundOpacityClick(v));
        fillRowA.setOnClickListener(v -> onBackgroundGradientClick(v));
        borderBackgroundLayout.setOnClickListener(v -> showBorderOptions(v));
        panelPadding.setOnClickListener(v -> showPaddingOptions(v));
        baseEffectBackground.setOnClickListener(v -> showEffectPanel(v));
        animationBackground.setOnClickListener(v -> saveSticker(v));
    }

    /**
     * Writes the picked value as the text stroke color, despite the method name.
     */
    private void setEffectIndex(int index) {
        selectedText.textStyle.strokeColor = index;
        refreshOverlay(true);
    }

    /**
     * Sticker color tabs: gradient, color and hue.
     */
    private void bindAlignButtons() {
        alignLeftButton3.setOnClickListener(v -> selectFirstTab(v));
        alignCenterButton2.setOnClickListener(v -> selectSecondTab(v));
        alignRightButton3.setOnClickListener(v -> selectThirdTab(v));
    }

    /**
     * Scale animation in entrance mode for the sticker.
     */
    private void applySimpleEntrance(View view) {
        if (selectedSticker != null) {
            selectedSticker.animation = new ScaleAnimation();
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            editorListener.onStickerSelected(selectedSticker);
        }
        resetBlueTabsA();
        blueTabD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Scale animation for the text, also in entrance mode.
     */
    private void applySimpleExit(View view) {
        if (selectedText != null) {
            selectedText.animation = new ScaleAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        baseTabD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
    }

    /**
     * Horizontal-center button: snapshot on a worker, then center on the UI thread.
     */
    private void openFontPicker(View view) {
        runInBackground(() -> refreshPreview());
    }

    /**
     * Asks the host to pick a background image; nothing happens without a selected text.
     */
    private void saveSticker(View view) {
        if (selectedText != null && hostActivity != null) {
            editorListener.onPickTextBackground();
        }
    }

    /**
     * Delete shortcut: sends the sticker, or else the text, to onViewSelected; nothing happens
     * when neither is selected.
     */
    private void shareSticker(View view) {
        TaggedStickerView target = (selectedSticker != null) ? selectedSticker : (selectedText != null ? selectedText : null);
        if (target == null)
            return;
        editorListener.onViewSelected(target);
    }

    private void bindStickerSizeSeekBar() {
        alphaSeekBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int size, boolean fromUser) {
                if (fromUser) {
                    // The border size range runs from the sticker's unitStep to its padding, so it
                    // changes with the sticker; a sticker must be selected when dragged.
                    float padding = NetworkUtils.mapProgress(size, selectedSticker.unitStep,
                            selectedSticker.padding);
                    selectedSticker.setSizeBorder(padding);
                }
            }
        });
    }

    /**
     * Jumps the panel 200 dp down without animation, slides it back over 200 ms, makes it visible
     * and updates the back button.
     */
    private void slideInPanel(View panel) {
        int offset = NetworkUtils.dpToPx(requireContext(), 200f);
        panel.animate().translationY(offset).setDuration(0).start();
        panel.animate().translationY(0).setDuration(200).start();
        panel.setVisibility(View.VISIBLE);
        updateSubmenuVisibility();
    }

    /**
     * Sets the sticker border color; a sticker must be selected.
     */
    private void setBorderColor(int color) {
        selectedSticker.setColorBorder(color);
    }

    /**
     * Text gradient angle on the 0 to 90 range, written only by user drags.
     */
    private void bindBackgroundRotation() {
        angleGradientTextBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.textGradientAngle = NetworkUtils.mapProgress(progress, 0f, 90f);
                    refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarHidden();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null)
                    editorListener.onToolbarShown();
            }
        });
    }


    // kind picks the color being edited; cancelling restores the index saved before the picker opened
    private void openColorPicker(int kind) {
        // kind picks the color: 24 shadow, 25 stroke, 26 background, 27 text, 28 per-letter
        // (starting from -1), 29 sticker fill, 30 text border, 31 sticker border.
        int initialColor;
        if (kind == 24) {
            initialColor = selectedText.textStyle.shadowColor;
        } else if (kind == 25) {
            initialColor = selectedText.textStyle.strokeColor;
        } else if (kind == 26) {
            initialColor = selectedText.textStyle.getBackgroundColor();
        } else if (kind == 27) {
            initialColor = selectedText.textStyle.getTextColor();
        } else if (kind == 29) {
            initialColor = selectedSticker.getColorFill();
        } else if (kind == 30) {
            initialColor = selectedText.textStyle.borderColor;
        } else if (kind == 31) {
            initialColor = selectedSticker.borderColor;
        } else {
            initialColor = -1;
        }

        ColorPickerDialog picker = new ColorPickerDialog(getContext(), new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel() {
                // Cancel puts back the index saved by the adapter's onValueChanged, then rebuilds
                // both panels.
                if (kind == 24) {
                    selectedText.textStyle.shadowColorIndex = savedColorIndex;
                } else if (kind == 25) {
                    selectedText.textStyle.strokeColorIndex = savedColorIndex;
                } else if (kind == 26) {
                    selectedText.textStyle.backgroundColorIndex = savedColorIndex;
                } else if (kind == 27) {
                    selectedText.textStyle.textColorIndex = savedColorIndex;
                } else if (kind == 28) {
                    // nothing to restore
                } else if (kind == 29) {
                    selectedSticker.colorIndex = savedColorIndex;
                } else if (kind == 30) {
                    selectedText.textStyle.borderColorIndex = savedColorIndex;
                } else if (kind == 31) {
                    selectedSticker.hueMode = savedColorIndex;
                }
                restorePanel();
                showOptionPanel(false);
            }

            @Override
            public void onColorSelected(int color) {
                if (kind == 24) {
                    setTextAlpha(color);
                } else if (kind == 25) {
                    setEffectIndex(color);
                } else if (kind == 26) {
                    applyTextStyleValue(color);
                } else if (kind == 27) {
                    applyEffectValue(color);
                } else if (kind == 28) {
                    applyFontSelection(color);
                } else if (kind == 29) {
                    applyColorFill(color);
                } else if (kind == 30) {
                    applyTextColor(color);
                } else if (kind == 31) {
                    setBorderColor(color);
                }
            }
        }, initialColor, true);

        picker.showDialog();
        // Selection controls are hidden so the capture on the next thread leaves them out;
        // applyColorToCanvas shows them again.
        TaggedStickerView stickerView = selectedSticker != null ? selectedSticker : selectedText;
        if (stickerView != null) {
            stickerView.controlsVisible = false;
            stickerView.invalidate();
        }
        new Thread(() -> applyColorAsync(picker)).start();
    }

    /**
     * Sets the text color and notifies the host.
     */
    private void applyEffectValue(int alpha) {
        selectedText.textStyle.setColor(alpha);
        this.refreshOverlay(true);
    }

    /**
     * Sticker menu tabs; several fields point at other tabs than their names say, for example
     * backgroundRowE opens the border panel and backgroundRowF the size panel.
     */
    private void bindToolButtons() {
        backgroundRowA.setOnClickListener((v) -> showStickerSubmenu(v));
        backgroundRowB.setOnClickListener((v) -> showTextSubmenu(v));
        backgroundRowE.setOnClickListener((v) -> onCopyStickerTabClick(v));
        backgroundRowF.setOnClickListener((v) -> onColorStickerTabClick(v));
        backgroundRowH.setOnClickListener((v) -> onStickerAnimationTabClick(v));
        aniMenuStickerLayout.setOnClickListener((v) -> onAniStickerTabClick(v));
        animationToolButton.setOnClickListener((v) -> onFlipStickerTabClick(v));
        backgroundRowC.setOnClickListener((v) -> onOpacityStickerTabClick(v));
    }

    // Tab layout Animation 1
    private void onStickerEntranceClick(View view) {
        // Gives the sticker a new entrance WobbleAnimation, notifies the host and highlights the
        // wobble tab.
        CropHandleView sticker = selectedSticker;
        if (sticker != null) {
            sticker.animation = new WobbleAnimation();
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            StyleEditorFragment.this.editorListener.onStickerSelected(selectedSticker);
        }
        resetBlueTabsA();
        blueTabE.setBackgroundResource(R.drawable.bg_ani_select);
    }

    // Tab layout Animation1 for Text
    private void btnAnimationText(View view) {
        // Text version of the wobble entrance.
        CropHandleView text = selectedText;
        if (text != null) {
            text.animation = new WobbleAnimation();
            selectedText.animation.setMode(BaseAnimation.AnimationMode.ENTRANCE);
            StyleEditorFragment.this.editorListener.onStickerSelected(selectedText);
        }
        resetBlueTabsB();
        baseTabE.setBackgroundResource(R.drawable.bg_ani_select);
    }

    // Moves the sticker so it is centered vertically on the canvas
    private void rawRectView() {
        RectF canvasRect = this.canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // Top-edge gap plus half the height difference. A canvas at top 0 and 800 tall with a
        // sticker at top 100 and 200 tall gives 0 - 100 + 300 = 200, putting the sticker's top at
        // 300.
        float offsetY = canvasRect.top - stickerRect.top + (canvasRect.height() - stickerRect.height()) / 2.0F;
        selectedSticker.translateY((int) offsetY);
        StyleEditorFragment.this.startFontRefreshThread();
    }

    /**
     * Does nothing when the gradient sub-panel is already open; otherwise closes all three, slides
     * this one in and highlights its tab.
     */
    private void selectFirstTab(View view) {
        View panel = gradientSubStickerLayout;
        if (isVisible(panel)) {
            return;
        }
        clearBackdropGroup();
        slideInPanel(panel);
        resetBorderBackgrounds();
        alignLeftButton3.setBackgroundResource(R.drawable.border_green_color);
    }

    /**
     * Eraser shortcut: passes the sticker bitmap to the host.
     */
    private void closePanel(View view) {
        StyleEditorFragment.this.notifyStickerBitmapSaved();
    }

    //  Style Alpha
    private void bindAlphaHueSeekBars() {
        alphaSeekBar2.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                if (fromUser && StyleEditorFragment.this.hasSticker()) {
                    float display = NetworkUtils.mapProgress(value, 20.0F, 255.0F);
                    selectedSticker.setBitmapAlpha((int) display);
                }
            }
        });
        angleGradientDecorationBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                if (fromUser && StyleEditorFragment.this.hasSticker()) {
                    float display = NetworkUtils.mapProgress(value, 0.0F, 90.0F);
                    selectedSticker.gradientAngle = display;
                    selectedSticker.invalidate();
                }
            }
        });
        hueBar.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                if (fromUser && StyleEditorFragment.this.hasSticker()) {
                    float display = NetworkUtils.mapProgress(value, 0.0F, 180.0F);
                    selectedSticker.setHue((int) display);
                }
            }
        });
    }

    //  Color picker
    private void showGradientPicker(int kind) {
        GradientPickerDialog picker = new GradientPickerDialog(getContext(), new GradientPickerDialog.GradientPickerListener() {
            @Override
            public void onCancel() {
                if (kind == 26) {
                    selectedText.textStyle.backgroundGradientIndex = savedColorIndex;
                } else if (kind == 27) {
                    selectedText.textStyle.gradientIndex = savedColorIndex;
                } else if (kind == 29) {
                    selectedSticker.gradientIndex = savedColorIndex;
                }
                restorePanel();
                showOptionPanel(false);
            }

            @Override
            public void onDone(GradientColors colors) {
                if (kind == 26) {
                    selectedText.textStyle.setBackgroundGradient(colors);
                } else if (kind == 27) {
                    selectedText.textStyle.setGradient(colors);
                } else if (kind == 29) {
                    if (selectedSticker != null) {
                        selectedSticker.setGradientModel(colors);
                    }
                    return;
                }
                refreshOverlay(true);
            }
        }, true);
        picker.show();
        // The current gradient is given to the picker after it is shown, and the capture runs on a
        // worker with the selection controls hidden.
        TaggedStickerView stickerView = selectedSticker != null ? selectedSticker : selectedText;
        if (stickerView != null) {
            stickerView.controlsVisible = false;
            stickerView.invalidate();
        }
        GradientColors gradient;
        if (kind == 26) {
            gradient = selectedText.textStyle.getBackgroundGradient();
            picker.setGradient(gradient);
        } else if (kind == 27) {
            gradient = selectedText.textStyle.getTextGradient();
            picker.setGradient(gradient);
        } else if (kind == 29) {
            gradient = selectedSticker.getGradientModel();
            picker.setGradient(gradient);
        }

        new Thread(() -> applyShadowAsync(picker)).start();
    }

    /**
     * Writes the picked value as the text background border color.
     */
    private void applyTextColor(int color) {
        selectedText.textStyle.borderColor = color;
        this.refreshOverlay(true);
    }

    /**
     * Text menu tabs; each handler clears the others and shows its own child panel.
     */
    private void bindSectionButtons() {
        colorSectionButton.setOnClickListener((v) -> onControlsClick(v));
        fontTab.setOnClickListener((v) -> onFontClick(v));
        colorMenuTextLayout.setOnClickListener((v) -> onColorClick(v));
        aniMenuTextLayout.setOnClickListener((v) -> onColorOpenClick(v));
        backgroundMenuTextLayout.setOnClickListener((v) -> onSpaceClick(v));
        blurSectionButton.setOnClickListener((v) -> onOpacityClick(v));
        shadowTab.setOnClickListener((v) -> onShadowTabClick(v));
        borderMenuTextLayout.setOnClickListener((v) -> onBorderTabClick(v));
        rotateSectionButton.setOnClickListener((v) -> onBackgroundTabClick(v));
        curveMenuTextLayout.setOnClickListener((v) -> showCurveOptions(v));
        fontPanelContainer.setOnClickListener((v) -> showTextSizeOptions(v));
    }

    /**
     * Text alpha on the 20 to 255 range, written only by user drags.
     */
    private void bindOpacitySeekBar() {
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar barv, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    int alpha = (int) NetworkUtils.mapProgress(progress, 20.0F, 255.0F);
                    selectedText.textStyle.textAlpha = alpha;
                    StyleEditorFragment.this.refreshSelection();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarHidden();
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarShown();
                }

            }
        });
    }

    /**
     * Palette editor seeded with the text's current palette; cancel restores paletteIndex and
     * rebuilds the panel, done applies the palette.
     */
    private void showShadowColorPicker() {
        ToolbarActionHandler toolbar = new ToolbarActionHandler(getContext(), new ToolbarActionHandler.ToolbarActionListener() {
            @Override
            public void onCancel() {
                selectedText.textStyle.paletteIndex = savedColorIndex;
                restorePanel();
            }

            @Override
            public void onDone(ColorPalette palette) {
                selectedText.textStyle.setGradient(palette);
                refreshSelection();
            }
        }, true);
        toolbar.setShadow(selectedText.textStyle.getColorPalette());
        toolbar.show();
        TaggedStickerView stickerView = selectedSticker != null ? selectedSticker : selectedText;
        if (stickerView != null) {
            stickerView.controlsVisible = false;
            stickerView.invalidate();
        }
        new Thread(() -> StyleEditorFragment.this.renderPreviewFor(toolbar)).start();
    }

    /**
     * Sets the sticker fill color; nothing happens without a sticker.
     */
    private void applyColorFill(int color) {
        if (selectedSticker != null) {
            selectedSticker.setColorFill(color);
        }
    }

    /**
     * Shortcut overlay: lock, copy, edit text, delete and eraser.
     */
    private void bindAlignButtons2() {
        alignEndButton.setOnClickListener((v) -> onDeselectClick(v));
        alignCenterButton4.setOnClickListener((v) -> onCancelClick(v));
        alignStartButton.setOnClickListener((v) -> onPasteClick(v));
        alignTopButton.setOnClickListener((v) -> shareSticker(v));
        alignBottomButton.setOnClickListener((v) -> closePanel(v));
    }

    /**
     * Shows the sticker's animation type page and dims the controls label.
     */
    private void updateColorOpen(View view) {
        animFadeButton.setAlpha(1.0F);
        animSlideButton.setAlpha(0.3F);

        controlAniStickerLayout.setVisibility(View.INVISIBLE);
        entranceOptionsView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the text's animation type page and dims the controls label.
     */
    private void btnControlsText(View view) {
        animationAniTextLabel.setAlpha(1.0F);
        controlsAniTextLabel.setAlpha(0.3F);
        controlAniTextLayout.setVisibility(View.INVISIBLE);
        exitOptionsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the vertical centering to the UI thread.
     */
    private void alignChildOptionPanel() {
        hostActivity.runOnUiThread(() -> rawRectView());
    }

    /**
     * Color sub-panel counterpart of selectFirstTab.
     */
    private void selectSecondTab(View view) {
        View panel = blendPanel2;
        if (isVisible(panel)) {
            return;
        }
        clearBackdropGroup();
        slideInPanel(panel);
        resetBorderBackgrounds();
        alignCenterButton2.setBackgroundResource(R.drawable.border_green_color);
    }

    /**
     * Eraser button: passes the sticker bitmap to the host.
     */
    private void onSaveClick(View view) {
        StyleEditorFragment.this.notifyStickerBitmapSaved();
    }

    /**
     * Curve bar: the value is stored as an int and the cached outline bitmap is dropped with
     * needsRedraw set, so the curved text is rebuilt; the close button resets the curve to 0.
     */
    private void bindCurveSeekBar() {
        curveBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                PipStickerView text = selectedText;
                if (text != null) {
                    text.textStyle.curve = (int) value;
                    text.outlineBitmap = null;
                    text.needsRedraw = true;
                    StyleEditorFragment.this.refreshSelection();
                }
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarShown();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarHidden();
                }
            }
        });
        closeButton.setOnClickListener((v) -> onResetCurveClick(v));
    }

    // Slides the sticker options panel up and shrinks the canvas to make room for it
    private void openStickerOptions() {
        // The height is read before the checks. The panel jumps down by its height and slides up
        // over 200 ms, and the canvas shrinks by the panel height less 60 dp.
        bottomSheetHeight = stickerOptionsPanel.getHeight();
        if (selectedSticker != null && hostActivity != null) {
            animationEnabled = true;
            panelOpening = false;
            stickerOptionsPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.INVISIBLE);
            stickerOptionsPanel.animate().translationY(bottomSheetHeight).setDuration(0L).start();
            stickerOptionsPanel.animate().translationY(0.0F).setDuration(200L).start();
            int shrink = (int) (bottomSheetHeight - NetworkUtils.dpToPx(hostActivity, 60.0F));
            int height = canvasHeight;
            resizeCanvas(height, height - shrink);
        }
    }

    /**
     * Sets the text background color and redraws without notifying the host.
     */
    private void applyTextStyleValue(int color) {
        selectedText.textStyle.setBackgroundColor(color);
        this.refreshSelection();
    }

    /**
     * Eraser and remove-background buttons.
     */
    private void bindFooterButtons() {
        doneButton.setOnClickListener((v) -> onSaveClick(v));
        alphaPanel.setOnClickListener((v) -> onLayerClick(v));
    }

    /**
     * Shadow blur uses the reversed range 100 to 70, and only user drags write it. The offset bars
     * write their value directly, in the range set in bindViews.
     */
    private void bindShadowSeekBars() {
        blurShadowTextBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar barv, int progress, boolean fromUser) {
                if (fromUser && selectedText != null) {
                    selectedText.textStyle.shadowBlur = (int) NetworkUtils.mapProgress(progress, 100.0F, 70.0F);
                    StyleEditorFragment.this.refreshSelection();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarHidden();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar barv) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarShown();
                }
            }
        });
        offsetXShadowBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                selectedText.textStyle.shadowDx = (int) value;
                StyleEditorFragment.this.refreshSelection();
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarShown();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarHidden();
                }
            }
        });
        blurSlider.setOnSeekBarChangeListener(new StartPointSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                selectedText.textStyle.shadowDy = (int) value;
                StyleEditorFragment.this.refreshSelection();
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarShown();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
                if (StyleEditorFragment.this.editorListener != null) {
                    StyleEditorFragment.this.editorListener.onToolbarHidden();
                }
            }
        });
    }

    // 0 clears the color list, any other value is added to it
    private void applyFontSelection(int color) {
        if (color == 0) {
            fontPicker.setColors(null);
            selectedText.textStyle.setMultiColors(null);
        } else {
            fontPicker.addColor(color);
            // The adapter's list is copied so the style gets its own list.
            ArrayList list = new ArrayList<>(fontPicker.getColors());
            selectedText.textStyle.setMultiColors(list);
        }
        this.refreshSelection();
    }

    /**
     * Stores the sticker label, then asks the host for a picker action that redraws the selection
     * when done.
     */
    private void initSelectedState() {
        fontName = "" + selectedSticker.label;
        editorListener.onPickerAction(() -> refreshSelection());
    }

    /**
     * Controls page for the sticker animation. With no animation a toast is shown and the page
     * stays hidden; otherwise the rows follow the animation's exit, entrance and clip flags.
     */
    private void showStickerAnimControls(View view) {
        BaseAnimation animation = selectedSticker.animation;
        int visible = View.VISIBLE;
        if (animation == null) {
            Toast.makeText(hostActivity, "no animation", Toast.LENGTH_SHORT).show();
            return;
        }
        animFadeButton.setAlpha(0.3F);
        animSlideButton.setAlpha(1.0F);
        entranceOptionsView.setVisibility(View.INVISIBLE);
        controlAniStickerLayout.setVisibility(View.VISIBLE);
        infoDelayAniStickerLayout.setVisibility(selectedSticker.animation.exitEnabled ? View.VISIBLE : View.GONE);
        fontListPanel.setVisibility(selectedSticker.animation.entranceEnabled ? View.VISIBLE : View.GONE);
        animSpeedButton.setVisibility(!selectedSticker.animation.clipEnabled ? View.GONE : visible);
        refreshAnimPanels();
    }

    /**
     * Text version of the controls page.
     */
    private void showTextAnimControls(View view) {
        BaseAnimation animation = selectedText.animation;
        int visible = View.VISIBLE;
        if (animation == null) {
            Toast.makeText(hostActivity, "no animation", Toast.LENGTH_SHORT).show();
            return;
        }
        animationAniTextLabel.setAlpha(0.3F);
        controlsAniTextLabel.setAlpha(1.0F);
        exitOptionsPanel.setVisibility(View.INVISIBLE);
        controlAniTextLayout.setVisibility(View.VISIBLE);
        fillSwatchFour.setVisibility(selectedText.animation.exitEnabled ? View.VISIBLE : View.GONE);
        fillSwatchFive.setVisibility(selectedText.animation.entranceEnabled ? View.VISIBLE : View.GONE);
        bothAniTextLabel.setVisibility(!selectedText.animation.clipEnabled ? View.GONE : visible);
        refreshAnimPanels();
    }

    /**
     * Vertical-center button: snapshot on a worker, then center on the UI thread.
     */
    private void onCenterVerticalClick(View view) {
        runInBackground(() -> alignChildOptionPanel());
    }

    /**
     * Hue sub-panel counterpart of selectFirstTab.
     */
    private void selectThirdTab(View view) {
        View panel = curveAnimPanel;
        if (isVisible(panel)) {
            return;
        }
        clearBackdropGroup();
        slideInPanel(panel);
        resetBorderBackgrounds();
        alignRightButton3.setBackgroundResource(R.drawable.border_green_color);
    }

    /**
     * Remove-background button: passes the sticker bitmap to the host.
     */
    private void onLayerClick(View view) {
        StyleEditorFragment.this.notifyStickerBitmapChanged();
    }

    /**
     * Sticker size and rotate wheels and inputs. A positive delta zooms in or rotates right, and
     * zero or negative does the opposite; each step rewrites the text field, whose watcher applies
     * the parsed value again.
     */
    private void bindScrollAndTextWatchers() {
        sizeWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScroll(float deltaX, float deltaY) {
                if (selectedSticker != null) {
                    if (deltaX > 0.0F) {
                        selectedSticker.zoomIn();
                    } else {
                        selectedSticker.zoomOut();
                    }

                    sizeEditText.setText("" + selectedSticker.getSize());
                }

            }

            @Override
            public void onScrollStart() {
            }
        });
        rotateWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScroll(float deltaX, float deltaY) {
                if (selectedSticker != null) {
                    if (deltaX > 0.0F) {
                        selectedSticker.rotateRight();
                    } else {
                        selectedSticker.rotateLeft();
                    }

                    rotateEditText.setText("" + selectedSticker.getRotate());
                }

            }

            @Override
            public void onScrollStart() {
            }
        });
        sizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int end, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedSticker != null) {
                    try {
                        // Values that are not numbers are ignored, and only sizes above zero are
                        // applied.
                        float size = Float.parseFloat(sizeEditText.getText().toString());
                        if (size > 0.0F) {
                            selectedSticker.setSize(size);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
        rotateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int end, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedSticker != null) {
                    try {
                        // parseInt rejects decimals, so an entry such as 12.5 is ignored.
                        int degrees = Integer.parseInt(rotateEditText.getText().toString());
                        selectedSticker.setRotate(degrees);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }
    private int selectedColor = 0;
    private int selectedTab = 0;



    /**
     * Two-step Spotlight tutorial on the shop and import entries of the font list. Both item views
     * must already be laid out, or requireNonNull throws; showFirstFontHint catches that.
     */
    private void showFontTutorial() {
        RecyclerView.ViewHolder libraryHolder = this.fontList.findViewHolderForAdapterPosition(0);
        Objects.requireNonNull(libraryHolder);
        final View viewLibrary = libraryHolder.itemView;
        RecyclerView.ViewHolder importHolder = this.fontList.findViewHolderForAdapterPosition(1);
        Objects.requireNonNull(importHolder);
        final View viewImport = importHolder.itemView;



        View viewLibrary1 = getLayoutInflater().inflate(com.logomaker.ff.gs.R.layout.layout_target_font_online, null, false);

        TextView tvNext1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.tvNext);
        TextView tvTitle1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.tvTitle);
        TextView tvContent1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.tvContent);
        RelativeLayout layout_skip1 = viewLibrary1.findViewById(com.logomaker.ff.gs.R.id.layout_skip);

        Target.Builder firstBuilder = new Target.Builder();
        firstBuilder.setAnchor(viewLibrary);
        firstBuilder.setShape(new Circle(viewLibrary.getWidth() / 2));
        // Both steps share one overlay view; each step's onStarted rewrites its texts, and the
        // second also renames the next button.
        firstBuilder.setOverlay(viewLibrary1);
        firstBuilder.setOnTargetListener(new OnTargetListener() {

            private void applyTexts(TextView title, TextView content) {
                title.setText(getString(com.logomaker.ff.gs.R.string.font_online));
                content.setText(getString(com.logomaker.ff.gs.R.string.explain_target_font_online));
            }

            @Override
            public void onStarted() {
                handler.post(() -> {
                    applyTexts(tvTitle1, tvContent1);
                });

            }

            @Override
            public void onEnded() {

            }
        });
        final Target tutorialStep1 = firstBuilder.build();

        Target.Builder secondBuilder = new Target.Builder();
        secondBuilder.setAnchor(viewImport);
        secondBuilder.setShape(new Circle(viewImport.getWidth() / 2));
        secondBuilder.setOverlay(viewLibrary1);
        secondBuilder.setOnTargetListener(new OnTargetListener() {
            @Override
            public void onStarted() {
                tvTitle1.setText(getString(com.logomaker.ff.gs.R.string.import_font));
                tvContent1.setText(getString(com.logomaker.ff.gs.R.string.explain_target_import_font));
                tvNext1.setText(getString(com.logomaker.ff.gs.R.string.FINISH));
            }

            @Override
            public void onEnded() {

            }
        });
        final Target tutorialStep2 = secondBuilder.build();

        List<Target> sequence = new ArrayList<>();
        sequence.add(tutorialStep1);
        sequence.add(tutorialStep2);

        final Spotlight tutorial = NetworkUtils.createTutorial(hostActivity, sequence);
        tutorial.start();
        // Next moves to the second step or ends after it; skip ends the tutorial at once.
        tvNext1.setOnClickListener(view -> {
            tutorial.next();
        });
        layout_skip1.setOnClickListener(view -> {
            tutorial.finish();
        });


    }


    /**
     * Sets the typeface and font name, redraws so the text takes its new size, then maps the old
     * touch rect onto the new one with a CENTER fit and appends that mapping to the text's canvas
     * matrix.
     */
    private void applyFont(FontItem fontItem) {
        Log.i("sdfdfxxx", "boundLatestText: " + boundRect);

        Log.i("sdfdfxxx", "getRectTouch:1 " + selectedText.getRectTouch());
        RectF oldRectI = selectedText.getRectTouch();
        selectedText.textStyle.typeface = fontItem.typeface;
        selectedText.textStyle.fontName = fontItem.fileName;
        refreshOverlay(true);
        Log.i("sdfdfxxx", "getRectTouch:2 " + selectedText.getRectTouch());

        RectF newRectI = selectedText.getRectTouch();

        // keep the text centred in its old bounds after the font change
        Matrix matrix = new Matrix();
        matrix.setRectToRect(oldRectI, newRectI, Matrix.ScaleToFit.CENTER);


        selectedText.getCanvasMatrix().postConcat(matrix);

        selectedText.invalidate();

        Log.i("sdfdfxxx", "getRectTouch:3 " + selectedText.getRectTouch());


    }

    /**
     * Text spacing bars: letter spacing on -0.2 to 0.6 and line spacing on -20 to 100, written
     * only by user drags with a text selected.
     */
    private void setupSeekBars() {
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || selectedText == null) return;
                selectedText.textStyle.letterSpacing = NetworkUtils.mapProgress(progress, -0.2f, 0.6f);
                refreshSelection();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onToolbarHidden();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onToolbarShown();
                }
            }
        });

        lineHeightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || selectedText == null) return;
                selectedText.textStyle.lineSpacing = NetworkUtils.mapProgress(progress, -20.0f, 100.0f);
                refreshSelection();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onToolbarHidden();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (editorListener != null) {
                    editorListener.onToolbarShown();
                }
            }
        });
    }

    private void clearTextStyle() {
        selectedText.textStyle.reset();
        refreshOverlay(true);
    }


    /**
     * Sets both modes on the sticker animation, which must exist, and shows the delay row.
     */
    private void selectStickerAnimBoth(View v) {
        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        if (selectedSticker != null) {
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.BOTH);
        }
        infoDelayAniStickerLayout.setVisibility(View.VISIBLE);
        editorListener.onStickerSelected(selectedSticker);
    }

    /**
     * Text version; the text animation must exist too.
     */
    private void selectTextAnimBoth(View v) {
        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        if (selectedText != null) {
            selectedText.animation.setMode(BaseAnimation.AnimationMode.BOTH);
        }
        fillSwatchFour.setVisibility(View.VISIBLE);
        editorListener.onStickerSelected(selectedText);

    }





    /**
     * Delete layout in the sticker panel: sends the sticker to onViewSelected.
     */
    private void onStickerClicked(View v) {
        if (editorListener != null) {
            editorListener.onViewSelected(selectedSticker);
        }
    }

    /**
     * Highlights the controls tab and shows its child panel, after resetSubmenus hides all of
     * them.
     */
    private void showStickerSubmenu(View v) {
        resetSubmenus();
        backgroundRowA.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        colorPickerButton.setVisibility(View.VISIBLE);
    }




    /**
     * Text size and rotate wheels and inputs. The toolbar is hidden while a wheel scrolls, and the
     * rotate wheel turns the opposite way to the sticker's: a positive delta rotates left.
     */
    private void setupScrollListenersAndInputs() {
        sizeScrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {

            @Override
            public void onScrollEnd() {
                if (editorListener != null) {
                    editorListener.onToolbarShown();
                }

            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                if (selectedText != null) {
                    if (delta > 0.0f) {
                        selectedText.zoomIn();
                    } else {
                        selectedText.zoomOut();
                    }
                    textSizeInput.setText("" + selectedText.getSize());
                }
            }

            @Override
            public void onScrollStart() {
                if (editorListener != null) {
                    editorListener.onToolbarHidden();
                }
            }

        });
        rotateScrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
                if (editorListener != null) {
                    editorListener.onToolbarShown();
                }

            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                if (selectedText != null) {
                    if (delta > 0.0f) {
                        selectedText.rotateLeft();
                    } else {
                        selectedText.rotateRight();
                    }
                    rotateInput.setText("" + selectedText.getRotate());
                }
            }

            @Override
            public void onScrollStart() {
                if (editorListener != null) {
                    editorListener.onToolbarHidden();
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
     * Installed fonts in the files directory come first, each skipped if it fails to load, then
     * bundled asset fonts. An IOException while listing assets ends the asset part but keeps the
     * installed fonts.
     */
    private List<FontItem> loadFonts() {
        List<FontItem> fontList = new ArrayList<>();
        if (this.hostActivity != null) {
            try {
                File internalDir = new File(this.hostActivity.getFilesDir().getAbsolutePath() + "/fonts");
                String[] allInternalFont = internalDir.list();
                if (allInternalFont != null) {
                    for (String internalFont : allInternalFont) {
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
     * Writes the picked value as the text shadow color, despite the method name.
     */
    private void setTextAlpha(int alpha) {
        selectedText.textStyle.shadowColor = alpha;
        refreshOverlay(true);
    }

    /**
     * Entrance mode for the sticker animation, which must exist.
     */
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

    /**
     * Entrance mode for the text animation, which must exist.
     */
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




    /**
     * Copy layout in the sticker panel runs the same picker action as the copy shortcut.
     */
    private void onConfirmClick(View v) {
        initSelectedState();
    }

    /**
     * Highlights the sticker color tab and shows its child panel.
     */
    private void showTextSubmenu(View v) {
        resetSubmenus();
        backgroundRowB.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        colorChildStickerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the panel from layout, then the back button is updated.
     */
    private void dismissPanel(View v) {
        v.setVisibility(View.GONE);
        updateSubmenuVisibility();
    }

    

    /**
     * The back button collapses the background sub-panels.
     */
    private void bindFontPicker() {
        this.backSubMenuButton.setOnClickListener(view -> {
            onCollapseClick(view);
        });
    }


    /**
     * Syncs the animation tabs for the sticker, or for the text when no sticker is selected. The
     * delay is shown in whole seconds, so 2,500,000 shows as 2, and exit mode hides the delay row.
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
                    seconds = (int) (selectedSticker.animation.getDelay() / 1000000);
                }
                durationAniStickerBar.setProgress(seconds);
                durationAniStickerLabel.setText(seconds + " sec");
                infoDelayAniStickerLayout.setVisibility(View.VISIBLE);
                // Each case returns, so nothing runs after the mode tabs are set.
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
                baseTabA.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            } else if (animation instanceof MoveAnimation) {
                alignPanel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
                fillSwatchFive.setVisibility(View.VISIBLE);
            } else if (animation instanceof FadeAnimation) {
                baseTabC.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            } else if (animation instanceof ScaleAnimation) {
                baseTabD.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
            }
            if (selectedText.animation != null) {
                int seconds = 0;
                if (selectedText.animation.getDelay() != 0) {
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
     * Resets the sticker tabs and hides their child panels.
     */
    private void resetSubmenus() {
        resetStickerTabs();
        hideStickerChildLayouts();
    }

    /**
     * Snapshots for history: previousStickerMatrix holds the matrix, rotation and start angle on
     * three lines, and previousTextMatrix the text matrix alone.
     */
    private RectF stickerBounds;
    private String previousStickerMatrix;
    private String previousStickerValue;
    private String previousTextMatrix;

    // Carries the change of the canvas transform over to every sticker on it.
    private void syncStickerMatrices() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof ImageStickerView) {
                // The change of canvas transform is the inverse of the old matrix followed by the
                // new one; with an old scale of 2 and a new scale of 1.5, every sticker is scaled
                // by 0.75 about the canvas origin.
                Matrix base = new Matrix();
                previousCanvasMatrix.invert(base);
                base.postConcat(canvasView.getCanvasMatrix());
                ImageStickerView tv = (ImageStickerView) child;
                tv.getCanvasMatrix().postConcat(base);
                tv.setCenterPoint(canvasView.getCenterPoint());
            } else if (child instanceof PipStickerView) {
                PipStickerView tv = (PipStickerView) child;
                tv.needsRedraw = true;
                Matrix base = new Matrix();
                previousCanvasMatrix.invert(base);
                base.postConcat(canvasView.getCanvasMatrix());
                tv.getCanvasMatrix().postConcat(base);
                tv.setCenterPoint(canvasView.getCenterPoint());
            } else {
                continue;
            }
            child.invalidate();
        }
    }

    /**
     * Works only while the background scroll container is visible: the back button shows when any
     * of its six sub-panels is visible.
     */
    private void updateSubmenuVisibility() {
        if (isVisible(scrollContainer)) {
            if (!isVisible(gradientBackgroundLayout) && !isVisible(colorBackgroundLayout)
                    && !isVisible(opacityBackgroundLayout) && !isVisible(borderRowA)
                    && !isVisible(fillSwatchA) && !isVisible(fillSwatchB)) {
                // INVISIBLE keeps the button's layout space.
                backSubMenuButton.setVisibility(View.INVISIBLE);
            } else {
                backSubMenuButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exit mode for the sticker animation, which must exist; the move-direction row is hidden.
     */
    private void onStickerExitClick(View v) {
        animDelayButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        animSpeedButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);

        animDurationButton.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        if (selectedSticker != null) {
            selectedSticker.animation.setMode(BaseAnimation.AnimationMode.EXIT);
        }
        editorListener.onStickerSelected(selectedSticker);

        fontListPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Exit mode for the text animation, which must exist.
     */
    private void onTextExitClick(View v) {
        entranceAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);
        bothAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.solid_blue_5);

        exitAniTextLabel.setBackgroundResource(com.logomaker.ff.gs.R.drawable.bg_ani_select);
        if (selectedText != null) {
            selectedText.animation.setMode(BaseAnimation.AnimationMode.EXIT);
        }
        editorListener.onStickerSelected(selectedText);

        fillSwatchFive.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the host to duplicate the text.
     */
    private void onCopyClick(View v) {
        editorListener.onDuplicateText();
    }

    /**
     * Highlights the sticker size tab and shows the size panel.
     */
    private void onColorStickerTabClick(View v) {
        resetStickerTabs();
        backgroundRowF.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        panelSix.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the curve bar to 0 and clears the curve, forcing a redraw of the text.
     */
    private void onResetCurveClick(View v) {
        setStartPointProgress(curveBar, 0);
        if (selectedText != null) {
            selectedText.textStyle.curve = 0;
            selectedText.needsRedraw = true;
            refreshSelection();
        }
    }

    /**
     * Clears the text tab highlights and child panels, then slides down the background sub-panels
     * and turns scrolling back on.
     */
    private void resetAllPanels() {
        resetTextTabs();
        hideMenus();
        collapseSubPanels();
    }

    private void doNothing() {
    }

    /**
     * The warning label shows while the text has a texture bitmap.
     */
    private void refreshColorPanelState() {
        if (selectedText != null) {
            if (selectedText.textStyle.textureBitmap != null) {
                outlineLabel.setVisibility(View.VISIBLE);
            } else {
                outlineLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Replays one history entry. Direction 1 uses the old value and 2 the new one. Type 1 is an
     * image sticker with the matrix, rotation and start angle on three lines, for example a matrix
     * line then "45.0" then "10.0"; types 2 and 3 are a text matrix. Parse errors and bad casts
     * are ignored.
     */
    private void applyHistoryState(HistoryEntry entry) {
        try {
            int type = entry.type;
            String value = "";
            int i = 0;
            if (type == 1) {
                int direction = entry.direction;
                if (direction == 1) {
                    value = (String) entry.getOldValue();
                } else if (direction == 2) {
                    value = (String) entry.getNewValue();
                }
                Matrix newMatrix = MatrixUtil.stringToMatrix(value.split("\n")[0]);
                float rotation = Float.parseFloat(value.split("\n")[1]);
                float startAngle = Float.parseFloat(value.split("\n")[2]);
                for (; i < stickerContainer.getChildCount(); i++) {
                    TaggedStickerView v = (TaggedStickerView) stickerContainer.getChildAt(i);
                    // The entry is matched by viewId; only the first match is handled, and a view
                    // of the wrong type is left alone.
                    if (v.viewId == entry.viewId) {
                        if (v instanceof ImageStickerView) {
                            ((ImageStickerView) v).setCanvasMatrix(newMatrix);
                            ((ImageStickerView) v).setMatrixOffRoot(canvasView.getCanvasMatrix());
                            ((ImageStickerView) v).rotationAccum = rotation;
                            ((ImageStickerView) v).startAngle = startAngle;
                            v.postInvalidate();
                        }
                        return;
                    }
                }
                return;
            }
            if (type == 2 || type == 3) {
                int direction = entry.direction;
                if (direction == 1) {
                    value = (String) entry.getOldValue();
                } else if (direction == 2) {
                    value = (String) entry.getNewValue();
                }
                Matrix newMatrix = MatrixUtil.stringToMatrix(value);
                for (; i < stickerContainer.getChildCount(); i++) {
                    TaggedStickerView v = (TaggedStickerView) stickerContainer.getChildAt(i);
                    if (v.viewId == entry.viewId) {
                        if (v instanceof PipStickerView) {
                            // The stored matrix is relative to the canvas, so appending the canvas
                            // matrix puts it back in screen terms.
                            Matrix offRoot = new Matrix();
                            offRoot.postConcat(canvasView.getCanvasMatrix());
                            newMatrix.postConcat(offRoot);
                            ((PipStickerView) v).setCanvasMatrix(newMatrix);
                            v.postInvalidate();
                        }
                        return;
                    }
                }
                return;
            }
        } catch (Exception _ignored) {
        }
    }

    /**
     * Stroke width on the 2 to 15 range, and the stroke color row is synced.
     */
    private void refreshStrokeControls() {
        if (selectedText != null) {
            animateSeekBar(shadowSeekBar,
                    (int) DimensionUtil.toProgress(selectedText.textStyle.strokeWidth, 2.0f, 15.0f));
            strokeColorAdapter.setSelectedColor(selectedText.textStyle.strokeColor);
            alphaRecycler.scrollToPosition(selectedText.textStyle.strokeColor);
        }
    }

    /**
     * Left-right icon for the sticker; same pattern as the text direction handlers.
     */
    private void onDirectionLeftRightClick(View v) {
        resetDirectionIcons();

        alignIconLeft.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.LEFT_RIGHT);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    /**
     * Does nothing when the per-letter panel is already open; otherwise closes the color panels,
     * refreshes the letter grid and slides it in.
     */
    private void onTextColorTabClick(View v) {
        if (isVisible(colorOptionBar)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_TextColor", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            refreshTextColorPanel();
        }
        slideInPanel(colorOptionBar);
        refreshColorPanelState();
        resetColorTabBorders();
        textColorTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    /**
     * Asks the host to open text editing.
     */
    private void onPasteClick(View v) {
        editorListener.onEditText();
    }

    /**
     * Highlights the sticker border tab and shows the border panel.
     */
    private void onCopyStickerTabClick(View v) {
        resetStickerTabs();
        backgroundRowE.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        textPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Slides every background sub-panel down.
     */
    private void onCollapseClick(View v) {
        collapseSubPanels();
    }

    /**
     * Border alpha on 20 to 255 and border width on 1 to 8, plus the border color row.
     */
    private void refreshShadowControls() {
        if (selectedText != null) {
            animateSeekBar(outlineSeekBar2,
                    (int) DimensionUtil.toProgress(selectedText.textStyle.borderAlpha, 20.0f, 255.0f));
            animateSeekBar(outlineSeekBar,
                    (int) DimensionUtil.toProgress(selectedText.textStyle.borderWidth, 1.0f, 8.0f));
            borderColorAdapter.setSelectedColor(selectedText.textStyle.borderColor);
            alphaRecyclerTwo.scrollToPosition(selectedText.textStyle.borderColorIndex);
        }
    }

    /**
     * Passes the sticker bitmap to onBitmapChanged; nothing happens without a sticker.
     */
    private void notifyStickerBitmapSaved() {
        if (selectedSticker != null) {
            editorListener.onBitmapChanged(selectedSticker.getStickerBitmap());
        }
    }

    private void refreshStickerStrokeControls() {
        if (selectedSticker != null) {
            animateSeekBar(alphaSeekBar, (int) DimensionUtil.toProgress(
                    selectedSticker.getSizeBorder(), selectedSticker.unitStep, selectedSticker.padding));
            stickerBorderColorAdapter.setSelectedColor(selectedSticker.borderColor);
            colorBorderStickerList.scrollToPosition(selectedSticker.hueMode);
        }
    }

    /**
     * Top-bottom icon for the sticker.
     */
    private void onDirectionTopBottomClick(View v) {
        resetDirectionIcons();
        alignIconRight.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);

        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.TOP_BOT);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    /**
     * Asks the host to pick an image for the text and highlights the per-letter color tab.
     */
    private void onCustomColorClick(View v) {
        if (selectedText != null && selectedText != null && hostActivity != null) {
            editorListener.onPickTextImage();
            resetColorTabBorders();
            textColorTab.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
        }
    }

    /**
     * Sends the text to onViewSelected.
     */
    private void onEditTextClick(View v) {
        if (selectedText != null && editorListener != null) {
            editorListener.onViewSelected(selectedText);
        }
    }

    /**
     * Highlights the sticker opacity tab and shows its panel.
     */
    private void onOpacityStickerTabClick(View v) {
        resetStickerTabs();
        backgroundRowC.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        opacityChildStickerLayout.setVisibility(View.VISIBLE);
    }

    private void saveStickerValueHistory() {
        try {
            if (selectedSticker != null) {
                long viewId = selectedSticker.viewId;
                HistoryEntry entry = new HistoryEntry(viewId, 2, previousStickerValue, previousStickerValue);
                UndoRedoHistory.saveHistory(hostActivity, entry);
            }
        } catch (Exception _ignored) {
        }
    }

    /**
     * Opens a chooser for any file type; the result arrives in onActivityResult with request code
     * 2, and a toast is shown when no app handles the request.
     */
    private void pickFontFile() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            startActivityForResult(Intent.createChooser(intent, getString(com.logomaker.ff.gs.R.string.chose_font)), 2);
        } catch (ActivityNotFoundException ex) {
            // Shown when no app can handle GET_CONTENT.
            Toast.makeText(hostActivity, getString(com.logomaker.ff.gs.R.string.explorer_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects the text's font in the list and scrolls to it.
     */
    private void refreshFontList() {
        if (selectedText != null) {
            fontAdapter.setSelectedIndex(selectedText.textStyle.fontIndex);
            fontList.scrollToPosition(selectedText.textStyle.fontIndex);
        }
    }

    /**
     * Hides all eight sticker child panels, keeping their layout space.
     */
    private void hideStickerChildLayouts() {
        colorChildStickerLayout.setVisibility(View.INVISIBLE);
        colorPickerButton.setVisibility(View.INVISIBLE);
        panelSix.setVisibility(View.INVISIBLE);
        textPanel.setVisibility(View.INVISIBLE);
        opacityChildStickerLayout.setVisibility(View.INVISIBLE);
        flipChildStickerLayout.setVisibility(View.INVISIBLE);
        aniChildStickerLayout.setVisibility(View.INVISIBLE);
        animPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the sticker bitmap to onBitmapUpdated; nothing happens without a sticker.
     */
    private void notifyStickerBitmapChanged() {
        if (selectedSticker != null) {
            editorListener.onBitmapUpdated(selectedSticker.getStickerBitmap());
        }
    }

    /**
     * Hides every text child panel and the back button.
     */
    private void hideMenus() {
        controlsChildTextLayout.setVisibility(View.INVISIBLE);
        fontChildTextLayout.setVisibility(View.INVISIBLE);
        outlineOffButton.setVisibility(View.INVISIBLE);
        borderLayout.setVisibility(View.INVISIBLE);
        curveChildText.setVisibility(View.INVISIBLE);
        shadowOffButton.setVisibility(View.INVISIBLE);
        opacityLayout.setVisibility(View.INVISIBLE);
        aniChildTextLayout.setVisibility(View.INVISIBLE);
        scrollContainer.setVisibility(View.INVISIBLE);
        colorChildTextLayout.setVisibility(View.INVISIBLE);
        alignButton.setVisibility(View.INVISIBLE);
        backSubMenuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Right-left icon for the sticker.
     */
    private void onDirectionRightLeftClick(View v) {
        resetDirectionIcons();
        alignIconCenter.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);

        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.RIGHT_LEFT);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    /**
     * Does nothing when the gradient panel is already open; otherwise closes the color panels,
     * syncs the gradient controls and slides the panel in.
     */
    private void onGradientTabClick(View v) {
        if (isVisible(gradientOptionBar)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_Gradient", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            syncShadowControls();
        }

        slideInPanel(gradientOptionBar);
        resetColorTabBorders();
        blend.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    /**
     * Highlights the left button and sets left alignment.
     */
    private void onAlignLeftClick(View v) {
        resetAlignButtons();
        alignLeftButton.setColorFilter(ContextCompat.getColor(
                        requireContext(), com.logomaker.ff.gs.R.color.selected),
                PorterDuff.Mode.MULTIPLY);
        setAlignmentLeft();
    }

    /**
     * Highlights the sticker flip tab and shows its panel.
     */
    private void onFlipStickerTabClick(View v) {
        resetStickerTabs();
        animationToolButton.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        flipChildStickerLayout.setVisibility(View.VISIBLE);
    }

    // Records the sticker's transform relative to the canvas for undo.
    private void saveStickerMatrixHistory() {
        try {
            if (selectedSticker != null) {
                long viewId = selectedSticker.viewId;
                Matrix inv = new Matrix();
                canvasView.getCanvasMatrix().invert(inv);
                Matrix full = new Matrix(selectedSticker.getCanvasMatrix());
                full.postConcat(inv);
                // Same three-line format as saveStickerState writes, so applyHistoryState can
                // parse either side.
                String extra = MatrixUtil.matrixToString(full)
                        + "\n" + selectedSticker.rotationAccum
                        + "\n" + selectedSticker.startAngle;
                // Type 1 entry: the old value is the last snapshot, the new value the matrix after
                // the move.
                HistoryEntry entry = new HistoryEntry(viewId, 1, previousStickerMatrix, extra);
                UndoRedoHistory.saveHistory(hostActivity, entry);
                runInitOnUiThread();
            }
        } catch (Exception _ignored) {
        }
    }

    /**
     * Asks the host for the font shop, passing the current text.
     */
    private void openFontShop() {
        if (selectedText != null && hostActivity != null) {
            editorListener.onFontRequested(selectedText.textStyle.text);
        }
    }

    /**
     * Selects the sticker's fill color in the grid and scrolls to it.
     */
    private void refreshStickerColorList() {
        if (selectedSticker != null) {
            stickerColorAdapter.setSelectedPosition(selectedSticker.colorIndex);
            colorDecorationList.scrollToPosition(selectedSticker.colorIndex);
        }
    }

    /**
     * Reverse of slideInPanel: slides 200 dp down over 200 ms, then sets the view GONE.
     */
    private void slideDown(View view) {
        int offset = NetworkUtils.dpToPx(requireContext(), 200.0f);
        view.animate().translationY(0.0f).setDuration(0L).start();
        view.animate().translationY(offset).setDuration(200L).start();
        handler.postDelayed(() -> dismissPanel(view), 200L);
    }

    /**
     * Feeds the text and its gradient to the per-letter grid; any error leaves the grid as it was.
     */
    private void refreshTextColorPanel() {
        try {
            fontPicker.setText(selectedText.textStyle.text);
            if (selectedText.textStyle.getTextGradient() != null) {
                fontPicker.setGradient(selectedText.textStyle.getTextGradient());
            }
        } catch (Exception ex) {
        }
    }

    private void showAnimationTab() {
        animFadeButton.setAlpha(1.0f);
        animSlideButton.setAlpha(0.3f);
        controlAniStickerLayout.setVisibility(View.INVISIBLE);
        entranceOptionsView.setVisibility(View.VISIBLE);
    }

    /**
     * Bottom-top icon for the sticker.
     */
    private void onDirectionBottomTopClick(View v) {
        resetDirectionIcons();
        alignIconTop.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);

        if (selectedSticker != null && selectedSticker.animation instanceof MoveAnimation) {
            ((MoveAnimation) selectedSticker.animation).setDirection(MoveAnimation.MoveDirection.BOT_TOP);
        }
        editorListener.onStickerSelected(selectedSticker);
    }

    /**
     * Does nothing when the palette panel is already open; otherwise closes the color panels,
     * syncs the palette grid and slides it in.
     */
    private void onPaletteTabClick(View v) {
        if (isVisible(menuPanelB)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_Palette", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            updateSpacingList();
        }

        slideInPanel(menuPanelB);
        refreshColorPanelState();
        resetColorTabBorders();
        paletteColor.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    /**
     * Highlights the center button and sets center alignment.
     */
    private void onAlignCenterClick(View v) {
        resetAlignButtons();
        alignCenterButton.setColorFilter(
                ContextCompat.getColor(requireContext(), com.logomaker.ff.gs.R.color.selected), PorterDuff.Mode.MULTIPLY);
        setAlignmentCenter();
    }

    /**
     * Highlights the sticker animation tab and shows its panel.
     */
    private void onAniStickerTabClick(View v) {
        resetStickerTabs();
        aniMenuStickerLayout.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        aniChildStickerLayout.setVisibility(View.VISIBLE);
    }

    // Records the text sticker's transform relative to the canvas for undo.
    private void saveTextMatrixHistory() {
        try {
            if (selectedText != null) {
                long viewId = selectedText.viewId;
                Matrix inv = new Matrix();
                canvasView.getCanvasMatrix().invert(inv);
                Matrix full = new Matrix(selectedText.getCanvasMatrix());
                full.postConcat(inv);
                String extra = MatrixUtil.matrixToString(full);
                // Type 3 entry, read back by the text branch of applyHistoryState.
                HistoryEntry entry = new HistoryEntry(viewId, 3, previousTextMatrix, extra);
                UndoRedoHistory.saveHistory(hostActivity, entry);
                runInitOnUiThread();
            }
        } catch (Exception _ignored) {
        }
    }

    /**
     * Animates the curve bar to the text's curve value.
     */
    private void refreshCurveControl() {
        if (selectedText != null) {
            setStartPointProgress(curveBar, selectedText.textStyle.curve);
        }
    }

    /**
     * Turns scrolling back on and slides all six background sub-panels down; each ends GONE 200 ms
     * later, even if it was not open.
     */
    private void collapseSubPanels() {
        ((TPScrollView) scrollContainer).setCanScroll(true);
        slideDown(colorBackgroundLayout);
        slideDown(gradientBackgroundLayout);
        slideDown(opacityBackgroundLayout);
        slideDown(borderRowA);
        slideDown(fillSwatchA);
        slideDown(fillSwatchB);
    }
    private String savedCanvasState;
    /**
     * Text background gradient grid built in setupSecondaryGrid.
     */
    GradientListAdapter backgroundGradientAdapter;
    /**
     * Resource id for unselected text tabs; 0 means the dark default.
     */
    private int tabBackgroundRes = 0;

    /**
     * Sets bold, italic and underline to the unselected tint; the caps button is left as it is.
     */
    private void tintButtons() {
        ImageButton button = boldButton;
        Context context = requireContext();
        int tintRes = this.accentColor;
        button.setColorFilter(ContextCompat.getColor(context, tintRes == 0 ? com.logomaker.ff.gs.R.color.white : tintRes),
                PorterDuff.Mode.MULTIPLY);
        ImageButton button1 = italicButton;
        Context context1 = getContext();
        int tintRes1 = this.accentColor;
        button1.setColorFilter(ContextCompat.getColor(context1, tintRes1 == 0 ? com.logomaker.ff.gs.R.color.white : tintRes1),
                PorterDuff.Mode.MULTIPLY);
        ImageButton button2 = underlineButton;
        Context context2 = getContext();
        int tintRes2 = this.accentColor;
        button2.setColorFilter(ContextCompat.getColor(context2, tintRes2 != 0 ? tintRes2 : com.logomaker.ff.gs.R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Same as refreshFontList with the two calls in the other order.
     */
    private void syncFontSelection() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            int fontIndex = text.textStyle.fontIndex;
            fontList.scrollToPosition(fontIndex);
            fontAdapter.setSelectedIndex(fontIndex);
        }
    }

    /**
     * Closes the three sticker color sub-panels.
     */
    private void clearBackdropGroup() {
        dismissPanel(gradientSubStickerLayout);
        dismissPanel(blendPanel2);
        dismissPanel(curveAnimPanel);
    }

    /**
     * Left-top icon for the sticker, direction A_C.
     */
    private void onMoveAcClick(View view) {
        resetDirectionIcons();
        alignIconBottom.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            BaseAnimation animation = sticker.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.A_C);
            }
        }
        editorListener.onStickerSelected(this.selectedSticker);
    }

    /**
     * Does nothing when the single-color panel is already open; otherwise closes the color panels
     * and slides it in.
     */
    private void onTextColorClick2(View view) {
        if (isVisible(colorSubColorTextLayout)) {
            return;
        }
        analytics.logEvent("scr_create_logo_Text_Color_Color", new Bundle());
        resetColorPanels();
        if (selectedText != null) {
            doNothing();
        }
        slideInPanel(colorSubColorTextLayout);
        resetColorTabBorders();
        colorTextColor.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_green_color);
    }

    /**
     * The tint set here is provisional: toggleUnderline ends in applyTextStyle, which retints
     * every style button from the new state.
     */
    private void onUnderlineClick(View view) {
        tintButtons();
        underlineButton.setColorFilter(ContextCompat.getColor(requireContext(), com.logomaker.ff.gs.R.color.selected),
                PorterDuff.Mode.MULTIPLY);
        toggleUnderline();
    }

    /**
     * Highlights the sticker tools tab and shows its panel.
     */
    private void onStickerAnimationTabClick(View view) {
        resetSubmenus();
        backgroundRowH.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_submenu_light));
        animPanel.setVisibility(View.VISIBLE);
    }

    // Stores the sticker matrix relative to the canvas, followed by its path and extra state.
    private void saveStickerState(ActionCallback callback) {
        try {
            Matrix inverse = new Matrix();
            canvasView.getCanvasMatrix().invert(inverse);
            Matrix stickerMatrix = new Matrix(selectedSticker.getCanvasMatrix());
            stickerMatrix.postConcat(inverse);
            // The snapshot is stored relative to the canvas, followed by rotation and start angle;
            // the callback runs on this worker thread.
            previousStickerMatrix = MatrixUtil.matrixToString(stickerMatrix) + "\n" + selectedSticker.rotationAccum + "\n" + selectedSticker.startAngle;
            if (callback != null) {
                callback.onClose();
            }
        } catch (Exception e) {}
    }

    private void syncShadowControls() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            // The value on 0..90 becomes the bar's progress, truncated. For example, 45 becomes 50.
            animateSeekBar(angleGradientTextBar, (int) DimensionUtil.toProgress(text.textStyle.textGradientAngle, 0.0F, 90.0F));
            // Selects the text's gradient in the grid and scrolls to it.
            textGradientAdapter.setSelectedPosition(this.selectedText.textStyle.gradientIndex);
            colorRecycler.scrollToPosition(this.selectedText.textStyle.gradientIndex);
        }
    }

    /**
     * Closes the four text color sub-panels.
     */
    private void resetColorPanels() {
        dismissPanel(gradientOptionBar);
        dismissPanel(colorSubColorTextLayout);
        dismissPanel(menuPanelB);
        dismissPanel(colorOptionBar);
    }

    private void syncStrokeControls() {
        PipStickerView text = this.selectedText;
        if (text != null) {
            // Same mapping as the shadow bar: 0..90, truncated to int.
            animateSeekBar(angleGradientBackgroundBar, (int) DimensionUtil.toProgress(text.textStyle.backgroundGradientAngle, 0.0F, 90.0F));
            // Selects the background gradient in its grid and scrolls to it.
            backgroundGradientAdapter.setSelectedPosition(this.selectedText.textStyle.backgroundGradientIndex);
            gradientBackgroundList.scrollToPosition(this.selectedText.textStyle.backgroundGradientIndex);
        }
    }

    /**
     * Left-bottom icon for the sticker, direction D_B.
     */
    private void onMoveDbClick(View view) {
        resetDirectionIcons();
        alignIconFill.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            BaseAnimation animation = sticker.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.D_B);
            }
        }
        editorListener.onStickerSelected(this.selectedSticker);
    }

    private void alignStickerTop() {
        RectF canvasRect = canvasView.getRawRect();
        RectF stickerRect = selectedSticker.getRawRect();
        // Difference of the top edges; a canvas top of 0 and a sticker top of 150 move the sticker
        // 150 px up.
        float offset = canvasRect.top - stickerRect.top;
        selectedSticker.translateY((int) offset);
        startFontRefreshThread();
    }

    /**
     * Toggles italic, redraws and retints the style buttons.
     */
    private void onItalicClick(View view) {
        toggleItalic();
        applyTextStyle();
    }

    /**
     * Highlights the controls tab and shows its panel after clearing the others.
     */
    private void onControlsClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_controls", new Bundle());
        resetAllPanels();
        LinearLayout tab = colorSectionButton;
        Resources resources = getResources();
        int colorRes = submenuBackgroundRes;
        tab.setBackgroundColor(resources.getColor(colorRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : colorRes));
        controlsChildTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Text snapshot relative to the canvas. With no selected text the exception is swallowed, so
     * neither the snapshot nor the callback runs.
     */
    private void redrawCanvas(ActionCallback callback) {
        try {
            if (canvasView != null) {
                Matrix inverse = new Matrix();
                canvasView.getCanvasMatrix().invert(inverse);
                Matrix textMatrix = new Matrix(selectedText.getCanvasMatrix());
                textMatrix.postConcat(inverse);
                previousTextMatrix = MatrixUtil.matrixToString(textMatrix);
                if (callback != null) {
                    callback.onClose();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Sets all eight sticker tabs to the dark background and hides their panels.
     */
    private void resetStickerTabs() {
        backgroundRowA.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        backgroundRowB.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        backgroundRowC.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        animationToolButton.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        backgroundRowF.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        aniMenuStickerLayout.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        backgroundRowE.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        backgroundRowH.setBackgroundColor(getResources().getColor(com.logomaker.ff.gs.R.color.bg_color_dark));
        hideStickerChildLayouts();
    }

    /**
     * Selects the sticker's gradient, scrolls to it and animates the angle bar.
     */
    private void syncStickerColorControls() {
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            stickerGradientAdapter.setSelectedPosition(sticker.gradientIndex);
            effectRecycler.scrollToPosition(this.selectedSticker.gradientIndex);
            // Same mapping from 0..90 as the text seek bars.
            animateSeekBar(angleGradientDecorationBar, (int) DimensionUtil.toProgress(this.selectedSticker.gradientAngle, 0.0F, 90.0F));
        }
    }

    /**
     * Lowers the sticker panel when it is up and grows the canvas back; the amount uses
     * textPanelHeight less 60 dp.
     */
    private void hideStickerPanel() {
        bottomSheetHeight = stickerOptionsPanel.getHeight();
        if (animationEnabled && hostActivity != null) {
            animationEnabled = false;
            stickerOptionsPanel.animate().translationY(0.0F).setDuration(0L).start();
            stickerOptionsPanel.animate().translationY(bottomSheetHeight).setDuration(200L).start();
            int offset = (int) (textPanelHeight - NetworkUtils.dpToPx(hostActivity, 60.0F));
            int height = canvasHeight;
            resizeCanvas(height - offset, height);
        }
    }

    /**
     * Sets all eleven text tabs to tabBackgroundRes, or the dark color while it is 0.
     */
    private void resetTextTabs() {
        LinearLayout tab0 = colorSectionButton;
        Resources resources = getResources();
        int colorRes0 = tabBackgroundRes;
        int darkColor = com.logomaker.ff.gs.R.color.bg_color_dark;
        tab0.setBackgroundColor(resources.getColor(colorRes0 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes0));
        LinearLayout tab1 = fontTab;
        Resources resources1 = getResources();
        int colorRes1 = tabBackgroundRes;
        tab1.setBackgroundColor(resources1.getColor(colorRes1 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes1));
        LinearLayout tab2 = colorMenuTextLayout;
        Resources resources2 = getResources();
        int colorRes2 = tabBackgroundRes;
        tab2.setBackgroundColor(resources2.getColor(colorRes2 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes2));
        LinearLayout tab3 = shadowTab;
        Resources resources3 = getResources();
        int colorRes3 = tabBackgroundRes;
        tab3.setBackgroundColor(resources3.getColor(colorRes3 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes3));
        LinearLayout tab4 = backgroundMenuTextLayout;
        Resources resources4 = getResources();
        int colorRes4 = tabBackgroundRes;
        tab4.setBackgroundColor(resources4.getColor(colorRes4 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes4));
        LinearLayout tab5 = blurSectionButton;
        Resources resources5 = getResources();
        int colorRes5 = tabBackgroundRes;
        tab5.setBackgroundColor(resources5.getColor(colorRes5 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes5));
        LinearLayout tab6 = borderMenuTextLayout;
        Resources resources6 = getResources();
        int colorRes6 = tabBackgroundRes;
        tab6.setBackgroundColor(resources6.getColor(colorRes6 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes6));
        LinearLayout tab7 = aniMenuTextLayout;
        Resources resources7 = getResources();
        int colorRes7 = tabBackgroundRes;
        tab7.setBackgroundColor(resources7.getColor(colorRes7 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes7));
        LinearLayout tab8 = rotateSectionButton;
        Resources resources8 = getResources();
        int colorRes8 = tabBackgroundRes;
        tab8.setBackgroundColor(resources8.getColor(colorRes8 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes8));
        LinearLayout tab9 = curveMenuTextLayout;
        Resources resources9 = getResources();
        int colorRes9 = tabBackgroundRes;
        tab9.setBackgroundColor(resources9.getColor(colorRes9 == 0 ? com.logomaker.ff.gs.R.color.bg_color_dark : colorRes9));
        LinearLayout tab10 = fontPanelContainer;
        Resources resources10 = getResources();
        int colorRes10 = tabBackgroundRes;
        tab10.setBackgroundColor(resources10.getColor(colorRes10 != 0 ? colorRes10 : darkColor));
    }

    /**
     * Lowers the text panel when it is up and grows the canvas back by the panel height less 60
     * dp.
     */
    private void animateSheetView() {
        textPanelHeight = bottomPanel2.getHeight();
        if (panelOpening && hostActivity != null) {
            panelOpening = false;
            bottomPanel2.animate().translationY(0.0F).setDuration(0L).start();
            bottomPanel2.animate().translationY(textPanelHeight).setDuration(200L).start();
            int offset = (int) (textPanelHeight - NetworkUtils.dpToPx(hostActivity, 60.0F));
            int height = canvasHeight;
            resizeCanvas(height - offset, height);
        }
    }

    /**
     * Right-top icon for the sticker, direction B_D.
     */
    private void onMoveBdClick(View view) {
        resetDirectionIcons();
        alignIconExtra.setBackgroundResource(com.logomaker.ff.gs.R.drawable.stroke_white_5);
        ImageStickerView sticker = this.selectedSticker;
        if (sticker != null) {
            BaseAnimation animation = sticker.animation;
            if (animation instanceof MoveAnimation) {
                ((MoveAnimation) animation).setDirection(MoveAnimation.MoveDirection.B_D);
            }
        }
        editorListener.onStickerSelected(this.selectedSticker);
    }

    /**
     * Posts the top alignment to the UI thread.
     */
    private void alignStickerTopOnUiThread() {
        hostActivity.runOnUiThread(() -> alignStickerTop());
    }

    /**
     * Toggles bold, redraws and retints the style buttons.
     */
    private void onBoldClick(View view) {
        toggleBold();
        applyTextStyle();
    }

    /**
     * May show the one-time font tutorial, then highlights the font tab and shows the font panel.
     */
    private void onFontClick(View view) {
        showFirstFontHint();
        analytics.logEvent("scr_create_logo_text_click_font", new Bundle());
        resetAllPanels();
        LinearLayout tab = fontTab;
        Resources resources = getResources();
        int colorRes = submenuBackgroundRes;
        tab.setBackgroundColor(resources.getColor(colorRes == 0 ? com.logomaker.ff.gs.R.color.bg_submenu_light : colorRes));
        fontChildTextLayout.setVisibility(View.VISIBLE);
    }

    // Sets each text sticker's font index to the adapter entry whose name matches its font, skipping the first two entries.
    private void matchFontIndexes() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof PipStickerView) {
                TextStyle style = ((PipStickerView) child).textStyle;
                String fontName = style.fontName;
                for (int j = 2; j < fontAdapter.getItems().size(); j++) {
                    // Case is ignored when matching; a text whose font is not in the list keeps
                    // its old index. This runs on a worker thread and writes to the styles
                    // directly.
                    if (fontName.equalsIgnoreCase(((FontItem) fontAdapter.getItems().get(j)).fileName)) {
                        style.fontIndex = j;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Plain borders for the three sticker color tabs.
     */
    private void resetBorderBackgrounds() {
        alignLeftButton3.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        alignCenterButton2.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
        alignRightButton3.setBackgroundResource(com.logomaker.ff.gs.R.drawable.border_black);
    }

    /**
     * Writes the typeface and name on the calling thread, then looks up or adds the font on a
     * worker, which posts the list update back through the handler.
     */
    private void applyFont(Typeface typeface, String fontName) {
        PipStickerView text = this.selectedText;
        if (text != null) {
            TextStyle style = text.textStyle;
            style.typeface = typeface;
            style.fontName = fontName;
        }
        new Thread(() -> applyFontByName(fontName, typeface)).start();
    }

    /**
     * True while a sticker is selected; guards the sticker sliders.
     */
    private boolean hasSticker() {
        return selectedSticker != null;
    }

    // ---- written for the merge: helpers the pieces call and none defined

    public void closeSubPanel() {
        hideSubmenu(subLayout);
    }

    /**
     * Slides the sub layout up and updates the back button.
     */
    public void refreshTextBackground() {
        slideInPanel(subLayout);
    }

    /**
     * Unselected background for the five sticker animation tabs.
     */
    private void resetBlueTabsA() {
        blueTabA.setBackgroundResource(R.drawable.solid_blue_5);
        blueTabB.setBackgroundResource(R.drawable.solid_blue_5);
        blueTabC.setBackgroundResource(R.drawable.solid_blue_5);
        blueTabD.setBackgroundResource(R.drawable.solid_blue_5);
        blueTabE.setBackgroundResource(R.drawable.solid_blue_5);
    }

    /**
     * Unselected background for the five text animation tabs.
     */
    private void resetBlueTabsB() {
        baseTabA.setBackgroundResource(R.drawable.solid_blue_5);
        alignPanel.setBackgroundResource(R.drawable.solid_blue_5);
        baseTabC.setBackgroundResource(R.drawable.solid_blue_5);
        baseTabD.setBackgroundResource(R.drawable.solid_blue_5);
        baseTabE.setBackgroundResource(R.drawable.solid_blue_5);
    }

    /**
     * Accent tint, or white when no accent is set, for the three alignment buttons.
     */
    private void resetAlignButtons() {
        int color = ContextCompat.getColor(requireContext(), accentColor == 0 ? R.color.white : accentColor);
        alignLeftButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        alignCenterButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        alignRightButton2.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Highlights the right button and sets right alignment.
     */
    private void onTextAlignRightClick(View v) {
        resetAlignButtons();
        alignRightButton2.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
        setAlignmentRight();
    }

    /**
     * Flips isLower, redraws and retints; the caps button shows selected while isLower is false.
     */
    private void onCapsClick(View view) {
        selectedText.textStyle.isLower ^= true;
        applyTextStyle();
    }

    /**
     * Only flips the flag; the caller redraws.
     */
    private void toggleBold() {
        selectedText.textStyle.bold ^= true;
    }

    private void toggleItalic() {
        selectedText.textStyle.italic ^= true;
    }

    /**
     * Flips the flag and redraws itself.
     */
    private void toggleUnderline() {
        selectedText.textStyle.underline ^= true;
        applyTextStyle();
    }

    /**
     * Notifies the host and retints the style buttons.
     */
    private void applyTextStyle() {
        refreshOverlay(true);
        updateTextStyleButtons();
    }

    /**
     * Updates the texture and background-image warning labels.
     */
    private void updateClearVisibility() {
        refreshColorPanelState();
        updateOutlineVisibility();
    }

    /**
     * Background gradient grid. It assigns backgroundGradient directly: id 23 clears it, id 24
     * opens the picker with kind 26, and onValueChanged saves the old index for that picker's
     * cancel.
     */
    private void setupSecondaryGrid() {
        backgroundGradientAdapter = new GradientListAdapter(gradients);
        backgroundGradientAdapter.setListener(new GradientListAdapter.ColorSelectionListener() {
            @Override
            public void onValueChanged(int value) {
                savedColorIndex = selectedText.textStyle.backgroundGradientIndex;
                selectedText.textStyle.backgroundGradientIndex = value;
            }

            @Override
            public void onGradientSelected(GradientColors gradient) {
                if (gradient.id == 24) {
                    showGradientPicker(26);
                    return;
                }
                selectedText.textStyle.backgroundGradient = gradient.id == 23 ? null : gradient;
                refreshSelection();
            }
        });
        gradientBackgroundList.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
        gradientBackgroundList.setAdapter(backgroundGradientAdapter);
    }
}
