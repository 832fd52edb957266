/*
 * Seeds three events for two clubs and a signed-up user, then checks the all-events list, each
 * club's filtered list and empty view, and the registration paths. putEvent writes an event with
 * every display field, blank image URLs and a chosen form link. seed calls it after signUp, so uid
 * is set before any test reads it. The form link decides what the register button does: a web
 * address opens a browser intent, an empty link hides the button, and "inapp" opens a level picker
 * dialog. Rows are found by event name with rowNamed, so the tests do not depend on list order.
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The events lists, each club's query, the empty view and registering. */
public class EventsTest extends AppTest {

    /**
     * Set by seed; the level registration entry is expected under this key.
     */
    private String uid;

    private void putEvent(String key, String club, String name, String form) {
        Map<String, Object> event = new HashMap<>();
        String[] fields = {"ClubLogoURL", "ShortDes", "LongDes", "Date", "Time", "Location", "EventImageURL"};
        // Fields ending in URL get "" so no image is loaded, and the rest get readable text such
        // as "Location of Robo Race".
        for (String field : fields) event.put(field, field.endsWith("URL") ? "" : field + " of " + name);
        event.put("ClubName", club);
        event.put("EventName", name);
        event.put("FormURL", form);
        db.child("Events").child(key).setValue(event);
    }

    private void seed() {
        uid = signUp("eve@college.example");
        // Roll number "201" is what the registration entry must copy later.
        putUser(uid, "201", "eve", 5, 5);
        putEvent("e1", "E and R Club", "Robo Race", "https://forms.example/robo");
        putEvent("e2", "Economics Club", "Stock Quiz", "");
        putEvent("e3", "E and R Club", "Line Follower", "inapp");
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row(list, i) is called again on a match to return the view at that same position.
            if (text(row(list, i), R.id.event_name).equals(name)) return row(list, i);
        }
        // Failing with the missing name points straight at the absent row instead of a null view
        // later on.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsAllEventsAndOpensTheFormLink() {
        seed();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.all_events_recycler_view);
        // All three seeded events appear, whatever their club.
        assertEquals(3, list.getAdapter().getItemCount());
        View robo = rowNamed(list, "Robo Race");
        assertEquals("E and R Club", text(robo, R.id.event_club_name));
        assertEquals("Location of Robo Race", text(robo, R.id.event_location));
        // Stock Quiz has an empty form link, so its register button is hidden.
        assertEquals(View.GONE, rowNamed(list, "Stock Quiz").findViewById(R.id.register_btn).getVisibility());

        robo.findViewById(R.id.register_btn).performClick();
        Intent form = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        // The form link is passed on unchanged as the intent data.
        assertEquals("https://forms.example/robo", form.getDataString());
    }

    @Test
    public void eachClubScreenQueriesOnlyItsEventsAndShowsEmptyView() {
        seed();
        RecyclerView econ = start(EconClubActivity.class).findViewById(R.id.all_events_recycler_view);
        // Only e2 belongs to the Economics Club, so there is exactly one row.
        assertEquals(1, econ.getAdapter().getItemCount());
        assertEquals("Stock Quiz", text(row(econ, 0), R.id.event_name));

        // The system recreates the screen: its events page keeps to its club.
        ActivityController<ErClubActivity> er = launch(ErClubActivity.class, null);
        // recreate() tears down and rebuilds the activity, and the rebuilt list must still hold
        // only the two E and R events, e1 and e3.
        er.recreate();
        idle();
        assertEquals(2, ((RecyclerView) er.get().findViewById(R.id.all_events_recycler_view)).getAdapter().getItemCount());

        GmClubActivity gm = start(GmClubActivity.class);
        View firstEmptyView = gm.findViewById(R.id.emptyView);
        // No seeded event belongs to the Go Myno Club, so the empty view shows and the list is
        // hidden.
        assertEquals(View.VISIBLE, firstEmptyView.getVisibility());
        assertEquals(View.GONE, gm.findViewById(R.id.all_events_recycler_view).getVisibility());

        // Paging away destroys the events view: it is left as it was, and the view made on return
        // shows the new event.
        ViewPager pager = gm.findViewById(R.id.view_pager);
        // Passing false jumps without animation, so idle() is enough to settle the pager on page
        // 2.
        pager.setCurrentItem(2, false);
        idle();
        putEvent("e4", "Go Myno Club", "Myno Meet", "");
        idle();
        // The view kept from before paging stays VISIBLE, which shows the new event was not
        // applied to the detached view.
        assertEquals(View.VISIBLE, firstEmptyView.getVisibility());
        pager.setCurrentItem(0, false);
        idle();
        // The views are looked up again here, because the page rebuilt on return is the one that
        // must show e4.
        assertEquals(View.GONE, gm.findViewById(R.id.emptyView).getVisibility());
        RecyclerView gmList = gm.findViewById(R.id.all_events_recycler_view);
        assertEquals(1, gmList.getAdapter().getItemCount());
    }

    @Test
    public void levelPickerRefusesNoneAndWritesJoinedLevels() {
        seed();
        ErClubActivity er = start(ErClubActivity.class);
        RecyclerView list = er.findViewById(R.id.all_events_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Line Follower's form link is "inapp", so the click opens the level dialog rather than a
        // browser.
        rowNamed(list, "Line Follower").findViewById(R.id.register_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.bt_submit).performClick();
        idle();
        assertEquals("Select atleast one level", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Nothing is written under EventRegistrations while no level is chosen.
        assertNull(value("EventRegistrations"));

        ((CheckBox) picker.findViewById(R.id.infant)).setChecked(true);
        ((CheckBox) picker.findViewById(R.id.sprinter)).setChecked(true);
        picker.findViewById(R.id.bt_submit).performClick();
        idle();
        // The entry is keyed by club name, then event name, then the account's uid.
        Map<?, ?> entry = (Map<?, ?>) value("EventRegistrations/E and R Club/Line Follower/" + uid);
        // The two ticked levels are stored as one comma-separated string.
        assertEquals("Infant, Sprinter", entry.get("Levels"));
        // The roll number and e-mail are copied from the seeded user record and the account.
        assertEquals("201", entry.get("RollNo"));
        assertEquals("eve@college.example", entry.get("Email"));
        assertEquals("Congratulations! You have successfully registered for Line Follower",
                ShadowToast.getTextOfLatestToast());
    }
}
