/*
 * Robolectric tests of the IS Code screen, ActivityMain, driven as a user would drive it: menu
 * items through the shadow's clickMenuItem, dialogs taken from ShadowDialog, and started
 * activities taken from the shadow and built in turn. startScreen resets the static Keys values
 * and builds a fresh screen. loadDefaults and chooseRccM25 bring it to a complete RCC M25 input
 * set that later steps change. The select and text helpers are static so HomeTest can reuse them.
 */
package com.velroro.www.concretemixdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.velroro.www.concretemixdesign.activities.ActivityDescription;
import com.velroro.www.concretemixdesign.activities.ActivityMain;
import com.velroro.www.concretemixdesign.activities.ActivityProportioning;
import com.velroro.www.concretemixdesign.activities.ActivityResult;
import com.velroro.www.concretemixdesign.engines.MixDesignEngine;
import com.velroro.www.concretemixdesign.utilities.EigenUtilities;
import com.velroro.www.concretemixdesign.utilities.GoogleAnalyticsTracker;
import com.velroro.www.concretemixdesign.utilities.Keys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The IS Code screen, driven through its menu, dialogs and views. */
@RunWith(RobolectricTestRunner.class)
public class IsCodeTest {
    private ActivityController<ActivityMain> controller;
    private ActivityMain main;

    @Before
    public void startScreen() {
        // Keys holds process-wide state that would otherwise carry over between tests.
        Keys.IS_FIRST_LAUNCH = true;
        // After a confirmed run, GRADE holds the grade that was sent on, as
        // changingOnlyTheGradeAsksToConfirm checks. Blanking both values keeps one test's run from
        // shaping the next.
        Keys.GRADE = "";
        Keys.W_C_RATIO = "";
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
    }

    /**
     * Matches on each item's toString and selects the first equal one. A label missing from the
     * adapter throws an AssertionError naming it, so a renamed option fails loudly instead of
     * leaving the old selection in place.
     */
    static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Works on any activity; an id that is absent or not a TextView fails with an exception.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * With the fields still empty, play opens the check dialog, whose load default button fills
     * them.
     */
    private void loadDefaults() {
        shadowOf(main).clickMenuItem(R.id.play);
        ShadowDialog.getLatestDialog().findViewById(R.id.load_default).performClick();
    }

    /** RCC M25, Mild, 20 mm, 75 mm slump, w/c 0.45, Good, not pumped, Zone2, Angular, no admixture. */
    static void chooseRccM25(ActivityMain main) {
        select(main.typeOfConcreteSpinner, "RCC");
        select(main.gradeDesignationSpinner, "M25");
        select(main.exposureConditionSpinner, "Mild");
        select(main.nominalSizeOfAggregateSpinner, "20 mm");
        select(main.slumpSpinner, "75 mm");
        select(main.waterCementRatioSpinner, "0.45");
        select(main.degreeOfSupervisionSpinner, "Good");
        select(main.placementSpinner, "Manual");
        select(main.fineAggregateSieveSpinner, "Zone2");
        select(main.coarseAggregateSieveSpinner, "Angular");
        select(main.admixtureSpinner, "None");
    }

    @Test
    public void emptyFieldsShowCheckDialogAndLoadDefaultFillsThem() {
        // Confirms the manifest's application class is in use and pins the sizes of the option
        // lists that select searches.
        assertTrue(main.getApplication() instanceof GoogleAnalyticsTracker);
        assertEquals(2, main.typeOfConcreteSpinner.getCount());
        assertEquals(4, main.coarseAggregateSieveSpinner.getCount());

        shadowOf(main).clickMenuItem(R.id.play);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each empty field gets the same error text, and nothing is started while the dialog
        // shows.
        assertEquals("You must specify a value.", main.sgOfCementET.getError());
        assertEquals("You must specify a value.", main.admixtureReductionET.getError());
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.load_default).performClick();
        assertFalse(dialog.isShowing());
        TextInputLayout[] fields = {main.admixET, main.admixtureReductionET, main.standardDeviation,
                main.sgFineAggregateET, main.sgCoarseAggregateET, main.sgOfCementET, main.sgOfAdmixET,
                main.waOfFineAggregateET, main.waOfCoarseAggregateET, main.fsmOfCoarseAggregateET, main.fsmOfFineAggregateET};
        // Parallel to fields, index by index: admixture 2, reduction 10, and so on to the two
        // fineness zeros.
        String[] defaults = {"2", "10", "2", "2.74", "2.74", "3.15", "1.145", "1", "0.5", "0", "0"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(defaults[i], fields[i].getEditText().getText().toString());
        }
        // A field out of its bounds keeps the screen from starting anything.
        main.sgOfCementET.getEditText().setText("4.5");
        shadowOf(main).clickMenuItem(R.id.play);
        // The message gives cement gravity's range, 2.0 to 4.0, which 4.5 exceeds.
        assertEquals("Value should be between 2.0 and 4.0", main.sgOfCementET.getError());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void standardDeviationSwitchEnablesAndRecoloursTheField() {
        Switch sdSwitch = main.findViewById(R.id.standard_deviation_switch);
        TextView line = main.findViewById(R.id.line_SD_2);
        int gray = main.getResources().getColor(R.color.text_gray);
        // The switch is off by default, so the field is disabled and its label is gray.
        assertFalse(main.standardDeviation.isEnabled());
        assertEquals(gray, line.getCurrentTextColor());

        // Checking the switch fires its listener, which enables the field and turns its text to
        // the theme colour and the label to black.
        sdSwitch.setChecked(true);
        assertTrue(main.standardDeviation.isEnabled());
        assertEquals(main.getResources().getColor(R.color.mainTheme), main.standardDeviation.getEditText().getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.black), line.getCurrentTextColor());

        // With the switch on, the field's value goes to the engine instead of "assume". The
        // calculations item shows the steps and forwards nowhere.
        loadDefaults();
        main.standardDeviation.getEditText().setText("6");
        shadowOf(main).clickMenuItem(R.id.calculations);
        MixDesignEngine engine = Robolectric.buildActivity(MixDesignEngine.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The entered 6 reaches the engine and is shown with two decimals.
        assertEquals("6.00", text(engine, R.id.sd));
        assertNull(shadowOf(engine).getNextStartedActivity());
    }

    @Test
    public void designGoesThroughCalculationToResult() {
        loadDefaults();
        chooseRccM25(main);
        shadowOf(main).clickMenuItem(R.id.play);
        Intent toEngine = shadowOf(main).getNextStartedActivity();
        assertEquals(MixDesignEngine.class.getName(), toEngine.getComponent().getClassName());

        // The controller is kept so the calculation screen can be recreated at the end.
        ActivityController<MixDesignEngine> engineController = Robolectric.buildActivity(MixDesignEngine.class, toEngine).setup();
        MixDesignEngine engine = engineController.get();
        // Assumed s = 4.0 (grade 25, Good): 25 + 1.65 * 4 = 31.60. Water 186 + 3 % for 25 mm above
        // 50 mm = 191.58; cement 191.58 / 0.45 = 425.73, above the RCC Mild minimum of 300.
        assertEquals("31.60", text(engine, R.id.ts));
        assertEquals("0.55", text(engine, R.id.mwcr));
        assertEquals("191.58", text(engine, R.id.wcfrs));
        assertEquals("425.73", text(engine, R.id.acc));
        // Coarse volume 0.60 + 0.02 (Zone2) + 0.01 (w/c 0.45) = 0.63.
        assertEquals("0.63", text(engine, R.id.vca));
        // Fine aggregate takes what coarse leaves: 1 - 0.63 = 0.37.
        assertEquals("0.37", text(engine, R.id.vfa));
        // All in aggregate 1 - 425.73 / 3.15 / 1000 - 0.19158 = 0.6733 m3.
        assertEquals("0.67", text(engine, R.id.voa));
        // The calculation screen shows the rating card once a design completes.
        assertEquals(android.view.View.VISIBLE, engine.findViewById(R.id.card_app_rater).getVisibility());

        // The engine's started intent carries the design extras and builds ActivityResult.
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class,
                shadowOf(engine).getNextStartedActivity()).setup().get();
        // CA 0.6733 * 0.63 * 2740 = 1162.2 less 0.5 % absorption = 1156; FA 0.6733 * 0.37 * 2740
        // = 682.6 less 1 % = 676; water 191.58 + 5.81 + 6.83 = 204.
        assertEquals("426", text(result, R.id.result_cement));
        assertEquals("204", text(result, R.id.result_water));
        assertEquals("676", text(result, R.id.result_fa));
        assertEquals("1156", text(result, R.id.result_ca));
        // With "None" chosen as admixture the quantity is zero, shown with two decimals.
        assertEquals("0.00", text(result, R.id.result_admix));
        // Volume shares of the aggregate per volume of cement: 0.37 * 0.6733 / 0.13515 = 1.84,
        // 0.63 * 0.6733 / 0.13515 = 3.14.
        assertEquals("1 : 1.84 : 3.14", text(result, R.id.result_proportion));

        // Recreating the calculation screen, e.g. after a rotation, starts no second result.
        engineController.recreate();
        assertNull(shadowOf(engineController.get()).getNextStartedActivity());
    }

    @Test
    public void gradeMustSuitTypeAndExposure() {
        loadDefaults();
        chooseRccM25(main);
        // Each row holds type, grade, exposure and the expected toast. The exposure message ends
        // in a space, which the equality check requires.
        String[][] refused = {
                // type, grade, exposure, toast
                {"RCC", "M15", "Mild", "Grade of concrete not suitable for exposure condition. "},
                {"RCC", "M25", "Severe", "Grade of concrete not suitable for exposure condition. "},
                {"PCC", "M30", "Mild", "Grade of concrete not suitable for PCC."},
                {"PCC", "M20", "Extreme", "Grade of concrete not suitable for exposure condition. "}};
        for (String[] c : refused) {
            select(main.typeOfConcreteSpinner, c[0]);
            select(main.gradeDesignationSpinner, c[1]);
            select(main.exposureConditionSpinner, c[2]);
            shadowOf(main).clickMenuItem(R.id.play);
            // The grade and exposure form the assertion message, so a failure names its row.
            assertEquals(c[1] + " " + c[2], c[3], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // A grade equal to the limit passes: RCC Severe needs 30, PCC Extreme 25.
        String[][] accepted = {{"RCC", "M30", "Severe"}, {"PCC", "M25", "Extreme"}};
        for (String[] c : accepted) {
            // Set again before each accepted row, as startScreen does, so each row runs like the
            // screen's first. After a started run, a changed grade with the same w/c ratio
            // otherwise brings up the confirmation seen in changingOnlyTheGradeAsksToConfirm.
            Keys.IS_FIRST_LAUNCH = true;
            select(main.typeOfConcreteSpinner, c[0]);
            select(main.gradeDesignationSpinner, c[1]);
            select(main.exposureConditionSpinner, c[2]);
            shadowOf(main).clickMenuItem(R.id.play);
            assertNotNull(c[1] + " " + c[2], shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void changingOnlyTheGradeAsksToConfirm() {
        loadDefaults();
        chooseRccM25(main);
        // The first run starts the engine without any question.
        shadowOf(main).clickMenuItem(R.id.play);
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // Only the grade changes while the w/c ratio stays 0.45, so play now asks first.
        select(main.gradeDesignationSpinner, "M30");
        shadowOf(main).clickMenuItem(R.id.play);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are delivered through a handler message, so the looper is idled
        // before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Play asks again, and confirming starts the engine and records M30 in Keys.GRADE.
        shadowOf(main).clickMenuItem(R.id.play);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertEquals("M30", Keys.GRADE);

        // Grade and w/c ratio changed together: no question.
        Dialog before = ShadowDialog.getLatestDialog();
        select(main.gradeDesignationSpinner, "M35");
        select(main.waterCementRatioSpinner, "0.40");
        shadowOf(main).clickMenuItem(R.id.play);
        assertNotNull(shadowOf(main).getNextStartedActivity());
        // The latest dialog is the same object as before, so no new confirmation was shown.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachLabelOpensItsHelpText() {
        // Each label id pairs with the entry at the same position in indexes. line13a and line13b
        // both open article 10, and ids such as line9 are not in the list.
        int[] labels = {R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6, R.id.line7,
                R.id.line8, R.id.line10, R.id.line11, R.id.line13a, R.id.line13b, R.id.line16, R.id.line17,
                R.id.line18, R.id.line19, R.id.line20, R.id.line21};
        int[] indexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 11, 12, 13, 14, 15, 16};
        String[] headings = main.getResources().getStringArray(R.array.description_heading);
        String[] texts = main.getResources().getStringArray(R.array.description_text);
        // Both arrays have 17 entries, matching the 17 distinct indexes used.
        assertEquals(17, headings.length);
        assertEquals(17, texts.length);
        for (int i = 0; i < labels.length; i++) {
            main.findViewById(labels[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            ActivityDescription description = Robolectric.buildActivity(ActivityDescription.class, intent).setup().get();
            // The description screen must show both the heading and the text for the index its
            // label sends.
            assertEquals(headings[indexes[i]], description.getSupportActionBar().getTitle());
            assertEquals(texts[indexes[i]], text(description, R.id.description_text));
        }
    }

    @Test
    public void savingTwiceUnderOneNameIsRefused() {
        loadDefaults();
        chooseRccM25(main);
        shadowOf(main).clickMenuItem(R.id.saveProject);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save dialog offers the grade as the title. Its description joins the eleven choices
        // with commas, followed by the admixture dose and reduction.
        assertEquals("M25", ((TextView) dialog.findViewById(R.id.titleET)).getText().toString());
        assertEquals("RCC,M25,Angular,75 mm,0.45,Mild,Manual,Good,Zone2,20 mm,None,2,10",
                ((TextView) dialog.findViewById(R.id.descriptionET)).getText().toString());
        dialog.findViewById(R.id.save).performClick();
        assertFalse(dialog.isShowing());
        // Saving adds the title to the "urls" list and writes a preferences file under that name.
        assertEquals("[M25]", EigenUtilities.getStringArrayPref(main, "urls").toString());
        SharedPreferences project = main.getSharedPreferences("M25", 0);
        // Spinners are stored by position, not label; text fields are stored as strings.
        assertEquals(3, project.getInt("gradeDesignation", -1));
        assertEquals("3.15", project.getString("sgOfCementST", null));

        main.sgOfCementET.getEditText().setText("3.1");
        shadowOf(main).clickMenuItem(R.id.saveProject);
        Dialog second = ShadowDialog.getLatestDialog();
        // The same title again is refused with a toast and the dialog stays open. The list keeps
        // one entry, and the stored 3.15 is not replaced by 3.1.
        second.findViewById(R.id.save).performClick();
        assertEquals("File name already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isShowing());
        assertEquals("[M25]", EigenUtilities.getStringArrayPref(main, "urls").toString());
        assertEquals("3.15", project.getString("sgOfCementST", null));

        // A path separator cannot name a preferences file: refused like a duplicate.
        ((TextView) second.findViewById(R.id.titleET)).setText("M25/B1");
        second.findViewById(R.id.save).performClick();
        // The slash check gives its own message, and the list is still unchanged.
        assertEquals("File name cannot contain '/'.", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isShowing());
        assertEquals("[M25]", EigenUtilities.getStringArrayPref(main, "urls").toString());
    }

    @Test
    public void inputsAreKeptAcrossPauseAndResume() {
        loadDefaults();
        chooseRccM25(main);
        main.sgFineAggregateET.getEditText().setText("2.65");
        ((Switch) main.findViewById(R.id.standard_deviation_switch)).setChecked(true);
        // The screen is torn down completely. A fresh instance built without extras restores the
        // last spinner choices, text and switch, and the switch re-enables its field.
        controller.pause().stop().destroy();

        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals("M25", again.gradeDesignationSpinner.getSelectedItem());
        assertEquals("Zone2", again.fineAggregateSieveSpinner.getSelectedItem());
        assertEquals("2.65", again.sgFineAggregateET.getEditText().getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.standard_deviation_switch)).isChecked());
        assertTrue(again.standardDeviation.isEnabled());
    }

    @Test
    public void drawerMovesToNominalMixAndBack() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer marks the screen it sits on.
        assertTrue(drawer.getMenu().findItem(R.id.nav_is).isChecked());
        // Choosing the other calculator starts it and finishes this one.
        drawer.getMenu().performIdentifierAction(R.id.nav_proportioning, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityProportioning.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ActivityProportioning nominal = Robolectric.buildActivity(ActivityProportioning.class, intent).setup().get();
        NavigationView nominalDrawer = nominal.findViewById(R.id.nav_view);
        // The nominal screen marks its own item, and choosing IS Code leads back to ActivityMain.
        assertTrue(nominalDrawer.getMenu().findItem(R.id.nav_proportioning).isChecked());
        nominalDrawer.getMenu().performIdentifierAction(R.id.nav_is, 0);
        assertEquals(ActivityMain.class.getName(), shadowOf(nominal).getNextStartedActivity().getComponent().getClassName());
    }
}
