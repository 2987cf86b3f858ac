/*
 * Hosts a bottom navigation bar and shows one tab fragment at a time in the fragment container.
 * onCreate inflates the layout, commits a home fragment, attaches the selection listener, checks
 * the first menu item and starts EigenTimeManager's timer with this activity. Each tab selection
 * replaces the container's content with a new fragment instance under the shared tag "P-MX".
 */
package com.velroro.www.concretemixdesign;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velroro.www.concretemixdesign.ui.MoreFragment;
import com.velroro.www.concretemixdesign.ui.blogposts.BlogFragment;
import com.velroro.www.concretemixdesign.ui.home.HomeFragment;
import com.velroro.www.concretemixdesign.utilities.EigenTimeManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class ActivityHome extends AppCompatActivity {

    Activity mActivity;

    /**
     * Returning true tells the bar to mark the tapped item as selected; an unmatched id returns
     * false, leaving the selection unchanged and the container untouched.
     */
    private final NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (item.getItemId()) {
            case R.id.navigation_home:
                // A new fragment is built on every selection, so no state carries over from an
                // earlier instance of the same tab.
                fragmentTransaction.replace(R.id.fragment_container, new HomeFragment(), "P-MX");
                fragmentTransaction.commit();
                return true;
            case R.id.navigation_blog:
                fragmentTransaction.replace(R.id.fragment_container, new BlogFragment(), "P-MX");
                fragmentTransaction.commit();
                return true;
            case R.id.navigation_more:
                fragmentTransaction.replace(R.id.fragment_container, new MoreFragment(), "P-MX");
                fragmentTransaction.commit();
                return true;
        }
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, new HomeFragment(), "P-MX");
        fragmentTransaction.commit();

        mActivity = this;
        BottomNavigationView navView = findViewById(R.id.nav_view);

        navView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);
        // Checks the first item so the highlighted tab matches the home fragment committed above.
        navView.getMenu().getItem(0).setChecked(true);

        EigenTimeManager.startTimer(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
