/*
 * Starts the premium screen, taps its help, and builds FAQActivity from the intent that help
 * started. It then checks that the list has 18 questions whose answers open and close on a tap. It
 * also checks where each button leads: try now and the pro button both start IAPActivity, and
 * feedback starts a mail intent. BoundClicks is enabled before any activity exists.
 */
package app.dev.watermark.screen.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.IAPActivity;

import com.logomaker.ff.gs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.BoundClicks;

/** The FAQ, opened from the premium screen's help: questions open and close, try now, premium and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Before
    public void enableBoundClicks() {
        // Runs before each test, ahead of building any activity.
        BoundClicks.enable();
    }

    @Test
    public void questionsOpenAndCloseAndTheButtonsLeadOn() {
        IAPActivity iap = Robolectric.setupActivity(IAPActivity.class);
        iap.findViewById(R.id.txt_help).performClick();
        Intent help = shadowOf(iap).getNextStartedActivity();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, help).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = faq.findViewById(R.id.reFAQ);
        assertEquals(18, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Measured and laid out at 480x4000, tall enough that the first rows exist as children
        // before a tap.
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(0);
        View answer = row.findViewById(R.id.tvContent);
        // A first tap on the row shows its answer; a second tap hides it with GONE.
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        row.performClick();
        assertEquals(View.GONE, answer.getVisibility());

        faq.findViewById(R.id.layout_try_now).performClick();
        assertEquals(IAPActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
        faq.findViewById(R.id.btn_pro).performClick();
        assertEquals(IAPActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
        // Idling runs the pending frame, so the feedback click is not swallowed by the debounce
        // that follows the previous click.
        shadowOf(Looper.getMainLooper()).idle(); // the binding's clicks are debounced until the next frame
        faq.findViewById(R.id.layout_feedback).performClick();
        Intent mail = shadowOf(faq).getNextStartedActivity();
        // The feedback intent is addressed to one mail app's package, with the rfc822 message
        // type.
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("message/rfc822", mail.getType());
    }
}
