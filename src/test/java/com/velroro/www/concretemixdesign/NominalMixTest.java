/*
 * Tests the nominal-mix input screen and ProportionDesignEngine, which takes a Bundle and returns
 * one. Before each test a fresh ActivityProportioning is set up and the main looper drained. The
 * play menu item first opens a dialog whose load-default button fills the fields. With valid
 * inputs, play then starts ActivityResult; with an out-of-range ratio it leaves an error on the
 * field and a dialog showing. The last test calls the engine directly with string values, with no
 * screen at all.
 */
package com.velroro.www.concretemixdesign;

import static com.velroro.www.concretemixdesign.IsCodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.velroro.www.concretemixdesign.activities.ActivityProportioning;
import com.velroro.www.concretemixdesign.activities.ActivityResult;
import com.velroro.www.concretemixdesign.engines.ProportionDesignEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The nominal mix screen and ProportionDesignEngine. */
@RunWith(RobolectricTestRunner.class)
public class NominalMixTest {
    /**
     * Kept as a field so inputsComeBackAfterReopening can pause, stop and destroy the first screen
     * before building a second.
     */
    private ActivityController<ActivityProportioning> controller;
    private ActivityProportioning screen;

    @Before
    public void startScreen() {
        controller = Robolectric.buildActivity(ActivityProportioning.class).setup();
        screen = controller.get();
        // Runs any tasks queued on the main looper during set-up, so the fields hold settled
        // values before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextInputLayout field(int id) {
        return screen.findViewById(id);
    }

    private String value(int id) {
        return field(id).getEditText().getText().toString();
    }

    /**
     * The first play press must show a dialog, not start an activity, and assertTrue fails the
     * test if none is showing.
     */
    private void loadDefaults() {
        shadowOf(screen).clickMenuItem(R.id.play);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.load_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultsGiveTheNominalResult() {
        // Set-up alone starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        loadDefaults();
        int[] ids = {R.id.volume_of_concrete, R.id.cement_ratio, R.id.FA_ratio, R.id.CA_ratio, R.id.w_c_ratio,
                R.id.inc_in_dry_vol, R.id.density_cement, R.id.density_FA, R.id.density_CA, R.id.density_admix,
                R.id.extra_water_CA_percent, R.id.extra_water_FA_percent, R.id.reduce_water_CA_percent};
        // Default strings in the same order as ids, matched index by index.
        String[] defaults = {"1", "1", "3", "6", "0.5", "50", "1470", "1350", "1300", "1145", "1", "0.5", "0"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(defaults[i], value(ids[i]));
        }

        // With the defaults filled in, play passes the checks and queues an intent, which is
        // replayed into a newly built ActivityResult.
        shadowOf(screen).clickMenuItem(R.id.play);
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Dry volume 1.5 m3 over 10 parts: cement 0.15 * 1470 = 220.5 (half-even 220); FA
        // 0.45 * 1350 = 607.5, whose double product lies just below the half (607); CA 0.9 * 1300
        // = 1170; water 0.5 * 220.5 + 1 % of 1170 + 0.5 % of 607.5 = 124.99.
        assertEquals("220", text(result, R.id.result_cement));
        assertEquals("607", text(result, R.id.result_fa));
        assertEquals("1170", text(result, R.id.result_ca));
        // 124.99 rounds to 125 at whole numbers.
        assertEquals("125", text(result, R.id.result_water));
        assertEquals("0.00", text(result, R.id.result_admix));
        assertEquals("1.00 : 3.00 : 6.00", text(result, R.id.result_proportion));
        // 1 + 3 + 6 = 10 parts, and 1 m³ × 1.5 for the 50 % increase gives 1.50 m³.
        assertTrue(text(result, R.id.result_basis).contains("1.50 m³, 10.00 parts"));
    }

    @Test
    public void gradePresetsLockTheRatiosAndCustomUnlocksThem() {
        // Five grades. Index 1 is expected to fill 1:2:4 and disable the ratio fields, and index 4
        // to enable them again.
        Spinner grade = screen.findViewById(R.id.grade_designation_spinner);
        assertEquals(5, grade.getCount());
        // Before any selection the coarse ratio reads 6, as in the default 1:3:6.
        assertEquals("6", value(R.id.CA_ratio));
        grade.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 2 4", value(R.id.cement_ratio) + " " + value(R.id.FA_ratio) + " " + value(R.id.CA_ratio));
        assertFalse(field(R.id.FA_ratio).isEnabled());
        grade.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field(R.id.FA_ratio).isEnabled());
        assertTrue(field(R.id.cement_ratio).isEnabled());
    }

    @Test
    public void waterCementRatioAboveHalfIsRefused() {
        loadDefaults();
        // 0.6 is above the 0.5 upper bound named in the error.
        field(R.id.w_c_ratio).getEditText().setText("0.6");
        shadowOf(screen).clickMenuItem(R.id.play);
        assertEquals("Value should be between 0.1 and 0.5", field(R.id.w_c_ratio).getError());
        // The dialog stays open and no result activity is queued.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void inputsComeBackAfterReopening() {
        loadDefaults();
        field(R.id.density_CA).getEditText().setText("1450");
        ((Spinner) screen.findViewById(R.id.admixture_spinner)).setSelection(1);
        // The second screen is built without a saved-instance bundle, so the edited density, the
        // loaded ratio and the spinner choice must come from storage that outlives the destroyed
        // activity.
        controller.pause().stop().destroy();

        screen = Robolectric.buildActivity(ActivityProportioning.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1450", value(R.id.density_CA));
        assertEquals("0.5", value(R.id.w_c_ratio));
        // Index 1 of the admixture spinner is expected to read Water Reducer.
        assertEquals("Water Reducer", ((Spinner) screen.findViewById(R.id.admixture_spinner)).getSelectedItem());
    }

    @Test
    public void engineAddsAdmixtureAndTakesSurfaceMoistureOffTheWater() {
        Bundle input = new Bundle();
        // Every value is a string under the key the engine reads; the two reduce-water percentages
        // act here as surface moisture added to the aggregate.
        String[][] values = {{"volume_of_concrete", "2"}, {"cement_ratio", "1"}, {"FA_ratio", "2"}, {"CA_ratio", "4"},
                {"w_c_ratio", "0.5"}, {"inc_in_dry_vol", "54"}, {"admix_vol", "2"}, {"density_cement", "1440"},
                {"density_FA", "1600"}, {"density_CA", "1500"}, {"density_admix", "1145"},
                {"extra_water_CA_percent", "0"}, {"extra_water_FA_percent", "0"},
                {"reduce_water_CA_percent", "2"}, {"reduce_water_FA_percent", "4"}, {"admixture", "Water Reducer"}};
        for (String[] v : values) {
            input.putString(v[0], v[1]);
        }
        // design works from the bundle alone, with no activity.
        Bundle out = new ProportionDesignEngine(input).design();
        // Dry volume 2 * 1.54 = 3.08 m3 over 7 parts = 0.44 m3 a part. Cement 0.44 * 1440 = 633.6;
        // admixture 2 % of it = 12.67. FA 0.88 * 1600 = 1408 plus 4 % = 1464.32; CA 1.76 * 1500
        // = 2640 plus 2 % = 2692.8. Water 316.8 - 56.32 - 52.8 = 207.68.
        assertEquals("634", out.getString("mixProportionCement"));
        assertEquals("12.67", out.getString("mixProportionAdmix"));
        assertEquals("1464", out.getString("mixProportionFA"));
        assertEquals("2693", out.getString("mixProportionCA"));
        // 316.8 is 0.5 × 633.6; 56.32 is 4 % of 1408 and 52.8 is 2 % of 2640.
        assertEquals("208", out.getString("mixProportionWater"));
        assertEquals("3.08", out.getString("dry_volume"));
        assertEquals("7.00", out.getString("total_ratio"));

        // The same bundle with admixture None gives an admixture of 0.00, even though admix_vol is
        // still 2.
        input.putString("admixture", "None");
        assertEquals("0.00", new ProportionDesignEngine(input).design().getString("mixProportionAdmix"));
    }
}
