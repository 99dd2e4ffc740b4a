/*
 * Shows a one-off notification announcing a new template. The constructor stores the context,
 * template name and image URL. show then downloads that image on a background thread, and builds
 * and posts the notification with the image as its large icon. Tapping the notification opens
 * MainActivity with an extra marking the source as new_template. If the download or decode throws,
 * nothing is posted and only an analytics event is logged.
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
import app.dev.watermark.network.ApiClient;
import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.util.NetworkUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.logomaker.ff.gs.R;

import app.callback2.ResultCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewTemplateNotifier {
    String imageUrl = "";
    String templateName = "";
    Context context;
    NotificationCompat.Builder builder;
    Notification notification;
    /**
     * The value put under FcmService.KEY_NOTIFY_TYPE in the launch intent, marking launches from
     * this notification.
     */
    public static String NEW_TEMPLATE_SOURCE = "new_template";

    public NewTemplateNotifier(Context context, String templateName, String imageUrl) {
        this.context = context;
        this.templateName = templateName;
        this.imageUrl = imageUrl;
    }

    /**
     * Runs the HTTP request on a new plain Thread and calls the callback from that thread, not the
     * main thread. The URL first passes through ApiClient.url.
     */
    private void loadBitmap(String url, ResultCallback<Bitmap> callback) {
        MyApplication.analytics.logEvent("notify_template_load_bitmap", new Bundle());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(ApiClient.url(url));
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // passed to onSuccess.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    callback.onSuccess(myBitmap);
                } catch (Exception e1) {
                    callback.onFail(e1.getMessage());
                }
            }
        }).start();
    }

    public void show() {
        loadBitmap(imageUrl, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                NetworkUtils.createNotificationChannel(context, "ttt_notify");
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra(FcmService.KEY_NOTIFY_TYPE, NEW_TEMPLATE_SOURCE);
                // Masking keeps the low 28 bits, so the int is never negative and changes every
                // millisecond; this gives each notification its own PendingIntent request code.
                int requestId = (int) ((System.currentTimeMillis() & 0xfffffff));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ttt_notify");

                builder.setDefaults(3);
                builder.setPriority(1);
                builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                builder.setAutoCancel(true);
                builder.setContentTitle(context.getString(R.string.title_new_template)+" : "+templateName);
                builder.setContentText(context.getString(R.string.content_new_template));
                builder.setSmallIcon(R.drawable.ic_notify);
                builder.setContentIntent(pendingIntent);
                builder.setLargeIcon(result);
                NewTemplateNotifier.this.builder = builder;

                notification = builder.build();
                // NotificationHelper.show also posts with id 1, so posting either one replaces the
                // other's notification if it is still showing.
                NotificationManagerCompat.from(context).notify(1, notification);
                MyApplication.analytics.logEvent("notify_new_template_show", new Bundle());
            }

            @Override
            public void onFail(String error) {
                MyApplication.analytics.logEvent("notify_template_fail_bitmap", new Bundle());
            }
        });

    }
}
