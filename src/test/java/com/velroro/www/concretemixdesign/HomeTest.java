/*
 * Robolectric tests of the launcher activity. Each test builds ActivityHome fresh, switches
 * bottom-bar tabs through showTab, and follows the intents that the tabs and the screens they open
 * start, building those targets from the captured intents. They check the tab fragments, the
 * landing screen's cards, the article list, the rating card, and the round trip of a project saved
 * on the IS Code screen and reopened from the home list.
 */
package com.velroro.www.concretemixdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velroro.www.concretemixdesign.activities.ActivityDescription;
import com.velroro.www.concretemixdesign.activities.ActivityIntro;
import com.velroro.www.concretemixdesign.activities.ActivityMain;
import com.velroro.www.concretemixdesign.activities.ActivityProportioning;
import com.velroro.www.concretemixdesign.ui.MoreFragment;
import com.velroro.www.concretemixdesign.ui.blogposts.BlogFragment;
import com.velroro.www.concretemixdesign.ui.home.HomeFragment;
import com.velroro.www.concretemixdesign.utilities.Keys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher activity's tabs and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityHome home;
    private BottomNavigationView bar;

    @Before
    public void startHome() {
        // Keys fields are static and outlive a single test, so they are set here before the
        // activity is built.
        Keys.IS_FIRST_LAUNCH = true;
        Keys.AR_SCREEN_ID = Keys.AR_MAIN_SCREEN;
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        bar = home.findViewById(R.id.nav_view);
    }

    /**
     * Selecting an item only queues the fragment change, and idling the main looper runs it. The
     * fragment is then found by the tag "P-MX", which each of the three tabs uses.
     */
    private Fragment showTab(int id) {
        bar.setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("P-MX");
    }

    /**
     * Reads the target class from the intent's explicit component; an implicit intent has no
     * component.
     */
    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tabsSwapTheirFragmentsAndOtherIdsAreRefused() {
        // Setup alone leaves a start time in the launch-counter preferences.
        assertTrue(home.getSharedPreferences(Keys.LAUNCH_COUNTER, Context.MODE_PRIVATE).contains(Keys.START_TIME));
        assertTrue(showTab(R.id.navigation_home) instanceof HomeFragment);
        assertTrue(showTab(R.id.navigation_blog) instanceof BlogFragment);
        assertTrue(showTab(R.id.navigation_more) instanceof MoreFragment);

        // An item whose id is not one of the three tabs is added and chosen. The More fragment
        // stays and the selection does not move, so unknown ids are refused.
        bar.getMenu().add(0, R.id.nav_is, 0, "Other");
        assertTrue(showTab(R.id.nav_is) instanceof MoreFragment);
        assertEquals(R.id.navigation_more, bar.getSelectedItemId());
    }

    @Test
    public void homeLeadsToTheLandingScreenAndItsCards() {
        showTab(R.id.navigation_home).requireView().findViewById(R.id.open_calculators).performClick();
        Intent toIntro = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityIntro.class.getName(), startedClass(toIntro));
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class, toIntro).setup().get();

        intro.findViewById(R.id.design_mix).performClick();
        assertEquals(ActivityMain.class.getName(), startedClass(shadowOf(intro).getNextStartedActivity()));
        // The design card also sets a slide-in enter and scale-out exit transition.
        assertEquals(R.anim.activity_open_translate, shadowOf(intro).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_close_scale, shadowOf(intro).getPendingTransitionExitAnimationResourceId());
        intro.findViewById(R.id.nominal_mix).performClick();
        assertEquals(ActivityProportioning.class.getName(), startedClass(shadowOf(intro).getNextStartedActivity()));

        intro.findViewById(R.id.quantity_estimation).performClick();
        // The quantity estimation card opens a view intent aimed at the YouTube app package.
        Intent video = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("com.google.android.youtube", video.getPackage());

        intro.findViewById(R.id.web_link).performClick();
        Intent web = shadowOf(intro).getNextStartedActivity();
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://www.mixdesign.example"), web.getData());
    }

    @Test
    public void blogListsTheArticlesAndOpensOne() {
        ListView articles = (ListView) showTab(R.id.navigation_blog).requireView();
        String[] headings = home.getResources().getStringArray(R.array.description_heading);
        assertEquals(headings.length, articles.getAdapter().getCount());
        // Position 4 is passed on as the article index, so the description screen's title must be
        // the heading at index 4.
        shadowOf(articles).performItemClick(4);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityDescription description = Robolectric.buildActivity(ActivityDescription.class, intent).setup().get();
        assertEquals(headings[4], description.getSupportActionBar().getTitle());
    }

    @Test
    public void moreShowsTheRatingCardAndRatingKeepsNoOptOut() {
        showTab(R.id.navigation_more);
        View card = home.findViewById(R.id.card_app_rater);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The first tap only relabels the yes button "Rate Now!"; the second opens the store page
        // and hides the card.
        home.findViewById(R.id.app_rater_yes).performClick();
        assertEquals("Rate Now!", IsCodeTest.text(home, R.id.app_rater_yes));
        home.findViewById(R.id.app_rater_yes).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velroro.www.concretemixdesign",
                store.getDataString());
        assertEquals(View.GONE, card.getVisibility());
        // MoreFragment hands AppRater no editor, so the dontshowagain flag stays unset after
        // rating.
        assertFalse(home.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void aSavedProjectIsListedAndOpensWithItsInputs() {
        // The project is built on its own IS Code screen: defaults are loaded through the check
        // dialog and RCC M25 is chosen. Coarse aggregate gravity is set to 2.8 so the reopened
        // value can be told from the default 2.74.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.play);
        ShadowDialog.getLatestDialog().findViewById(R.id.load_default).performClick();
        IsCodeTest.chooseRccM25(main);
        main.sgCoarseAggregateET.getEditText().setText("2.8");
        shadowOf(main).clickMenuItem(R.id.saveProject);
        android.app.Dialog save = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) save.findViewById(R.id.titleET)).setText("Slab");
        save.findViewById(R.id.save).performClick();

        // HomeFragment reads the "urls" list in onResume, so showing the tab after saving lists
        // "Slab".
        ListView projects = showTab(R.id.navigation_home).requireView().findViewById(R.id.saved_projects);
        assertEquals(1, projects.getAdapter().getCount());
        assertEquals("Slab", projects.getAdapter().getItem(0));
        shadowOf(projects).performItemClick(0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("Slab", open.getStringExtra("loadProject"));

        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, open).setup();
        ActivityMain opened = controller.get();
        // The reopened screen takes its inputs from the project, including the untouched cement
        // gravity 3.15.
        assertEquals("RCC", opened.typeOfConcreteSpinner.getSelectedItem());
        assertEquals("M25", opened.gradeDesignationSpinner.getSelectedItem());
        assertEquals("75 mm", opened.slumpSpinner.getSelectedItem());
        assertEquals("2.8", opened.sgCoarseAggregateET.getEditText().getText().toString());
        assertEquals("3.15", opened.sgOfCementET.getEditText().getText().toString());

        // Edits survive a rotation instead of being replaced by the project's values again.
        opened.sgCoarseAggregateET.getEditText().setText("2.9");
        controller.recreate();
        assertEquals("2.9", controller.get().sgCoarseAggregateET.getEditText().getText().toString());
    }
}
