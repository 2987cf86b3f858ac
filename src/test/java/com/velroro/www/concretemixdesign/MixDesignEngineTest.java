/*
 * Drives MixDesignEngine under Robolectric with intent extras. launch lays a fixed base set of
 * string extras and then the caller's key/value pairs on top, so a repeated key replaces the base
 * value; design returns the set-up activity. Each test reads computed values from the screen's
 * text views through IsCodeTest.text and compares them with strings at two decimals or whole
 * numbers. The worked figures in the comments trace each expected string from the base case.
 */
package com.velroro.www.concretemixdesign;

import static com.velroro.www.concretemixdesign.IsCodeTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velroro.www.concretemixdesign.engines.MixDesignEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The design rules, fed the extras that ActivityMain sends. The base case is RCC M25, Mild,
 * 20 mm, 75 mm slump, w/c 0.45, Good, Manual, Zone2, Angular, no admixture, s.g. 2.74 / 3.15.
 */
@RunWith(RobolectricTestRunner.class)
public class MixDesignEngineTest {
    /**
     * Shorthand for callers that need only the finished activity; UtilitiesTest uses it too.
     */
    static MixDesignEngine design(String... changes) {
        return launch(changes).get();
    }

    /**
     * changes must hold an even number of strings, read as key, value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException at pairs[i + 1]. Every value goes in as a string, numbers
     * included.
     */
    static ActivityController<MixDesignEngine> launch(String... changes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixDesignEngine.class);
        String[] base = {"typeOfConcrete", "RCC", "gradeDesignation", "M25", "nominalSizeOfAggregate", "20 mm",
                "slump", "75 mm", "waterCementRatio", "0.45", "exposure", "Mild", "placement", "Manual",
                "degreeOfSupervision", "Good", "fineAggregateSieve", "Zone2", "coarseAggregateSieve", "Angular",
                "admixture", "None", "admixVolST", "2", "sgOfCaST", "2.74", "sgOfFaST", "2.74",
                "sgOfCementST", "3.15", "sgOfAdmixST", "1.145", "waOfCaST", "0", "waOfFaST", "0",
                "fsmOfCaST", "0", "fsmOfFaST", "0", "admixtureReduction", "10", "standardDeviation", "assume",
                "call", "calculation"};
        // Base first, changes second: putExtra overwrites an existing key, so a change wins over
        // its base entry.
        for (String[] pairs : new String[][]{base, changes}) {
            for (int i = 0; i < pairs.length; i += 2) {
                intent.putExtra(pairs[i], pairs[i + 1]);
            }
        }
        // The controller has already been through create, start and resume, and callers read
        // results from the views straight away.
        return Robolectric.buildActivity(MixDesignEngine.class, intent).setup();
    }

    /**
     * Each case is one change, then the expected standard deviation and target strength. The
     * change value doubles as the assertion message, and a null target skips that check. For M25
     * the target is 25 + 1.65 × s, so the assumed 4.00 gives 31.60 and a given 6 gives 34.90.
     */
    @Test
    public void standardDeviationIsAssumedByGradeAndSupervisionOrTakenAsGiven() {
        // {changes..., expected s, expected target strength}
        String[][] cases = {
                {"degreeOfSupervision", "Fair", "5.00", "33.25"},   // 4.0 + 1.0; 25 + 1.65 * 5
                {"gradeDesignation", "M15", "3.50", null},         // below 20
                {"gradeDesignation", "M40", "5.00", "48.25"},       // 30 and above
                {"standardDeviation", "6", "6.00", "34.90"},        // given
                {"standardDeviation", "", "4.00", "31.60"}};        // empty text is assumed too
        for (String[] c : cases) {
            MixDesignEngine engine = design(c[0], c[1]);
            assertEquals(c[1], c[2], text(engine, R.id.sd));
            if (c[3] != null) {
                assertEquals(c[1], c[3], text(engine, R.id.ts));
            }
        }
    }

    @Test
    public void exposureSetsTheRatioCapAndCementFloorByType() {
        MixDesignEngine pcc = design("typeOfConcrete", "PCC", "exposure", "Moderate", "waterCementRatio", "0.60");
        assertEquals("0.60", text(pcc, R.id.mwcr));
        assertEquals("0.60", text(pcc, R.id.awcr));
        assertEquals("240.00", text(pcc, R.id.mcc));

        // The base ratio of 0.45 comes back unchanged under Severe, and only the cement floor
        // rises, to 320.
        MixDesignEngine severe = design("exposure", "Severe");
        assertEquals("0.45", text(severe, R.id.awcr));
        assertEquals("320.00", text(severe, R.id.mcc));

        // RCC Extreme caps 0.45 at 0.40. With 25 mm slump and a 30 % water reducer the water is
        // 186 * 0.7 = 130.2 and the cement 325.5, so the floor of 360 is adopted.
        MixDesignEngine extreme = design("exposure", "Extreme", "slump", "25 mm", "admixture", "Water Reducer",
                "admixtureReduction", "30");
        // The capped 0.40 is shown as the adopted ratio even though the cement comes from 130.2 /
        // 0.40 = 325.5.
        assertEquals("0.40", text(extreme, R.id.awcr));
        assertEquals("325.50", text(extreme, R.id.cc));
        assertEquals("360.00", text(extreme, R.id.acc));
    }

    @Test
    public void aggregateTypeAndSizeSetWaterCementAndCoarseVolume() {
        // With 10 mm rounded gravel the expected water falls by 25 from 208, and the cement floor
        // is 40 above 300.
        MixDesignEngine small = design("nominalSizeOfAggregate", "10 mm", "coarseAggregateSieve", "Rounded Gravel",
                "fineAggregateSieve", "Zone1");
        assertEquals("183.00", text(small, R.id.mwc));      // 208 - 25
        assertEquals("40.00", text(small, R.id.cfas));
        assertEquals("340.00", text(small, R.id.mcc));      // 300 + 40
        assertEquals("0.44", text(small, R.id.voca));

        MixDesignEngine large = design("nominalSizeOfAggregate", "40 mm", "coarseAggregateSieve", "Sub-Angular",
                "fineAggregateSieve", "Zone4");
        assertEquals("155.00", text(large, R.id.mwc));      // 165 - 10
        assertEquals("270.00", text(large, R.id.mcc));      // 300 - 30
        assertEquals("0.75", text(large, R.id.voca));       // 0.69 + 3 * 0.02

        // 20 mm gravel alone: the base 20 mm angular water is 186 (see the slump test), so 166
        // means 20 less.
        assertEquals("166.00", text(design("coarseAggregateSieve", "Gravel"), R.id.mwc));
    }

    /**
     * Slump of 50 mm or less adds nothing, so 25 mm keeps 186. At 150 mm there are four 25 mm
     * steps above 50, 4 × 3 % = 12 %, and 186 × 1.12 = 208.32.
     */
    @Test
    public void slumpAddsThreePercentPer25mmAboveFiftyOnly() {
        assertEquals("186.00", text(design("slump", "25 mm"), R.id.wcfrs));
        assertEquals("208.32", text(design("slump", "150 mm"), R.id.wcfrs));   // 186 * 1.12
    }

    @Test
    public void waterReducerCutsWaterAndAddsAdmixture() {
        // 100 mm is two steps above 50, so 186 × 1.06 = 197.16 before the 20 % cut.
        MixDesignEngine engine = design("slump", "100 mm", "admixture", "Water Reducer", "admixtureReduction", "20");
        // 197.16 * 0.8 = 157.73; cement 157.728 / 0.45 = 350.51; admixture 2 % of it = 7.01 kg,
        // 7.01 / 1.145 / 1000 = 0.0061 m3.
        assertEquals("20.00", text(engine, R.id.re));
        assertEquals("157.73", text(engine, R.id.awc));
        assertEquals("350.51", text(engine, R.id.acc));
        assertEquals("7.01", text(engine, R.id.che));
        // The admixture volume of 0.0061 m³ prints as 0.01 at two decimals.
        assertEquals("0.01", text(engine, R.id.vocadm));
    }

    @Test
    public void pumpingTakesTenPercentOffTheCoarseVolume() {
        MixDesignEngine engine = design("placement", "Pump");
        // The base coarse volume of 0.63 loses 10 %: 0.567 shows as 0.57, and the fine share 1 −
        // 0.567 = 0.433 shows as 0.43.
        assertEquals("10.00", text(engine, R.id.bop));
        assertEquals("0.57", text(engine, R.id.vca));       // 0.63 * 0.9
        assertEquals("0.43", text(engine, R.id.vfa));
    }

    @Test
    public void absorptionAndSurfaceMoistureMoveWaterBetweenMixAndAggregate() {
        // Aggregate 0.67327 m3: CA 0.67327 * 0.63 * 2740 = 1162.19, FA * 0.37 = 682.56.
        MixDesignEngine wet = design("fsmOfCaST", "1", "fsmOfFaST", "2");
        assertEquals("11.62", text(wet, R.id.sca));
        assertEquals("13.65", text(wet, R.id.sfa));
        assertEquals("166", text(wet, R.id.wat));           // 191.58 - 11.62 - 13.65
        assertEquals("1174", text(wet, R.id.coa));
        assertEquals("696", text(wet, R.id.fin));
        // The cement here is 191.58 / 0.45 = 425.73.
        assertEquals("0.39", text(wet, R.id.wate));         // 166.31 / 425.73

        // Absorption works the other way: the water the aggregate takes up is added to the mix and
        // taken off the masses. 1162.19 − 11.62 = 1150.57 shows as 1151, and 682.56 − 13.65 =
        // 668.91 as 669.
        MixDesignEngine dry = design("waOfCaST", "1", "waOfFaST", "2");
        assertEquals("11.62", text(dry, R.id.aca));
        assertEquals("217", text(dry, R.id.wat));           // 191.58 + 11.62 + 13.65
        assertEquals("1151", text(dry, R.id.coa));
        assertEquals("669", text(dry, R.id.fin));
    }
}
