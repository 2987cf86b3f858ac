/*
 * Shows one entry from a fixed set of help texts. The caller passes an index as a string extra
 * under "callFrom", and that index selects both the toolbar title and the body text from two
 * parallel string arrays.
 */
package com.velroro.www.concretemixdesign.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velroro.www.concretemixdesign.R;

public class ActivityDescription extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView text=findViewById(R.id.description_text);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String heading;
        String load_text;

        //for loading heading and text for description
        int position = Integer.parseInt(getIntent().getExtras().getString("callFrom"));

        // Both arrays must keep the same order. An extra of "2" picks the third heading here and
        // the third text below, while a non-numeric extra throws in parseInt before either lookup.
        String[] heading_array = getResources().getStringArray(R.array.description_heading);
        heading = heading_array[position];

        getSupportActionBar().setTitle(heading);

        String[] description_array = getResources().getStringArray(R.array.description_text);
        load_text = description_array[position];

        text.setText(load_text);

    }
}
