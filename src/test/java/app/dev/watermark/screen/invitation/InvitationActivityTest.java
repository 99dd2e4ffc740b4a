/*
 * Checks referral invitations end to end against the test server. The current user is chosen
 * through AppState.languageCode before each screen opens, and after opening AppState.languageName
 * holds the token the sent link carries. The first test sends the link, lets six friends arrive by
 * it, waits for the pushes, feeds the first one to the messaging service and opens the screen from
 * its notification. The second writes invite records straight into the store for several users and
 * checks each milestone mark, mask and counter label.
 */
package app.dev.watermark.screen.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.dev.watermark.network.api.FirestoreApi;
import app.dev.watermark.notify.NotificationHelper;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.state.AppState;
import app.dev.watermark.util.InvitationHelper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.logomaker.ff.gs.R;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

/** Referral invitations: the link a user sends, friends arriving by it, and the milestones the inviter sees. */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // InvitationHelper keeps its store from the first application of the JVM; this test's app has its own.
        Field store = InvitationHelper.class.getDeclaredField("userService");
        store.setAccessible(true);
        // The target is null because the field is static; every test gets a fresh FirestoreApi
        // bound to its own application.
        store.set(null, new FirestoreApi());
    }

    /**
     * The screen takes the current user from AppState.languageCode, so it is set before setup;
     * idling lets the stored counts reach the views.
     */
    private InvitationActivity open(String userId) {
        AppState.languageCode = userId;
        InvitationActivity activity = Robolectric.setupActivity(InvitationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void friendsArrivingByTheSentLinkCountTowardsTheInvitersMilestones() throws Exception {
        InvitationActivity mine = open("me");
        String token = AppState.languageName;
        mine.findViewById(R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share goes through a chooser, and the link is the text of the intent it wraps.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.contains("share!me!" + token));

        // Cleared so the count below holds only pushes caused by the six friends.
        TestServer.fcmSends().clear();
        for (int i = 1; i <= 6; i++) {
            // Each friend is a different current user opening the same link.
            AppState.languageCode = "friend" + i;
            InvitationHelper.handleReceiverIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pushes may reach the server after idle returns, so this polls up to 50 times at 50
        // ms, about 2.5 s, then asserts exactly six.
        for (int i = 0; i < 50 && TestServer.fcmSends().size() < 6; i++) {
            Thread.sleep(50);
        }
        assertEquals(6, TestServer.fcmSends().size());
        // The first push is addressed to the inviter's token and has the type share_success.
        assertTrue(TestServer.fcmSends().get(0), TestServer.fcmSends().get(0).contains("\"to\":\"" + token + "\""));
        assertTrue(TestServer.fcmSends().get(0).contains("share_success"));

        // the inviter's device gets the share_success push; its notification opens the milestones
        NotificationHelper.instance = null;
        // The push's type and content go into a Bundle so the service gets the message the
        // inviter's device would get.
        JSONObject data = new JSONObject(TestServer.fcmSends().get(0)).getJSONObject("data");
        Bundle push = new Bundle();
        push.putString("type", data.getString("type"));
        push.putString("content", data.getString("content"));
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(push));
        // The notification is posted with id 1; its content intent reopens the invitation screen,
        // here as the inviter.
        Notification notification = shadowOf(mine.getSystemService(NotificationManager.class)).getNotification(1);
        AppState.languageCode = "me";
        InvitationActivity after = Robolectric.buildActivity(InvitationActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Six invites pass the milestones at 1 and 4, so done3 shows and the five-step counter
        // reads 6 − 4 = 2 of 5.
        assertEquals(View.VISIBLE, after.done3.getVisibility());
        assertEquals("2/5", ((TextView) after.findViewById(R.id.tvCount5)).getText().toString());
    }

    @Test
    public void milestonesAreOneThreeFiveAndTenMoreInvites() {
        // Milestones fall at 1, 4, 9 and 19 invites (1, then 3, 5 and 10 more), and each label
        // counts toward the next: 0 gives 0/3, 3 gives 3 − 1 = 2/3, 4 gives 0/5, 18 gives 18 − 9 =
        // 9/10, and 19 passes them all, so no label is checked.
        int[] counts = {0, 3, 4, 18, 19};
        String[] shown = {"0/3", "2/3", "0/5", "9/10", null};
        for (int c = 0; c < counts.length; c++) {
            for (int i = 0; i < counts[c]; i++) {
                // Each count goes to its own user document, so the counts don't add up across
                // rounds.
                FirebaseFirestore.getInstance().collection("invitation").document("user" + c)
                        .collection("invited_user").document("f" + i).set(Collections.singletonMap("status", "invited"));
            }
            InvitationActivity activity = open("user" + c);
            assertEquals(counts[c] >= 1 ? View.VISIBLE : View.GONE, activity.done1.getVisibility());
            assertEquals(counts[c] >= 4 ? View.VISIBLE : View.GONE, activity.done3.getVisibility());
            assertEquals(counts[c] >= 9 ? View.VISIBLE : View.GONE, activity.done5.getVisibility());
            assertEquals(counts[c] >= 19 ? View.VISIBLE : View.GONE, activity.done10.getVisibility());
            // The masks go INVISIBLE, not GONE, once the milestone before them is reached.
            assertEquals(counts[c] < 4 ? View.VISIBLE : View.INVISIBLE, activity.mask5.getVisibility());
            assertEquals(counts[c] < 9 ? View.VISIBLE : View.INVISIBLE, activity.mask10.getVisibility());
            if (shown[c] != null) {
                TextView label = activity.findViewById(counts[c] < 4 ? R.id.tvCount3 : counts[c] < 9 ? R.id.tvCount5 : R.id.tvCount10);
                assertEquals(shown[c], label.getText().toString());
            }
        }
    }
}
