/*
 * Shows a rating dialog that cannot be cancelled and acts on the user's choice. Each of the bad,
 * good and excellent tiles updates the same views and records the choice in the static rating
 * field. The feedback button then reads rating to open a report email, a suggestion email or a web
 * page for this package. It saves whether the rating was good or excellent through AppPreferences
 * and closes the dialog. Choosing excellent also reveals the star row and animates it through
 * animateStars, which finds its views in the same dialog.
 */
package app.dev.watermark.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.logomaker.ff.gs.R;

public class RateAppDialog {
    /**
     * Shared by every dialog this class shows: 0 for bad, 1 for good, 2 for excellent. Because it
     * is static, a new dialog starts with whatever the last one set, and it is 0 before any choice
     * has been made.
     */
    private static int rating;
    public static void showRateDialog(Context context) {
        final Dialog dialog;
        dialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removes the default dialog background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_rate_in_app);

        // Back presses and outside touches cannot dismiss the dialog; only img_close or the
        // feedback button close it.
        dialog.setCancelable(false);


        // The lookups run after setContentView so findViewById finds the inflated views; the
        // listeners below capture these locals.
        TextView txt_title_top = (TextView) dialog.findViewById(R.id.txt_title_top);

        LinearLayout layout_bad = (LinearLayout) dialog.findViewById(R.id.layout_bad);
        LinearLayout layout_good = (LinearLayout) dialog.findViewById(R.id.layout_good);
        LinearLayout layout_excellent = (LinearLayout) dialog.findViewById(R.id.layout_excellent);


        ImageView img_bad = (ImageView) dialog.findViewById(R.id.img_bad);
        ImageView img_good = (ImageView) dialog.findViewById(R.id.img_good);
        ImageView img_excellent = (ImageView) dialog.findViewById(R.id.img_excellent);
        ImageView img_feedback = (ImageView) dialog.findViewById(R.id.img_feedback);

        TextView txt_feedback = (TextView) dialog.findViewById(R.id.txt_feedback);
        TextView txt_title_1 = (TextView) dialog.findViewById(R.id.txt_title_1);
        TextView txt_title_2 = (TextView) dialog.findViewById(R.id.txt_title_2);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        RelativeLayout layout_feedback = (RelativeLayout) dialog.findViewById(R.id.layout_feedback);

        View layout_star = (View) dialog.findViewById(R.id.layout_star);


        layout_bad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every choice hides the top title and shows both title lines and the feedback
                // button; bad and good also hide the star row.
                txt_title_top.setVisibility(v.GONE);
                layout_star.setVisibility(v.GONE);

                txt_title_1.setVisibility(v.VISIBLE);
                txt_title_2.setVisibility(v.VISIBLE);
                layout_feedback.setVisibility(v.VISIBLE);

                // Only the chosen face uses its highlighted drawable and the other two are reset,
                // so switching choices leaves exactly one highlighted.
                img_bad.setImageResource(R.drawable.bad_2);
                img_good.setImageResource(R.drawable.good);
                img_excellent.setImageResource(R.drawable.excellent);
                // Rating 0 sends the feedback button down the report-email path and is stored as
                // not good.
                rating = 0;

                txt_title_1.setText(context.getResources().getString(R.string.need_help));
                txt_title_2.setText(context.getResources().getString(R.string.report_error_app));
                img_feedback.setImageResource(R.drawable.ic_help_feedback);
                txt_feedback.setText(context.getResources().getString(R.string.report_error));

            }
        });

        layout_good.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                txt_title_top.setVisibility(v.GONE);
                layout_star.setVisibility(v.GONE);

                txt_title_1.setVisibility(v.VISIBLE);
                txt_title_2.setVisibility(v.VISIBLE);
                layout_feedback.setVisibility(v.VISIBLE);

                img_bad.setImageResource(R.drawable.bad);
                img_good.setImageResource(R.drawable.good_2);
                img_excellent.setImageResource(R.drawable.excellent);
                // Rating 1 leads to the suggestion email and is stored as a good rating.
                rating = 1;

                txt_title_1.setText(context.getResources().getString(R.string.give_suggestion));
                txt_title_2.setText(context.getResources().getString(R.string.content_give_suggestion));

                img_feedback.setImageResource(R.drawable.ic_good_feedback);
                txt_feedback.setText(context.getResources().getString(R.string.send));

            }
        });

        layout_excellent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                txt_title_top.setVisibility(v.GONE);
                // Only this choice shows the star row, which animateStars then animates.
                layout_star.setVisibility(v.VISIBLE);

                txt_title_1.setVisibility(v.VISIBLE);
                txt_title_2.setVisibility(v.VISIBLE);
                layout_feedback.setVisibility(v.VISIBLE);

                img_bad.setImageResource(R.drawable.bad);
                img_good.setImageResource(R.drawable.good);
                img_excellent.setImageResource(R.drawable.excellent_2);
                // Any rating other than 0 or 1, here 2, makes the feedback button open the
                // package's web page.
                rating = 2;

                txt_title_1.setText(context.getResources().getString(R.string.thank_you));
                txt_title_2.setText(context.getResources().getString(R.string.content_thank_you));

                img_feedback.setImageResource(R.drawable.ic_rate_feedback);
                txt_feedback.setText(context.getResources().getString(R.string.give_5_stars));
                // This runs on every tap of the tile, restarting the star animations with new
                // instances each time.
                animateStars(context, dialog);
            }
        });

        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without storing anything in AppPreferences.
                dialog.dismiss();
            }
        });

        layout_feedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRateGood;
                // The branch decides both the action and the stored flag: 0 gives false, while 1
                // and any other value give true.
                if (rating == 0) {
                    sendReportEmail(context, context.getResources().getString(R.string.report_error));
                    isRateGood = false;
                } else if (rating == 1) {
                    sendSuggestionEmail(context, context.getResources().getString(R.string.give_suggestion));
                    isRateGood = true;
                } else {
                    // The address is a fixed base with this app's package name appended.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://files.example/folder/sample/" + context.getPackageName()));
                    context.startActivity(goToMarket);
                    isRateGood = true;
                }
                // On the two email paths the flag is saved even when the email intent fails,
                // because those failures are caught inside the helpers.
                AppPreferences appPreferences = AppPreferences.getInstance(context);
                appPreferences.putBoolean("RATE_GOOD_EXCELLENT", isRateGood);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private static void sendReportEmail(Context context, String textTitle) {
        try {
            Intent intentEmail = new Intent(Intent.ACTION_SEND);
            intentEmail.putExtra(Intent.EXTRA_EMAIL, BannerData.supportEmail);
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, textTitle);
            intentEmail.setType("message/rfc822");
            // setPackage limits the intent to one mail app package; if that app is missing,
            // startActivity throws ActivityNotFoundException, which the catch turns into an error
            // toast.
            intentEmail.setPackage("com.google.android.gm");
            String intro1 = context.getString(R.string.sorry_experience) + "\n\n";
            String intro2 = context.getString(R.string.write_problem) + "\n\n";
            String intro3 = context.getString(R.string.my_problem);
            // The body is three localized strings joined with blank lines between them.
            intentEmail.putExtra(Intent.EXTRA_TEXT, intro1 + intro2 + intro3);
            context.startActivity(intentEmail);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private static void sendSuggestionEmail(final Context context, String title) {
        try {
            Intent intentEmail = new Intent(Intent.ACTION_SEND);
            intentEmail.putExtra(Intent.EXTRA_EMAIL, BannerData.supportEmail);
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, title);
            intentEmail.setType("message/rfc822");
            intentEmail.setPackage("com.google.android.gm");
            String intro1 = context.getString(R.string.hi_thank_you) + "\n\n";
            String intro3 = context.getString(R.string.problem_suggestions_rate);
            // Builds the same intent as sendReportEmail, but with a two-paragraph body.
            intentEmail.putExtra(Intent.EXTRA_TEXT, intro1 + intro3);
            context.startActivity(intentEmail);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Animates two rows of five stars, a border image and a yellow image at each position, so they
     * appear one after another.
     */
    private static void animateStars(Context context, Dialog dialog) {
        Animation out_star = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation out_star_2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation out_star_3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation out_star_4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation out_star_5 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation yellow_star = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation yellow_star_2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation yellow_star_3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation yellow_star_4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation yellow_star_5 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        ImageView img_stars1 = dialog.findViewById(R.id.img_stars1);
        ImageView img_stars2 = dialog.findViewById(R.id.img_stars2);
        ImageView img_stars3 = dialog.findViewById(R.id.img_stars3);
        ImageView img_stars4 = dialog.findViewById(R.id.img_stars4);
        ImageView img_stars5 = dialog.findViewById(R.id.img_stars5);
        ImageView img_stars_1 = dialog.findViewById(R.id.img_stars_1);
        ImageView img_stars_2 = dialog.findViewById(R.id.img_stars_2);
        ImageView img_stars_3 = dialog.findViewById(R.id.img_stars_3);
        ImageView img_stars_4 = dialog.findViewById(R.id.img_stars_4);
        ImageView img_stars_5 = dialog.findViewById(R.id.img_stars_5);

        String STAR_OUT_START_OFFSET_200 = "200";
        String STAR_OUT_START_OFFSET_400 = "400";
        String STAR_OUT_START_OFFSET_600 = "600";
        String STAR_OUT_START_OFFSET_800 = "800";
        // Each view gets its own Animation instance because the start offset belongs to the
        // Animation object; one shared instance would give every star the same delay.
        out_star = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        out_star_2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        out_star_3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        out_star_4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        yellow_star = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        yellow_star_2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        yellow_star_3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        yellow_star_4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        // setStartOffset takes milliseconds, so stars 2 to 5 start 200, 400, 600 and 800 ms after
        // the call, with the border and yellow images at each position in step.
        out_star.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_200));
        out_star_2.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_400));
        out_star_3.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_600));
        out_star_4.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_800));
        yellow_star.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_200));
        yellow_star_2.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_400));
        yellow_star_3.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_600));
        yellow_star_4.setStartOffset(Long.valueOf(STAR_OUT_START_OFFSET_800));
        img_stars2.startAnimation(out_star);
        img_stars3.startAnimation(out_star_2);
        img_stars4.startAnimation(out_star_3);
        img_stars5.startAnimation(out_star_4);
        img_stars_2.startAnimation(yellow_star);
        img_stars_3.startAnimation(yellow_star_2);
        img_stars_4.startAnimation(yellow_star_3);
        img_stars_5.startAnimation(yellow_star_4);


        // Star 1 needs fresh instances because out_star and yellow_star are already running on
        // star 2 with a 200 ms offset; the new ones keep the resource's own offset.
        out_star = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);

        yellow_star = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        img_stars1.startAnimation(out_star);
        img_stars_1.startAnimation(yellow_star);
    }
}
