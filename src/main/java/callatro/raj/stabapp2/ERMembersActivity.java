/*
 * Shows a scrolling list of club members and opens a profile screen for whichever member is
 * tapped. onCreate sets up the toolbar and configures the RecyclerView. It then fills
 * memberInfoList with fixed entries through addPerson, and only afterwards hands that list to the
 * animated adapter in setAdapter. A row tap passes the member's roll number to ProfileActivity,
 * and the toolbar's up arrow closes the screen.
 */
package callatro.raj.stabapp2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import callatro.raj.stabapp2.DataStructs.MemberInfo;
import callatro.raj.stabapp2.Utils.ItemAnimation;
import callatro.raj.stabapp2.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ERMembersActivity extends AppCompatActivity {
    private RecyclerView membersView;
    /**
     * Backing list for the adapter; it is filled in onCreate before setAdapter runs, and entries
     * added after that would need the adapter to be notified before they appear.
     */
    private List<MemberInfo> memberInfoList = new ArrayList<>();
    private MembersListAnimationAdapter mAdapter;
    private View root;

    private String name_arr[];
    private String uid_arr[];
    private String email_arr[];
    private String phone_arr[];
    private String imageURL_arr[];
    private String post_arr[];
    private int childCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ermembers);

        setupToolbar();

        membersView = findViewById(R.id.members_recycler_view);
        // Fixed size tells the RecyclerView that content changes never alter its own dimensions.
        // The view cache keeps up to 15 off-screen rows bound, so scrolling back to them reuses
        // them without rebinding.
        membersView.setHasFixedSize(true);
        membersView.setItemViewCacheSize(15);
        membersView.setDrawingCacheEnabled(true);
        membersView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        membersView.setLayoutManager(layoutManager);

        // Sixteen identical entries fill the list; each call becomes one row, shown in call order.
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");
        addPerson("Alex","member@mail.example","5550100000","hjdhjdjfhdjf","100000001","ER Leader");


        setAdapter();


    }

    /**
     * Builds a MemberInfo with the roll number passed last, matching the constructor's argument
     * order. That roll number is the value a row tap later forwards to the profile screen.
     */
    private void addPerson(String name, String email, String phone, String imageURL,String rollNo, String post) {
        memberInfoList.add(new MemberInfo(name,email,phone,imageURL,rollNo));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ER Club Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void setAdapter() {

        Log.d("SUCC", "setAdapter: ");


        // FADE_IN selects the animation the adapter applies to rows. The click listener is
        // attached right after, before the user can tap anything.
        mAdapter = new MembersListAnimationAdapter(memberInfoList, this, ItemAnimation.FADE_IN);
        membersView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MembersListAnimationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MemberInfo obj, int position) {
                // Only the roll number leaves this screen; the rest of the MemberInfo stays with
                // the row.
                SendUserToProfileActivity(obj.getRollNo());
            }
        });

    }

    private void SendUserToProfileActivity(String rollnum) {

        Intent profileIntent = new Intent(ERMembersActivity.this, ProfileActivity.class);
        // ProfileActivity must read the extra under this same "RollNum" key to get the value.
        profileIntent.putExtra("RollNum",rollnum);
        startActivity(profileIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity
        }
        return super.onOptionsItemSelected(item);
    }

}
