package com.velroro.www.concretemixdesign.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velroro.www.concretemixdesign.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Base of the two calculator screens: it gives them `context` and the drawer that moves between
 * IS Code and Nominal Mix.
 */
public class ActivityBase extends AppCompatActivity {
    protected Context context;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Must be called after setContentView, as the layout holds the drawer_layout, toolbar and
     * nav_view.
     */
    protected void onCreateDrawer(Bundle savedInstanceState) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(GravityCompat.START);
            Class<?> screen = item.getItemId() == R.id.nav_is ? ActivityMain.class : ActivityProportioning.class;
            // Choosing the screen already shown only closes the drawer.
            if (!screen.isInstance(this)) {
                startActivity(new Intent(this, screen));
                finish();
            }
            return true;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
