/*
 * Feeds data-only messages straight into the app's messaging service and checks, through
 * Robolectric's shadow notification manager, which notifications get posted, what they say and
 * which id they use. The receive helper builds each message from alternating key and value
 * strings, so each test states its payload inline. The token test expects nothing to be written
 * while the user's About field is unset or after sign-out. The last test has WorkManager's default
 * factory build the worker from its class name.
 */
package callatro.raj.stabapp2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The data messages and the refreshed token. */
public class NotificationTest extends AppTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own service, already
     * taken through onCreate by Robolectric's controller.
     */
    private final NewEventNotificationService service =
            Robolectric.buildService(NewEventNotificationService.class).create().get();

    /**
     * Fetched again on each call; the shadow keeps posted notifications by id, and the assertions
     * read them back by that id and count them.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        // Arguments alternate key then value; an odd count makes i + 1 run past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        // The handler is called directly on the test thread with a bundle of data only, so
        // whatever gets posted comes from the app's own handling of the data keys.
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void newEventPostsNotificationWithRegisterAction() {
        // Title and text below are built from club_name, event_name, date, time and location;
        // form_URL and short_des are passed as well.
        receive("data_type", "new_event_notification", "data_message_id", "ab", "club_name", "E and R Club",
                "event_name", "Robo Race", "date", "1 May", "time", "10:00", "location", "Hall",
                "form_URL", "https://forms.example/robo", "short_des", "Build and race");
        // The id is the sum of the message id's characters: 'a' + 'b'.
        Notification posted = notifications().getNotification(97 + 98);
        assertEquals("New Event by E and R Club", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Robo Race on 1 May 10:00 at Hall", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Register", posted.actions[0].title);
        // The notification must go out on the channel named by the default_notification_channel_id
        // string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id),
                posted.getChannelId());

        // The same characters in another order give the same id, so the notification is replaced.
        receive("data_type", "new_event_notification", "data_message_id", "ba", "club_name", "Go Myno Club",
                "event_name", "Meet", "date", "2 May", "time", "9:00", "location", "Lab",
                "form_URL", "", "short_des", "");
        // The second message has empty form_URL and short_des, and it is still expected to post,
        // replacing the first under id 195.
        assertEquals(1, notifications().size());
        assertEquals("New Event by Go Myno Club",
                notifications().getNotification(195).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void returnReminderIsPostedAndOtherTypesAreNot() {
        // A data_type the service does not handle, such as chat, must post nothing.
        receive("data_type", "chat", "data_message_id", "x");
        assertEquals(0, notifications().size());
        receive("data_type", "return_equipment", "data_message_id", "r", "equipment", "Arduino",
                "borrower_name", "Ana", "quantity", "2", "borrower_roll", "302");
        // The char 'r' widens to the int 114, which is the character sum of the one-character
        // message id.
        Notification posted = notifications().getNotification('r');
        assertEquals("Inventory Item Due Today", posted.extras.getString(Notification.EXTRA_TITLE));
        // The payload names no club, yet the expected text ends with E and R Club; borrower_name
        // and borrower_roll do not appear in it.
        assertEquals("Kindly return 2 Arduino borrowed from E and R Club",
                posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsStoredOnlyForARegisteredUser() {
        String uid = signUp("tok@college.example");
        putUser(uid, "601", "tok", 1, 1);
        // With About and Website both cleared, the token is expected to go nowhere.
        db.child("Users").child(uid).child("About").setValue(null);
        db.child("Users").child(uid).child("Website").setValue(null);
        service.onNewToken("token-1");
        // The database stub posts listener callbacks to the main looper after the write returns,
        // so each check comes after idle().
        idle();
        assertNull(value("RollNoToNotiToken/601"));

        // Setting only About, with Website still null, is enough for the earlier token-1 to reach
        // both the user record and the roll-number map, so the service has to keep listening after
        // onNewToken returns.
        db.child("Users").child(uid).child("About").setValue("hi");
        idle();
        assertEquals("token-1", value("Users/" + uid + "/NotificationToken"));
        assertEquals("token-1", value("RollNoToNotiToken/601"));

        // Signed out, the device's token is no longer written for that user.
        FirebaseAuth.getInstance().signOut();
        // Were the listener still writing, this new roll number would get a token entry; the null
        // shows it has stopped.
        db.child("Users").child(uid).child("RollNo").setValue("602");
        idle();
        assertNull(value("RollNoToNotiToken/602"));
    }

    @Test
    public void workManagersOwnFactoryMakesTheWorker() {
        // Empty input data, no tags, zero run attempts and no executors or factory are enough for
        // doWork here.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null);
        // The default factory's own createWorker gives null, so the fallback builds the worker by
        // reflection from the class name; NotificationWorker needs a public (Context,
        // WorkerParameters) constructor for this.
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(
                RuntimeEnvironment.getApplication(), NotificationWorker.class.getName(), parameters);
        assertEquals(ListenableWorker.Result.success(), ((NotificationWorker) worker).doWork());
    }
}
