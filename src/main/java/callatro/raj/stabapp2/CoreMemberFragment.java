/*
 * Shows the core members of one club, chosen by the arguments from newInstance, with E and R
 * taking precedence over Go Myno and Economics as the fallback. A value listener on the club's
 * node under "Core Members" treats each child value as a user id, fills the parallel arrays, and
 * starts one single read per id under "Users". Each read adds a MemberInfo, and once the list
 * holds as many entries as the club node has children, setAdapter shows it; tapping a member opens
 * ProfileActivity with that member's roll number.
 */
package callatro.raj.stabapp2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import callatro.raj.stabapp2.DataStructs.MemberInfo;
import callatro.raj.stabapp2.Utils.ItemAnimation;

import java.util.ArrayList;
import java.util.List;

public class CoreMemberFragment extends Fragment {

    private View root;
    private Context cntx;

    /**
     * These flags are set only through newInstance's arguments. The no-arg constructor leaves all
     * three false, which selects the Economics Club branch.
     */
    private boolean showER = false;
    private boolean showGM = false;
    private boolean showEcon = false;

    private RecyclerView membersView;
    private MembersListAnimationAdapter mAdapter;
    /**
     * Filled in the order the user reads complete, which need not match the order of the club
     * node's children.
     */
    private List<MemberInfo> memberInfoList = new ArrayList<>();

    private FirebaseDatabase database;
    private DatabaseReference coreMemRef;
    private DatabaseReference userRef;

    private ValueEventListener coreMemListner;
    /**
     * Holds only the listener from the latest fetchData call; each call overwrites it.
     */
    private ValueEventListener dataFetchListner;

    /**
     * Parallel arrays: slot i belongs to the i-th child of the club node and, once its read
     * completes, holds that user's details.
     */
    private String[] uid_arr;
    private String[] name_arr;
    private String[] email_arr;
    private String[] phone_arr;
    private String[] rollNum_arr;
    private String[] imageURL_arr;
    /**
     * Number of members the current snapshot lists; fetchData compares the list size to it to
     * decide when every read has arrived.
     */
    private int childCount = 0;

    public CoreMemberFragment(){}

    public static CoreMemberFragment newInstance(boolean showER, boolean showGM, boolean showEcon){
        CoreMemberFragment coreMemberFragment = new CoreMemberFragment();
        // The flags go in the arguments, which the system hands back to a fragment it recreates.
        Bundle args = new Bundle();
        args.putBoolean("ER", showER);
        args.putBoolean("GM", showGM);
        args.putBoolean("Econ", showEcon);
        coreMemberFragment.setArguments(args);
        return coreMemberFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onCreateView so the flags are set before any view is built,
        // including after the system recreates the fragment.
        if (getArguments() != null) {
            showER = getArguments().getBoolean("ER");
            showGM = getArguments().getBoolean("GM");
            showEcon = getArguments().getBoolean("Econ");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_core_member, container, false);

        cntx = getContext();

        database = FirebaseDatabase.getInstance();
        // coreMemRef is reset to "Core Members" on each call before a club child is appended, so a
        // recreated view does not build a nested path such as "Core Members/E and R Club/E and R
        // Club".
        coreMemRef = database.getReference().child("Core Members");
        userRef = database.getReference().child("Users");

        membersView = (RecyclerView) root.findViewById(R.id.members_recycler_view);
        membersView.setHasFixedSize(true);
        membersView.setItemViewCacheSize(15);
        membersView.setDrawingCacheEnabled(true);
        membersView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cntx);
        membersView.setLayoutManager(linearLayoutManager);

        // coreMemRef becomes the chosen club's node, where onStart attaches the listener and onStop
        // detaches it.
        if (showER){
            coreMemRef = coreMemRef.child("E and R Club");
            coreMemListner = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Iterable<DataSnapshot> source = dataSnapshot.getChildren();
                    // The long count is cast to int and sizes all six arrays, so each child gets
                    // one slot.
                    childCount = (int) dataSnapshot.getChildrenCount();

                    // New arrays and a cleared list on every change, so members from an earlier
                    // snapshot do not stay behind.
                    uid_arr = new String[childCount];
                    name_arr = new String[childCount];
                    email_arr = new String[childCount];
                    phone_arr = new String[childCount];
                    rollNum_arr = new String[childCount];
                    imageURL_arr = new String[childCount];
                    memberInfoList.clear();

                    int index = 0;
                    for (DataSnapshot dS : source){
                        // Each child's value is a user id; for example children holding "u1" and
                        // "u2" give childCount 2, uid_arr {"u1", "u2"} and two reads.
                        uid_arr[index] = dS.getValue().toString();
                        // The reads are asynchronous, so the loop ends before any user data
                        // arrives, and the arrays are filled later by index.
                        fetchData(index);
                        index++;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
        }else if (showGM){
            // Reached only when showER is false, so with both flags true the E and R club is
            // shown.
            coreMemRef = coreMemRef.child("Go Myno Club");
            coreMemListner = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Iterable<DataSnapshot> source = dataSnapshot.getChildren();
                    childCount = (int) dataSnapshot.getChildrenCount();

                    uid_arr = new String[childCount];
                    name_arr = new String[childCount];
                    email_arr = new String[childCount];
                    phone_arr = new String[childCount];
                    rollNum_arr = new String[childCount];
                    imageURL_arr = new String[childCount];
                    memberInfoList.clear();

                    int index = 0;
                    for (DataSnapshot dS : source){
                        uid_arr[index] = dS.getValue().toString();
                        fetchData(index);
                        index++;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
        }else{
            // Taken when neither showER nor showGM is set, whatever showEcon holds.
            coreMemRef = coreMemRef.child("Economics Club");
            coreMemListner = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Iterable<DataSnapshot> source = dataSnapshot.getChildren();
                    childCount = (int) dataSnapshot.getChildrenCount();

                    uid_arr = new String[childCount];
                    name_arr = new String[childCount];
                    email_arr = new String[childCount];
                    phone_arr = new String[childCount];
                    rollNum_arr = new String[childCount];
                    imageURL_arr = new String[childCount];
                    memberInfoList.clear();

                    int index = 0;
                    for (DataSnapshot dS : source){
                        uid_arr[index] = dS.getValue().toString();
                        fetchData(index);
                        index++;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
        }

        return root;
    }

    private void fetchData(final int index) {
        // A single-value listener fires once and is then removed by the database client; the field
        // keeps a reference only to the last one created.
        userRef.child(uid_arr[index]).addListenerForSingleValueEvent(dataFetchListner = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Each user node needs all five children, because getValue() returns null for an
                // absent child and toString would then throw.
                name_arr[index] = dataSnapshot.child("UserName").getValue().toString();
                email_arr[index] = dataSnapshot.child("Email").getValue().toString();
                phone_arr[index] = dataSnapshot.child("Phone").getValue().toString();
                imageURL_arr[index] = dataSnapshot.child("ProfilePicURL").getValue().toString();
                rollNum_arr[index] = dataSnapshot.child("RollNo").getValue().toString();

                addPerson(name_arr[index], email_arr[index], phone_arr[index], imageURL_arr[index], rollNum_arr[index]);
                // The adapter is built once per complete round; for example with three members it
                // runs after the third reply. A club with no children starts no reads, so this
                // check never runs for it.
                if (memberInfoList.size() == childCount) setAdapter();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void addPerson(String name, String email, String phone, String imageURL, String rollNo) {

        memberInfoList.add(new MemberInfo(name, email, phone, imageURL, rollNo));
    }

    private void setAdapter() {

        // A new adapter is created for each complete round and replaces the RecyclerView's
        // previous one; FADE_IN selects the row animation.
        Log.d("SUCC", "setAdapter: ");
        //set data and list adapter
        mAdapter = new MembersListAnimationAdapter(memberInfoList, cntx, ItemAnimation.FADE_IN);
        membersView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new MembersListAnimationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MemberInfo obj, int position) {
                // The roll number is the only member detail passed on, under the "RollNum" extra.
                SendUserToProfileActivity(obj.getRollNo());
            }
        });
    }

    private void SendUserToProfileActivity(String rollNo) {
        Intent intent = new Intent(cntx, ProfileActivity.class);
        intent.putExtra("RollNum", rollNo);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already chosen coreMemRef and the listener, since it runs before
        // onStart; the listener first fires with the current data.
        coreMemRef.addValueEventListener(coreMemListner);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("SUCC", "onStop: leaderboard");
        // Listeners are released when the fragment stops, and onStart attaches the club listener
        // again. The null checks cover a stop that comes before any listener was stored.
        if (coreMemListner != null) {
            Log.d("SUCC", "onStop: initial : " + coreMemListner.toString());
            // Removal must use the same reference the listener was added to, which is coreMemRef
            // as chosen in onCreateView.
            coreMemRef.removeEventListener(coreMemListner);
            Log.d("SUCC", "onStop: final : " + coreMemListner.toString());
        }
        if (dataFetchListner != null) {
            Log.d("SUCC", "onStop: initial : " + dataFetchListner.toString());
            userRef.removeEventListener(dataFetchListner);
            Log.d("SUCC", "onStop: final : " + dataFetchListner.toString());
        }
    }

}
