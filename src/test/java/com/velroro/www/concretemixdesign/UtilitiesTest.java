/*
 * Tests the rating prompt on the calculation screen, the field bound check, a string list kept
 * under one preference key, InputFilterMinMax and EigenTimeManager. The rating tests share the
 * apprater preferences file: declining or asking to give feedback pushes launch_count back by 30
 * each time, rating stores an opt-out, and each resume counts a launch. Before each test the
 * rater's screen id in Keys is reset, because it is static and so lasts beyond one test.
 */
package com.velroro.www.concretemixdesign;

import static com.velroro.www.concretemixdesign.IsCodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velroro.www.concretemixdesign.engines.MixDesignEngine;
import com.velroro.www.concretemixdesign.utilities.EigenTimeManager;
import com.velroro.www.concretemixdesign.utilities.EigenUtilities;
import com.velroro.www.concretemixdesign.utilities.InputFilterMinMax;
import com.velroro.www.concretemixdesign.utilities.Keys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** AppRater, the input checks, the string-array prefs, InputFilterMinMax and the timer. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void resetRater() {
        // Without this, a screen id set in one test would carry into the next.
        Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;
    }

    /**
     * The fallback of 99 shows when the key has never been written.
     */
    private long launchCount() {
        return app.getSharedPreferences("apprater", 0).getLong("launch_count", 99);
    }

    @Test
    public void declinesPushTheNextPromptThirtyLaunchesLater() {
        // The calculation screen counts a launch on each resume.
        ActivityController<MixDesignEngine> controller = MixDesignEngineTest.launch();
        MixDesignEngine engine = controller.get();
        View card = engine.findViewById(R.id.card_app_rater);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Right after set-up the count reads 0 and the card is shown.
        assertEquals(0, launchCount());

        // The first No swaps in the feedback question and moves the count from 0 to −30. The
        // second No moves it to −60, leaves the screen id unchanged and starts the card's
        // slide-out.
        engine.findViewById(R.id.app_rater_no).performClick();
        assertEquals("Would you mind giving us some feedback?", text(engine, R.id.app_rater_text));
        assertEquals(-30, launchCount());
        engine.findViewById(R.id.app_rater_no).performClick();
        assertEquals(-60, launchCount());
        assertEquals(Keys.AR_MAIN_SCREEN, Keys.AR_SCREEN_ID);
        assertNotNull(card.getAnimation());   // slides out

        // Two launches short of zero: the next launch stays hidden, the one after shows the card.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", -2).commit();
        controller.pause().resume();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(-1, launchCount());
        controller.pause().resume();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(0, launchCount());
    }

    @Test
    public void contactOpensMailAndDelaysThePrompt() {
        MixDesignEngine engine = MixDesignEngineTest.design();
        engine.findViewById(R.id.app_rater_no).performClick();
        // No, then Yes on the feedback question, opens a mailto intent and hides the card; the
        // count stays at the −60 that the No presses leave.
        engine.findViewById(R.id.app_rater_yes).performClick();
        Intent mail = shadowOf(engine).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(-60, launchCount());
        assertEquals(View.GONE, engine.findViewById(R.id.card_app_rater).getVisibility());
    }

    @Test
    public void ratingFromALaunchStoresTheOptOutWhichStopsCounting() {
        ActivityController<MixDesignEngine> controller = MixDesignEngineTest.launch();
        MixDesignEngine engine = controller.get();
        // Two Yes presses from the first prompt open a web page intent and write dontshowagain.
        engine.findViewById(R.id.app_rater_yes).performClick();
        engine.findViewById(R.id.app_rater_yes).performClick();
        assertTrue(shadowOf(engine).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        // With the opt-out stored, a resume no longer counts: the count stays 0 and the card stays
        // hidden.
        controller.pause().resume();
        assertEquals(0, launchCount());
        assertEquals(View.GONE, engine.findViewById(R.id.card_app_rater).getVisibility());
    }

    @Test
    public void noNetworkHidesTheCard() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline, and the card does not show.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MixDesignEngine engine = MixDesignEngineTest.design();
        assertEquals(View.GONE, engine.findViewById(R.id.card_app_rater).getVisibility());
    }

    @Test
    public void boundsAreInclusiveAndEmptyOrBlankTextIsRefused() {
        // The themed context lets the Material layout resolve its styles; the edit text is added
        // by hand so getEditText finds it.
        TextInputLayout field = new TextInputLayout(new ContextThemeWrapper(app, R.style.AppTheme));
        field.addView(new TextInputEditText(field.getContext()));
        // Bounds are inclusive. Empty and blank text get the must-specify message, while a lone
        // dot or minus sign gets the range message.
        String[][] cases = {{"0.1", null}, {"0.5", null}, {"0.51", "Value should be between 0.1 and 0.5"},
                {"0.09", "Value should be between 0.1 and 0.5"}, {"", "You must specify a value."},
                {"   ", "You must specify a value."}, {".", "Value should be between 0.1 and 0.5"},
                {"-", "Value should be between 0.1 and 0.5"}};
        for (String[] c : cases) {
            field.getEditText().setText(c[0]);
            assertEquals("'" + c[0] + "'", c[1] == null, EigenUtilities.isValueInBounds(field, 0.1F, 0.5F));
            // The error is read only for failing cases; for passing ones the expected value is
            // simply null.
            assertEquals("'" + c[0] + "'", c[1], c[1] == null ? null : field.getError().toString());
        }
        // A passing value clears the error left by the failing cases before it.
        field.getEditText().setText("0.3");
        EigenUtilities.isValueInBounds(field, 0.1F, 0.5F);
        assertNull(field.getError());

        // An empty list counts as all true.
        assertTrue(EigenUtilities.areAllTrue(new ArrayList<>()));
        assertFalse(EigenUtilities.areAllTrue(new ArrayList<>(Arrays.asList(true, false, true))));
    }

    @Test
    public void stringArrayPrefsRoundTripAndAnEmptyListRemovesTheKey() {
        // The second entry holds a comma and quotes, and the round trip shows they come back
        // intact.
        EigenUtilities.setStringArrayPref(app, "urls", new ArrayList<>(Arrays.asList("Slab", "Beam, \"B1\"")));
        assertEquals(Arrays.asList("Slab", "Beam, \"B1\""), EigenUtilities.getStringArrayPref(app, "urls"));

        // Storing an empty list removes the key rather than storing an empty value.
        EigenUtilities.setStringArrayPref(app, "urls", new ArrayList<>());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.contains("urls"));
        assertTrue(EigenUtilities.getStringArrayPref(app, "urls").isEmpty());

        // Text that cannot be parsed reads back as an empty list, without an exception.
        prefs.edit().putString("urls", "not json").commit();
        assertTrue(EigenUtilities.getStringArrayPref(app, "urls").isEmpty());
    }

    @Test
    public void inputFilterChecksTheWholeTextInEitherBoundOrder() {
        // filter returns null to accept and an empty string to reject. The text checked is the
        // destination with the source spliced in, so 5 typed after 1 makes 15, which is above 10.
        InputFilterMinMax filter = new InputFilterMinMax(1, 10);
        assertNull(filter.filter("5", 0, 1, new android.text.SpannableString(""), 0, 0));
        assertEquals("", filter.filter("5", 0, 1, new android.text.SpannableString("1"), 1, 1));   // 15
        // String bounds given high first still form the range 1 to 10.
        InputFilterMinMax reversed = new InputFilterMinMax("10", "1");
        assertNull(reversed.filter("5", 0, 1, new android.text.SpannableString(""), 0, 0));
        assertEquals("", reversed.filter("11", 0, 2, new android.text.SpannableString(""), 0, 0));
        // Non-numeric input is rejected.
        assertEquals("", filter.filter("a", 0, 1, new android.text.SpannableString(""), 0, 0));
        // Typing before the text or over a selection checks the text that results: 19 and 3.
        InputFilterMinMax upToTwenty = new InputFilterMinMax(1, 20);
        assertNull(upToTwenty.filter("1", 0, 1, new android.text.SpannableString("9"), 0, 0));
        assertNull(upToTwenty.filter("3", 0, 1, new android.text.SpannableString("15"), 0, 2));
        // Below a minimum of 10, a first digit is kept so that the second can follow.
        assertNull(new InputFilterMinMax(10, 50).filter("2", 0, 1, new android.text.SpannableString(""), 0, 0));
    }

    @Test
    public void timerRunsOutSixtySecondsAfterItsStart() {
        // With no start time stored, the timer counts as run out.
        assertTrue(EigenTimeManager.checkTimer(app));
        EigenTimeManager.startTimer(app);
        // Just after it starts, it has not run out.
        assertFalse(EigenTimeManager.checkTimer(app));
        SharedPreferences counter = app.getSharedPreferences(Keys.LAUNCH_COUNTER, Context.MODE_PRIVATE);
        // The start time is kept in seconds. Writing it back 59 and then 62 seconds earlier falls
        // either side of the 60-second limit.
        long now = System.currentTimeMillis() / 1000;
        counter.edit().putLong(Keys.START_TIME, now - 59).commit();
        assertFalse(EigenTimeManager.checkTimer(app));
        counter.edit().putLong(Keys.START_TIME, now - 62).commit();
        assertTrue(EigenTimeManager.checkTimer(app));
    }
}
