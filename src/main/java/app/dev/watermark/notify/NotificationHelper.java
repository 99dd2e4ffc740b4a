package app.dev.watermark.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;

/**
 * Process-wide singleton that holds one notification, built once when the singleton is created.
 */
public class NotificationHelper {
    public static NotificationHelper instance;
    Context context;
    NotificationCompat.Builder builder;
    Notification notification;

    public static int launchSource = 1;

    /**
     * The first caller's context is kept for good. Later getInstance calls ignore their argument.
     */
    private NotificationHelper(Context context) {
        this.context = context;
        buildNotification();
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    private void buildNotification() {
        NetworkUtils.createNotificationChannel(context, "ttt_notify");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        Intent intent = new Intent(context, MainActivity.class);
        // launchSource is read only here. Changing it after the singleton exists does not affect
        // the stored intent.
        intent.putExtra(FcmService.KEY_NOTIFY_TYPE, NotificationHelper.launchSource);
        // Uses a fixed request code, so rebuilding maps to the same PendingIntent. From API 31, a
        // mutability flag must be given explicitly.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 323, intent, PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ttt_notify");

        builder.l(3);
        builder.s(0);
        builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        builder.f(true);
        builder.k("Invite success");
        builder.j("Come in and claim your reward now");
        builder.u(R.drawable.ic_notify);
        builder.i(pendingIntent);
        this.builder = builder;

        notification = builder.b();
    }

    public void show() {
        // Uses notification id 1, the same id NewTemplateNotifier uses, so either one replaces the
        // other on screen.
        NotificationManagerCompat.from(context).notify(1, notification);
    }
}
