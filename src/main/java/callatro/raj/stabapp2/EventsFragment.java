/*
 * Lists club events from the Firebase Realtime Database "Events" node, filtered by club according
 * to three flags, and lets the user register for an event. onCreateView builds the club query
 * twice: once for a value listener that toggles between the list and an empty view, and once in
 * DisplayAllEvents for the FirebaseRecyclerAdapter that supplies the cards. The adapter listens
 * only between onStart and onStop, and the value listener is removed in onDestroyView.
 * Registration either opens the event's form link in a browser, or asks for levels in a dialog,
 * reads the user's profile and writes a record under "EventRegistrations".
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import callatro.raj.stabapp2.DataStructs.EventsInfo;

import java.util.HashMap;

public class EventsFragment extends Fragment {
    private View root;
    /**
     * Filter flags read from the arguments in onCreate; together they choose one of four queries,
     * as traced where the query is built.
     */
    private boolean showER = false, showGM = false, showEcon = false;
    /**
     * The hosting activity, captured in onCreateView and reused for dialogs, toasts and the Glide
     * loads in each view holder.
     */
    private Context cntx;
    private RecyclerView eventsView;
    private View emptyView;
    private FirebaseDatabase database;
    private FirebaseStorage storage;
    private DatabaseReference eventsRef;
    private StorageReference eventsImageRef;
    private ValueEventListener eventsListener;
    /**
     * Created in onCreateView, which runs before onStart, so onStart can start it listening.
     */
    private FirebaseRecyclerAdapter<EventsInfo, EventsViewHolder> firebaseRecyclerAdapter;

    public EventsFragment() {
        // Required empty public constructor
    }

    public static EventsFragment newInstance(boolean ER, boolean GM, boolean Econ) {
        EventsFragment fragment = new EventsFragment();
        // The flags go in the arguments, which the system hands back to a fragment it recreates.
        Bundle args = new Bundle();
        args.putBoolean("ER", ER);
        args.putBoolean("GM", GM);
        args.putBoolean("Econ", Econ);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor instead of
        // newInstance. All three flags then stay false, which the query selection treats as the
        // Economics Club filter.
        if (getArguments() != null) {
            showER = getArguments().getBoolean("ER");
            showGM = getArguments().getBoolean("GM");
            showEcon = getArguments().getBoolean("Econ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_events, container, false);
        cntx = getActivity();

        eventsView = root.findViewById(R.id.all_events_recycler_view);
        emptyView = root.findViewById(R.id.emptyView);

        database = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();

        eventsRef = database.getReference().child("Events");
        eventsImageRef = storage.getReference().child("EventsPics");

        eventsView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout together with stack-from-end draws the last item of the query result at
        // the top. Events later in the database's order therefore appear first, with the list
        // still anchored to the top of the screen.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        eventsView.setLayoutManager(layoutManager);

        Query eventsQuery;

        // Only all three flags together mean no filter. Otherwise the first true flag in the order
        // ER, GM, Econ wins and the rest are ignored. For example, newInstance(false, true, true)
        // shows only Go Myno Club events, and all three false falls through to Economics Club.
        if(showER && showGM && showEcon) eventsQuery = eventsRef;
        else if(showER) eventsQuery = eventsRef.orderByChild("ClubName").equalTo("E and R Club");
        else if(showGM) eventsQuery = eventsRef.orderByChild("ClubName").equalTo("Go Myno Club");
        else eventsQuery = eventsRef.orderByChild("ClubName").equalTo("Economics Club");

        // This listener only switches between the list and the empty view; the rows come from the
        // adapter's own query in DisplayAllEvents, so both selections must stay identical. It is
        // kept so that onDestroyView can detach it from this view.
        eventsListener = eventsQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each child of the snapshot is one event, so a count of zero hides the list and
                // shows the empty view; any other count reverses that.
                if(dataSnapshot.getChildrenCount()==0) {
                    emptyView.setVisibility(View.VISIBLE);
                    eventsView.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.GONE);
                    eventsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        DisplayAllEvents();

        return root;
    }

    private void DisplayAllEvents(){

        Query queryRef;

        if(showER && showGM && showEcon) queryRef = eventsRef;
        else if(showER) queryRef = eventsRef.orderByChild("ClubName").equalTo("E and R Club");
        else if(showGM) queryRef = eventsRef.orderByChild("ClubName").equalTo("Go Myno Club");
        else queryRef = eventsRef.orderByChild("ClubName").equalTo("Economics Club");



        // The custom SnapshotParser builds each EventsInfo by hand from named children. Each event
        // node therefore needs all ten children present, under exactly these names.
        FirebaseRecyclerOptions<EventsInfo> options = new FirebaseRecyclerOptions.Builder<EventsInfo>()
                .setQuery(queryRef,new SnapshotParser<EventsInfo>() {
                    @NonNull
                    @Override
                    public EventsInfo parseSnapshot(@NonNull DataSnapshot snapshot) {

                        // toString turns whatever value is stored under a child, numbers included,
                        // into the text the card displays.
                        String ClubName = snapshot.child("ClubName").getValue().toString();
                        String ClubLogoURL = snapshot.child("ClubLogoURL").getValue().toString();
                        String EventName = snapshot.child("EventName").getValue().toString();
                        String ShortDes = snapshot.child("ShortDes").getValue().toString();
                        String LongDes = snapshot.child("LongDes").getValue().toString();
                        String FormURL = snapshot.child("FormURL").getValue().toString();
                        String Date = snapshot.child("Date").getValue().toString();
                        String Time = snapshot.child("Time").getValue().toString();
                        String Location = snapshot.child("Location").getValue().toString();
                        String EventImageURL = snapshot.child("EventImageURL").getValue().toString();

                        return new EventsInfo(ClubName, ClubLogoURL, EventName, ShortDes, LongDes,
                                FormURL, Date, Time, Location, EventImageURL);
                    }
                }).build();

        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<EventsInfo, EventsViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull EventsViewHolder holder, int position, @NonNull final EventsInfo model) {

                holder.setClubName(model.getClubName());
                holder.setClubLogoURL(model.getClubLogoURL());
                holder.setDate(model.getDate());
                holder.setTime(model.getTime());
                holder.setEventName(model.getEventName());
                holder.setShortDes(model.getShortDes());
                holder.setLocation(model.getLocation());
                holder.setEventImageURL(model.getEventImageURL());

                // A non-empty FormURL shows the register button and an empty one hides it. The
                // hide branch is needed because holders are recycled from rows that may have shown
                // the button.
                if(!model.getFormURL().isEmpty() && !model.getFormURL().equals("")){
                    holder.register.setVisibility(View.VISIBLE);
                    holder.register.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The literal "inapp" marks events registered inside the app through
                            // the level dialog; any other value is treated as a web link.
                            if(model.getFormURL().equals("inapp")){
                                openLevelSelectionDialog(model.getClubName(), model.getEventName());
                            }else{
                                OpenForm(model.getFormURL());
                            }
                        }
                    });
                }else{
                    holder.register.setVisibility(View.GONE);
                }

                Log.d("SUCC", "onBindViewHolder: clubName "+model.getClubName());

            }

            @NonNull
            @Override
            public EventsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_events_card, parent, false);

                // Each holder gets the activity context so its setters can hand it to Glide.
                return new EventsViewHolder(view, cntx);
            }


            @Override
            public void startListening() {
                super.startListening();

            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }
        };

        // The adapter shows no rows until onStart calls startListening.
        eventsView.setAdapter(firebaseRecyclerAdapter);

    }

    private void RegisterThroughApp(final String eventClub, final String eventName, final String selectedLevel){

        // Precondition: a user must be signed in, since the registration key is the current
        // Firebase user's uid.
        final String currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

        // A single-value read fetches the profile once, and the write happens only inside its
        // callback. The registration therefore carries the four profile fields as they were at
        // that moment.
        database.getReference().child("Users").child(currentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String RollNo = dataSnapshot.child("RollNo").getValue().toString();
                String UserName = dataSnapshot.child("UserName").getValue().toString();
                String FullName = dataSnapshot.child("FullName").getValue().toString();
                String Email = dataSnapshot.child("Email").getValue().toString();

                AddToEventRegistrationList(eventClub, eventName, selectedLevel, currentUserID, RollNo, UserName, FullName, Email);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    private void openLevelSelectionDialog(final String eventClub, final String eventName){

        final Dialog dialog = new Dialog(cntx);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_goc_level_select);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final CheckBox cb_infant = dialog.findViewById(R.id.infant);
        final CheckBox cb_toddler = dialog.findViewById(R.id.toddler);
        final CheckBox cb_sprinter = dialog.findViewById(R.id.sprinter);

        AppCompatButton bt_cancel = dialog.findViewById(R.id.bt_cancel);
        AppCompatButton bt_submit = dialog.findViewById(R.id.bt_submit);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked levels are joined with ", " in the fixed order Infant, Toddler,
                // Sprinter. Ticking Sprinter and Infant, for example, gives "Infant, Sprinter".
                String selected_levels = "";

                if(cb_infant.isChecked()) selected_levels = "Infant";
                if(cb_toddler.isChecked()){
                    if(selected_levels.isEmpty()) selected_levels = "Toddler";
                    else selected_levels += ", Toddler";
                }

                if(cb_sprinter.isChecked()){
                    if(selected_levels.isEmpty()) selected_levels = "Sprinter";
                    else selected_levels += ", Sprinter";
                }

                // With nothing ticked, the dialog stays open and only a toast appears. Otherwise
                // registration starts and the dialog closes without waiting for the write to
                // finish.
                if(selected_levels.isEmpty()) {
                    Toast.makeText(cntx, "Select atleast one level", Toast.LENGTH_LONG).show();
                }
                else{
                    RegisterThroughApp(eventClub, eventName,selected_levels);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // The copied attributes, with wrap-content width and height, are applied to the window
        // after show, sizing the dialog to its layout.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Writes to EventRegistrations/<club>/<event>/<uid>. Because the user's uid is the key,
     * registering again for the same event updates that one record instead of adding a second.
     * updateChildren sets only the five listed fields and leaves any other children under that key
     * as they are.
     */
    private void AddToEventRegistrationList(String eventClub, final String eventName, String selectedLevel, String currentUserID,
                                            String RollNo, String UserName, String FullName, String Email) {

        HashMap<String, Object> regMap = new HashMap<>();
        regMap.put("RollNo", RollNo);
        regMap.put("UserName", UserName);
        regMap.put("FullName", FullName);
        regMap.put("Email", Email);
        regMap.put("Levels",selectedLevel);

        database.getReference().child("EventRegistrations").child(eventClub).child(eventName).child(currentUserID).updateChildren(regMap)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if(task.isSuccessful()){
                            Toast.makeText(cntx, "Congratulations! You have successfully registered for "+eventName,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    private void OpenForm(String formURL){

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(formURL));
        // Without an app that can handle the link, startActivity throws ActivityNotFoundException;
        // it is caught here so the user gets a toast instead of a crash.
        try {
            startActivity(browserIntent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(cntx, "Could not open registration link", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        firebaseRecyclerAdapter.startListening();
    }

    public static class EventsViewHolder extends RecyclerView.ViewHolder{

        /**
         * The setters look up their view by id in mView on every bind rather than caching it.
         * register is the one view kept in a field, since onBindViewHolder toggles and wires it
         * directly.
         */
        View mView;
        Button register;
        Context cntx;

        public EventsViewHolder(@NonNull View itemView, Context cntx) {
            super(itemView);

            mView = itemView;
            register = mView.findViewById(R.id.register_btn);
            this.cntx = cntx;
        }

        public void setClubName(String val){

            TextView clubName = mView.findViewById(R.id.event_club_name);
            clubName.setText(val);
        }
        public void setClubLogoURL(String uri) {

            CircleImageView logo_img = mView.findViewById(R.id.club_logo);

            // The disk cache strategy comes from one app-wide setting on AppController, so logo
            // and event-image caching follow the same policy.
            Glide.with(cntx).load(uri).asBitmap().fitCenter()
                    .diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy)
                    .into(logo_img);
        }
        public void setEventName(String val){
            TextView eventName = mView.findViewById(R.id.event_name);
            eventName.setText(val);
        }
        public void setShortDes(String val){
            TextView shortDes = mView.findViewById(R.id.event_short_des);
            shortDes.setText(val);
        }
        public void setDate(String val){
            TextView date = mView.findViewById(R.id.event_date);
            date.setText(val);
        }
        public void setTime(String val){
            TextView time = mView.findViewById(R.id.event_time);
            time.setText(val);
        }
        public void setLocation(String val){
            TextView location = mView.findViewById(R.id.event_location);
            location.setText(val);
        }
        public void setEventImageURL(String uri) {
            ImageView eventImg = mView.findViewById(R.id.event_image);

            Glide.with(cntx).load(uri).asBitmap().fitCenter()
                    .diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy)
                    .into(eventImg);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so the adapter receives no database updates while the fragment is
        // stopped.
        firebaseRecyclerAdapter.stopListening();
    }

    /**
     * The value listener is tied to the views made in onCreateView, so it is removed here, and a
     * new one is attached when the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing it at the Events location drops it from the club query at that location too.
        eventsRef.removeEventListener(eventsListener);
    }
}
