/*
 * Runs the input screen for a concrete mix design. Spinners and numeric fields are bound once in
 * onCreate, saved to a SharedPreferences file on every pause and restored on resume. Menu actions
 * first check each field against a range. They then either save the inputs as a named project
 * file, or pack them as strings into an Intent for MixDesignEngine after checking the grade
 * against exposure and concrete type. PREFS_NAME is shared state: it names the file that onResume
 * reads, onCreate can switch it to a loaded project, and a restore sets it back to the default.
 * Static fields in Keys hold the grade and water-cement ratio last sent, so the screen can warn
 * when only the grade has changed.
 */
package com.velroro.www.concretemixdesign.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.velroro.www.concretemixdesign.R;
import com.velroro.www.concretemixdesign.engines.MixDesignEngine;
import com.velroro.www.concretemixdesign.utilities.EigenUtilities;
import com.velroro.www.concretemixdesign.utilities.GoogleAnalyticsTracker;
import com.velroro.www.concretemixdesign.utilities.Keys;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class ActivityMain extends ActivityBase {
    private static final String TAG = "Activity State:";
    /**
     * These references stay null until getReferences runs in onCreate, and every later method
     * reads them, so that call must come before anything else touches the views.
     */
    public Spinner typeOfConcreteSpinner;
    public Spinner gradeDesignationSpinner;
    public Spinner nominalSizeOfAggregateSpinner;
    public Spinner slumpSpinner;
    public Spinner waterCementRatioSpinner;
    public Spinner exposureConditionSpinner;
    public Spinner placementSpinner;
    public Spinner degreeOfSupervisionSpinner;
    public Spinner fineAggregateSieveSpinner;
    public Spinner coarseAggregateSieveSpinner;
    public Spinner admixtureSpinner;
    /**
     * Numeric inputs are held as TextInputLayout wrappers and read through getEditText() as raw
     * text. This class only range-checks that text and passes it on as strings; it never parses
     * it.
     */
    public TextInputLayout sgCoarseAggregateET;
    public TextInputLayout waOfCoarseAggregateET;
    public TextInputLayout fsmOfCoarseAggregateET;
    public TextInputLayout sgFineAggregateET;
    public TextInputLayout waOfFineAggregateET;
    public TextInputLayout fsmOfFineAggregateET;
    public TextInputLayout sgOfCementET;
    public TextInputLayout sgOfAdmixET;
    public TextInputLayout admixET;
    public TextInputLayout standardDeviation;
    public TextInputLayout admixtureReductionET;
    /**
     * Names the preferences file that onPause writes and onResume reads. It starts at the default,
     * may be replaced by a project name from the launching Intent, and onResume sets it back to
     * the default after a restore.
     */
    public String PREFS_NAME = Keys.PREF_IS_CODE;

    /**
     * preferences and edit are reassigned on every pause and resume, so they point at whichever
     * file PREFS_NAME names at that moment.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor edit;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.onCreateDrawer(savedInstanceState);

        // Start analytics tracking.
        GoogleAnalyticsTracker application = (GoogleAnalyticsTracker) getApplication();
        application.startTracking();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("IS Code");

        Log.d(TAG, "Activity Created.");

        // getReferences must run before setLayoutItems, which calls getEditText() on the
        // standardDeviation field and would fail while it is still null.
        getReferences();
        setDescriptionLinks();
        setLayoutItems();

        // Opening a saved project overrides the preferences file to read. A missing "loadProject"
        // value leaves null, which onResume replaces with the default. A recreated screen keeps
        // the default file, where onPause has saved its edits.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && savedInstanceState == null)
            PREFS_NAME = bundle.getString("loadProject");

        // Checks this screen's entry in the navigation drawer so the drawer shows the current
        // screen.
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu navMenu = navigationView.getMenu();
        MenuItem menuItem = navMenu.findItem(R.id.nav_is);
        menuItem.setChecked(true);

        Log.v(TAG, "onCreate");
    }

    /**
     * Binds the view fields by id. The standard deviation switch is not kept in a field; each
     * method that needs it looks it up again with findViewById.
     */
    private void getReferences() {
        standardDeviation = findViewById(R.id.standard_deviation);

        typeOfConcreteSpinner = findViewById(R.id.type_of_concrete_spinner);
        gradeDesignationSpinner = findViewById(R.id.grade_designation_spinner);
        nominalSizeOfAggregateSpinner = findViewById(R.id.nominal_size_of_aggregate_spinner);
        slumpSpinner = findViewById(R.id.slump_spinner);
        waterCementRatioSpinner = findViewById(R.id.water_cement_ratio_spinner);
        exposureConditionSpinner = findViewById(R.id.exposure_condition_spinner);
        placementSpinner = findViewById(R.id.placement_spinner);
        degreeOfSupervisionSpinner = findViewById(R.id.degree_of_supervision_spinner);
        fineAggregateSieveSpinner = findViewById(R.id.fine_aggregate_sieve_spinner);
        coarseAggregateSieveSpinner = findViewById(R.id.coarse_aggregate_seive_spinner);
        admixtureSpinner = findViewById(R.id.admixture_spinner);
        admixET = findViewById(R.id.admixtureVolume);
        sgFineAggregateET = findViewById(R.id.sgFA);
        sgCoarseAggregateET = findViewById(R.id.sgCA);
        waOfCoarseAggregateET = findViewById(R.id.waCA);
        waOfFineAggregateET = findViewById(R.id.waFA);
        fsmOfCoarseAggregateET = findViewById(R.id.fsmCA);
        fsmOfFineAggregateET = findViewById(R.id.fsmFA);
        sgOfCementET = findViewById(R.id.sgCement);
        sgOfAdmixET = findViewById(R.id.sgAdmixture);
        admixtureReductionET = findViewById(R.id.admixtureReduction);
    }

    /**
     * Wires the standard deviation switch to enable or grey out its field and label, then fills
     * every spinner from its string array resource.
     */
    public void setLayoutItems() {
        final TextView stdDevLine = findViewById(R.id.line_SD_2);

        Switch sdSwitch = findViewById(R.id.standard_deviation_switch);
        // Enabled means the typed deviation is sent to the engine. Disabled greys the field and
        // its label, and onOptionsItemSelected then sends "assume" instead of the number.
        sdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    standardDeviation.setEnabled(true);
                    standardDeviation.getEditText().setTextColor(getResources().getColor(R.color.mainTheme));
                    stdDevLine.setTextColor(getResources().getColor(R.color.black));
                } else {
                    standardDeviation.setEnabled(false);
                    standardDeviation.getEditText().setTextColor(getResources().getColor(R.color.text_gray));
                    stdDevLine.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        // The listener fires only when the checked state changes, so the current state is applied
        // once here by hand. Without this, the field would keep its layout look until the user
        // toggled the switch.
        if (sdSwitch.isChecked()) {
            standardDeviation.setEnabled(true);
            standardDeviation.getEditText().setTextColor(getResources().getColor(R.color.mainTheme));
            stdDevLine.setTextColor(getResources().getColor(R.color.black));
        } else {
            standardDeviation.setEnabled(false);
            standardDeviation.getEditText().setTextColor(getResources().getColor(R.color.text_gray));
            stdDevLine.setTextColor(getResources().getColor(R.color.text_gray));
        }

        // Positions saved in onPause and restored in onResume index into these arrays, so
        // reordering an array changes which label a stored position selects.
        EigenUtilities.setSpinnerItems(this, R.id.type_of_concrete_spinner, R.array.type_of_concrete_values);
        EigenUtilities.setSpinnerItems(this, R.id.grade_designation_spinner, R.array.grade_designation_values);
        EigenUtilities.setSpinnerItems(this, R.id.nominal_size_of_aggregate_spinner, R.array.aggregate_size_values);
        EigenUtilities.setSpinnerItems(this, R.id.slump_spinner, R.array.slump_values);
        EigenUtilities.setSpinnerItems(this, R.id.water_cement_ratio_spinner, R.array.w_c_ratio_values);
        EigenUtilities.setSpinnerItems(this, R.id.exposure_condition_spinner, R.array.exposure_values);
        EigenUtilities.setSpinnerItems(this, R.id.placement_spinner, R.array.placement_values);
        EigenUtilities.setSpinnerItems(this, R.id.degree_of_supervision_spinner, R.array.supervision_values);
        EigenUtilities.setSpinnerItems(this, R.id.fine_aggregate_sieve_spinner, R.array.fine_aggregate_values);
        EigenUtilities.setSpinnerItems(this, R.id.coarse_aggregate_seive_spinner, R.array.coarse_aggregate_values);
        EigenUtilities.setSpinnerItems(this, R.id.admixture_spinner, R.array.admixture_type_values);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedId = item.getItemId();

        // Validation runs before the item id is checked, so an out-of-range field shows the check
        // dialog whichever item was tapped. The call to super at the end runs in both cases.
        if (areAllInputValuesCorrect()) {
            // Saving writes a separate project file and list entry; it does not touch the file
            // named by PREFS_NAME.
            if (selectedId == R.id.saveProject) {
                showSaveDialog(this);
            }

            if (selectedId == R.id.calculations || selectedId == R.id.play) {
                // Must run before the branches below, which read the IS_GRADE_CHANGED and
                // IS_W_C_CHANGED flags it sets.
                checkForGradeChange();
                // The Intent is built now, but it starts only after the grade check and the change
                // handling below pass.
                Intent intent = new Intent(getApplicationContext(), MixDesignEngine.class);
                Bundle bundle = new Bundle();

                Switch sdSwitch = findViewById(R.id.standard_deviation_switch);
                if (sdSwitch.isChecked()) {
                    bundle.putString("standardDeviation", standardDeviation.getEditText().getText().toString());
                } else {
                    bundle.putString("standardDeviation", "assume");
                }

                // Spinner labels go as shown and field text goes as typed. The receiving activity
                // has to read them under these same keys, so renaming a key here breaks the
                // hand-off.
                bundle.putString("typeOfConcrete", typeOfConcreteSpinner.getSelectedItem().toString());
                bundle.putString("gradeDesignation", gradeDesignationSpinner.getSelectedItem().toString());
                bundle.putString("slump", slumpSpinner.getSelectedItem().toString());
                bundle.putString("waterCementRatio", waterCementRatioSpinner.getSelectedItem().toString());
                bundle.putString("exposure", exposureConditionSpinner.getSelectedItem().toString());
                bundle.putString("placement", placementSpinner.getSelectedItem().toString());
                bundle.putString("degreeOfSupervision", degreeOfSupervisionSpinner.getSelectedItem().toString());
                bundle.putString("nominalSizeOfAggregate", nominalSizeOfAggregateSpinner.getSelectedItem().toString());
                bundle.putString("fineAggregateSieve", fineAggregateSieveSpinner.getSelectedItem().toString());
                bundle.putString("coarseAggregateSieve", coarseAggregateSieveSpinner.getSelectedItem().toString());
                bundle.putString("admixture", admixtureSpinner.getSelectedItem().toString());
                bundle.putString("admixVolST", admixET.getEditText().getText().toString());
                bundle.putString("sgOfFaST", sgFineAggregateET.getEditText().getText().toString());
                bundle.putString("sgOfCaST", sgCoarseAggregateET.getEditText().getText().toString());
                bundle.putString("sgOfCementST", sgOfCementET.getEditText().getText().toString());
                bundle.putString("sgOfAdmixST", sgOfAdmixET.getEditText().getText().toString());
                bundle.putString("admixtureReduction", admixtureReductionET.getEditText().getText().toString());
                bundle.putString("waOfCaST", waOfCoarseAggregateET.getEditText().getText().toString());
                bundle.putString("waOfFaST", waOfFineAggregateET.getEditText().getText().toString());
                bundle.putString("fsmOfCaST", fsmOfCoarseAggregateET.getEditText().getText().toString());
                bundle.putString("fsmOfFaST", fsmOfFineAggregateET.getEditText().getText().toString());

                // A failed check shows its own toast and starts nothing, leaving the user on this
                // screen with the built Intent discarded.
                if (isGradeExposureCheckTrue()) {
                    // The "call" extra tells the receiver which menu item started it: "play" or
                    // "calculation".
                    if (selectedId == R.id.play)
                        bundle.putString("call", "play");
                    if (selectedId == R.id.calculations)
                        bundle.putString("call", "calculation");
                    intent.putExtras(bundle);
                    // The first pass through this path skips the change test and only records the
                    // current grade and ratio as the baseline for later comparisons.
                    if (Keys.IS_FIRST_LAUNCH) {
                        Keys.IS_FIRST_LAUNCH = false;
                        Keys.GRADE = gradeDesignationSpinner.getSelectedItem().toString();
                        Keys.W_C_RATIO = waterCementRatioSpinner.getSelectedItem().toString();
                        startActivity(intent);
                    } else if (Keys.IS_GRADE_CHANGED) {
                        if (Keys.IS_W_C_CHANGED) {
                            Keys.GRADE = gradeDesignationSpinner.getSelectedItem().toString();
                            Keys.W_C_RATIO = waterCementRatioSpinner.getSelectedItem().toString();
                            startActivity(intent);
                        } else {
                            // "Back" only closes the dialog. Keys.GRADE keeps the old value, so
                            // the next attempt with the same selections warns again.
                            new AlertDialog.Builder(context)
                                    .setTitle("Alert!")
                                    .setMessage(getResources().getString(R.string.grade_check_dialogue))
                                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Keys.GRADE = gradeDesignationSpinner.getSelectedItem().toString();
                                            Keys.W_C_RATIO = waterCementRatioSpinner.getSelectedItem().toString();
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("Back", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        }
                    } else {
                        // The grade is unchanged here, so the selections are recorded and the
                        // engine starts whether or not the ratio changed.
                        Keys.GRADE = gradeDesignationSpinner.getSelectedItem().toString();
                        Keys.W_C_RATIO = waterCementRatioSpinner.getSelectedItem().toString();
                        startActivity(intent);
                    }
                }
            }
        } else
            show_dialog_check_values(this);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true only when the selected grade meets both the exposure minimum and the type rule.
     * On failure it shows one toast explaining why, and the caller stops there.
     */
    private Boolean isGradeExposureCheckTrue() {
        // Minimum grade for the exposure condition; unmatched conditions keep this default.
        Double limit = 5.0, gradeNumber;
        String exposure, grade, type;
        Boolean isGood = false, isErr = false;
        String errMsg = "";

        type = typeOfConcreteSpinner.getSelectedItem().toString();
        grade = gradeDesignationSpinner.getSelectedItem().toString();

        // Takes the two characters after the first as the grade number, so a label like M25 gives
        // 25.0. A label shorter than three characters throws StringIndexOutOfBoundsException, and
        // a non-numeric pair throws NumberFormatException.
        gradeNumber = Double.parseDouble(grade.substring(1, 3));
        exposure = exposureConditionSpinner.getSelectedItem().toString();

        // Any type other than exactly "PCC" takes the stricter table in the else branch and gets
        // the RCC message.
        if (type.equals("PCC")) {
            switch (exposure) {
                case "Severe": {
                    limit = 20.0;
                    break;
                }
                case "Moderate": {
                    limit = 15.0;
                    break;
                }
                case "Mild": {
                    limit = 5.0;
                    break;
                }
                case "Very Severe": {
                    limit = 20.0;
                    break;
                }
                case "Extreme": {
                    limit = 25.0;
                    break;
                }
            }

            // PCC also has an upper cap: grades above 25 are refused even when the exposure
            // minimum is met.
            if (gradeNumber > 25) {
                isErr = true;
                errMsg = "Grade of concrete not suitable for PCC.";
            }
        } else {
            switch (exposure) {
                case "Severe": {
                    limit = 30.0;
                    break;
                }
                case "Moderate": {
                    limit = 25.0;
                    break;
                }
                case "Mild": {
                    limit = 20.0;
                    break;
                }
                case "Very Severe": {
                    limit = 35.0;
                    break;
                }
                case "Extreme": {
                    limit = 40.0;
                    break;
                }
            }

            // The non-PCC branch has a floor instead: grades below 20 are refused whatever the
            // exposure.
            if (gradeNumber < 20) {
                isErr = true;
                errMsg = "Grade of concrete not suitable for RCC.";
            }
        }

        // The exposure test is checked first, so only one toast shows. Non-PCC under "Severe" at
        // 25 gives limit 30 > 25 and the exposure toast. PCC under "Mild" at 30 passes limit 5,
        // then hits the 25 cap and shows the PCC message. A grade equal to its limit passes
        // because the test is strict.
        if (limit > gradeNumber) {
            Toast.makeText(this, "Grade of concrete not suitable for exposure condition. ", Toast.LENGTH_LONG).show();
        } else if (isErr) {
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
        } else {
            isGood = true;
        }
        return isGood;
    }


    /**
     * Every check runs, because all results are collected before areAllTrue combines them. The
     * standard deviation field is checked even while its switch is off.
     */
    private Boolean areAllInputValuesCorrect() {
        ArrayList<Boolean> listOfBoolean = new ArrayList<>();
        listOfBoolean.add(EigenUtilities.isValueInBounds(admixET, 0.0F, 30.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(admixtureReductionET, 0.0F, 30.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(standardDeviation, 0.0F, 20.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(sgFineAggregateET, 1.0F, 3.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(sgCoarseAggregateET, 1.0F, 3.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(sgOfCementET, 2.0F, 4.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(sgOfAdmixET, 1.0F, 4.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(waOfCoarseAggregateET, 0.0F, 5.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(waOfFineAggregateET, 0.0F, 5.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(fsmOfCoarseAggregateET, 0.0F, 5.0F));
        listOfBoolean.add(EigenUtilities.isValueInBounds(fsmOfFineAggregateET, 0.0F, 5.0F));

        return EigenUtilities.areAllTrue(listOfBoolean);
    }

    /**
     * Binds each description row to an index sent as "callFrom". Rows line13a and line13b share
     * index "10", so both open the same description.
     */
    private void setDescriptionLinks() {
        setClickListener(R.id.line1, "0");
        setClickListener(R.id.line2, "1");
        setClickListener(R.id.line3, "2");
        setClickListener(R.id.line4, "3");
        setClickListener(R.id.line5, "4");
        setClickListener(R.id.line6, "5");
        setClickListener(R.id.line7, "6");
        setClickListener(R.id.line8, "7");
        setClickListener(R.id.line10, "8");
        setClickListener(R.id.line11, "9");
        setClickListener(R.id.line13a, "10");
        setClickListener(R.id.line13b, "10");
        setClickListener(R.id.line16, "11");
        setClickListener(R.id.line17, "12");
        setClickListener(R.id.line18, "13");
        setClickListener(R.id.line19, "14");
        setClickListener(R.id.line20, "15");
        setClickListener(R.id.line21, "16");
    }

    /**
     * The index reaches ActivityDescription as a String extra, not an int, so the receiver must
     * read it with the string getter.
     */
    public void setClickListener(int id, final String callFrom) {
        TextView lineDescription = findViewById(id);
        lineDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ActivityDescription.class);
                intent.putExtra("callFrom", callFrom);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        // Runs each time the screen leaves the foreground, including before MixDesignEngine or a
        // description opens, so the inputs survive the round trip. Spinners are stored by
        // position, not label.
        super.onPause();
        Log.v(TAG, "onPause");
        // Writes to whatever file PREFS_NAME names now. Once onResume has restored from a project
        // it resets the name, so later pauses write to the default file.
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        edit = preferences.edit();

        edit.putInt(Keys.TYPE_OF_CONCRETE, typeOfConcreteSpinner.getSelectedItemPosition());
        edit.putInt(Keys.GRADE_DESIGNATION, gradeDesignationSpinner.getSelectedItemPosition());
        edit.putInt(Keys.NOMINAL_SIZE_OF_AGGREGATE, nominalSizeOfAggregateSpinner.getSelectedItemPosition());
        edit.putInt(Keys.SLUMP, slumpSpinner.getSelectedItemPosition());
        edit.putInt(Keys.WATER_CEMENT_RATIO, waterCementRatioSpinner.getSelectedItemPosition());
        edit.putInt(Keys.EXPOSURE, exposureConditionSpinner.getSelectedItemPosition());
        edit.putInt(Keys.PLACEMENT, placementSpinner.getSelectedItemPosition());
        edit.putInt(Keys.DEGREE_OF_SUPERVISION, degreeOfSupervisionSpinner.getSelectedItemPosition());
        edit.putInt(Keys.NOMINAL_SIZE_OF_AGGREGATE, nominalSizeOfAggregateSpinner.getSelectedItemPosition());
        edit.putInt(Keys.FINE_AGGREGATE_SIEVE, fineAggregateSieveSpinner.getSelectedItemPosition());
        edit.putInt(Keys.COARSE_AGGREGATE_SIEVE, coarseAggregateSieveSpinner.getSelectedItemPosition());
        edit.putInt(Keys.ADMIXTURE, admixtureSpinner.getSelectedItemPosition());
        edit.putString(Keys.ADMIX_VOL_ST, admixET.getEditText().getText().toString());

        edit.putString(Keys.SG_OF_FA_ST, sgFineAggregateET.getEditText().getText().toString());
        edit.putString(Keys.SG_OF_CA_ST, sgCoarseAggregateET.getEditText().getText().toString());
        edit.putString(Keys.WA_OF_CA_ST, waOfCoarseAggregateET.getEditText().getText().toString());
        edit.putString(Keys.WA_OF_FA_ST, waOfFineAggregateET.getEditText().getText().toString());
        edit.putString(Keys.FSM_OF_CA_ST, fsmOfCoarseAggregateET.getEditText().getText().toString());
        edit.putString(Keys.FSM_OF_FA_ST, fsmOfFineAggregateET.getEditText().getText().toString());

        edit.putString(Keys.SG_OF_CEMENT_ST, sgOfCementET.getEditText().getText().toString());
        edit.putString(Keys.SG_OF_ADMIX_ST, sgOfAdmixET.getEditText().getText().toString());
        edit.putString(Keys.ADMIXTURE_REDUCTION, admixtureReductionET.getEditText().getText().toString());
        edit.putString(Keys.STANDARD_DEVIATION, standardDeviation.getEditText().getText().toString());


        Switch sdSwitch = findViewById(R.id.standard_deviation_switch);
        edit.putBoolean(Keys.STANDARD_DEVIATION_SWITCH, sdSwitch.isChecked());
        // apply writes to disk in the background but updates the in-memory copy at once, so an
        // immediate onResume reading the same file still sees these values.
        edit.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        if (PREFS_NAME == null)
            PREFS_NAME = Keys.PREF_IS_CODE;
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // A file without the first-run entry counts as new: the flag is written false and nothing
        // is restored, so the layout defaults stay. Later resumes on that file restore.
        if (preferences.getBoolean(Keys.FIRST_RUN, true)) {
            preferences.edit().putBoolean(Keys.FIRST_RUN, false).apply();
        } else {
            if (preferences != null) {
                // The defaults of 0 and "0" apply only to entries missing from the file.
                typeOfConcreteSpinner.setSelection(preferences.getInt(Keys.TYPE_OF_CONCRETE, 0));
                gradeDesignationSpinner.setSelection(preferences.getInt(Keys.GRADE_DESIGNATION, 0));
                slumpSpinner.setSelection(preferences.getInt(Keys.SLUMP, 0));
                waterCementRatioSpinner.setSelection(preferences.getInt(Keys.WATER_CEMENT_RATIO, 0));
                exposureConditionSpinner.setSelection(preferences.getInt(Keys.EXPOSURE, 0));
                placementSpinner.setSelection(preferences.getInt(Keys.PLACEMENT, 0));
                degreeOfSupervisionSpinner.setSelection(preferences.getInt(Keys.DEGREE_OF_SUPERVISION, 0));
                nominalSizeOfAggregateSpinner.setSelection(preferences.getInt(Keys.NOMINAL_SIZE_OF_AGGREGATE, 0));
                fineAggregateSieveSpinner.setSelection(preferences.getInt(Keys.FINE_AGGREGATE_SIEVE, 0));
                coarseAggregateSieveSpinner.setSelection(preferences.getInt(Keys.COARSE_AGGREGATE_SIEVE, 0));
                admixtureSpinner.setSelection(preferences.getInt(Keys.ADMIXTURE, 0));

                admixET.getEditText().setText(preferences.getString(Keys.ADMIX_VOL_ST, "0"));

                sgFineAggregateET.getEditText().setText(preferences.getString(Keys.SG_OF_FA_ST, "0"));
                sgCoarseAggregateET.getEditText().setText(preferences.getString(Keys.SG_OF_CA_ST, "0"));
                waOfFineAggregateET.getEditText().setText(preferences.getString(Keys.WA_OF_FA_ST, "0"));
                waOfCoarseAggregateET.getEditText().setText(preferences.getString(Keys.WA_OF_CA_ST, "0"));
                fsmOfCoarseAggregateET.getEditText().setText(preferences.getString(Keys.FSM_OF_CA_ST, "0"));
                fsmOfFineAggregateET.getEditText().setText(preferences.getString(Keys.FSM_OF_FA_ST, "0"));
                sgOfCementET.getEditText().setText(preferences.getString(Keys.SG_OF_CEMENT_ST, "0"));
                sgOfAdmixET.getEditText().setText(preferences.getString(Keys.SG_OF_ADMIX_ST, "0"));
                admixtureReductionET.getEditText().setText(preferences.getString(Keys.ADMIXTURE_REDUCTION, "0"));

                standardDeviation.getEditText().setText(preferences.getString(Keys.STANDARD_DEVIATION, "0"));

                Switch sdSwitch = findViewById(R.id.standard_deviation_switch);
                // setChecked runs the listener from setLayoutItems when the state changes, which
                // updates the field's enabled state and colours to match.
                sdSwitch.setChecked(preferences.getBoolean(Keys.STANDARD_DEVIATION_SWITCH, false));
                // Reset after reading, so a project opened from an Intent is read once and the
                // next onPause saves into the default file.
                PREFS_NAME = Keys.PREF_IS_CODE;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Compares the current selections with the last values sent to the engine. Keys.GRADE and
     * Keys.W_C_RATIO must be non-null here, since equals is called on them.
     */
    private void checkForGradeChange() {
        Keys.IS_GRADE_CHANGED = !Keys.GRADE.equals(gradeDesignationSpinner.getSelectedItem().toString());
        Keys.IS_W_C_CHANGED = !Keys.W_C_RATIO.equals(waterCementRatioSpinner.getSelectedItem().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    /**
     * Offers two ways out when validation fails: load the default field values, or just close and
     * fix them by hand. Neither one retries the menu action.
     */
    private void show_dialog_check_values(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_check_value);
        TextView check = dialog.findViewById(R.id.check);
        TextView defValues = dialog.findViewById(R.id.load_default);
        defValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefaultValues();
                dialog.dismiss();
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each default lies inside the range areAllInputValuesCorrect checks for its field, with both
     * fineness values at the lower bound 0. Spinner selections are left as they are.
     */
    private void loadDefaultValues() {
        admixET.getEditText().setText("2");
        admixtureReductionET.getEditText().setText("10");
        standardDeviation.getEditText().setText("2");
        sgFineAggregateET.getEditText().setText("2.74");
        sgCoarseAggregateET.getEditText().setText("2.74");
        sgOfCementET.getEditText().setText("3.15");
        sgOfAdmixET.getEditText().setText("1.145");
        waOfFineAggregateET.getEditText().setText("1");
        waOfCoarseAggregateET.getEditText().setText("0.5");
        fsmOfCoarseAggregateET.getEditText().setText("0");
        fsmOfFineAggregateET.getEditText().setText("0");
    }


    /**
     * Prefills the title with the grade label and the description with a comma-joined summary of
     * the selections and admixture fields. The user can edit both before saving.
     */
    public void showSaveDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.save_dialog);
        dialog.setTitle("Save");
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText title = dialog.findViewById(R.id.titleET);
        title.setText(gradeDesignationSpinner.getSelectedItem().toString());
        final EditText description = dialog.findViewById(R.id.descriptionET);
        String summary = typeOfConcreteSpinner.getSelectedItem().toString()
                + "," + gradeDesignationSpinner.getSelectedItem().toString()
                + "," + coarseAggregateSieveSpinner.getSelectedItem().toString()
                + "," + slumpSpinner.getSelectedItem().toString()
                + "," + waterCementRatioSpinner.getSelectedItem().toString()
                + "," + exposureConditionSpinner.getSelectedItem().toString()
                + "," + placementSpinner.getSelectedItem().toString()
                + "," + degreeOfSupervisionSpinner.getSelectedItem().toString()
                + "," + fineAggregateSieveSpinner.getSelectedItem().toString()
                + "," + nominalSizeOfAggregateSpinner.getSelectedItem().toString()
                + "," + admixtureSpinner.getSelectedItem().toString()
                + "," + admixET.getEditText().getText().toString()
                + "," + admixtureReductionET.getEditText().getText().toString();

        description.setText(summary);

        TextView save = dialog.findViewById(R.id.save);
        TextView cancel = dialog.findViewById(R.id.cancel);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stored under "urls" indexes saved project names. Each project's data
                // lives in a preferences file named after its title.
                ArrayList<String> listOfFileNames = EigenUtilities.getStringArrayPref(mContext, "urls");
                // The title becomes a preferences file name, and SharedPreferences refuses names
                // with a path separator, so "/" is rejected up front and the dialog stays open.
                if (title.getText().toString().contains("/")) {
                    Toast.makeText(mContext, "File name cannot contain '/'.", Toast.LENGTH_LONG).show();
                    return;
                }

                // A duplicate title is refused with a toast, so an existing project file never
                // gets new values mixed into it. The dialog stays open to take another name.
                if (listOfFileNames.isEmpty() || !listOfFileNames.contains(title.getText().toString())) {
                    SharedPreferences namesPreference = getSharedPreferences(title.getText().toString(), MODE_PRIVATE);
                    listOfFileNames.add(title.getText().toString());
                    SharedPreferences.Editor nameEditor = namesPreference.edit();

                    nameEditor.putString("title", title.getText().toString());
                    nameEditor.putString("description", description.getText().toString());
                    nameEditor.putInt("typeOfConcrete", typeOfConcreteSpinner.getSelectedItemPosition());
                    nameEditor.putInt("gradeDesignation", gradeDesignationSpinner.getSelectedItemPosition());
                    nameEditor.putInt("nominalSizeOfAggregate", nominalSizeOfAggregateSpinner.getSelectedItemPosition());
                    nameEditor.putInt("slump", slumpSpinner.getSelectedItemPosition());
                    nameEditor.putInt("waterCementRatio", waterCementRatioSpinner.getSelectedItemPosition());
                    nameEditor.putInt("exposure", exposureConditionSpinner.getSelectedItemPosition());
                    nameEditor.putInt("placement", placementSpinner.getSelectedItemPosition());
                    nameEditor.putInt("degreeOfSupervision", degreeOfSupervisionSpinner.getSelectedItemPosition());
                    nameEditor.putInt("fineAggregateSieve", fineAggregateSieveSpinner.getSelectedItemPosition());
                    nameEditor.putInt("coarseAggregateSieve", coarseAggregateSieveSpinner.getSelectedItemPosition());
                    nameEditor.putInt("admixture", admixtureSpinner.getSelectedItemPosition());
                    nameEditor.putString("admixVolST", admixET.getEditText().getText().toString());
                    nameEditor.putString("sgOfFaST", sgFineAggregateET.getEditText().getText().toString());
                    nameEditor.putString("sgOfCaST", sgCoarseAggregateET.getEditText().getText().toString());
                    nameEditor.putString("waOfCaST", waOfCoarseAggregateET.getEditText().getText().toString());
                    nameEditor.putString("waOfFaST", waOfFineAggregateET.getEditText().getText().toString());
                    nameEditor.putString("fsmOfCaST", fsmOfCoarseAggregateET.getEditText().getText().toString());
                    nameEditor.putString("fsmOfFaST", fsmOfFineAggregateET.getEditText().getText().toString());
                    nameEditor.putString("sgOfCementST", sgOfCementET.getEditText().getText().toString());
                    nameEditor.putString("sgOfAdmixST", sgOfAdmixET.getEditText().getText().toString());
                    nameEditor.putString("admixtureReduction", admixtureReductionET.getEditText().getText().toString());
                    nameEditor.putString("standardDeviation", standardDeviation.getEditText().getText().toString());

                    Switch standardSwitch = findViewById(R.id.standard_deviation_switch);
                    nameEditor.putBoolean("standardDeviationSwitch", standardSwitch.isChecked());
                    nameEditor.putBoolean("firstRun", false);
                    // commit writes synchronously, so a name is added to "urls" only after its
                    // file has been written.
                    nameEditor.commit();
                    EigenUtilities.setStringArrayPref(mContext, "urls", listOfFileNames);
                    dialog.dismiss();
                } else
                    Toast.makeText(mContext, "File name already exists.", Toast.LENGTH_LONG).show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

}
