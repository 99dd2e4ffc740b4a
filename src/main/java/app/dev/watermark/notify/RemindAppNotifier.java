/*
 * Keeps one notifier for the whole process that posts a come-back reminder, opening MainActivity
 * with the remind_app type extra. The notification is built once, in the constructor. Each show
 * therefore reposts the same object under id 1 and logs an analytics event.
 */
package app.dev.watermark.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dev.watermark.MyApplication;
import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;

public class RemindAppNotifier {
    Context context;
    public static String remindAppType = "remind_app";
    Notification notification;
    NotificationCompat.Builder builder;
    public static RemindAppNotifier instance;

    /**
     * Creates the single instance on first use. The context passed on that first call is the one
     * kept, and contexts passed later are ignored.
     */
    public static RemindAppNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new RemindAppNotifier(context);
        }
        return instance;
    }

    private RemindAppNotifier(Context context) {
        this.context = context;
        buildNotification();
    }

    private void buildNotification() {
        String id = "ttt_notify";
        NetworkUtils.createNotificationChannel(context, id);
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.putExtra(FcmService.typeExtraKey, remindAppType);
        // A fixed request code of 321 is enough here because this intent never carries data that
        // changes from call to call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 321, notifyIntent, PendingIntent.FLAG_MUTABLE);
        builder = new NotificationCompat.Builder(context, id);
        builder.setDefaults(3);
        builder.setPriority(0);
        builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.title_remind_use_app));
        builder.setContentText(context.getString(R.string.content_remind_use_app));
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
    }

    public void show() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Id 1 is the same one EditProjectNotifier uses, so a newer reminder of either kind
        // replaces the one on screen.
        notificationManager.notify(1, notification);
        Bundle bundle = new Bundle();
        MyApplication.analytics.logEvent("notify_check_remind_app_show", bundle);
        //khi show thong bao
    }
}
