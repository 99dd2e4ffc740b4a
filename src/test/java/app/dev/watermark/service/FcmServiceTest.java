package app.dev.watermark.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.dev.watermark.notify.NotificationHelper;
import app.dev.watermark.notify.RemindAppNotifier;
import app.dev.watermark.screen.admin.PushAdminActivity;
import app.dev.watermark.util.PrefsHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.logomaker.ff.gs.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

/** The pushes, as FcmDataModel sends them, reach FcmService, which posts each type's notification; a tap leads on. */
@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {
    private FcmService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestServer.start();
        // The two singleton notifiers keep the first context of the JVM; this test's application is another.
        RemindAppNotifier.instance = null;
        NotificationHelper.instance = null;
        service = Robolectric.setupService(FcmService.class);
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** The data part of a recorded send body, delivered as a push. */
    private static RemoteMessage push(String body) throws Exception {
        JSONObject data = new JSONObject(body).getJSONObject("data");
        Bundle bundle = new Bundle();
        bundle.putString("type", data.getString("type"));
        bundle.putString("content", data.getString("content"));
        return new RemoteMessage(bundle);
    }

    private Notification posted() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(notifications).getNotification(1);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theAdminsNewTemplatePushPostsTheTemplateNotificationThatOpensTheMainScreen() throws Exception {
        PushAdminActivity admin = Robolectric.setupActivity(PushAdminActivity.class);
        TestServer.fcmSends().clear();
        admin.findViewById(R.id.newTemplate).performClick();
        for (int i = 0; i < 100 && TestServer.fcmSends().isEmpty(); i++) {
            Thread.sleep(20);
        }
        service.onMessageReceived(push(TestServer.fcmSends().get(0)));
        Notification notification = posted();
        assertEquals(service.getString(R.string.title_new_template) + " : ANIMAL", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("app.dev.watermark.screen.main.MainActivity", tap(notification).getComponent().getClassName());
        assertEquals("new_template", tap(notification).getStringExtra(FcmService.EXTRA_TYPE));
    }

    @Test
    public void eachTypeGoesToItsNotifier() throws Exception {
        String body = "{\"to\":\"/topics/en\",\"data\":{\"type\":\"%s\",\"content\":\"test\"}}";
        service.onMessageReceived(push(String.format(body, "remind_continue_edit")));
        assertNull("no project was left unshared", posted());
        PrefsHelper.putBooleanPref(service, "remind_continue_edit", true);
        PrefsHelper.putStringPref(service, "id_project_latest", "1700000000000");
        service.onMessageReceived(push(String.format(body, "remind_continue_edit")));
        Notification edit = posted();
        assertEquals(service.getString(R.string.title_remind_edit), edit.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("edit_project", tap(edit).getStringExtra(FcmService.EXTRA_TYPE));
        assertEquals("1700000000000", tap(edit).getStringExtra("id_key"));

        notifications.cancelAll();
        service.onMessageReceived(push(String.format(body, "remind_use_app")));
        Notification remind = posted();
        assertEquals(service.getString(R.string.title_remind_use_app), remind.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("remind_app", tap(remind).getStringExtra(FcmService.EXTRA_TYPE));

        notifications.cancelAll();
        service.onMessageReceived(push(String.format(body, "share_success")));
        Notification invite = posted();
        assertEquals("Invite success", invite.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("app.dev.watermark.screen.invitation.InvitationActivity", tap(invite).getComponent().getClassName());
    }
}
