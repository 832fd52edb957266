/*
 * Base class for Robolectric tests. Before each test it sets a static field named instance on
 * FirebaseDatabase and on FirebaseAuth to null, then takes a fresh root reference into db. Helpers
 * seed users the way registration does, read values back through a one-shot listener, launch
 * screens to resumed and read text from their views. Most helpers end with idle(), which runs
 * queued main-thread work so that listener callbacks, layouts and animations have finished before
 * a test asserts.
 */
package callatro.raj.stabapp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with an empty back end: a new database and no accounts. Data is put in through
 * the database's own API, as the console would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Root reference, replaced before every test by emptyBackEnd.
     */
    protected DatabaseReference db;

    @Before
    public void emptyBackEnd() throws Exception {
        // Each class must declare a field named instance; getDeclaredField throws otherwise, and
        // the test fails before it starts.
        for (Class<?> backEnd : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = backEnd.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target object is null because the field is static.
            instance.set(null, null);
        }
        db = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Returns the new user's uid. The current user is read straight after the call, without
     * waiting on the returned task.
     */
    protected static String signUp(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A complete user record, as registration writes it, with the given Total and ER scores. */
    protected void putUser(String uid, String rollNo, String userName, int total, int er) {
        Map<String, Object> score = new HashMap<>();
        String[] keys = {"GoMyno", "Econ", "Posts", "Projects", "QA"};
        // The other scores get 1 to 5 in key order: GoMyno 1, Econ 2, Posts 3, Projects 4, QA 5.
        for (int i = 0; i < keys.length; i++) score.put(keys[i], i + 1);
        score.put("Total", total);
        score.put("ER", er);
        Map<String, Object> user = new HashMap<>();
        String[][] fields = {{"FullName", userName + " Full"}, {"UserName", userName}, {"RollNo", rollNo},
                {"Year", "2"}, {"Branch", "ECE"}, {"Gender", "F"}, {"Email", userName + "@college.example"},
                {"Phone", "5550100"}, {"ProfilePicURL", ""}, {"Website", "site.example"}, {"LinkedIn", ""},
                {"Instagram", userName + "_insta"}, {"GitHub", userName + "-gh"}, {"About", ""}};
        for (String[] field : fields) user.put(field[0], field[1]);
        user.put("Score", score);
        // setValue replaces any earlier record at this uid as a whole. The roll-number index below
        // is written too, as registration does.
        db.child("Users").child(uid).setValue(user);
        db.child("RollNoToUID").child(rollNo).setValue(uid);
    }

    /** The value at a path, read as any screen reads it. */
    protected Object value(String path) {
        // A one-element array lets the anonymous listener hand the value back. It stays null if
        // nothing is at the path or the read is cancelled.
        final Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The value is only there once idle() has delivered the listener callback.
        idle();
        return value[0];
    }

    /** Runs what is due on the main thread, frames and animations included. */
    protected static void idle() {
        // Two seconds of virtual time covers the 200 ms panel animation and the 300 ms row fade,
        // plus any queued posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The screen brought to resumed, with its controller for later steps of its life. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row at position, scrolled into view first. */
    protected static View row(RecyclerView list, int position) {
        // RecyclerView holds views only for rows on screen, so the list is scrolled and laid out
        // first. findViewHolderForAdapterPosition returns null for a row that is still not bound,
        // and this line then throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the next recorded started intent, or null if there is none, so each
        // call uses up one intent.
        return shadowOf(activity).getNextStartedActivity();
    }
}
