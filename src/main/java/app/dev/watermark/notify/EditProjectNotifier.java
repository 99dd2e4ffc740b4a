/*
 * Posts a reminder notification for one saved project. The notification shows that project's
 * thumbnail and, when tapped, opens MainActivity with the project id as an extra. Callers chain
 * setProjectId and then show. Each show builds a fresh notification from the current id, posts it
 * and logs an analytics event.
 */
package app.dev.watermark.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dev.watermark.MyApplication;
import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;

public class EditProjectNotifier {
    Context context;
    public static String editProjectType = "edit_project";
    public static String idExtraKey = "id_key";
    Notification notification;
    NotificationCompat.Builder builder;
    String projectId;

    public EditProjectNotifier(Context context) {
        this.context = context;
    }

    private void buildNotification() {
        String id = "ttt_notify";
        NetworkUtils.createNotificationChannel(context, id);

        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.putExtra(FcmService.typeExtraKey, editProjectType);
        notifyIntent.putExtra(idExtraKey, projectId);
        // Masking keeps the low 28 bits, so the request code is a non-negative int no larger than
        // 268435455 that changes between calls. A new code stops Android from returning an earlier
        // PendingIntent that still holds an older project id extra.
        int requestID = (int) (System.currentTimeMillis() & 0xfffffff);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, notifyIntent, PendingIntent.FLAG_MUTABLE);
        // The thumbnail is read from projects/<id>/thumb.png under app storage. decodeFile returns
        // null when it cannot read an image there, and that null goes straight to setLargeIcon.
        String thumbPath = context.getFilesDir().getAbsolutePath() + "/projects/" + projectId + "/thumb.png";
        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
        builder = new NotificationCompat.Builder(context, id);
        builder.setDefaults(3);
        builder.setPriority(0);
        builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        builder.setAutoCancel(true);

        builder.setContentTitle(context.getString(R.string.title_remind_edit));
        builder.setContentText(context.getString(R.string.content_remind_edit));
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(bitmap);
        notification = builder.build();
    }


    /**
     * Must be called before show, because buildNotification reads projectId. Returns this so the
     * two calls can chain.
     */
    public EditProjectNotifier setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public void show() {
        buildNotification();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // RemindAppNotifier also posts under id 1, so either reminder replaces the other on
        // screen.
        notificationManager.notify(1, notification);
        Bundle bundleDevice = new Bundle();
        MyApplication.analytics.logEvent("notify_notify_check_edit_show", bundleDevice);
    }
}
