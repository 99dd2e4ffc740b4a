/*
 * Handles incoming Firebase messages by their "type" data key: each known type builds its notifier
 * and shows it, while unknown or missing types do nothing. A new_template message needs a JSON
 * content value with name_topic and path_image, and remind_continue_edit shows only while the
 * stored preference flag is on. onNewToken stores the token in AppState and subscribes the device
 * to the "en" topic.
 */
package app.dev.watermark.service;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

import app.dev.watermark.notify.EditProjectNotifier;
import app.dev.watermark.notify.NewTemplateNotifier;
import app.dev.watermark.notify.NotificationHelper;
import app.dev.watermark.notify.RemindAppNotifier;
import app.dev.watermark.state.AppState;
import app.dev.watermark.util.PrefsHelper;

/**
 * Receives the data pushes ({"type", "content"}, as FcmDataModel sends them) and posts the
 * notification of each type. The notification's tap carries its type under one extra key.
 */
public class FcmService extends FirebaseMessagingService {
    public static final String typeExtraKey = "notify_type";
    /**
     * The three constants are one key under three names, so a caller may use any of them.
     */
    public static final String KEY_NOTIFY_TYPE = typeExtraKey;
    public static final String EXTRA_TYPE = typeExtraKey;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // String.valueOf turns a missing type into the text "null", which matches no case, so the
        // switch never receives null.
        String type = String.valueOf(data.get("type"));
        switch (type) {
            case "new_template":
                // Bad JSON or a missing field is ignored, and no notification is shown for that
                // message.
                try {
                    JSONObject content = new JSONObject(data.get("content"));
                    new NewTemplateNotifier(this, content.getString("name_topic"), content.getString("path_image")).show();
                } catch (Exception ignored) {
                }
                break;
            case "remind_continue_edit":
                // CreateActivity stores the flag and the project on leaving an unshared project.
                if (PrefsHelper.getBooleanPref(this, "remind_continue_edit", false)) {
                    new EditProjectNotifier(this).setProjectId(PrefsHelper.getStringPref(this, "id_project_latest", "")).show();
                }
                break;
            case "remind_use_app":
                RemindAppNotifier.getInstance(this).show();
                break;
            case "share_success":
                NotificationHelper.getInstance(this).show();
                break;
        }
    }

    @Override
    public void onNewToken(String token) {
        AppState.languageName = token;
        // PushAdminActivity sends to the "en" topic.
        FirebaseMessaging.getInstance().subscribeToTopic("en");
    }
}
