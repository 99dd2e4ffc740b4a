/*
 * Stateless static helpers, except that shareLink depends on AppState.appContext being set before
 * it runs. styleDialog is used by the picker and message dialogs before they are shown.
 * mapProgress and DimensionUtil.toProgress convert seek-bar positions in both directions.
 * verifyTopics reports through its callback on the caller's thread before it returns.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import app.callback2.ResultCallback;
import app.dev.watermark.state.AppState;
import core.lib.shared.model.template.SelectionCallback;

/**
 * Small helpers shared by the screens: connectivity, gallery, dialogs, keyboard, seek-bar
 * mapping, bitmaps, notifications and sharing.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, so the method returns
        // false rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the gallery; the picked image comes back to onActivityResult as the result's data URI.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lets the dialog's own layout draw its rounded background.
     */
    public static void styleDialog(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        // Not cancelable, so Back and outside taps do nothing; the dialog closes only through OK,
        // which runs onOk, and a null onOk simply dismisses.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * The value that seek-bar progress (0..100) stands for on the range min..max. For example 50
     * on 0..90 gives 45. DimensionUtil.toProgress is the inverse.
     */
    public static float mapProgress(float progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero: 10 dp at density 1.75 is 17.5 px and comes back as 17.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because the input method attaches only to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shrinks the bitmap, keeping its aspect, so that its longer side is at most maxSize; a
     * bitmap already within it is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        // Example: a 4000x3000 bitmap with maxSize 1000 gives scale 0.25 and a new 1000x750
        // bitmap, while a 900x600 one comes back as the same instance, so callers cannot assume
        // they received a copy.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = maxSize / (float) longer;
        // Filtering smooths the downscale, and rounding keeps the longer side at exactly maxSize.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static void createNotificationChannel(Context context, String channelId) {
        // Notification channels exist only from API 26, so below it nothing is created; creating a
        // channel that already exists with the same values does nothing, so this can run
        // repeatedly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // The id doubles as the user-visible channel name.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Shares the link as text through the chooser, started from the application context.
     */
    public static void shareLink(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, null);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, and without the flag startActivity throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppState.appContext.startActivity(chooser);
    }

    /**
     * Picks the topic for the what's-new sheet: the titled topic whose first template is the
     * newest. Fails when no topic has a template.
     */
    public static void verifyTopics(List<SelectionCallback> topics, ResultCallback<SelectionCallback> callback) {
        SelectionCallback newest = null;
        // Topics with a null or empty name, or with a null or empty template list, are skipped.
        for (SelectionCallback topic : topics) {
            if (topic.name == null || topic.name.isEmpty() || topic.results == null || topic.results.isEmpty()) {
                continue;
            }
            // Only each topic's first template is compared, and the strict > keeps the earlier
            // topic on a tie: first timestamps 5, 9, 9 pick the second topic.
            if (newest == null || topic.results.get(0).timestamp > newest.results.get(0).timestamp) {
                newest = topic;
            }
        }
        // An empty list, or one in which every topic is skipped, ends in onFail; exactly one of
        // the two callbacks runs.
        if (newest == null) {
            callback.onFail("no topic with templates");
        } else {
            callback.onSuccess(newest);
        }
    }

    /** Spotlight tutorial over the given targets, shown in order. */
    public static com.takusemba.spotlight.Spotlight createTutorial(Activity activity, List<com.takusemba.spotlight.Target> targets) {
        // Only builds the tutorial from the activity and targets; nothing here starts it.
        return new com.takusemba.spotlight.Spotlight.Builder(activity).setTargets(targets).build();
    }
}
