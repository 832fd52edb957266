/*
 * Receives Firebase Cloud Messaging data messages and turns two message types into system
 * notifications. One is a new club event with a Register action that opens the message's form URL;
 * the other is an equipment return reminder. Both paths derive the notification id from the
 * message id through buildNotificationId, so a repeated message id replaces the earlier
 * notification. When the messaging token is refreshed, CheckUserEntry listens on the Users node of
 * the Realtime Database. For a signed-in user whose record has at least 14 fields,
 * sendRegistrationToServer stores the token under the user and under their roll number in
 * RollNoToNotiToken.
 */
package callatro.raj.stabapp2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.annotations.NonNull;

public class NewEventNotificationService extends FirebaseMessagingService {

    private static final String TAG = "NewEventNotifService";
    /**
     * Last roll number read by sendRegistrationToServer; each read overwrites it, and it is used
     * only as the key under RollNoToNotiToken.
     */
    private String rollNo;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The message type and every field are read from the data payload using keys held in
        // string resources; a type matching neither resource is ignored and shows nothing.
        String type = remoteMessage.getData().get(getString(R.string.data_type));
        if(getString(R.string.new_event_notification).equals(type)){
            Log.d(TAG, "onMessageReceived: new event message.");
            // Fields missing from the payload are passed on as null; in string concatenation they
            // appear as the word null.
            sendNewEventNotification(
                    remoteMessage.getData().get(getString(R.string.data_message_id)),
                    remoteMessage.getData().get(getString(R.string.club_name)),
                    remoteMessage.getData().get(getString(R.string.event_name)),

                    remoteMessage.getData().get(getString(R.string.date)),
                    remoteMessage.getData().get(getString(R.string.time)),
                    remoteMessage.getData().get(getString(R.string.form_URL)),

                    remoteMessage.getData().get(getString(R.string.location)),
                    remoteMessage.getData().get(getString(R.string.short_des))

            );
        }
        else if(getString(R.string.return_equipment).equals(type)){
            Log.d(TAG, "onMessageReceived: new event message.");
            sendRetuenRequestNotification(
                    remoteMessage.getData().get(getString(R.string.data_message_id)),
                    remoteMessage.getData().get(getString(R.string.equipment)),
                    remoteMessage.getData().get(getString(R.string.borrower_name)),
                    remoteMessage.getData().get(getString(R.string.quantity)),
                    remoteMessage.getData().get(getString(R.string.borrower_roll))

            );
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token received");
        // Firebase calls this with each new registration token; the token is stored only once the
        // signed-in user's record qualifies.
        CheckUserEntry(s);
    }


    private void CheckUserEntry(final String token) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth != null) {
            FirebaseUser user = auth.getCurrentUser();
            if (user != null) {
                final String userID = user.getUid();
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference myRef = database.getReference().child("Users");
                // This listener stays registered on the whole Users node. Any later change under
                // Users runs the check again and rewrites the token, while a user is signed in.
                myRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // only fully registered users (at least 14 profile fields) get the token stored
                        if (dataSnapshot.hasChild(userID) && FirebaseAuth.getInstance().getCurrentUser() != null) {
                            // Counts the direct children of the user's record, that is, its
                            // top-level fields.
                            int count = (int) dataSnapshot.child(userID).getChildrenCount();
                            if (count >= 14) {
                                sendRegistrationToServer(token);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Called only from the listener in CheckUserEntry after it has checked that a user is signed
     * in, which the getCurrentUser call below relies on.
     */
    private void sendRegistrationToServer(final String token) {
        //upload token to db..
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

        // Stores the token at Users/<uid>/NotificationToken, replacing any earlier value.
        FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(userId)
                .child("NotificationToken")
                .setValue(token);
        // RollNo is read once per call. A change of RollNo is a change under Users, so the listener
        // in CheckUserEntry writes the token under the new roll number, and the entry under an
        // older roll number stays in place. Without a RollNo nothing is written there.
        FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(userId)
                .child("RollNo")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() == null) return;
                        rollNo = dataSnapshot.getValue().toString();
                        FirebaseDatabase.getInstance().getReference()
                                .child("RollNoToNotiToken")
                                .child(rollNo)
                                .setValue(token);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Build a notification.
     */
    private void sendNewEventNotification(String messageId, String clubName, String eventName, String date, String time, String formUrl, String location, String shortDescription) {
        Log.d(TAG, "sendChatmessageNotification: building a chatmessage notification");

        //get the notification id
        int notificationId = buildNotificationId(messageId);


        // Tapping the notification body starts MainActivity in a fresh task, clearing any existing
        // one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with the same intent means event and reminder notifications reuse one
        // PendingIntent for MainActivity, updated in place by FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Example: club Chess, event Blitz, date Friday, time 5 PM and location Hall give the
        // title "New Event by Chess" and the text "Blitz on Friday 5 PM at Hall".
        String notificationTitle = "New Event by "+clubName;
        String notificationMain = eventName +" on "+ date + " "+ time +" at "+ location;


        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setData(Uri.parse(formUrl));
        // The Register button opens formUrl in whatever app handles ACTION_VIEW for it. Because
        // the data URI is part of PendingIntent matching, each distinct form URL gets its own
        // PendingIntent even with request code 0.
        PendingIntent PendingIntentToRegister = PendingIntent.getActivity(this, 0, open, 0);


        // Collapsed, the notification shows the title and the event line; expanded, BigTextStyle
        // shows the short description in place of the event line.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMain)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(shortDescription)
                        .setBigContentTitle(notificationTitle)
                        .setSummaryText("New Event")
                )
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setColor(getResources().getColor(R.color.colorAccentDark))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .addAction(R.mipmap.ic_launcher, "Register", PendingIntentToRegister);
        Log.d(TAG, "sendNewEventNotification: "+notification.toString());
        notification.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        mNotificationManager.notify(notificationId, notification.build());
    }

    /**
     * Build a notification.
     *
     */

    private void sendRetuenRequestNotification(String messageId, String equipementName, String name, String quantity, String rollno) {
        //get the notification id
        int notificationId = buildNotificationId(messageId);


        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        String notificationTitle = "Inventory Item Due Today";
        // Example: quantity 2 and equipment Multimeter give "Kindly return 2 Multimeter borrowed
        // from E and R Club".
        String notificationMain = "Kindly return "+quantity+" " +equipementName +" borrowed from E and R Club";


        // The reminder's expanded text repeats the collapsed text, and its action button fires the
        // same MainActivity intent as a tap on the notification.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMain)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMain)
                        .setBigContentTitle(notificationTitle)
                        .setSummaryText("Return Reminder")
                )
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setColor(getResources().getColor(R.color.colorAccentDark))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .addAction(R.mipmap.ic_launcher, "Toast", pendingIntent);
        Intent thisPage = new Intent(Intent.ACTION_VIEW);
        thisPage.setData(Uri.parse("www.google.com"));

        notification.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, notification.build());
    }


    /**
     * Sums the UTF-16 char values of the message id: "ab" gives 97 + 98 = 195. Ids made of the
     * same characters in any order, such as "ab" and "ba", get the same notification id. A null id
     * throws NullPointerException at id.length().
     */
    private int buildNotificationId(String id){
        Log.d(TAG, "buildNotificationId: building a notification id.");

        int notificationId = 0;
        for(int i = 0; i < id.length(); i++) {
            notificationId += id.charAt(i);
        }
        Log.d(TAG, "buildNotificationId: id: " + id);
        Log.d(TAG, "buildNotificationId: notification id:" + notificationId);
        return notificationId;
    }

}
