/*
 * Hosts a freehand drawing screen and turns what the user draws into a cropped bitmap for a
 * caller. onCreate fetches the analytics instance. onCreateView binds the views and wires the
 * buttons, the size bar and both colour lists, then waits for the container's first layout to
 * learn its size before creating the DrawingView, so drawingView stays null until that layout
 * pass. Brush mode, eraser, colours and stroke width all go straight to the DrawingView, and the
 * `mode` field mirrors the last brush mode sent. On Done the canvas is rendered at container size,
 * trimmed to its non-transparent bounds, handed to the ResultListener and the fragment pops back.
 */
package app.dev.watermark.screen.draw;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorListener;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.util.ColorPalettes;
import app.dev.watermark.util.MatrixUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.brush.DrawingView;
import app.dev.watermark.ws_view.circle_size.CircleSizePaint;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import java.util.List;

public class DrawFragment extends EmptyFragment {

    /**
     * Public, static and not final, so any code can read or reassign it.
     */
    public static String TAG = "drawFragment";
    private FirebaseAnalytics analytics;
    /**
     * Callback that receives the trimmed drawing; the bitmap is null when no rendered pixel had
     * nonzero alpha.
     */
    public interface ResultListener {
        void onResult(Bitmap bitmap);
    }

    ResultListener resultListener;
    ImageButton lineModeButton;
    ImageButton dashModeButton;
    ImageButton dotModeButton;

    ImageButton backButton;
    ImageButton doneButton;

    RelativeLayout container;

    View maskUndoView;
    View maskRedoView;
    ImageButton eraserButton;

    ImageButton undoButton;
    ImageButton redoButton;

    CircleSizePaint circleSizePaint;
    SeekBar sizeSeekBar;
    TextView sizeText;

    ProgressBar progressBar;
    /**
     * Set from the container's size at its first global layout; used both for the fit matrix in
     * initDrawingView and as the export bitmap size.
     */
    int canvasWidth;
    int canvasHeight;

    RecyclerView lineColorList;
    ColorAdapter lineColorAdapter;

    RecyclerView bgColorList;
    ColorAdapter bgColorAdapter;

    ImageButton linePickerButton;
    ImageButton bgPickerButton;
    ImageButton noneBgButton;

    /**
     * One list instance is passed to both colour adapters, so the line and background palettes
     * show the same swatches in the same order.
     */
    List<Integer> colors = ColorPalettes.getColors();

    ImageView bgImage;
    private DrawingView drawingView;


    private Bitmap backgroundBitmap;

    // Brush mode: 2 = line, 3 = dash, 4 = dot
    int mode = 2;

    /**
     * A public no-argument constructor lets the framework re-create the fragment; use newInstance
     * or this and then setResultListener.
     */
    public DrawFragment() {

    }

    /**
     * Only swatch selection matters here: it sets the stroke colour on drawingView, and the other
     * callbacks are left empty.
     */
    private void setupLineColorList() {
        lineColorAdapter = new ColorAdapter(colors);
        lineColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int position) {

            }

            @Override
            public void onColorSelected(int color) {
                drawingView.setColor(color);
            }

            @Override
            public void onNoneSelected() {

            }

            @Override
            public void onCustomColorClick() {

            }
        });
        lineColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lineColorList.setAdapter(lineColorAdapter);
    }

    /**
     * Shared by the background palette, the background picker and the none button, so every
     * background change goes through one call.
     */
    private void applyBgColor(int color) {
        drawingView.setColorBg(color);
    }

    private void setupBgColorList() {
        bgColorAdapter = new ColorAdapter(colors);
        bgColorAdapter.setListener(new ColorListener() {
            @Override
            public void onValueChanged(int position) {

            }

            @Override
            public void onColorSelected(int color) {
                applyBgColor(color);
            }

            @Override
            public void onNoneSelected() {

            }

            @Override
            public void onCustomColorClick() {

            }
        });
        bgColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bgColorList.setAdapter(bgColorAdapter);
    }

    public static DrawFragment newInstance() {
        DrawFragment fragment = new DrawFragment();
        return fragment;
    }

    /**
     * Binds every control to its handler by method reference; the size bar is set up here, before
     * initDrawingView runs, so its later setProgress call reaches this listener.
     */
    private void setupListeners() {
        linePickerButton.setOnClickListener(this::pickLineColor);
        bgPickerButton.setOnClickListener(this::pickBgColor);
        noneBgButton.setOnClickListener(this::clearBgColor);
        backButton.setOnClickListener(this::goBack);
        doneButton.setOnClickListener(this::finishDrawing);

        undoButton.setOnClickListener(this::undo);
        redoButton.setOnClickListener(this::redo);
        lineModeButton.setOnClickListener(this::toggleLineMode);
        dashModeButton.setOnClickListener(this::toggleDashMode);
        dotModeButton.setOnClickListener(this::toggleDotMode);
        eraserButton.setOnClickListener(this::toggleEraserMode);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The raw progress goes to NetworkUtils.mapProgress with bounds 2.0 and 32.0, and
                // the result is truncated to an int stroke width.
                int size = (int) NetworkUtils.mapProgress(i, 2.0F, 32.0F);
                drawingView.setStrokeWidthSolid(size);
                circleSizePaint.setSize(size);
                // The label shows the raw progress, not the stroke width derived from it.
                sizeText.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The size preview circle is visible only while the thumb is being dragged.
                circleSizePaint.setShow(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });
    }

    private void pickLineColor(View v) {
        openColorPicker(4);
        // No palette swatch stays highlighted for a picked colour.
        lineColorAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
    }

    /**
     * Same pattern as pickLineColor with target 5; -1 is the value of RecyclerView.NO_POSITION.
     */
    private void pickBgColor(View v) {
        openColorPicker(5);
        bgColorAdapter.setSelectedPosition(-1);
    }

    private void toggleDotMode(View v) {
        analytics.logEvent("scr_create_logo_draw_click_dot", new Bundle());
        // Mode codes 2, 3 and 4 are passed straight to DrawingView.setMode, which also turns the
        // eraser off. Tapping the active mode with the eraser off calls deselectMode, which does
        // nothing, so the mode stays as it is.
        if (mode != 4 || drawingView.eraserMode) {
            mode = 4;
            drawingView.setMode(4);
            resetModeIcons();
            dotModeButton.setImageResource(R.drawable.ic_dot_active);
        } else {
            deselectMode();
        }
    }

    /**
     * Turning the eraser on resets all four icons and marks only the eraser active. When the
     * eraser is already on, deselectMode leaves it on; any mode button then takes its first
     * branch, because each checks eraserMode.
     */
    private void toggleEraserMode(View v) {
        analytics.logEvent("scr_create_logo_draw_click_eraser", new Bundle());
        if (!drawingView.eraserMode) {
            drawingView.setEraserMode(true);
            resetModeIcons();
            eraserButton.setImageResource(R.drawable.ic_eraser_active);
        } else {
            deselectMode();
        }
    }

    /**
     * A transparent background gives the export alpha only where DrawingView paints, which is what
     * trimBitmap crops to.
     */
    private void clearBgColor(View v) {
        applyBgColor(Color.TRANSPARENT);
        bgColorAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
    }

    private void goBack(View v) {
        getActivity().onBackPressed();
    }

    /**
     * A new ARGB_8888 bitmap starts fully transparent, so only what drawingView draws gets alpha.
     * For a 1080 by 1200 container the export is 1080 by 1200 before trimming; with no listener
     * set, nothing is delivered and the screen stays open.
     */
    private void exportResult() {
        Bitmap output = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawingView.draw(canvas);
        Bitmap resultBitmap = trimBitmap(output);

        if (resultListener != null) {
            resultListener.onResult(resultBitmap);
            getActivity().onBackPressed();
        }
    }

    /**
     * The spinner is shown and Done hidden first, then the export is posted 50 ms later on this
     * thread's looper, so a frame with the spinner can be drawn before the per-pixel scan blocks
     * the UI thread.
     */
    private void finishDrawing(View v) {
        progressBar.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(() -> {
            exportResult();
        }, 50);
    }

    /**
     * Undo and redo are delegated to DrawingView, which was given the two mask views in
     * initDrawingView.
     */
    private void undo(View v) {
        analytics.logEvent("scr_create_logo_draw_click_undo", new Bundle());
        drawingView.undo();
    }

    private void redo(View v) {
        analytics.logEvent("scr_create_logo_draw_click_redo", new Bundle());
        drawingView.redo();
    }

    /**
     * Same toggle rule as toggleDotMode, with mode code 2 and the line icon.
     */
    private void toggleLineMode(View v) {
        analytics.logEvent("scr_create_logo_draw_click_line", new Bundle());
        if (mode != 2 || drawingView.eraserMode) {
            mode = 2;
            drawingView.setMode(2);
            resetModeIcons();
            lineModeButton.setImageResource(R.drawable.ic_line_active);
        } else {
            deselectMode();
        }
    }

    /**
     * Same toggle rule as toggleDotMode, with mode code 3 and the dash icon.
     */
    private void toggleDashMode(View v) {
        analytics.logEvent("scr_create_logo_draw_click_dash", new Bundle());
        if (mode != 3 || drawingView.eraserMode) {
            mode = 3;
            drawingView.setMode(3);
            resetModeIcons();
            dashModeButton.setImageResource(R.drawable.ic_dash_active);
        } else {
            deselectMode();
        }
    }

    private void deselectMode() {

    }

    /**
     * Sets all four tool icons to their inactive images; each caller then marks its own tool
     * active.
     */
    private void resetModeIcons() {
        lineModeButton.setImageResource(R.drawable.ic_brush_line);
        dashModeButton.setImageResource(R.drawable.ic_brush_dash);
        dotModeButton.setImageResource(R.drawable.ic_brush_dot);
        eraserButton.setImageResource(R.drawable.ic_eraser_brush);
    }

    /**
     * Runs once, from the first global layout, when canvasWidth and canvasHeight are known. The
     * drawing surface is a fixed 960 by 960 bitmap, placed in the container by the matrix
     * MatrixUtil.getFitMatrix computes for the container size.
     */
    private void initDrawingView() {
        try {
            Bitmap mutableBitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
            // Tạo mutable bitmap và DrawingView
            drawingView = new DrawingView(getContext(), mutableBitmap);
            Matrix matrix = MatrixUtil.getFitMatrix(mutableBitmap, canvasWidth, canvasHeight);
            drawingView.setMatrix(matrix);
            drawingView.setMode(2);
            // The listener from setupListeners is already attached, so when 20 differs from the
            // current progress this also pushes the matching stroke width into the new
            // drawingView.
            sizeSeekBar.setProgress(20);
            drawingView.setMasks(maskUndoView, maskRedoView);
            container.addView(drawingView);
        } catch (Exception e) {
            // Any Exception during setup shows the error dialog, and its button pops the fragment
            // off.
            NetworkUtils.showErrorDialog(getContext(), getString(R.string.error_memory), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Finds the bounding box of pixels with alpha above zero. Mins start past the far edge and
     * maxes at -1, so an all-transparent bitmap leaves max below min. Example: the only opaque
     * pixels at (10,5) and (20,8) give minX 10, maxX 20, minY 5, maxY 8 and an 11 by 4 result.
     */
    Bitmap trimBitmap(Bitmap bmp) {
        int minX = bmp.getWidth();
        int minY = bmp.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // One getPixel call per pixel, so the cost grows with width times height: about
                // 1.3 million calls for a 1080 by 1200 export.
                int pixel = bmp.getPixel(x, y);
                int alpha = (pixel >> 24) & 0xFF; // Lấy giá trị alpha

                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        if (maxX < minX || maxY < minY) return null; // Không có nội dung

        // The bounds are inclusive, hence the +1 on both width and height.
        return Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    // target: 4 = line color, 5 = background color
    private void openColorPicker(int target) {
        // The dialog opens on the current line or background colour, or on white when that colour
        // is transparent.
        int initialColor = Color.WHITE;
        if (target == 4 && drawingView.getColorLine() != Color.TRANSPARENT) {
            initialColor = drawingView.getColorLine();
        } else if (target == 5 && drawingView.getColorBg() != Color.TRANSPARENT) {
            initialColor = drawingView.getColorBg();
        }
        new ColorPickerDialog(getContext(), new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onColorSelected(int color) {
                // The target chosen when the dialog opened decides which colour the pick updates;
                // cancelling changes nothing.
                if (target == 4) {
                    drawingView.setColor(color);
                } else if (target == 5) {
                    applyBgColor(color);
                }
            }
        }, initialColor, false).showDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics is set only when the fragment is attached; the click handlers that log events
        // read this field.
        if (getActivity() != null) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }

    /**
     * Must be called before Done for exportResult to deliver anything; the listener is held only
     * in this field.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        lineModeButton = view.findViewById(R.id.btnLine);
        dashModeButton = view.findViewById(R.id.btnDash);
        dotModeButton = view.findViewById(R.id.btnDot);
        backButton  = view.findViewById(R.id.btnBack);
        doneButton = view.findViewById(R.id.btnDone);
        LinearLayout llSubMenu = view.findViewById(R.id.llSubMenu);

        // The constructor parameter is also named container, so the field needs this.
        this.container = view.findViewById(R.id.llContainer);
        maskUndoView = view.findViewById(R.id.maskUndo);
        maskRedoView = view.findViewById(R.id.maskRedo);

        eraserButton = view.findViewById(R.id.btnEraser);
        undoButton = view.findViewById(R.id.btnUndo);
        redoButton = view.findViewById(R.id.btnRedo);
        circleSizePaint = view.findViewById(R.id.circleSize);
        // The size preview starts hidden and appears only while the size bar is dragged.
        circleSizePaint.setShow(false);

        sizeSeekBar = view.findViewById(R.id.sbSize);
        tintSeekBar(sizeSeekBar);

        sizeText = view.findViewById(R.id.tvCountSize);

        lineColorList = view.findViewById(R.id.reLineColor);
        bgColorList = view.findViewById(R.id.reBgColor);

        ImageView blu = view.findViewById(R.id.blurBg);

        linePickerButton = view.findViewById(R.id.pickerLineColor);
        bgPickerButton = view.findViewById(R.id.pickerBgColor);
        noneBgButton = view.findViewById(R.id.noneBg);
        progressBar = view.findViewById(R.id.progress);
        bgImage = view.findViewById(R.id.imvBg);

        bgImage.setImageBitmap(backgroundBitmap);

        // View sizes are zero until layout, so drawingView creation waits for this callback; the
        // listener removes itself first so the canvas is built only once.
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DrawFragment.this.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                canvasWidth = DrawFragment.this.container.getWidth();
                canvasHeight = DrawFragment.this.container.getHeight();

                initDrawingView();
            }
        });

        // The listeners and colour lists are set up before drawingView exists, so their callbacks
        // that reach drawingView depend on the first layout having run.
        setupListeners();
        setupLineColorList();
        setupBgColorList();
        return view;
    }

    /**
     * SRC_IN keeps each drawable's alpha shape and replaces its colour, so the track turns black
     * and the thumb white.
     */
    private void tintSeekBar(SeekBar seekBar) {
        // Tint live portion (progress)
        seekBar.getProgressDrawable().setColorFilter(
                Color.BLACK, PorterDuff.Mode.SRC_IN
        );

        seekBar.getThumb().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN
        );
    }
}
