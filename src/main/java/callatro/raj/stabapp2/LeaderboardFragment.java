/*
 * Lists users from the Users database node, ranked by one chosen score. newInstance stores four
 * flags in the fragment arguments, onCreate reads them back, and the first true flag in the order
 * Total, ER, GM, Econ decides which score child is read. onCreateView sets up the list and builds
 * a value listener that keeps only users having all four scores plus a name, picture URL and roll
 * number, turns them into LeaderboardInfo entries, and calls setAdapter to sort them and install a
 * new adapter. The listener is attached in onStart and removed in onStop. Tapping a row opens
 * ProfileActivity for that user's roll number.
 */
package callatro.raj.stabapp2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import callatro.raj.stabapp2.DataStructs.LeaderboardInfo;
import callatro.raj.stabapp2.Utils.ItemAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaderboardFragment extends Fragment {

    private static final String TAG = "SUCC";

    private View parentView,root;
    private FirebaseDatabase database;
    private DatabaseReference userRef;
    private ValueEventListener leaderboardListner;

    /**
     * Rebuilt on every snapshot and passed by reference to each new adapter.
     */
    private List<LeaderboardInfo> leaderboardInfoList = new ArrayList<>();
    private RecyclerView leaderboardView;
    private LeaderboardListAnimationAdapter mAdapter;

    /**
     * Scratch arrays sized to the snapshot's child count; slot j holds the j-th qualifying user,
     * so j never passes the array length even if every child qualifies.
     */
    private String[] name_arr,score_arr,imageURL_arr,rollNum_arr,uid_arr;
    private int childCount = 0;
    /**
     * Flags that pick the score to rank by; when more than one is true, the earliest one in the
     * if-chain in onDataChange is used.
     */
    private boolean scoreTotal=false,scoreER=false,scoreGM=false,scoreEcon=false;
    /**
     * Counts the qualifying users in the current snapshot and doubles as their array index.
     */
    private int j=0;


    public static LeaderboardFragment newInstance(boolean scoreTotal,boolean scoreER,boolean scoreGM,boolean scoreEcon) {
        LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
        // The flags go in the arguments, which the system hands back to a fragment it recreates.
        Bundle args = new Bundle();
        args.putBoolean("Total", scoreTotal);
        args.putBoolean("ER", scoreER);
        args.putBoolean("GM", scoreGM);
        args.putBoolean("Econ", scoreEcon);
        leaderboardFragment.setArguments(args);
        return leaderboardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, all four flags stay false.
        if (getArguments() != null) {
            scoreTotal = getArguments().getBoolean("Total");
            scoreER = getArguments().getBoolean("ER");
            scoreGM = getArguments().getBoolean("GM");
            scoreEcon = getArguments().getBoolean("Econ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        parentView = root.findViewById(android.R.id.content);

        leaderboardView = (RecyclerView) root.findViewById(R.id.leaderboard_recycler_view);

        database = FirebaseDatabase.getInstance();

        // Each child of Users is one user record.
        userRef = database.getReference().child("Users");

        // Item size doesn't change with content, so layout passes can be skipped
        leaderboardView.setHasFixedSize(true);

        // Keeps up to 15 off-screen rows bound and uses a low-quality drawing cache for the rows.
        leaderboardView.setItemViewCacheSize(15);
        leaderboardView.setDrawingCacheEnabled(true);
        leaderboardView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        leaderboardView.setLayoutManager(manager);

        // The listener is kept so onStart can attach and onStop detach exactly this one.
        leaderboardListner = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
               Iterable<DataSnapshot> dataSnapshotIterable = dataSnapshot.getChildren();

                // The child count only sizes the arrays; the number of entries actually added can
                // be smaller.
                childCount = (int) dataSnapshot.getChildrenCount();
                name_arr = new String[childCount];
                score_arr = new String[childCount];
                imageURL_arr = new String[childCount];
                rollNum_arr = new String[childCount];

                // Cleared so that each snapshot replaces the previous entries instead of adding to
                // them.
                leaderboardInfoList.clear();

               // Reset so that slots and ranks start again from the beginning for each snapshot.
               j=0;
                for(DataSnapshot singleuserSnapshot : dataSnapshotIterable)
                {
                    // A user missing any one of these seven children is skipped entirely and takes
                    // up neither an array slot nor a rank number.
                    if(singleuserSnapshot.child("Score").hasChild("Total")
                            && singleuserSnapshot.child("Score").hasChild("ER")
                            && singleuserSnapshot.child("Score").hasChild("GoMyno")
                            && singleuserSnapshot.child("Score").hasChild("Econ")
                            && singleuserSnapshot.hasChild("UserName")
                            && singleuserSnapshot.hasChild("ProfilePicURL")
                            && singleuserSnapshot.hasChild("RollNo"))
                    {

                        // Each flag maps to one child under Score; the GM flag reads the child
                        // named GoMyno.
                        if(scoreTotal == true)
                            score_arr[j] = singleuserSnapshot.child("Score").child("Total").getValue().toString();

                        else if(scoreER == true)
                            score_arr[j] = singleuserSnapshot.child("Score").child("ER").getValue().toString();

                        else if(scoreGM == true)
                            score_arr[j] = singleuserSnapshot.child("Score").child("GoMyno").getValue().toString();

                        else if(scoreEcon == true)
                            score_arr[j] = singleuserSnapshot.child("Score").child("Econ").getValue().toString();


                        name_arr[j] = singleuserSnapshot.child("UserName").getValue().toString();
                        imageURL_arr[j] = singleuserSnapshot.child("ProfilePicURL").getValue().toString();
                        rollNum_arr[j] = singleuserSnapshot.child("RollNo").getValue().toString();

                        // The rank passed here is j+1, the user's 1-based position among
                        // qualifying users in snapshot order.
                        addPerson(name_arr[j],String.valueOf(j+1),score_arr[j],imageURL_arr[j],rollNum_arr[j]);

                        j++;

                    }

                }

                // Runs once, after the whole snapshot has been read, so the list is sorted and
                // shown as a complete set.
                setAdapter();


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }
        };

        return root;
    }


    private void addPerson(String name,String rank,String score,String imageURL,String rollNum)
    {
        leaderboardInfoList.add(new LeaderboardInfo(name,rank,score,imageURL,rollNum));
    }


    private void setAdapter()
    {
        Log.d(TAG, "setAdapter: ");
        // Highest score first
        Collections.sort(leaderboardInfoList, new Comparator<LeaderboardInfo>() {
            @Override
            public int compare(LeaderboardInfo entry1, LeaderboardInfo entry2) {
                // Scores are stored as text, so both are parsed to integers before comparing;
                // putting entry2 first gives descending order, so for example "12" sorts ahead of
                // "9", which a plain text comparison would reverse.
                return Integer.valueOf(entry2.score).compareTo(Integer.valueOf(entry1.score));
            }
        });

        // FADE_IN sets the animation the adapter uses for its items.
        mAdapter = new LeaderboardListAnimationAdapter(leaderboardInfoList,getContext(),ItemAnimation.FADE_IN);
        leaderboardView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new LeaderboardListAnimationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LeaderboardInfo obj, int pos) {

                // The tapped user's roll number is the only thing passed on to the profile screen.
                SendUserToProfileActivity(obj.getRollNo());


            }
        });

    }

    private void SendUserToProfileActivity(String rollNum)
    {
        Intent i = new Intent(getContext(),ProfileActivity.class);
        // The extra key "RollNum" must match the key the receiving activity reads.
        i.putExtra("RollNum",rollNum);
        startActivity(i);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Adding the listener delivers the current data at once, so the list is filled each time
        // the fragment starts.
        userRef.addValueEventListener(leaderboardListner);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Log.d(TAG, "onStop: leaderboard");

        if(leaderboardListner != null)
        {
            Log.d(TAG, "onStop: initial : "+leaderboardListner.toString());
            // Detached here so snapshots stop rebuilding the list while the fragment is stopped;
            // onStart attaches it again.
            userRef.removeEventListener(leaderboardListner);
            Log.d(TAG, "onStop: final : "+leaderboardListner.toString());
        }


    }
}
