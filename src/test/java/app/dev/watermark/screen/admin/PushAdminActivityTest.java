/*
 * Drives the hidden push screen end to end under Robolectric: a long press on the main screen's
 * help image starts it, and the test clicks each of its three buttons in turn against the local
 * test server, which records every body sent to it. After each click the test drains the main
 * looper until the reply shows, then checks the recorded body's topic and type.
 */
package app.dev.watermark.screen.admin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.dev.watermark.screen.main.MainActivity;

import com.logomaker.ff.gs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

/** The hidden push screen (a long press on the main screen's help): each button sends its type to the "en" topic and shows the server's reply. */
@RunWith(RobolectricTestRunner.class)
public class PushAdminActivityTest {

    @Test
    public void eachButtonSendsItsTypeToTheTopicAndShowsTheReply() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.img_help).performLongClick();
        Intent admin = shadowOf(main).getNextStartedActivity();
        PushAdminActivity activity = Robolectric.buildActivity(PushAdminActivity.class, admin).setup().get();
        int[] buttons = {R.id.newTemplate, R.id.remindEdit, R.id.remindUseApp};
        String[] types = {"new_template", "remind_continue_edit", "remind_use_app"};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing the recorded sends before each click makes index 0 the body sent by this
            // button alone.
            TestServer.fcmSends().clear();
            activity.findViewById(buttons[i]).performClick();
            // The reply arrives off the main thread, so the loop sleeps and drains the main looper
            // up to 100 times, about two seconds, until the reply text contains a message id.
            for (int t = 0; t < 100 && !activity.response.getText().toString().contains("message_id"); t++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.response.getText().toString().contains("message_id"));
            String body = TestServer.fcmSends().get(0);
            assertTrue(body, body.contains("\"to\":\"/topics/en\"") && body.contains("\"type\":\"" + types[i] + "\""));
            // Clearing the reply keeps the next button's wait from passing on this button's text.
            activity.response.setText("");
        }
        // After the loop the list holds only the last button's send, so the content field is
        // checked on that send alone.
        assertTrue(TestServer.fcmSends().get(0).contains("\"content\":\"test\""));
    }
}
