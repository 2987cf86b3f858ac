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
            // Checks the text as it would be after the edit. A value below a positive minimum is
            // kept, so that more digits can follow. Returning "" drops the input, and null keeps it.
            double input = Double.parseDouble(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()));
            if (isInRange(Math.min(Math.min(min, max), 0), Math.max(min, max), input))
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
