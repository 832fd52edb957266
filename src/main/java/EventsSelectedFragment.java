/*
 * Builds the events screen: it inflates the layout, sets up a RecyclerView with a reversed linear
 * layout, and keeps a Realtime Database value listener on the "Events" node that switches between
 * an empty placeholder and the list. onCreateView creates the database references and attaches the
 * listener, and onDestroyView detaches that same listener, so the listener lives only as long as
 * the view it updates.
 */
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import callatro.raj.stabapp2.R;

public class EventsSelectedFragment extends Fragment {

    private View root;
    private Context cntx;

    private RecyclerView eventsView;
    private View emptyView;

    private FirebaseStorage storage;
    private StorageReference eventsImageRef;
    private FirebaseDatabase database;
    private DatabaseReference eventsRef;
    private ValueEventListener eventsListener;

    public EventsSelectedFragment(){}

    /**
     * Takes no arguments, so the fragment is created without an arguments Bundle.
     */
    public static EventsSelectedFragment newInstance(){
        EventsSelectedFragment eventsSelectedFragment = new EventsSelectedFragment();
        return eventsSelectedFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the layout's root take its layout
        // parameters.
        root = inflater.inflate(R.layout.fragment_events, container, false);
        cntx = getActivity();

        eventsView = root.findViewById(R.id.all_events_recycler_view);
        emptyView = root.findViewById(R.id.emptyView);

        database = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();
        eventsRef = database.getReference().child("Events");
        eventsImageRef = storage.getReference().child("EventsPics");

        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip a full relayout on item updates.
        eventsView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout together with stack-from-end shows the adapter's last item at the top of
        // the list, so entries appended last appear first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        eventsView.setLayoutManager(linearLayoutManager);

        // The listener stays attached until onDestroyView. It fires once with the current data and
        // again on every later change under "Events".
        eventsListener = eventsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A count of zero also covers an "Events" node that does not exist, so the
                // placeholder shows until the first event is written.
                if (dataSnapshot.getChildrenCount() == 0){

                    emptyView.setVisibility(View.VISIBLE);
                    eventsView.setVisibility(View.GONE);
                }else {

                    emptyView.setVisibility(View.GONE);
                    eventsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        DisplayAllEvents();

        return root;
    }

    private void DisplayAllEvents() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same reference and listener objects that onCreateView stored; without this the
        // listener would keep firing and changing views of a destroyed layout.
        eventsRef.removeEventListener(eventsListener);
    }
}
