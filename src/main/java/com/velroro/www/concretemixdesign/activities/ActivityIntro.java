/*
 * Serves as an entry screen. Each card or link gets a click listener that either opens another
 * activity of the app with a custom transition or sends a fixed web address to the system as a
 * view intent. The listeners keep no state between clicks and only capture the activity as their
 * context. A timer helper is started once all listeners are attached.
 */
package com.velroro.www.concretemixdesign.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.velroro.www.concretemixdesign.R;
import com.velroro.www.concretemixdesign.utilities.EigenTimeManager;

public class ActivityIntro extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Kept final so the anonymous listeners below can use it as the Intent context, because
        // inside them plain this would refer to the listener.
        final Context context = this;
        CardView design_mix_card=findViewById(R.id.design_mix);
        CardView nominal_mix_card=findViewById(R.id.nominal_mix);
        TextView web_text = findViewById(R.id.web_link);

        CardView quantity_estimation_card=findViewById(R.id.quantity_estimation);

        //setting to open activity on clicking the design mix card
        design_mix_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,ActivityMain.class);
                startActivity(i);
                // Replaces the default animation for this launch, and it has to follow
                // startActivity to apply to that transition.
                overridePendingTransition(R.anim.activity_open_translate,
                        R.anim.activity_close_scale);

            }
        });

        //setting to open activity on clicking the nominal mix card
        nominal_mix_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,ActivityProportioning.class);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_translate,
                        R.anim.activity_close_scale);
            }
        });

        //Listener for quantity estimation card
        quantity_estimation_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ie = new Intent(Intent.ACTION_VIEW);
                ie.setData(Uri.parse("https://www.youtube.com/examplechannel?sub_confirmation=1"));
                // Restricting the intent to one package means only that app may handle the link.
                // If it is not installed, startActivity throws ActivityNotFoundException.
                ie.setPackage("com.google.android.youtube");
                startActivity(ie);
            }
        });

        //Listener to open the official website
        web_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The browsable category limits handlers to those that accept links opened from a
                // browser-like context.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.mixdesign.example"));
                startActivity(intent);
            }
        });

        //start timer
        EigenTimeManager.startTimer(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
