/*
 * Collects nominal-mix inputs, checks each against a fixed range and, when all pass, packs them
 * into a Bundle for ProportionDesignEngine and opens ActivityResult with the engine's output.
 * Choosing a grade fills and locks the three ratio fields, while the last entry unlocks them for
 * custom values. Field contents are written to a private preferences file on every pause and read
 * back on every resume except the first, so onCreate saves any incoming volume there before
 * onResume can overwrite the field. Failed validation opens a dialog that can fill in preset
 * values.
 */
package com.velroro.www.concretemixdesign.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velroro.www.concretemixdesign.R;
import com.velroro.www.concretemixdesign.engines.ProportionDesignEngine;
import com.velroro.www.concretemixdesign.utilities.EigenUtilities;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class ActivityProportioning extends ActivityBase{
    /**
     * Log tag for the lifecycle messages in onPause and onResume.
     */
    private static final String TAG = "Activity State:";

    /**
     * The code always reaches the text through getEditText(), so each of these layouts must wrap
     * an EditText.
     */
    private TextInputLayout volume_of_concrete, cement_ratio,FA_ratio,CA_ratio,w_c_ratio,inc_in_dry_vol,admix_vol;
    private TextInputLayout density_cement,density_FA,density_CA,density_admix;
    private TextInputLayout extra_water_CA_percent,extra_water_FA_percent, reduce_water_CA_percent,reduce_water_FA_percent;
    private Spinner admixtureSpinner,gradeSpinner;
    private boolean check_all_ET = true;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Name of the preferences file used by onCreate, onPause and onResume. All three must use the
     * same name for saved values to come back.
     */
    public String PREFS_NAME = "prefProportioning";

    /**
     * Assigned by designProportion from the engine's output, then extended with the volume and a
     * caller tag before being sent to ActivityResult.
     */
    Bundle resultBundle;
    SharedPreferences pref_premium;

    Boolean isAdsDisabled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proportioning);
        super.onCreateDrawer(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Nominal Mix");

        // The field lookups must come after setContentView, or findViewById returns null. onPause
        // and onResume rely on these fields being set.
        setLayoutItems();


        //for loading volume from main if main is called before proportioning
        Bundle extras = getIntent().getExtras();
        // With extras, the passed "volume" string goes into the field and is also written to
        // preferences. Otherwise onResume, which runs after onCreate, would replace the field with
        // the previously saved volume.
        if (extras != null) {
            // This local shadows the field of the same name but finds the same view.
            TextInputLayout volume_of_concrete = findViewById(R.id.volume_of_concrete);
            volume_of_concrete.getEditText().setText(extras.getString("volume"));

            preferences = getSharedPreferences(PREFS_NAME , MODE_PRIVATE);
            editor = preferences.edit();
            editor.putString("volume_of_concrete",volume_of_concrete.getEditText().getText().toString());
            editor.commit();
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Marks this screen's entry in the navigation drawer as the current one.
        navigationView.getMenu().findItem(R.id.nav_proportioning).setChecked(true);
    }

    public void setLayoutItems(){
        volume_of_concrete = findViewById(R.id.volume_of_concrete);
        cement_ratio = findViewById(R.id.cement_ratio);
        FA_ratio = findViewById(R.id.FA_ratio);
        CA_ratio = findViewById(R.id.CA_ratio);
        w_c_ratio = findViewById(R.id.w_c_ratio);
        inc_in_dry_vol = findViewById(R.id.inc_in_dry_vol);
        admix_vol = findViewById(R.id.admix_vol);

        density_cement = findViewById(R.id.density_cement);
        density_FA = findViewById(R.id.density_FA);
        density_CA = findViewById(R.id.density_CA);
        density_admix = findViewById(R.id.density_admix);

        extra_water_CA_percent = findViewById(R.id.extra_water_CA_percent);
        extra_water_FA_percent = findViewById(R.id.extra_water_FA_percent);
        reduce_water_CA_percent = findViewById(R.id.reduce_water_CA_percent);
        reduce_water_FA_percent = findViewById(R.id.reduce_water_FA_percent);

        admixtureSpinner = findViewById(R.id.admixture_spinner);
        gradeSpinner = findViewById(R.id.grade_designation_spinner);
        // The switch in setGradeListener matches on spinner position, so its cases depend on the
        // order of this array.
        EigenUtilities.setSpinnerItems(this, R.id.grade_designation_spinner,R.array.nominal_grade_designation_values);

        //setting item-selected listener to auto fill ratios based on grade selected
        setGradeListener();
    }


    private void setGradeListener() {
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The ratio fields are locked first for every selection, so only the custom case
                // leaves them editable. A position beyond 4 leaves them locked and unchanged.
                disableRatioInput();

                switch (i) {
                    case 0: //M5 grade concrete
                        cement_ratio.getEditText().setText("1");
                        FA_ratio.getEditText().setText("3");
                        CA_ratio.getEditText().setText("6");

                        break;
                    // Example: position 1 writes 1, 2 and 4 into cement_ratio, FA_ratio and
                    // CA_ratio, giving a 1:2:4 mix.
                    case 1: //M10 grade concrete
                        cement_ratio.getEditText().setText("1");
                        FA_ratio.getEditText().setText("2");
                        CA_ratio.getEditText().setText("4");
                        break;

                    case 2://M15 grade concrete
                        cement_ratio.getEditText().setText("1");
                        FA_ratio.getEditText().setText("1.5");
                        CA_ratio.getEditText().setText("3");
                        break;

                    case 3://M20 grade concrete
                        cement_ratio.getEditText().setText("1");
                        FA_ratio.getEditText().setText("1");
                        CA_ratio.getEditText().setText("2");
                        break;

                    case 4://custom grade concrete
                        // The custom case keeps whatever ratios are already in the fields and
                        // moves focus to cement_ratio for editing.
                        enableRatioInput();
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Disabling only blocks editing. The fields keep their text, which is still saved, validated
     * and sent to the engine.
     */
    private void disableRatioInput() {
        cement_ratio.setEnabled(false);
        FA_ratio.setEnabled(false);
        CA_ratio.setEnabled(false);

    }

    private void enableRatioInput() {
        cement_ratio.setEnabled(true);
        FA_ratio.setEnabled(true);
        CA_ratio.setEnabled(true);
        cement_ratio.requestFocus();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_proportioning, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Intent is built for every menu item but started only for the play item.
        Intent i=new Intent(getApplicationContext(),ActivityResult.class);

        if(id == R.id.play){
            if(areAllInputValuesCorrect()) {
                // This call must run before the puts below, because resultBundle is null until
                // designProportion assigns the engine's result.
                designProportion();
                resultBundle.putString("volume_of_concrete",volume_of_concrete.getEditText().getText().toString());
                // Adds the volume as typed and a caller tag alongside the engine's output.
                resultBundle.putString("callFrom","proportioning");

                i.putExtras(resultBundle);
                startActivity(i);
            }
            else
                show_dialog_check_values(this);
        }
        // Every item, play included, still goes on to the base class handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
          super.onPause();
          Log.v(TAG,"onPause");
          // Every input text is stored unvalidated as a string, and the admixture spinner as its
          // position, under the keys onResume reads back. commit writes synchronously before the
          // pause finishes.
          preferences = getSharedPreferences(PREFS_NAME , MODE_PRIVATE);
          editor = preferences.edit();
          editor.putString("volume_of_concrete",volume_of_concrete.getEditText().getText().toString());
          editor.putString("cement_ratio",cement_ratio.getEditText().getText().toString());
          editor.putString("FA_ratio",FA_ratio.getEditText().getText().toString());
          editor.putString("CA_ratio",CA_ratio.getEditText().getText().toString());
          editor.putString("w_c_ratio",w_c_ratio.getEditText().getText().toString());
          editor.putString("inc_in_dry_vol",inc_in_dry_vol.getEditText().getText().toString());
          editor.putString("admix_vol",admix_vol.getEditText().getText().toString());

          editor.putString("density_cement",density_cement.getEditText().getText().toString());
          editor.putString("density_FA",density_FA.getEditText().getText().toString());
          editor.putString("density_CA",density_CA.getEditText().getText().toString());
          editor.putString("density_admix",density_admix.getEditText().getText().toString());

          editor.putString("extra_water_CA_percent",extra_water_CA_percent.getEditText().getText().toString());
          editor.putString("extra_water_FA_percent",extra_water_FA_percent.getEditText().getText().toString());
          editor.putString("reduce_water_CA_percent",reduce_water_CA_percent.getEditText().getText().toString());
          editor.putString("reduce_water_FA_percent",reduce_water_FA_percent.getEditText().getText().toString());
          // Positions, not labels, are stored, so reordering the admixture array changes what a
          // saved position restores.
          editor.putInt("admixture",admixtureSpinner.getSelectedItemPosition());

          editor.commit();
      }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"onResume");

        preferences = getSharedPreferences(PREFS_NAME , MODE_PRIVATE);
        // The flag defaults to true, so a fresh install or cleared data takes the first branch
        // exactly once.
        boolean firstStart = preferences.getBoolean("firstRun", true);

        if(firstStart){
            //on first run only clear the flag, saved values are not restored
            preferences.edit().putBoolean("firstRun",false).commit();
        }
        else if(preferences != null){
            // Any key missing from the file is restored as "0", or as position 0 for the admixture
            // spinner.
            volume_of_concrete.getEditText().setText(preferences.getString("volume_of_concrete","0"));
            cement_ratio.getEditText().setText(preferences.getString("cement_ratio","0"));
            FA_ratio.getEditText().setText(preferences.getString("FA_ratio","0"));
            CA_ratio.getEditText().setText(preferences.getString("CA_ratio","0"));
            w_c_ratio.getEditText().setText(preferences.getString("w_c_ratio","0"));
            inc_in_dry_vol.getEditText().setText(preferences.getString("inc_in_dry_vol","0"));
            admix_vol.getEditText().setText(preferences.getString("admix_vol","0"));

            density_cement.getEditText().setText(preferences.getString("density_cement","0"));
            density_FA.getEditText().setText(preferences.getString("density_FA","0"));
            density_CA.getEditText().setText(preferences.getString("density_CA","0"));
            density_admix.getEditText().setText(preferences.getString("density_admix","0"));

            extra_water_CA_percent.getEditText().setText(preferences.getString("extra_water_CA_percent","0"));
            extra_water_FA_percent.getEditText().setText(preferences.getString("extra_water_FA_percent","0"));
            reduce_water_CA_percent.getEditText().setText(preferences.getString("reduce_water_CA_percent","0"));
            reduce_water_FA_percent.getEditText().setText(preferences.getString("reduce_water_FA_percent","0"));

            admixtureSpinner.setSelection(preferences.getInt("admixture",0));
        }
    }

    /**
     * Reads every field's current text into a Bundle under the same keys used for preferences and
     * passes it to ProportionDesignEngine. The result of design() replaces resultBundle.
     */
    private void designProportion() {

        Bundle inputBundle=new Bundle();
        inputBundle.putString("volume_of_concrete",volume_of_concrete.getEditText().getText().toString());
        inputBundle.putString("cement_ratio",cement_ratio.getEditText().getText().toString());
        inputBundle.putString("FA_ratio",FA_ratio.getEditText().getText().toString());
        inputBundle.putString("CA_ratio",CA_ratio.getEditText().getText().toString());
        inputBundle.putString("w_c_ratio",w_c_ratio.getEditText().getText().toString());
        inputBundle.putString("inc_in_dry_vol",inc_in_dry_vol.getEditText().getText().toString());
        inputBundle.putString("admix_vol",admix_vol.getEditText().getText().toString());
        inputBundle.putString("density_cement",density_cement.getEditText().getText().toString());
        inputBundle.putString("density_FA",density_FA.getEditText().getText().toString());
        inputBundle.putString("density_CA",density_CA.getEditText().getText().toString());
        inputBundle.putString("density_admix",density_admix.getEditText().getText().toString());
        inputBundle.putString("extra_water_CA_percent",extra_water_CA_percent.getEditText().getText().toString());
        inputBundle.putString("extra_water_FA_percent",extra_water_FA_percent.getEditText().getText().toString());
        inputBundle.putString("reduce_water_CA_percent",reduce_water_CA_percent.getEditText().getText().toString());
        inputBundle.putString("reduce_water_FA_percent",reduce_water_FA_percent.getEditText().getText().toString());
        // Unlike onPause, this sends the selected item's text rather than its position.
        inputBundle.putString("admixture",admixtureSpinner.getSelectedItem().toString());


        resultBundle = new ProportionDesignEngine(inputBundle).design();
    }


    private Boolean areAllInputValuesCorrect() {
        // Every check is added before the list is combined, so all fields are checked even after
        // one fails. The method returns true only if every entry is true.
        ArrayList<Boolean> correctList=new ArrayList<>();
        correctList.add(EigenUtilities.isValueInBounds(volume_of_concrete,1,1000));
        correctList.add(EigenUtilities.isValueInBounds(cement_ratio,1,10));
        correctList.add(EigenUtilities.isValueInBounds(FA_ratio,1,10));
        correctList.add(EigenUtilities.isValueInBounds(CA_ratio,1,10));
        // Bounds are floats: w_c_ratio is checked against 0.1 to 0.5, while the other fields use
        // whole-number ranges.
        correctList.add(EigenUtilities.isValueInBounds(w_c_ratio,0.1F,0.5F));
        correctList.add(EigenUtilities.isValueInBounds(inc_in_dry_vol,0,100));
        correctList.add(EigenUtilities.isValueInBounds(admix_vol,0,20));

        // The four density fields share the 1000 to 2000 range, and the four water percentages
        // below share 0 to 4.
        correctList.add(EigenUtilities.isValueInBounds(density_cement,1000,2000));
        correctList.add(EigenUtilities.isValueInBounds(density_FA,1000,2000));
        correctList.add(EigenUtilities.isValueInBounds(density_CA,1000,2000));
        correctList.add(EigenUtilities.isValueInBounds(density_admix,1000,2000));
        correctList.add(EigenUtilities.isValueInBounds(extra_water_CA_percent,0,4));
        correctList.add(EigenUtilities.isValueInBounds(extra_water_FA_percent,0,4));
        correctList.add(EigenUtilities.isValueInBounds(reduce_water_CA_percent,0,4));
        correctList.add(EigenUtilities.isValueInBounds(reduce_water_FA_percent,0,4));

        return EigenUtilities.areAllTrue(correctList);
    }

    /**
     * Shows a two-choice dialog. One choice just closes it so the user can correct the fields, and
     * the other fills preset values through loadDefaultValues. Neither choice starts a design, so
     * play has to be pressed again.
     */
    private void show_dialog_check_values(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_check_value);
        TextView check_dialog; //if user want to check value by itself
        TextView load_default;  //user want to use default value
        check_dialog=dialog.findViewById(R.id.check);
        load_default=dialog.findViewById(R.id.load_default);
        load_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDefaultValues();
                dialog.dismiss();
            }
        });


        check_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The ratios 1, 3 and 6 match what grade position 0 fills in, and setSelection(0) points the
     * grade spinner at that same entry.
     */
    private void loadDefaultValues() {
        volume_of_concrete.getEditText().setText("1");
        cement_ratio.getEditText().setText("1");
        FA_ratio.getEditText().setText("3");
        CA_ratio.getEditText().setText("6");
        w_c_ratio.getEditText().setText("0.5");
        inc_in_dry_vol.getEditText().setText("50");
        admix_vol.getEditText().setText("2");

        density_cement.getEditText().setText("1470");
        density_FA.getEditText().setText("1350");
        density_CA.getEditText().setText("1300");
        density_admix.getEditText().setText("1145");

        extra_water_CA_percent.getEditText().setText("1");
        extra_water_FA_percent.getEditText().setText("0.5");
        reduce_water_CA_percent.getEditText().setText("0");
        reduce_water_FA_percent.getEditText().setText("0");
        gradeSpinner.setSelection(0);
    }
}
