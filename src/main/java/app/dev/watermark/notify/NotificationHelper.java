/*
 * Lazily builds a single invite-reward notification and posts it on request. getInstance creates
 * the one instance with the first context it receives, and that constructor builds the
 * Notification once. show only re-posts that stored object.
 */
package app.dev.watermark.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dev.watermark.screen.invitation.InvitationActivity;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;

public class NotificationHelper {
    public static NotificationHelper instance;
    Context context;
    NotificationCompat.Builder builder;
    Notification notification;

    public static int launchSource = 1;

    private NotificationHelper(Context context) {
        this.context = context;
        buildNotification();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    private void buildNotification() {
        NetworkUtils.createNotificationChannel(context, "ttt_notify");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        Intent intent = new Intent(context, InvitationActivity.class);
        // launchSource is read only here, once, so changing it after the instance exists does not
        // affect the posted intent.
        intent.putExtra(FcmService.KEY_NOTIFY_TYPE, NotificationHelper.launchSource);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 323, intent, PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ttt_notify");

        builder.setDefaults(3);
        builder.setPriority(0);
        builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        builder.setAutoCancel(true);
        builder.setContentTitle("Invite success");
        builder.setContentText("Come in and claim your reward now");
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setContentIntent(pendingIntent);
        this.builder = builder;

        notification = builder.build();
    }

    public void show() {
        // NewTemplateNotifier also posts with notification id 1, so the two replace each other.
        NotificationManagerCompat.from(context).notify(1, notification);
    }
}
