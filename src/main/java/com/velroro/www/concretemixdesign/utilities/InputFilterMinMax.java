package com.velroro.www.concretemixdesign.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Bounds may be given in either order; isInRange accepts both.
 */
@SuppressWarnings({"CanBeFinal"})
public class InputFilterMinMax implements InputFilter {

    private double min;
    private double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Assumes typing at the end: with dest "1" and input "5", it checks 15. With min 10, a
            // first "1" is rejected. Returning "" drops the input, and null keeps it.
            double input = Double.parseDouble(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
            //ignore
        }
        return "";
    }

    private boolean isInRange(double min, double max, double value) {
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }
}
