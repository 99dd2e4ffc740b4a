/*
 * Checks the push path from the admin screen to a notification. The admin send is captured by
 * TestServer, its JSON body is turned into a RemoteMessage by push, and that message is handed
 * straight to FcmService.onMessageReceived. posted waits for notification id 1, checks its title
 * and cancels everything, so the next push in the same test starts from an empty manager. tap
 * reads the intent the notification would launch. setUp clears the notifier singletons before
 * building the service, so they bind to this test's application.
 */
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
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.invitation.InvitationActivity;
import app.dev.watermark.screen.main.MainActivity;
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
    /**
     * Built anew for each test by setupService, which also runs the service's onCreate.
     */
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

    /** The data part of a send body, delivered as a push. */
    private static RemoteMessage push(String body) throws Exception {
        // Only the type and content keys are copied into the bundle, so a body lacking either one
        // throws JSONException here.
        JSONObject data = new JSONObject(body).getJSONObject("data");
        Bundle bundle = new Bundle();
        bundle.putString("type", data.getString("type"));
        bundle.putString("content", data.getString("content"));
        return new RemoteMessage(bundle);
    }

    private Notification posted(String title) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, idling the main looper each round so that work
        // queued there can run; if nothing is posted in time, the title check below fails on a
        // null notification.
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        // Cancelling clears id 1, so the next posted call waits for a new notification instead of
        // returning this one again.
        notifications.cancelAll();
        return notification;
    }

    private static Intent tap(Notification notification) {
        // The saved intent is the one the PendingIntent was built from; reading it launches
        // nothing.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theAdminsRemindEditPushReopensTheLastProjectThroughTheMainScreen() throws Exception {
        // what the editor stores on leaving a project that wasn't shared
        PrefsHelper.putBooleanPref(service, "remind_continue_edit", true);
        // The main screen is expected to pass this id on unchanged as path_project.
        PrefsHelper.putStringPref(service, "id_project_latest", "1700000000000");
        PushAdminActivity admin = Robolectric.setupActivity(PushAdminActivity.class);
        // Earlier sends are cleared so that get(0) below is the remind-edit send.
        TestServer.fcmSends().clear();
        admin.findViewById(R.id.remindEdit).performClick();
        // The send happens asynchronously; waits up to 100 rounds of 20 ms for it to reach
        // TestServer.
        for (int i = 0; i < 100 && TestServer.fcmSends().isEmpty(); i++) {
            Thread.sleep(20);
        }
        service.onMessageReceived(push(TestServer.fcmSends().get(0)));
        Intent tap = tap(posted(service.getString(R.string.title_remind_edit)));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent editor = shadowOf(main).getNextStartedActivity();
        // The main screen may start other activities first, so they are skipped until the
        // CreateActivity intent; if none matches, editor ends up null and the next assertion
        // throws.
        while (editor != null && !editor.getComponent().getClassName().equals(CreateActivity.class.getName())) {
            editor = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("1700000000000", editor.getStringExtra("path_project"));
        assertEquals(2, editor.getIntExtra("what_action_from_intent", 0));
    }

    @Test
    public void eachTypeGoesToItsNotifier() throws Exception {
        // The two slots take the push type and its content; for new_template the content is itself
        // escaped JSON, so it survives as a string inside data.
        String body = "{\"to\":\"/topics/en\",\"data\":{\"type\":\"%s\",\"content\":\"%s\"}}";
        String image = "{\\\"name_topic\\\":\\\"ANIMAL\\\",\\\"path_image\\\":\\\"https://www.shutterstock.com/image-vector/"
                + "business-webinar-horizontal-banner-template-260nw-2041227701.jpg\\\"}";
        service.onMessageReceived(push(String.format(body, "new_template", image)));
        // The expected title is the resource title, then " : ", then the name_topic from the
        // content.
        Intent template = tap(posted(service.getString(R.string.title_new_template) + " : ANIMAL"));
        assertEquals("new_template", template.getStringExtra(FcmService.EXTRA_TYPE));

        service.onMessageReceived(push(String.format(body, "remind_continue_edit", "test")));
        // This test stored no remind_continue_edit preference, so this type posts nothing; the
        // check runs at once, without the polling of posted.
        assertNull("no project was left unshared", shadowOf(notifications).getNotification(1));

        service.onMessageReceived(push(String.format(body, "remind_use_app", "test")));
        Intent remind = tap(posted(service.getString(R.string.title_remind_use_app)));
        assertEquals(MainActivity.class.getName(), remind.getComponent().getClassName());
        // The extra carries "remind_app", which differs from the push type string.
        assertEquals("remind_app", remind.getStringExtra(FcmService.EXTRA_TYPE));

        service.onMessageReceived(push(String.format(body, "share_success", "friend")));
        // This title is a literal, not a string resource.
        Intent invite = tap(posted("Invite success"));
        assertEquals(InvitationActivity.class.getName(), invite.getComponent().getClassName());
    }
}
