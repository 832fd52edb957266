/*
 * Checks the main screen for a signed-in user with a seeded record: its three tabs, the drawer
 * header and account rows, drawer navigation and logout, the options-menu dialogs and the rate and
 * about items. It also covers the notification token. The token is stored under the user and under
 * their roll number only once the record counts as complete, and it moves to a new roll number
 * only while the screen is started. signedInMain sets uid before starting the screen. submit opens
 * a menu dialog, types into one field, presses submit and returns the dialog so the caller can
 * check whether it closed.
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import callatro.raj.stabapp2.Authentication.LoginActivity;
import callatro.raj.stabapp2.Authentication.RegisterInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its drawer, its menu dialogs and the notification token. */
public class MainActivityTest extends AppTest {

    /**
     * Set by signedInMain or by the token tests; dialog entries must name it as their user.
     */
    private String uid;

    private MainActivity signedInMain() {
        uid = signUp("mira@college.example");
        // A total score of 30 and an E and R score of 12, which is the value the drawer shows.
        putUser(uid, "101", "mira", 30, 12);
        return start(MainActivity.class);
    }

    private static View header(MainActivity main) {
        // The drawer's first header view holds the name fields and the account arrow.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    @Test
    public void showsTabsAndDrawerHeader() {
        MainActivity main = signedInMain();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String[] titles = {"Events", "Leaderboard", "Clubs"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // The action bar title follows the selected tab and starts on Events.
        assertEquals("Events", main.getSupportActionBar().getTitle());
        tabs.getTabAt(2).select();
        assertEquals("Clubs", main.getSupportActionBar().getTitle());
        assertEquals("mira", text(header(main), R.id.nav_username));
        assertEquals("mira Full", text(header(main), R.id.nav_full_name));
    }

    @Test
    public void accountArrowTogglesAccountRows() {
        MainActivity main = signedInMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Pressing the arrow swaps the drawer menu for account rows with numeric ids, and logout
        // is hidden.
        header(main).findViewById(R.id.bt_account).performClick();
        assertEquals("Email : mira@college.example", menu.findItem(1).getTitle());
        assertEquals("Roll No : 101", menu.findItem(2).getTitle());
        assertEquals("2nd Year", menu.findItem(3).getTitle());
        assertEquals("E & R : 12", menu.findItem(6).getTitle());
        assertNull(menu.findItem(R.id.nav_logout));

        // Account row 9 opens the profile editor.
        menu.performIdentifierAction(9, 0);
        assertEquals(ManageProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // A second press restores the normal menu: the account rows are gone and logout is back.
        header(main).findViewById(R.id.bt_account).performClick();
        assertNull(menu.findItem(1));
        assertNotNull(menu.findItem(R.id.nav_logout));
    }

    @Test
    public void drawerOpensEveryScreen() {
        MainActivity main = signedInMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_all_leaderboard, R.id.nav_er, R.id.nav_gm, R.id.nav_econ, R.id.nav_show_profile};
        Class<?>[] screens = {MainActivity.class, ErClubActivity.class, GmClubActivity.class, EconClubActivity.class,
                ProfileActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The all-leaderboard item starts the main screen again with Page 1, the leaderboard
            // tab.
            if (i == 0) assertEquals(1, next.getIntExtra("Page", -1));
        }
        // The loop already checked the profile screen's class; this repeat reads its roll number
        // extra, 101.
        menu.performIdentifierAction(R.id.nav_show_profile, 0);
        assertEquals("101", nextStarted(main).getStringExtra("RollNum"));

        menu.performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Logout both signs the user out and returns to the login screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void storesTokenOnlyOnceRecordHasFourteenKeys() {
        uid = signUp("nia@college.example");
        putUser(uid, "102", "nia", 1, 1);
        // Removing About and Website makes the record incomplete, so the main screen forwards to
        // registration.
        db.child("Users").child(uid).child("About").setValue(null);
        db.child("Users").child(uid).child("Website").setValue(null);
        MainActivity main = start(MainActivity.class);
        assertEquals(RegisterInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // No token is written while the record is incomplete.
        assertNull(value("RollNoToNotiToken/102"));

        // About stays removed, yet with Website back the record counts as complete and no
        // registration screen starts.
        db.child("Users").child(uid).child("Website").setValue("nia.example");
        main = start(MainActivity.class);
        assertNull(nextStarted(main));
        // The token comes from the same instance id the app reads, and it must be stored both
        // under the user and under roll number 102.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, value("Users/" + uid + "/NotificationToken"));
        assertEquals(token, value("RollNoToNotiToken/102"));
    }

    @Test
    public void tokenFollowsTheRollNumberOnlyWhileStarted() {
        uid = signUp("ola@college.example");
        putUser(uid, "103", "ola", 1, 1);
        ActivityController<MainActivity> screen = launch(MainActivity.class, null);
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, value("RollNoToNotiToken/103"));

        // While the screen is stopped, a roll number change must not move the token.
        screen.pause().stop();
        db.child("Users").child(uid).child("RollNo").setValue("104");
        idle();
        assertNull(value("RollNoToNotiToken/104"));
        // After restarting, the screen picks up the roll number changed meanwhile and writes the
        // token under 104.
        screen.restart().resume();
        idle();
        assertEquals(token, value("RollNoToNotiToken/104"));
    }

    private Dialog submit(MainActivity main, int menuItem, int field, String text) {
        // clickMenuItem drives the options menu, and the dialog it opens is taken as the latest
        // one shown.
        shadowOf(main).clickMenuItem(menuItem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.bt_submit).performClick();
        idle();
        return dialog;
    }

    @Test
    public void menuDialogsWriteUnderTheirNodes() {
        MainActivity main = signedInMain();
        String[][] expected = {{"Bugs Reported", "Description"}, {"Feedback", "Feedback Written"},
                {"Suggestions", "Suggestion Written"}};
        int[][] dialogs = {{R.id.action_report_bug, R.id.report}, {R.id.action_give_feedback, R.id.feedback},
                {R.id.action_suggestions, R.id.suggestion}};
        for (int i = 0; i < 3; i++) {
            // Each dialog must close after a successful submit.
            assertTrue(!submit(main, dialogs[i][0], dialogs[i][1], "text " + i).isShowing());
            // Each entry sits under a generated key, so the test reads the node's one child.
            Map<?, ?> written = (Map<?, ?>) ((Map<?, ?>) value(expected[i][0])).values().iterator().next();
            assertEquals(uid, written.get("User"));
            assertEquals("text " + i, written.get(expected[i][1]));
        }
    }

    @Test
    public void emptyTextIsRefused() {
        MainActivity main = signedInMain();
        // Text made only of spaces counts as empty: the dialog stays open and nothing is written.
        assertTrue(submit(main, R.id.action_suggestions, R.id.suggestion, "   ").isShowing());
        assertEquals("Please write something in suggestion.", ShadowToast.getTextOfLatestToast());
        assertNull(value("Suggestions"));
    }

    @Test
    public void rateUsFallsBackToTheWebStoreAndAboutScreensOpen() {
        MainActivity main = signedInMain();
        // checkActivities(true) makes starting an intent that nothing resolves fail. Only the
        // added browser handles http views, so the rate item must fall back to the http address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(main).clickMenuItem(R.id.action_rate_us);
        assertEquals("http://play.google.com/store/apps/details?id=callatro.raj.stabapp2",
                nextStarted(main).getDataString());

        int[] items = {R.id.action_about_app, R.id.action_app_team, R.id.action_stab_team};
        Class<?>[] screens = {AboutAppActivity.class, AboutAppTeam.class, AboutSTABTeamActivity.class};
        // items and screens are parallel arrays, and each menu item must start the matching about
        // screen.
        for (int i = 0; i < 3; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }
}
