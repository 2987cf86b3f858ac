/*
 * Decides on each launch whether to show a rating card that sits in the layout, then steps that
 * card through a short three-step dialog. app_launched keeps a launch counter and a first-launch
 * time in the "apprater" preferences, and it calls loadRateCard when both thresholds are met.
 * loadRateCard fills in the card's texts. Only while a network is connected does it show the card
 * and wire the Yes and No buttons. The buttons switch on the static Keys.AR_SCREEN_ID, which holds
 * the current step across calls, so each launch resets it to the main step. Declining pushes the
 * stored counter negative through decrementLaunchCount, which delays the next prompt.
 */
package com.velroro.www.concretemixdesign.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velroro.www.concretemixdesign.R;

@SuppressWarnings("WeakerAccess")
public class AppRater {
    private final static String app_name = "Concrete Mix Design";
    private final static String app_link = "com.velroro.www.concretemixdesign";
    /**
     * With both thresholds at zero, the card is due on any launch whose stored counter plus one is
     * not negative. Only the negative values written by decrementLaunchCount hold it back.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    private final static int LAUNCHES_UNTIL_PROMPT = 0;
    /**
     * Subtracted for each decline. From a stored 0, one "No" leaves -30, so launches 1 to 29 raise
     * it to -1, and the 30th launch brings it to 0 and shows the card again.
     */
    private static final int DECREMENT_LAUNCHES = 30;

    public static void app_launched(Context mContext) {
        //card_app_rater card view setup
        final CardView rateCard = ((Activity) mContext).findViewById(R.id.card_app_rater);
        // Hidden first, so the card appears only when loadRateCard finds a network.
        rateCard.setVisibility(View.GONE);

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;

        // Set once the user chooses to rate; from then on no counter or date is written.
        if (prefs.getBoolean("dontshowagain", false)) {

            return;
        }

        SharedPreferences.Editor ed = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        ed.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time is stored yet, so the time is recorded only once.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            ed.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        //noinspection ConstantConditions
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                //show card_app_rater
                ed.putLong("launch_count", 0);
                loadRateCard(mContext, ed);

            }
        }

        // commit writes synchronously, so the counter is stored before any button can call
        // decrementLaunchCount, which reads it back.
        ed.commit();
    }

    /**
     * editor may be null; in that case, choosing to rate does not store dontshowagain.
     */
    public static void loadRateCard(final Context context, @Nullable final SharedPreferences.Editor editor)
    {
        final TextView appRaterText = ((Activity) context).findViewById(R.id.app_rater_text);
        final TextView appRaterYes = ((Activity) context).findViewById(R.id.app_rater_yes);
        final TextView appRaterNo = ((Activity) context).findViewById(R.id.app_rater_no);
        final CardView rateCard = ((Activity) context).findViewById(R.id.card_app_rater);


        appRaterText.setText("Are these calculations correct?");
        appRaterYes.setText("Yes");
        appRaterNo.setText("No");

        final Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // Hides the card only after the slide-out has finished; the No paths use this, while the
        // Yes paths hide the card at once.
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rateCard.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        if (isNetworkAvailable(context))
        {
            rateCard.setVisibility(View.VISIBLE);

            // Yes on the main step moves to the rating step. Yes on the rating step stores
            // dontshowagain and opens the app's Play Store page. Yes on the feedback step opens a
            // mail view and also delays the next prompt.
            appRaterYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (Keys.AR_SCREEN_ID) {
                        case Keys.AR_MAIN_SCREEN:
                            appRaterText.setText("Great! How about a rating on the app store, then?");
                            appRaterYes.setText("Rate Now!");
                            appRaterNo.setText("Later");
                            Keys.AR_SCREEN_ID = Keys.AR_RATING_SCREEN;
                            break;

                        case Keys.AR_RATING_SCREEN:
                            Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;
                            rateCard.setVisibility(View.GONE);
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }

                            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + app_link) );
                            context.startActivity(rate);
                            break;

                        case Keys.AR_FEEDBACK_SCREEN:
                            decrementLaunchCount(context);
                            Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;
                            rateCard.setVisibility(View.GONE);
                            Intent contact = new Intent();
                            contact.setAction(Intent.ACTION_VIEW);
                            contact.addCategory(Intent.CATEGORY_BROWSABLE);
                            contact.setData(Uri.parse("mailto:feedback@mixdesign.example?subject=" + app_name + " Feedback"));

                            context.startActivity(contact);
                            break;
                    }
                }
            });

            // Each No path subtracts another 30, so No followed by Later from a stored 0 leaves
            // -60, which holds the prompt back for 60 launches.
            appRaterNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (Keys.AR_SCREEN_ID) {
                        case Keys.AR_MAIN_SCREEN:
                            decrementLaunchCount(context);
                            appRaterText.setText("Would you mind giving us some feedback?");
                            appRaterYes.setText("Contact");
                            appRaterNo.setText("Later");
                            Keys.AR_SCREEN_ID = Keys.AR_FEEDBACK_SCREEN;
                            break;

                        case Keys.AR_FEEDBACK_SCREEN:
                            decrementLaunchCount(context);
                            Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;
                            rateCard.startAnimation(slideOut);
                            break;

                        case Keys.AR_RATING_SCREEN:
                            decrementLaunchCount(context);
                            Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;
                            rateCard.startAnimation(slideOut);
                            break;
                    }
                }
            });
        }

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private static boolean isNetworkAvailable(final Context context) {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();

    }

    /**
     * Reads the count from preferences rather than from the app_launched editor, so successive
     * declines keep lowering it below zero.
     */
    private static void decrementLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0) - DECREMENT_LAUNCHES;
        ed.putLong("launch_count", launch_count);

        ed.commit();
    }


}
