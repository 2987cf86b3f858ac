/*
 * Fills the result screen from the starting intent's extras: a basis line chosen by callFrom, five
 * quantities copied as given, and the proportion joined as cement : FA : CA, so 1, 1.84 and 3.14
 * show as "1 : 1.84 : 3.14". Every value arrives as a string and is shown without any parsing or
 * rounding here.
 */
package com.velroro.www.concretemixdesign.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velroro.www.concretemixdesign.R;

/**
 * Shows the quantities that MixDesignEngine (callFrom "design", per cubic metre) or
 * ProportionDesignEngine (callFrom "proportioning", for the given volume) sends, and the
 * proportion cement : FA : CA.
 */
public class ActivityResult extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar exists here only because the toolbar was installed just before.
        getSupportActionBar().setTitle("Result");

        Bundle bundle = getIntent().getExtras();
        TextView basis = findViewById(R.id.result_basis);
        // Comparing from the literal side means a missing callFrom does not throw; it falls to the
        // per-cubic-metre IS Code line, like any value other than "proportioning".
        if ("proportioning".equals(bundle.getString("callFrom"))) {
            // Volume, dry volume and total ratio are read only in the nominal branch.
            basis.setText("Nominal mix for " + bundle.getString("volume_of_concrete") + " m³ of concrete (dry volume "
                    + bundle.getString("dry_volume") + " m³, " + bundle.getString("total_ratio") + " parts)");
        } else {
            basis.setText("IS Code design mix for 1 m³ of concrete");
        }

        ((TextView) findViewById(R.id.result_cement)).setText(bundle.getString("mixProportionCement"));
        ((TextView) findViewById(R.id.result_water)).setText(bundle.getString("mixProportionWater"));
        ((TextView) findViewById(R.id.result_fa)).setText(bundle.getString("mixProportionFA"));
        ((TextView) findViewById(R.id.result_ca)).setText(bundle.getString("mixProportionCA"));
        ((TextView) findViewById(R.id.result_admix)).setText(bundle.getString("mixProportionAdmix"));
        ((TextView) findViewById(R.id.result_proportion)).setText(bundle.getString("cementProportion")
                + " : " + bundle.getString("FAproportion") + " : " + bundle.getString("CAproportion"));
    }
}
