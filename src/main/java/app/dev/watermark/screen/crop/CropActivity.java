/*
 * Full-screen crop screen: it loads a source bitmap, lets the user pick an aspect ratio from a
 * horizontal list, rotate with a wheel or buttons, and crop. onCreate builds the ratio items and
 * listeners first, then binds views and the ratio list, then starts the crop view, which loads the
 * image on a worker thread and selects the first ratio after a short delay. Source and result both
 * pass through the shared AppState.blankBitmap; on success the cropped bitmap replaces it and the
 * activity finishes with RESULT_OK.
 */
package app.dev.watermark.screen.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.crop.ucrop.CropImageView;
import app.dev.watermark.screen.crop.ucrop.GestureCropImageView;
import app.dev.watermark.screen.crop.ucrop.OverlayView;
import app.dev.watermark.screen.crop.ucrop.UCropView;
import app.dev.watermark.state.AppState;
import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CropActivity extends AppCompatActivity {
    UCropView cropView;

    private DecimalFormat resolutionFormat;

    TextView resolutionText;
    RecyclerView ratioList;
    RatioAdapter ratioAdapter;
    ProgressDialog progressDialog;

    HorizontalProgressWheelView.ScrollingListener wheelListener;
    RatioAdapter.RatioListener ratioListener;

    ImageButton doneButton, rotateButton, resetButton, cancelButton;
    Button degreeText;
    HorizontalProgressWheelView degreeWheel;

    /**
     * Ratio strings written as "width:height"; "0" means free cropping. An intent extra can
     * replace the whole array with a single entry.
     */
    public String[] ratios = {"0", "1:1", "3:2", "2:3", "3:4", "4:3", "4:5", "5:7", "16:9", "1:2"};
    /**
     * Items the ratio list actually shows; it may begin with "-1", the original-image ratio, ahead
     * of the entries of ratios.
     */
    List<String> ratioItems = new ArrayList<>();

    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    /**
     * lastScale tracks the scale the reset animation has reached so each frame can apply a
     * relative step; minScale is the scale seen at the first reset, and 0 means it has not been
     * captured yet.
     */
    private float lastScale = 1.0f;
    private float minScale = 0;

    /**
     * Only rotation is acted on here: it refreshes both the degree label and the resolution text.
     */
    private app.dev.watermark.screen.crop.ucrop.TransformImageView.TransformListener transformListener =
            new app.dev.watermark.screen.crop.ucrop.TransformImageView.TransformListener() {
                @Override
                public void onRotate(float c) {
                    updateDegreeText(c);
                    updateResolutionText();
                }

                @Override
                public void onLoadComplete() {

                }

                @Override
                public void onScale(float currentScale) {
                }

                @Override
                public void onLoadFailure(Exception e) {

                }
            };

    /**
     * Overlay and image get the same target ratio so the drawn frame and the crop bounds agree;
     * zoom is then animated back to the minimum scale.
     */
    private void applyAspectRatio(float ar) {
        overlayView.setTargetAspectRatio(ar);
        cropImageView.setTargetAspectRatio(ar);
        updateResolutionText();
        resetZoom();
    }

    /**
     * The progress dialog stays up until loadSourceImage posts its dismissal back to the main
     * thread. The first ratio is picked 200 ms later through a handler on the calling thread,
     * while decoding and writing the image run on a new thread.
     */
    private void setupCropView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waitting));
        progressDialog.show();
        cropView = (UCropView) findViewById(R.id.ucropView);
        cropImageView = cropView.getCropImageView();
        cropImageView.setRotateEnabled(false);
        overlayView = cropView.getOverlayView();
        cropImageView.setTransformImageListener(transformListener);
        cropImageView.setScaleListener(() -> onScaleChanged());

        new Handler().postDelayed(() -> selectFirstRatio(), 200);

        new Thread(
                () -> loadSourceImage()
        ).start();
    }

    private void setupRatioList(RecyclerView ratioList, RatioAdapter ratioAdapter) {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratioList.setLayoutManager(llm);
        ratioList.setAdapter(ratioAdapter);
        // a single fixed ratio leaves nothing to choose, so the list collapses
        if (ratios.length == 1)            this.ratioList.getLayoutParams().height = 1;


    }

    /**
     * Maps a list position to a crop mode: "0" turns on freestyle mode, "-1" uses the width
     * divided by the height of AppState.blankBitmap (1200x800 gives 1.5), and any other item uses
     * the ratio the adapter parsed when that row was bound ("16:9" gives about 1.78).
     */
    public void onRatioSelected(int pos) {
        String ratioStr = ratioItems.get(pos);
        float ratio = ratioAdapter.getRatio(pos);
        if (ratioStr.equals("0")) {
            overlayView.setFreestyleCropMode(1);
        } else {
            if (ratioStr.equals("-1"))
                ratio = (float) AppState.blankBitmap.getWidth() / AppState.blankBitmap.getHeight();
            overlayView.setFreestyleCropMode(0);
            applyAspectRatio(ratio);
        }
    }

    /**
     * Must run before bindViews, because the RatioAdapter constructor sizes its value array from
     * getCount and the wheel listener is attached there. With extras present, a non-empty
     * "ratio_of_crop" string becomes the only ratio; without extras, "-1" is put in front of the
     * full list.
     */
    private void readIntentRatios() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            String val = getIntent().getExtras().getString("ratio_of_crop");
            if (val != null && !val.isEmpty()) ratios = new String[]{val};
            for (int i = 0; i < ratios.length; i++) ratioItems.add(ratios[i]);
        } else {
            ratioItems.add("-1");
            for (int i = 0; i < ratios.length; i++) ratioItems.add(ratios[i]);
        }
        ratioListener = new RatioAdapter.RatioListener() {
            @Override
            public void onRatioClicked(int position) {
                onRatioSelected(position);
                ratioAdapter.selectPosition(position);
            }

            @Override
            public int getCount() {
                return ratioItems.size();
            }

            @Override
            public Object getItem(int i) {
                return ratioItems.get(i);
            }

            @Override
            public void onSelectionChanged(int oldPosition, int newPosition) {
                // Only holders currently laid out are restyled here; rows bound later take their
                // color from the adapter's selectedPosition in onBindViewHolder.
                RatioAdapter.RatioViewHolder vh = (RatioAdapter.RatioViewHolder) ratioList.findViewHolderForAdapterPosition(oldPosition);
                if (vh != null) {
                    vh.ratioText.setTextColor(getResources().getColor(R.color.white));
                    vh.ratioButton.setSelected(false);
                }
                vh = (RatioAdapter.RatioViewHolder) ratioList.findViewHolderForAdapterPosition(newPosition);
                if (vh != null) {
                    vh.ratioText.setTextColor(getResources().getColor(R.color.selected));
                    vh.ratioButton.setSelected(true);
                }
            }
        };

        wheelListener = new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
                // Once the wheel stops, the crop bounds are wrapped again around the rotated
                // image.
                cropImageView.wrapCropBounds();
            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                // scale the wheel distance down to a rotation angle
                cropImageView.postRotate(delta / 42);
                updateDegreeText(cropImageView.getCurrentAngle());
            }

            @Override
            public void onScrollStart() {
                // Stops any running image animation before the user starts turning the wheel.
                cropImageView.cancelAnimations();
            }
        };
    }

    private void bindViews() {
        ratioList = (RecyclerView) findViewById(R.id.rcyRatio);
        ratioList.setItemViewCacheSize(20);
        LinearLayout layout = findViewById(R.id.layout);
        degreeText = findViewById(R.id.textDegree);
        degreeWheel = (HorizontalProgressWheelView) findViewById(R.id.progress_degree);
        resolutionText = findViewById(R.id.textResolution);
        rotateButton = findViewById(R.id.btnRotate);
        cancelButton = findViewById(R.id.btnCancel_crop);
        resetButton = findViewById(R.id.btnReset_Crop);
        degreeWheel.setScrollingListener(wheelListener);
        ratioAdapter = new RatioAdapter(ratioListener);
        // Runs before the adapter is attached to the list, so onSelectionChanged finds no holders
        // and only the stored position changes.
        ratioAdapter.selectPosition(0);
        doneButton = (ImageButton) findViewById(R.id.btnDone);
        // Starts the label at a zero angle before any rotation.
        updateDegreeText(0);
        // Pattern "0" prints the resolution as a whole number with no decimals.
        resolutionFormat = new DecimalFormat("0");
        doneButton.setOnClickListener(v -> {
            onDoneClick(v);
        });
        rotateButton.setOnClickListener(v -> onRotateClick(v));
        resetButton.setOnClickListener(v -> onResetClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    private void onScaleChanged() {
        updateResolutionText();
    }

    private void selectFirstRatio() {
        ratioListener.onRatioClicked(0);
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    private void hideProgressOnError() {
        progressDialog.dismiss();
    }

    /**
     * Runs off the main thread. A non-empty "path" extra decodes that file into
     * AppState.blankBitmap; otherwise the bitmap already stored there is used. The result goes
     * through NetworkUtils.scaleBitmap with 1920, is saved as full-quality PNG to src.png in the
     * app files dir, and is handed to the crop view with des.png as the output file. Dialog
     * dismissal is posted to the main looper because views may only be touched there.
     */
    private void loadSourceImage() {
        String path = "";
        if (getIntent().getExtras() != null)
            path = getIntent().getExtras().getString("path", "");
        if (!path.isEmpty())
            AppState.blankBitmap = BitmapFactory.decodeFile(path);
        AppState.blankBitmap = NetworkUtils.scaleBitmap(AppState.blankBitmap, 1920);
        try {
            String src = getFilesDir() + "/src.png";
            File file = new File(src);
            FileOutputStream out = new FileOutputStream(file);
            AppState.blankBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            cropImageView.setImageUri(Uri.fromFile(new File(file.getAbsolutePath())), Uri.fromFile(new File(getFilesDir(), "des.png")));
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        hideProgress();
                    });
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        hideProgressOnError();
                    });
        }
    }

    /**
     * Hides the done button and shows a spinner while the crop is written as PNG. On success the
     * cropped file is loaded back into AppState.blankBitmap before finishing with RESULT_OK on the
     * launching intent; an exception thrown by that load, or a crop failure, finishes with
     * RESULT_CANCELED instead.
     */
    private void onDoneClick(View v) {
        findViewById(R.id.progressSave).setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                try {
                    cropView.getCropImageView().loadBitmap(resultUri, croppedBitmap -> {
                        AppState.blankBitmap = croppedBitmap;
                        Intent intent = getIntent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }

            @Override
            public void onCropFailure(Throwable t) {
                findViewById(R.id.progressSave).setVisibility(View.INVISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                Intent intent = getIntent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    private void onRotateClick(View v) {
        // Each tap adds 90 degrees to the current angle, then the bounds are wrapped again and the
        // zoom is reset.
        cropImageView.postRotate(90);
        cropImageView.wrapCropBounds();
        updateDegreeText(cropImageView.getCurrentAngle());
        resetZoom();
    }

    private void onResetClick(View v) {
        // Rotating by the negative of the current angle brings it back to 0, e.g. 37.5 turns by
        // -37.5.
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        cropImageView.wrapCropBounds();
        updateDegreeText(cropImageView.getCurrentAngle());
        resetZoom();
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Turns the animated absolute scale into a relative step around the crop rectangle center:
     * going from 2.0 to 1.5 applies 0.75, then from 1.5 to 1.0 applies about 0.667, so the image
     * ends at the target scale.
     */
    private void onResetAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float deltaScale = value / lastScale;
        lastScale = value;
        CropImageView cropImageView = this.cropImageView;
        cropImageView.postScale(deltaScale, cropImageView.cropRect.centerX(), this.cropImageView.cropRect.centerY());
    }

    private void resetZoom() {
        // The first call records the current scale as the floor that every later reset returns to.
        if (minScale == 0) minScale = cropImageView.getCurrentScale();
        lastScale = cropImageView.getCurrentScale();
        // Only zooming out is animated; at or below the floor nothing happens.
        if (this.lastScale > minScale) {
            ValueAnimator anim = ValueAnimator.ofFloat(lastScale, minScale);
            anim.setDuration(200);
            anim.addUpdateListener(animation -> onResetAnimationUpdate(animation));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the zoom-out ends, bounds are wrapped again so the image still covers
                    // the crop area.
                    cropImageView.wrapCropBounds();
                }
            });
            anim.start();
        }
    }

    private void updateDegreeText(float angle) {
        // One decimal place and a degree sign in the default locale: 12.34 shows as 12.3°, or
        // 12,3° where the locale uses a comma.
        String value = String.format(Locale.getDefault(), "%.1f\u00b0", angle);
        degreeText.setText(value);
    }

    private void updateResolutionText() {
        float currentScale = cropImageView.getCurrentScale();
        // Divides the on-screen crop rectangle by the current image scale to estimate the source
        // pixels it covers: an 800x600 rectangle at scale 0.5 reads "1600 x 1200".
        String value = resolutionFormat.format(overlayView.getCropViewRect().width() / currentScale) +
                " x " +
                resolutionFormat.format(overlayView.getCropViewRect().height() / currentScale);
        resolutionText.setText(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        // Order matters: bindViews uses the items and listeners built by readIntentRatios, and
        // setupRatioList needs the adapter that bindViews creates.
        readIntentRatios();
        bindViews();
        setupRatioList(ratioList, ratioAdapter);
        try {
            setupCropView();
        } catch (OutOfMemoryError | Exception e) {
            NetworkUtils.showErrorDialog(this,
                    getString(R.string.out_of_memory_error),
                    (dialog, which) -> onErrorDialogOk(dialog, which));
        }
    }


}
