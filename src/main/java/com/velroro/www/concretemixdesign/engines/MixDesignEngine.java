/*
 * Works out a concrete mix design from the values passed in the launching Intent's extras and
 * shows every intermediate and final figure on one screen. onCreate sets up the toolbar, then runs
 * designEngine, which parses the extras and fills the Double fields step by step, and only then
 * runs setLayout, which formats those fields into the views. The fields are the only state the two
 * methods share, so the order matters: setLayout reads values that designEngine must already have
 * set. When launched with call "play", setLayout also passes the final masses and volume
 * proportions on to ActivityResult, once per fresh launch.
 */
package com.velroro.www.concretemixdesign.engines;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velroro.www.concretemixdesign.R;
import com.velroro.www.concretemixdesign.activities.ActivityResult;
import com.velroro.www.concretemixdesign.utilities.AppRater;

import java.text.DecimalFormat;

public class MixDesignEngine extends AppCompatActivity {

    /**
     * Fields that start with a value keep it when an exposure, coarse-aggregate type or
     * nominal-size input matches no case in designEngine; for example maxWaterCementRatio then
     * stays 0.4 and maximumWaterContent stays 0.0.
     */
    Double sdCorrection,standardDeviation,targetStrength,minCementContent=0.0,minGradeOfConcrete,maxWaterCementRatio=0.4,adoptedWaterCementRatio,maximumWaterContent=0.0;
    Double aggregateCorrection=0.0,waterContentForSlump,admixtureCorrection=0.0,cementContent,correctionForAggregateSize=0.0,adoptedCementContent,adoptedWaterContent;
    Double volOfCoarseAggregateTable=0.0,aggCorrectionBasedOnWCratio,aggCorrectionBasedOnPlacement,volOfCoarseAggregate=0.0,volOfFineAggregate,volOfConcrete;
    Double volOfCement,volOfWater,volOfAdmixture,volOfAggregate,massOfCA,massOfFA,addCorrectionToCA,addCorrectionToFA,subCorrectionToCA,subCorrectionToFA;
    Double mixProportionCement,mixProportionWater,mixProportionFA,mixProportionCA,mixProportionAdmix,mixProportionWCratio;

    SharedPreferences pref_premium;
    Boolean isAdsDisabled=false;
    boolean recreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screen recreated from saved state has already forwarded its result once.
        recreated = savedInstanceState != null;
        setContentView(R.layout.activity_calculation_is);

        Toolbar calToolbar = findViewById(R.id.toolbarCalculation);
        setSupportActionBar(calToolbar);
        getSupportActionBar().setTitle(R.string.design_cal);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // designEngine must run before setLayout, because the fields it fills start out null and
        // setLayout formats every one of them.
        designEngine();

        setLayout();
    }

    /**
     * Shows each computed field, with two decimals for most values and whole numbers for the
     * cement, water, fine and coarse masses, then may forward the summary to the result screen.
     */
    public void setLayout(){

        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df0 = new DecimalFormat("0");

        TextView tv7 = findViewById(R.id.sd);
        TextView tv12 = findViewById(R.id.ts);
        TextView tv13 = findViewById(R.id.mwcr);
        TextView tv14 = findViewById(R.id.awcr);
        TextView tv15 = findViewById(R.id.mwc);
        TextView tv16 = findViewById(R.id.wcfrs);
        TextView tv16_1 = findViewById(R.id.re);
        TextView tv16_2 = findViewById(R.id.awc);
        TextView tv17 = findViewById(R.id.wcr);
        TextView tv18 = findViewById(R.id.cc);
        TextView tv18_1 = findViewById(R.id.cfas);
        TextView tv18_2 = findViewById(R.id.mcc);
        TextView tv19 = findViewById(R.id.acc);
        TextView tv20 = findViewById(R.id.voca);
        TextView tv21 = findViewById(R.id.bowcr);
        TextView tv21_1 = findViewById(R.id.bop);
        TextView tv22 = findViewById(R.id.vca);
        TextView tv23 = findViewById(R.id.vfa);
        TextView tv24 = findViewById(R.id.voc);
        TextView tv25 = findViewById(R.id.voce);
        TextView tv26 = findViewById(R.id.vow);
        TextView tv27 = findViewById(R.id.vocadm);
        TextView tv28 = findViewById(R.id.voa);
        TextView tv29 = findViewById(R.id.moca);
        TextView tv30 = findViewById(R.id.mofa);
        TextView tv31 = findViewById(R.id.aca);
        TextView tv32 = findViewById(R.id.afa);
        TextView tv33 = findViewById(R.id.sca);
        TextView tv34 = findViewById(R.id.sfa);
        TextView tv35 = findViewById(R.id.cem);
        TextView tv36 = findViewById(R.id.wat);
        TextView tv37 = findViewById(R.id.fin);
        TextView tv38 = findViewById(R.id.coa);
        TextView tv39 = findViewById(R.id.che);
        TextView tv40 = findViewById(R.id.wate);

        tv7.setText(df.format(standardDeviation));
        tv12.setText(df.format(targetStrength));
        tv13.setText(df.format(maxWaterCementRatio));
        tv14.setText(df.format(adoptedWaterCementRatio));
        tv15.setText(df.format(maximumWaterContent));
        tv16.setText(df.format(waterContentForSlump));
        tv16_1.setText(df.format(admixtureCorrection));
        tv16_2.setText(df.format(adoptedWaterContent));
        tv17.setText(df.format(adoptedWaterCementRatio));
        tv18.setText(df.format(cementContent));
        tv18_1.setText(df.format(correctionForAggregateSize));
        tv18_2.setText(df.format(minCementContent));
        tv19.setText(df.format(adoptedCementContent));
        tv20.setText(df.format(volOfCoarseAggregateTable));
        tv21.setText(df.format(aggCorrectionBasedOnWCratio));
        tv21_1.setText(df.format(aggCorrectionBasedOnPlacement));
        tv22.setText(df.format(volOfCoarseAggregate));
        tv23.setText(df.format(volOfFineAggregate));
        tv24.setText(df.format(volOfConcrete));
        tv25.setText(df.format(volOfCement));
        tv26.setText(df.format(volOfWater));
        tv27.setText(df.format(volOfAdmixture));
        tv28.setText(df.format(volOfAggregate));
        tv29.setText(df.format(massOfCA));
        tv30.setText(df.format(massOfFA));
        tv31.setText(df.format(addCorrectionToCA));
        tv32.setText(df.format(addCorrectionToFA));
        tv33.setText(df.format(subCorrectionToCA));
        tv34.setText(df.format(subCorrectionToFA));
        tv35.setText(df0.format(mixProportionCement));
        tv36.setText(df0.format(mixProportionWater));
        tv37.setText(df0.format(mixProportionFA));
        tv38.setText(df0.format(mixProportionCA));
        tv39.setText(df.format(mixProportionAdmix));
        tv40.setText(df.format(mixProportionWCratio));

        // Volume of each aggregate per unit volume of cement, which is the base of 1. For example,
        // with fine fraction 0.442, aggregate volume 0.742 and cement volume 0.1001, FA is
        // 0.442*0.742/0.1001 ≈ 3.28.
        String FAproportion = df.format((volOfFineAggregate*volOfAggregate)/volOfCement);
        String CAproportion = df.format((volOfCoarseAggregate*volOfAggregate)/volOfCement);

        // The extras and the "call" entry must both be present or this throws. Only "play"
        // forwards to the result screen, once; any other value just shows this screen.
        String callingActivity = getIntent().getExtras().getString("call");

        if (callingActivity.equals("play") && !recreated){

            Intent intent = new Intent(getApplicationContext(), ActivityResult.class);
            Bundle bundle = new Bundle();

            bundle.putString("mixProportionCement", df0.format(mixProportionCement));
            bundle.putString("mixProportionWater", df0.format(mixProportionWater));
            bundle.putString("mixProportionFA", df0.format(mixProportionFA));
            bundle.putString("mixProportionCA", df0.format(mixProportionCA));
            bundle.putString("mixProportionAdmix", df.format(mixProportionAdmix));
            // Cement is the unit that FAproportion and CAproportion are measured against, so it is
            // always sent as "1".
            bundle.putString("cementProportion", "1");
            bundle.putString("FAproportion", FAproportion);
            bundle.putString("CAproportion", CAproportion);
            bundle.putString("callFrom", "design");

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Reads every input from the extras and fills the fields in a fixed chain, where each step
     * feeds the next: target strength, water-cement ratio, water content, cement content, coarse
     * and fine fractions, absolute volumes, masses and moisture corrections. Any missing or
     * non-numeric entry throws before the screen is shown.
     */
    public void designEngine(){

        Bundle bundle = getIntent().getExtras();
        String typeOfConcrete = bundle.getString("typeOfConcrete");
        // Takes characters 1 and 2 of the grade text, so "M25" gives 25; a shorter string throws.
        Integer gradeDesignation = Integer.parseInt(bundle.getString("gradeDesignation").substring(1,3));
        // The first two characters carry the size, so "20 mm" gives 20.
        Integer nominalSize = Integer.parseInt(bundle.getString("nominalSizeOfAggregate").substring(0,2));
        String slumpS = bundle.getString("slump");
        // Takes the text before the first space, so "75 mm" gives 75; text with no space makes
        // substring throw.
        Integer slump = Integer.parseInt(slumpS.substring(0, slumpS.indexOf(" ")));
        Double waterCementRatio = Double.parseDouble(bundle.getString("waterCementRatio"));
        String exposure = bundle.getString("exposure");
        String placement = bundle.getString("placement");
        String supervision = bundle.getString("degreeOfSupervision");
        // Reads the single character at index 4, so "Zone 2" gives 2.
        Integer fineAggZone = Integer.parseInt(bundle.getString("fineAggregateSieve").substring(4, 5));
        String coarseAggType = bundle.getString("coarseAggregateSieve");
        String admixType = bundle.getString("admixture");
        Double admixture = Double.parseDouble(bundle.getString("admixVolST"));
        Double gravityCA = Double.parseDouble(bundle.getString("sgOfCaST"));
        Double gravityFA = Double.parseDouble(bundle.getString("sgOfFaST"));
        Double gravityCE = Double.parseDouble(bundle.getString("sgOfCementST"));
        Double gravityAD = Double.parseDouble(bundle.getString("sgOfAdmixST"));
        Double waterAbsorptionCA = Double.parseDouble(bundle.getString("waOfCaST"));
        Double waterAbsorptionFA = Double.parseDouble(bundle.getString("waOfFaST"));
        Double fsmOfCaST = Double.parseDouble(bundle.getString("fsmOfCaST"));
        Double fsmOfFaST = Double.parseDouble(bundle.getString("fsmOfFaST"));
        String sdIS = bundle.getString("standardDeviation");

        // An entry of "assume" or an empty entry picks a base of 3.5, 4.0 or 5.0 for grades below
        // 20, from 20 to 29, and 30 or more, plus 1.0 unless supervision is "Good". For example,
        // grade 25 with other supervision gives 4.0 + 1.0 = 5.0.
        if (sdIS.equals("assume")|| sdIS.equals("")){
            if (supervision.equals("Good")) sdCorrection=0.0;
            else sdCorrection=1.0;
            if(gradeDesignation<20) standardDeviation=3.5+sdCorrection;
            else if(gradeDesignation<30) standardDeviation=4.0+sdCorrection;
            else standardDeviation=5.0+sdCorrection;
        }else standardDeviation=Double.parseDouble(sdIS);

        // With a grade of 25 and a deviation of 5.0 this gives 25 + 8.25 = 33.25.
        targetStrength=gradeDesignation+ 1.65*standardDeviation; //targetStrength calculated

        // Any type other than "PCC" uses the second, higher table. An unmatched exposure leaves
        // the field defaults of 0.0 and 0.4 in place.
        if (typeOfConcrete.equals("PCC"))
            switch (exposure) {
                case "Extreme": minCementContent=280.0; maxWaterCementRatio=0.40; minGradeOfConcrete=25.0; break;
                case "Very Severe": minCementContent=260.0; maxWaterCementRatio=0.45;minGradeOfConcrete=20.0; break;
                case "Severe": minCementContent=250.0; maxWaterCementRatio=0.50;minGradeOfConcrete=20.0; break;
                case "Moderate": minCementContent=240.0; maxWaterCementRatio=0.60;minGradeOfConcrete=15.0; break;
                case "Mild": minCementContent=220.0; maxWaterCementRatio=0.60;minGradeOfConcrete=5.0; break;
            }
        else
            switch (exposure) {
                case "Extreme": minCementContent=360.0; maxWaterCementRatio=0.40; minGradeOfConcrete=40.0; break;
                case "Very Severe": minCementContent=340.0; maxWaterCementRatio=0.45;minGradeOfConcrete=35.0; break;
                case "Severe": minCementContent=320.0; maxWaterCementRatio=0.45;minGradeOfConcrete=30.0; break;
                case "Moderate": minCementContent=300.0; maxWaterCementRatio=0.50;minGradeOfConcrete=25.0; break;
                case "Mild": minCementContent=300.0; maxWaterCementRatio=0.55;minGradeOfConcrete=20.0; break;
            }

        // The entered ratio can only be lowered. For example, 0.55 entered under a 0.50 limit
        // becomes 0.50.
        adoptedWaterCementRatio=Math.min(waterCementRatio,maxWaterCementRatio); //select lower wcr

        switch (coarseAggType){
            case "Angular": aggregateCorrection=0.0; break;
            case "Sub-Angular": aggregateCorrection=-10.0; break;
            case "Rounded Gravel": aggregateCorrection=-25.0; break;
            case "Gravel": aggregateCorrection=-20.0; break;
        }

        // The zone adds 0.02 per step above zone 1, so 20 mm in zone 2 gives a table volume of
        // 0.62. Any other size leaves the water and the table volume at 0.0.
        switch (nominalSize) {
            case 10: maximumWaterContent=208+aggregateCorrection; correctionForAggregateSize=40.0; volOfCoarseAggregateTable=0.44+0.02*(fineAggZone-1); break;
            case 20: maximumWaterContent=186+aggregateCorrection; correctionForAggregateSize=0.0; volOfCoarseAggregateTable=0.6+0.02*(fineAggZone-1); break;
            case 40: maximumWaterContent=165+aggregateCorrection; correctionForAggregateSize=-30.0; volOfCoarseAggregateTable=0.69+0.02*(fineAggZone-1); break;
        }

        // Adds 3% for each 25 of slump above 50, and slumps below 50 add nothing. The sum is done
        // in doubles, so 186 at slump 100 gives 186 + 186*0.03*50/25 = 197.16.
        waterContentForSlump=maximumWaterContent+maximumWaterContent*0.03*(Math.max((slump-50),0))/25; //waterContentForSlump calculated

        // Only "Water Reducer" reads a reduction percentage, which must be present and numeric;
        // every other type keeps the 0.0 initial value.
        switch (admixType){
            case "None": admixtureCorrection=0.0; break;
            case "Water Reducer":
                String admixtureReductionS=bundle.getString("admixtureReduction");
                admixtureCorrection=Double.parseDouble(admixtureReductionS); break;
        }

        // A 20% reduction turns 197.16 into 197.16*0.8 = 157.73.
        adoptedWaterContent=(100-admixtureCorrection)/100*waterContentForSlump; //adoptedWaterContent calculated

        // 157.73 at a ratio of 0.50 gives 315.46.
        cementContent=adoptedWaterContent/adoptedWaterCementRatio; //cementContent calculated

        // The field is overwritten in place, so the minimum shown on screen already includes the
        // size correction (+40 for 10 mm, -30 for 40 mm).
        minCementContent=minCementContent+correctionForAggregateSize;

        // Against a minimum of 300, a computed content of 315.46 is kept.
        adoptedCementContent=Math.max(cementContent,minCementContent); //adoptedCementContent calculated

        // A ratio of 0.45 adds 0.01, a ratio of 0.55 subtracts 0.01, and 0.50 adds nothing.
        aggCorrectionBasedOnWCratio=((0.5-adoptedWaterCementRatio)/0.05)*0.01; // 0.01 per 0.05 change of w/c ratio from 0.5

        if (placement.equals("Pump")) aggCorrectionBasedOnPlacement=10.0;
        else aggCorrectionBasedOnPlacement=0.0;

        // Pumping takes 10% off the corrected fraction, so (0.62 + 0)*0.9 = 0.558, which leaves
        // 0.442 for the fine aggregate.
        volOfCoarseAggregate=(volOfCoarseAggregateTable+aggCorrectionBasedOnWCratio) * (100-aggCorrectionBasedOnPlacement)/100; //volOfCoarseAggregate calculated

        volOfFineAggregate=1-volOfCoarseAggregate; //volOfFineAggregate calculated

        volOfConcrete=1.0;

        // Mass divided by specific gravity and by 1000 gives cubic metres; 315.46/3.15*0.001 ≈
        // 0.1001.
        volOfCement=adoptedCementContent/gravityCE*0.001; //volOfCement calculated

        volOfWater=adoptedWaterContent*0.001; //volOfWater calculated

        // The dosage is a percentage of the cement mass, turned into volume by the admixture
        // gravity.
        if (admixType.equals("None")) volOfAdmixture=0.0;
        else volOfAdmixture=(admixture/100)*adoptedCementContent/gravityAD/1000;

        // Whatever the paste does not fill is aggregate; 1 - 0.1001 - 0.1577 ≈ 0.742 when there is
        // no admixture.
        volOfAggregate=volOfConcrete-volOfCement-volOfWater-volOfAdmixture; //volOfAggregate calculated

        // Splits the aggregate volume by the coarse fraction and converts it to mass;
        // 0.742*0.558*2.74*1000 ≈ 1134.5.
        massOfCA=volOfAggregate*volOfCoarseAggregate*gravityCA*1000;

        massOfFA=volOfAggregate*volOfFineAggregate*gravityFA*1000;

        // The absorption percentages of the aggregate masses are water that the mix must make up.
        addCorrectionToCA=(waterAbsorptionCA/100)*massOfCA;
        addCorrectionToFA=(waterAbsorptionFA/100)*massOfFA;

        // The fsm percentages of the aggregate masses are amounts taken off the water.
        subCorrectionToCA=(fsmOfCaST/100)*massOfCA;
        subCorrectionToFA=(fsmOfFaST/100)*massOfFA;

        //Mix Proportion

        mixProportionCement=adoptedCementContent;
        // Water gains the absorption amounts and loses the fsm amounts, and each aggregate mass
        // takes the opposite adjustment, so the total batch mass is unchanged.
        mixProportionWater=adoptedWaterContent+addCorrectionToCA+addCorrectionToFA-subCorrectionToCA-subCorrectionToFA;
        mixProportionFA=massOfFA+subCorrectionToFA-addCorrectionToFA;
        mixProportionCA=massOfCA+subCorrectionToCA-addCorrectionToCA;
        if (admixType.equals("None")) mixProportionAdmix=0.0; else mixProportionAdmix=admixture/100*adoptedCementContent;
        // This final ratio can differ from adoptedWaterCementRatio because it includes the
        // moisture corrections.
        mixProportionWCratio=mixProportionWater/mixProportionCement;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including each time this screen comes back into view after the
        // result screen.
        AppRater.app_launched(this);
    }
}
