/*
 * Static helpers for input screens. They check TextInputLayout fields for empty or out-of-range
 * values, read and write text in a grid of TextInputLayout cells inside a TableLayout, store
 * string lists as a JSON array in the default shared preferences, and fill a spinner from a
 * string-array resource. On failure, the validators show their message on the layout and move
 * focus to that field; isValueInBounds runs the empty check first.
 */
package com.velroro.www.concretemixdesign.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.velroro.www.concretemixdesign.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({"unused", "WeakerAccess", "Convert2Diamond"})
public class EigenUtilities {

    // An empty list gives true; a null element throws when it is unboxed.
    public static boolean areAllTrue(ArrayList<Boolean> array)
    {
        for(Boolean b : array) if(!b) return false;
        return true;
    }

    // Whitespace-only text counts as empty. A non-empty value clears any error shown earlier.
    public static boolean isValueNotNull(TextInputLayout input_layout) {
        String text_input = input_layout.getEditText().getText().toString().trim();
        //noinspection SimplifiableIfStatement
        if (text_input.isEmpty()) {
            input_layout.setErrorEnabled(true);
            input_layout.setError("You must specify a value.");
            input_layout.getEditText().requestFocus();

            return false;
        } else
            input_layout.setErrorEnabled(false);
            // Only setErrorEnabled is under the else; this return runs after it, and the if branch
            // has already returned.
            return true;
    }

    public static boolean isValueInBounds(TextInputLayout input_layout, float min, float max) {
        if (!isValueNotNull(input_layout))
            return false;
        // Text that is not a number, such as "." or "-", becomes NaN, which fails both bounds.
        float numerical_val;
        try {
            numerical_val = Float.parseFloat(input_layout.getEditText().getText().toString());
        } catch (NumberFormatException nfe) {
            numerical_val = Float.NaN;
        }
        // A value in range leaves the field without an error, because isValueNotNull has already
        // cleared it.
        if (numerical_val >= min && numerical_val <= max) {
            return true;
        }
        else {
            input_layout.setErrorEnabled(true);
            input_layout.setError("Value should be between " + min + " and " + max);
            input_layout.getEditText().requestFocus();

            return false;
        }
    }

    // row indexes the table's children and col indexes that row's children; the cell must be a
    // TextInputLayout, or the cast throws.
    public static String getStringFromTable(TableLayout table, int row, int col) {
        return ((TextInputLayout) ((TableRow) table.getChildAt(row)).getChildAt(col)).getEditText().getText().toString();
    }

    public static void putStringToTable(TableLayout table, int row, int col, String text) {
        ((TextInputLayout) ((TableRow) table.getChildAt(row)).getChildAt(col)).getEditText().setText(text);
    }

    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        // An empty list stores null, which removes the key, so getStringArrayPref later returns an
        // empty list.
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        editor.commit();
    }

    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String url = a.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    public static void setSpinnerItems(final Context context, final int spinner_resource_id, int array_resource_id) {
        Resources resources = context.getResources();
        final Spinner spinner = ((Activity) context).findViewById(spinner_resource_id);
        // Being focusable in touch mode means the first tap only takes focus; the listener below
        // calls performClick on release so the list still opens.
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus())
                        view.performClick();
                }
                // Runs on every touch event and hides the keyboard before the list opens;
                // returning false lets the spinner handle the touch as usual.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
                return false;
            }
        });
        String[] items = resources.getStringArray(array_resource_id);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, items);
        // The drop-down rows use the same layout as the closed spinner.
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

}
