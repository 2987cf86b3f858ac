/*
 * Turns a nominal cement, fine and coarse proportion for a given concrete volume into batch
 * weights and water, and returns them as formatted strings in a Bundle. The constructor parses
 * every input from a Bundle of strings, so a missing or non-numeric entry throws at construction.
 * design then splits the dry volume by the proportions, multiplies each share by its density,
 * derives water from the water-cement ratio with moisture adjustments, and builds a new result
 * Bundle on each call.
 */
package com.velroro.www.concretemixdesign.engines;

import android.os.Bundle;

import java.text.DecimalFormat;

public class ProportionDesignEngine {

    //Volume of concrete
    private Double volume_of_concrete;

    //Proportion
    private Double cement_ratio, FA_ratio, CA_ratio, w_c_ratio;

    //Mix Parameter
    private Double inc_in_dry_vol, admix_vol;

    //material density
    private Double density_cement, density_FA, density_CA, density_admix;

    //moisture content
    private Double extra_water_CA_percent, extra_water_FA_percent, reduce_water_CA_percent, reduce_water_FA_percent;

    private String admixture; //type of admixture

    /**
     * Holds the most recent result and is replaced on each call to design.
     */
    Bundle resultBundle;//bundle holding the results


    public ProportionDesignEngine(Bundle bundle) {
        volume_of_concrete = Double.parseDouble(bundle.getString("volume_of_concrete"));
        cement_ratio = Double.parseDouble(bundle.getString("cement_ratio"));
        FA_ratio = Double.parseDouble(bundle.getString("FA_ratio"));
        CA_ratio = Double.parseDouble(bundle.getString("CA_ratio"));
        w_c_ratio = Double.parseDouble(bundle.getString("w_c_ratio"));
        inc_in_dry_vol = Double.parseDouble(bundle.getString("inc_in_dry_vol"));
        admix_vol = Double.parseDouble(bundle.getString("admix_vol"));
        density_cement = Double.parseDouble(bundle.getString("density_cement"));
        density_FA = Double.parseDouble(bundle.getString("density_FA"));
        density_CA = Double.parseDouble(bundle.getString("density_CA"));
        density_admix = Double.parseDouble(bundle.getString("density_admix"));

        extra_water_CA_percent = Double.parseDouble(bundle.getString("extra_water_CA_percent"));
        extra_water_FA_percent = Double.parseDouble(bundle.getString("extra_water_FA_percent"));
        reduce_water_CA_percent = Double.parseDouble(bundle.getString("reduce_water_CA_percent"));
        reduce_water_FA_percent = Double.parseDouble(bundle.getString("reduce_water_FA_percent"));
        admixture = bundle.getString("admixture");
    }

    public Bundle design(){

        resultBundle = new Bundle();

        DecimalFormat df = new DecimalFormat("0.00");
        // Each weight is its share of the dry volume times its density. For example, 1 with a 54%
        // increase gives 1.54, and a 1:1.5:3 ratio totals 5.5, so cement is 1.54/5.5*1*1440 =
        // 403.2.
        DecimalFormat df0 = new DecimalFormat("0");

        //Volume of dry concrete
        Double dry_vol_of_concrete = (volume_of_concrete * (1 + inc_in_dry_vol / 100));

        //Total proportion volume
        Double total_proportion = (cement_ratio + FA_ratio + CA_ratio);

        //Calculation of weight

        //Calculate weight of cement
        Double weight_of_cement = (dry_vol_of_concrete/total_proportion)*cement_ratio*density_cement;

        //Calculate weight of FA
        Double weight_of_FA = (dry_vol_of_concrete/total_proportion)*FA_ratio*density_FA;

        //Calculate weight of CA
        Double weight_of_CA = (dry_vol_of_concrete/total_proportion)*CA_ratio*density_CA;

        //Calculate weight of admixture
        Double weight_of_admix = 0.0;
        // The string must match exactly; only "Water Reducer" gives a weight, as admix_vol percent
        // of the cement weight, and any other value leaves 0.0.
        switch (admixture) {
            case "None":
                weight_of_admix = 0.0;
                break;
            case "Water Reducer":
                weight_of_admix = admix_vol*weight_of_cement/100;
                break;
        }

        //water
        Double water_by_W_C = w_c_ratio*weight_of_cement; //based on w/c Ratio
        // All four moisture amounts are percentages of the dry aggregate weights.
        Double extra_water_CA = weight_of_CA*extra_water_CA_percent/100;
        Double extra_water_FA = weight_of_FA*extra_water_FA_percent/100;
        Double reduce_water_CA = weight_of_CA*reduce_water_CA_percent/100;
        Double reduce_water_FA = weight_of_FA*reduce_water_FA_percent/100;

        // For example, a ratio of 0.5 on 403.2 of cement gives 201.6 before the moisture amounts
        // are added and subtracted.
        Double weight_of_water = water_by_W_C + extra_water_CA + extra_water_FA - reduce_water_CA - reduce_water_FA;

        //corrected Fine Aggregate
        Double weight_of_correctedFA = weight_of_FA + reduce_water_FA;

        //corrected Coarse Aggregate
        Double weight_of_correctedCA = weight_of_CA + reduce_water_CA;

        //Put in bundle
        resultBundle.putString("dry_volume", df.format(dry_vol_of_concrete));
        resultBundle.putString("total_ratio", df.format(total_proportion));
        // The weights are rounded to whole numbers, while the admixture keeps two decimals.
        resultBundle.putString("mixProportionCement", df0.format(weight_of_cement));
        // The corrected aggregates add back only the reduce amounts; the extra amounts change only
        // the water.
        resultBundle.putString("mixProportionFA", df0.format(weight_of_correctedFA));
        resultBundle.putString("mixProportionCA", df0.format(weight_of_correctedCA));
        resultBundle.putString("mixProportionAdmix", df.format(weight_of_admix));
        resultBundle.putString("mixProportionWater", df0.format(weight_of_water));

        resultBundle.putString("extra_water_CA", df0.format(extra_water_CA));
        resultBundle.putString("extra_water_FA", df0.format(extra_water_FA));
        resultBundle.putString("reduce_water_CA", df0.format(reduce_water_CA));
        resultBundle.putString("reduce_water_FA", df0.format(reduce_water_FA));

        // The input ratios are returned unchanged, at two decimals.
        resultBundle.putString("cementProportion", df.format(cement_ratio));
        resultBundle.putString("FAproportion", df.format(FA_ratio));
        resultBundle.putString("CAproportion", df.format(CA_ratio));

        return resultBundle;
    }
}
