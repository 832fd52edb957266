/*
 * Shows the signed-in user's home screen: a three-tab pager (Events, Leaderboard, Clubs), a
 * navigation drawer whose header shows the user's picture and names, and an action bar menu.
 * onCreate reads the user's record under Users/uid from the Firebase Realtime Database once, to
 * fill the header and the expandable account view. Each onStart watches the Users node. A missing
 * or incomplete record sends the user to registration; a complete one refreshes the messaging
 * token, which is stored under the user and under their roll number. The menu's dialogs write
 * suggestions, feedback and bug reports to the database, and its other items open the store page
 * or the about screens.
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import callatro.raj.stabapp2.Authentication.LoginActivity;
import callatro.raj.stabapp2.Authentication.RegisterInfoActivity;
import callatro.raj.stabapp2.DataStructs.UserInfo;
import callatro.raj.stabapp2.Utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the drawer's item listener, registered in initNavigationMenu. It also owns the pager
 * adapter, the Users listeners and the cached user record that the header, the account menu and
 * the profile intent all read.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private ActionBar actionBar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SectionsPagerAdapter viewPagerAdapter;
    /**
     * Index of the first tab to show: 0 Events, 1 Leaderboard or 2 Clubs, in the order
     * SetupViewPager adds pages. It comes from the "Page" extra or from the saved state.
     */
    private int pageNum;
    private FirebaseAuth mAuth;
    /**
     * Read once in onCreate and used there to key the record read by uid, and later for the email
     * in account mode. The upload and entry-check paths ask mAuth for the current user again
     * instead.
     */
    private FirebaseUser mUser;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Menu menu_navigation;
    private View navigation_header;
    /**
     * Set from the flag returned by the header toggle; true while the drawer shows account details
     * instead of the regular menu.
     */
    private boolean is_account_mode;

    private FirebaseDatabase database;
    private FirebaseStorage storage;
    private StorageReference userProflePicRef;
    /**
     * Points at the Users node, whose children are keyed by auth uid. Both the one-time read in
     * onCreate and the ongoing listener in CheckUserEntry go through it.
     */
    private DatabaseReference userRef;
    /**
     * Holds the last listener attached through userRef. onCreate first stores its one-time read
     * here, and each CheckUserEntry replaces it with the ongoing Users listener that onStop
     * detaches.
     */
    private ValueEventListener userListener;

    /**
     * Filled field by field from the user's record. Until the read in onCreate completes, its
     * getters return whatever a new UserInfo holds.
     */
    private UserInfo userInfo;
    /**
     * Becomes true once CheckUserEntry finds a record with at least 14 children; in this class it
     * is only logged.
     */
    private boolean isOK = false;

    /**
     * Latest token from updateToken, and the roll number that sendRegistrationToServer last read
     * and used as the key for that token.
     */
    private String notificationToken;
    private String rollNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.pageNum = 0;
        this.is_account_mode = false;
        // A fresh launch takes the page from the launching intent, as SendUserToMainActivity sets
        // it. A recreated activity uses the saved value instead, so rotation keeps the tab the
        // user was on.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // getInt also returns 0 when extras exist but hold no "Page" key, so any launch
            // without that extra starts on Events.
            if (extras == null)
                pageNum = 0;
            else
                pageNum = extras.getInt("Page");
        } else {
            // onSaveInstanceState stores the page shown as an Integer under "Page".
            pageNum = (Integer) savedInstanceState.getSerializable("Page");
        }

        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();

        database = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();

        userRef = database.getReference().child("Users");
        userProflePicRef = storage.getReference().child("ProfilePics");

        // Order matters. initToolbar sets toolbar and actionBar, which initNavigationMenu passes
        // to the drawer toggle and initComponent uses for the title. initNavigationMenu also finds
        // the header views that the read below writes into.
        initToolbar();
        initNavigationMenu();
        initComponent();

        Log.d("SUCC", "onCreate: isOK = " + isOK);
        // userInfo exists before the read starts, so the header toggle can read from it even if
        // the data has not arrived yet.
        userInfo = new UserInfo();
        // One-time read of this user's record. Each field is copied only when its child is
        // present; the header's picture, username and full name are then refreshed from userInfo.
        userRef.child(mUser.getUid()).addListenerForSingleValueEvent(
                userListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild("FullName"))
                        {
                            userInfo.setFullname(dataSnapshot.child("FullName").getValue().toString());
                            Log.d("SUCC", "onDataChange: Full Name" + dataSnapshot.child("FullName").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("UserName"))
                            userInfo.setUserName(dataSnapshot.child("UserName").getValue().toString());
                        if (dataSnapshot.hasChild("RollNo"))
                            userInfo.setRollNo(dataSnapshot.child("RollNo").getValue().toString());
                        if (dataSnapshot.hasChild("Year"))
                            userInfo.setYear(dataSnapshot.child("Year").getValue().toString());
                        if (dataSnapshot.hasChild("Branch"))
                            userInfo.setBranch(dataSnapshot.child("Branch").getValue().toString());
                        if (dataSnapshot.hasChild("Gender"))
                            userInfo.setGender(dataSnapshot.child("Gender").getValue().toString());
                        // When Score is present, all six children (GoMyno, ER, Econ, Posts,
                        // Projects and QA) are read from it together; the check covers only the
                        // Score node itself.
                        if (dataSnapshot.hasChild("Score")) {
                            userInfo.setScoreGoMyno(dataSnapshot.child("Score").child("GoMyno").getValue().toString());
                            userInfo.setScoreER(dataSnapshot.child("Score").child("ER").getValue().toString());
                            userInfo.setScoreEcon(dataSnapshot.child("Score").child("Econ").getValue().toString());
                            userInfo.setScorePosts(dataSnapshot.child("Score").child("Posts").getValue().toString());
                            userInfo.setScoreProjects(dataSnapshot.child("Score").child("Projects").getValue().toString());
                            userInfo.setScoreQA(dataSnapshot.child("Score").child("QA").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("ProfilePicURL"))
                            userInfo.setProfilePicURL(dataSnapshot.child("ProfilePicURL").getValue().toString());
                        if (dataSnapshot.hasChild("Website"))
                            userInfo.setWebsite(dataSnapshot.child("Website").getValue().toString());
                        if (dataSnapshot.hasChild("LinkedIn"))
                            userInfo.setLinkedIn(dataSnapshot.child("LinkedIn").getValue().toString());
                        if (dataSnapshot.hasChild("Instagram"))
                            userInfo.setInstagram(dataSnapshot.child("Instagram").getValue().toString());
                        if (dataSnapshot.hasChild("GitHub"))
                            userInfo.setGitHub(dataSnapshot.child("GitHub").getValue().toString());

                        // Glide loads the picture URL asynchronously into the round avatar, using
                        // the disk cache strategy held in AppController's GlobalDiskCacheStrategy.
                        Glide.with(getApplicationContext()).load(userInfo.getProfilePicURL()).asBitmap().fitCenter().diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy).into(profilePicImageView);
                        navUsernameTV.setText(userInfo.getUserName());
                        Log.d("SUCC", "initNavigationMenu: Pic" + userInfo.getProfilePicURL());
                        navFullNameTV.setText(userInfo.getFullname());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                }
        );


    }

    /**
     * Stores the token in two places: under Users/uid/NotificationToken, and under
     * RollNoToNotiToken keyed by the user's roll number, so a roll number maps directly to a
     * token.
     */
    private void sendRegistrationToServer(final String notificationToken) {
        Log.d("SUCC", "sendRegistrationToServer: ");
        String userId = mUser.getUid().toString();
        // setValue replaces any earlier token for this user.
        FirebaseDatabase.getInstance().getReference().child("Users").child(userId).child("NotificationToken").setValue(notificationToken);
        // RollNo is read once per token update. A later change to RollNo is a change under Users, so
        // CheckUserEntry's listener updates the token again and it is written under the new roll
        // number as well. Without a RollNo nothing is written there.
        FirebaseDatabase.getInstance().getReference().child("Users").child(userId).child("RollNo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;
                // The roll number is cached in the field as well as used as the key below.
                rollNo = dataSnapshot.getValue().toString();
                FirebaseDatabase.getInstance().getReference().child("RollNoToNotiToken").child(rollNo).setValue(notificationToken);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds the pager, ties the tab strip to it and opens on pageNum. The icons are set after
     * setupWithViewPager because that call creates the tabs from the adapter. The three getTabAt
     * calls rely on the three pages SetupViewPager adds.
     */
    private void initComponent() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        SetupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // With pageNum 2, for example, the pager opens on Clubs and the next line sets the title
        // to "Clubs", replacing the "Events" that initToolbar set.
        viewPager.setCurrentItem(pageNum);
        actionBar.setTitle(viewPagerAdapter.getPageTitle(pageNum));
        tabLayout.getTabAt(0).setIcon(R.drawable.events);
        tabLayout.getTabAt(1).setIcon(R.drawable.leader);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_clubs);

        // The tab of the starting page starts white and the others grey. From then on, only the tab
        // selection listener recolours them.
        tabLayout.getTabAt(0).getIcon().setColorFilter(pageNum == 0 ? Color.WHITE : getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(pageNum == 1 ? Color.WHITE : getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(pageNum == 2 ? Color.WHITE : getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab whitens its icon and shows its page title in the action bar. The
                // unselect callback greys the tab that lost selection, so only the current tab
                // stays white.
                tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                actionBar.setTitle(viewPagerAdapter.getPageTitle(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Pages and titles are added in the same order, so position 0 is Events, 1 is Leaderboard and
     * 2 is Clubs. The "Page" values, the tab icons and pageNum all index into this order. The
     * adapter must be filled before setAdapter.
     */
    private void SetupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(EventsFragment.newInstance(true, true, true), "Events");
        viewPagerAdapter.addFragment(LeaderboardFragment.newInstance(true, false, false, false), "Leaderboard");
        viewPagerAdapter.addFragment(new ClubsFragment(), "Clubs");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Wires the toolbar's drawer toggle, routes item taps to onNavigationItemSelected, and caches
     * the menu and header views that the account toggle rewrites.
     */
    private void initNavigationMenu() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to whether the drawer is currently open or
        // closed.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        menu_navigation = navigationView.getMenu();
        // The avatar and name views are looked up inside the first header view of the
        // NavigationView, not in the activity layout.
        navigation_header= navigationView.getHeaderView(0);

        profilePicImageView = (CircleImageView) navigation_header.findViewById(R.id.avatar);
        navUsernameTV = (TextView) navigation_header.findViewById(R.id.nav_username);
        navFullNameTV = (TextView) navigation_header.findViewById(R.id.nav_full_name);

        // "Account" expansion

        navigation_header.findViewById(R.id.bt_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's return value is the new expanded state. The menu is cleared first
                // so each tap rebuilds it from scratch instead of adding to the previous items.
                boolean accountMode = Tools.toggleArrow(view);
                menu_navigation.clear();
                is_account_mode = accountMode;

                // The header is refreshed again on every tap from whatever userInfo holds at that
                // moment.
                Glide.with(getApplicationContext()).load(userInfo.getProfilePicURL()).asBitmap().fitCenter().diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy).into(profilePicImageView);
                navUsernameTV.setText(userInfo.getUserName());
                Log.d("SUCC", "initNavigationMenu: NAME" + userInfo.getFullname());
                navFullNameTV.setText(userInfo.getFullname());

                if (accountMode) {

                    // Account items all use group 1 and order 100, so they keep insertion order.
                    // Their ids 1 to 7 and 9 are plain numbers, not resource ids;
                    // onNavigationItemSelected matches id 9 to open ManageProfileActivity.
                    menu_navigation.add(1, 1, 100, "Email : " + mUser.getEmail()).setIcon(R.drawable.ic_email);
                    menu_navigation.add(1, 2, 100, "Roll No : " + userInfo.getRollNo()).setIcon(R.drawable.roll);

                    // A Year of "1" to "4" becomes an ordinal label, for example "3" gives "3rd
                    // Year". Any other value adds no year item.
                    if (userInfo.getYear().equals("1"))
                        menu_navigation.add(1, 3, 100, "1st Year").setIcon(R.drawable.year);
                    else if (userInfo.getYear().equals("2"))
                        menu_navigation.add(1, 3, 100, "2nd Year").setIcon(R.drawable.year);
                    else if (userInfo.getYear().equals("3"))
                        menu_navigation.add(1, 3, 100, "3rd Year").setIcon(R.drawable.year);
                    else if (userInfo.getYear().equals("4"))
                        menu_navigation.add(1, 3, 100, "4th Year").setIcon(R.drawable.year);

                    menu_navigation.add(1, 4, 100, "Branch : " + userInfo.getBranch()).setIcon(R.drawable.branch);
                    menu_navigation.add(1, 5, 100, "Go Myno : " + userInfo.getScoreGoMyno()).setIcon(R.drawable.go);
                    menu_navigation.add(1, 6, 100, "E & R : " + userInfo.getScoreER()).setIcon(R.drawable.ic);
                    menu_navigation.add(1, 7, 100, "Econ : " + userInfo.getScoreEcon()).setIcon(R.drawable.rupee);

                    menu_navigation.add(1, 9, 100, "Manage Account").setIcon(R.drawable.ic_settings);
                } else {
                    // Collapsing the header puts the regular drawer menu back from its resource.
                    navigationView.inflateMenu(R.menu.activity_main_drawer);
                }
            }
        });
    }

    /**
     * Makes the toolbar the action bar, enables its home button for the drawer toggle and colours
     * the status bar. The "Events" title is a default that initComponent replaces with the
     * starting page's title.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Events");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimaryDark);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does the activity
        // handle back as usual.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each action bar item maps to one action. The call to super at the end still runs after
        // any of them.
        if (id == R.id.action_report_bug) {
            openReportDialog();
        }
        else if(id == R.id.action_give_feedback)
        {
            openFeedbackDialog();
        }
        else if(id == R.id.action_suggestions)
        {
            openSuggestionsDialog();
        }
        else if(id == R.id.action_rate_us)
        {
            toRate = true;
            // The market: URI opens the installed store app on this package's page. If no app
            // handles that scheme, startActivity throws ActivityNotFoundException and the store's
            // web page opens instead. NO_HISTORY drops the store screen from the stack once the
            // user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        else if(id == R.id.action_about_app)
        {
            SendUserToAboutApp();
        }
        else if(id == R.id.action_app_team)
        {
            SendUserToAboutAppTeam();
        }
        else if(id == R.id.action_stab_team)
        {
            SendUserToAboutSTABTeam();
        }

        return super.onOptionsItemSelected(item);
    }

    private void SendUserToAboutAppTeam() {
        Intent intent = new Intent(MainActivity.this, AboutAppTeam.class);
        startActivity(intent);
    }

    private void SendUserToAboutSTABTeam() {
        Intent intent = new Intent(MainActivity.this, AboutSTABTeamActivity.class);
        startActivity(intent);
    }

    private void SendUserToAboutApp() {
        Intent intent = new Intent(MainActivity.this, AboutAppActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a title-less, cancelable dialog with a text box and Cancel and Submit buttons. The
     * feedback and report dialogs below follow the same flow with their own layout and upload
     * method.
     */
    private void openSuggestionsDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_suggestions_dialog);
        dialog.setCancelable(true);

        // The params are copied from the dialog's window and sized to wrap content, but they are
        // only applied to the window after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final AppCompatEditText suggestion = (AppCompatEditText) dialog.findViewById(R.id.suggestion);

        AppCompatButton mCancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        AppCompatButton mSubmit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, whitespace-only input such as "   " counts as
                // empty: it gets the toast and the dialog stays open.
                String str = suggestion.getText().toString().trim();
                if(str.isEmpty())
                    Toast.makeText(getApplicationContext(), "Please write something in suggestion.", Toast.LENGTH_LONG).show();
                else {
                    uploadSuggestion(str);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Writes User (the uid) and Suggestion Written (the text) under Suggestions, keyed by the
     * current time in milliseconds so entries sort by submission time. Two posts in the same
     * millisecond share a key, and updateChildren merges the second into the first. A success
     * shows a toast; a failure shows nothing.
     */
    private void uploadSuggestion(String str) {
        final DatabaseReference databaseRef = database.getReference().child("Suggestions");

        String postRandomName = String.valueOf(Calendar.getInstance().getTimeInMillis());
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("User", mAuth.getCurrentUser().getUid());
        postMap.put("Suggestion Written", str);

        databaseRef.child(postRandomName).updateChildren(postMap).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful()) {
                    Toast.makeText(MainActivity.this, "Your suggestion is successfully recorded. " + "\n Thank you.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as openSuggestionsDialog, with the feedback layout, its own empty-input message
     * and uploadFeedback.
     */
    private void openFeedbackDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_give_feedback_dialog);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final AppCompatEditText feedback = (AppCompatEditText) dialog.findViewById(R.id.feedback);

        AppCompatButton mCancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        AppCompatButton mSubmit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = feedback.getText().toString().trim();
                if(str.isEmpty())
                    Toast.makeText(getApplicationContext(), "Please write something in feedback.", Toast.LENGTH_LONG).show();
                else {
                    uploadFeedback(str);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same write as uploadSuggestion, but under Feedback with the text in Feedback Written.
     */
    private void uploadFeedback(String str) {
        final DatabaseReference databaseRef = database.getReference().child("Feedback");

        String postRandomName = String.valueOf(Calendar.getInstance().getTimeInMillis());
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("User", mAuth.getCurrentUser().getUid());
        postMap.put("Feedback Written", str);

        databaseRef.child(postRandomName).updateChildren(postMap).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful()) {
                    Toast.makeText(MainActivity.this, "Your feedback is successfully recorded. " + "\n Thank you.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as openSuggestionsDialog, with the report layout, a prompt to describe the bug and
     * uploadReport.
     */
    private void openReportDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_report_dialog);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final AppCompatEditText report = (AppCompatEditText) dialog.findViewById(R.id.report);

        AppCompatButton mCancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        AppCompatButton mSubmit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bug = report.getText().toString().trim();
                if(bug.isEmpty())
                    Toast.makeText(getApplicationContext(), "Please describe bug encountered by you. ", Toast.LENGTH_LONG).show();
                else {
                    uploadReport(bug);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same write as uploadSuggestion, but under Bugs Reported with the text in Description.
     */
    private void uploadReport(String bug) {
        final DatabaseReference databaseRef = database.getReference().child("Bugs Reported");

        String postRandomName = String.valueOf(Calendar.getInstance().getTimeInMillis());
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("User", mAuth.getCurrentUser().getUid());
        postMap.put("Description", bug);

        databaseRef.child(postRandomName).updateChildren(postMap).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful()) {
                    Toast.makeText(MainActivity.this, "Your bug is successfully reported. " + "\n Thank you.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles both the inflated drawer menu (resource ids) and the account-mode items (plain ids).
     * Every branch ends by closing the drawer and returning true, which marks the tapped item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_all_events) {
            // The top-level pages restart this activity on the chosen tab rather than switching
            // the pager in place.
            SendUserToMainActivity(0);
        } else if (id == R.id.nav_all_leaderboard) {
            SendUserToMainActivity(1);

        } else if (id == R.id.nav_clubs) {
            SendUserToMainActivity(2);

        } else if (id == R.id.nav_show_profile) {
            SendUserToProfileActivity();

        } else if (id == R.id.nav_logout) {
            // Sign-out happens before navigation, so LoginActivity starts with no current user.
            mAuth.signOut();
            SendUserToLoginActivity();

        } else if (id == R.id.nav_er) {
            // Each club screen is opened on its page 0.
            SendUserToERClubActivity(0);
        } else if (id == R.id.nav_gm) {
            SendUserToGMClubActivity(0);
        } else if (id == R.id.nav_econ) {
            SendUserToEconClubActivity(0);
        } else if (id == 9) {
            SendUserToManageProfileActivity();
        } else if (id == 8) {
            SendUserToProfileActivity();
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so back
     * does not return to the old tab. The new instance's onCreate reads the "Page" extra.
     */
    private void SendUserToMainActivity(int page) {
        Log.d("SUCC", "SendUserToMainActivity: called" + page);
        Intent mainIntent = new Intent(MainActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra("Page", page);
        startActivity(mainIntent);
    }

    private void SendUserToERClubActivity(int page) {
        Intent clubIntent = new Intent(MainActivity.this, ErClubActivity.class);
        clubIntent.putExtra("Page", page);
        startActivity(clubIntent);
    }

    private void SendUserToGMClubActivity(int page) {
        Intent clubIntent = new Intent(MainActivity.this, GmClubActivity.class);
        clubIntent.putExtra("Page", page);
        startActivity(clubIntent);
    }

    private void SendUserToEconClubActivity(int page) {
        Intent clubIntent = new Intent(MainActivity.this, EconClubActivity.class);
        clubIntent.putExtra("Page", page);
        startActivity(clubIntent);
    }

    private void SendUserToManageProfileActivity() {
        Intent profileIntent = new Intent(MainActivity.this, ManageProfileActivity.class);
        startActivity(profileIntent);
    }

    /**
     * Passes the roll number from userInfo under the key RollNum.
     */
    private void SendUserToProfileActivity() {
        Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
        profileIntent.putExtra("RollNum", userInfo.getRollNo());
        startActivity(profileIntent);
    }

    /**
     * Clearing the task and finishing leaves the login screen as the only activity, so back cannot
     * return to the signed-in screen.
     */
    private void SendUserToLoginActivity() {
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    private boolean toRate = false;

    /**
     * The entry check runs on every start, not only on creation, and only when someone is signed
     * in.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mAuth.getCurrentUser() != null)
            CheckUserEntry();
    }

    /**
     * Routes the user by the shape of their record. No child for this uid under Users, or fewer
     * than 14 fields directly under it, sends them to RegisterInfoActivity; otherwise the record
     * counts as complete and the messaging token is refreshed.
     */
    private void CheckUserEntry() {
        final String userID = mAuth.getCurrentUser().getUid();
        // This listener watches the whole Users node, so it runs again whenever any user's data
        // changes. Each onStart registers it, and onStop removes it through userListener.
        userRef.addValueEventListener(userListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChild(userID)) {
                    SendUserToRegisterActivity();
                } else {
                    // getChildrenCount counts only direct children, so a Score node with six
                    // entries counts as one. A record with 13 fields goes to registration, and one
                    // with 14 or more passes.
                    int count = (int) dataSnapshot.child(userID).getChildrenCount();
                    if(count < 14)
                        SendUserToRegisterActivity();
                    else
                    {
                        isOK = true;
                        Log.d("SUCC", "onDataChange: isOK = true");
                        updateToken();
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Asks Firebase Instance ID for the current token asynchronously. Only on success is it cached
     * and passed to sendRegistrationToServer; a failed request leaves the stored token unchanged.
     */
    private void updateToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        notificationToken = instanceIdResult.getToken();
                        Log.d("SUCC", "onSuccess: New Token " + notificationToken);
                        sendRegistrationToServer(notificationToken);
                    }
                });
    }

    /**
     * Uses the same clear-task-and-finish pattern as the login route, so an incomplete user cannot
     * go back to this screen.
     */
    private void SendUserToRegisterActivity() {
        Intent registerIntent = new Intent(MainActivity.this, RegisterInfoActivity.class);
        registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(registerIntent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once onStart has run CheckUserEntry, userListener is its Users listener, removed here.
        if (userListener != null)
            userRef.removeEventListener(userListener);
    }

    /**
     * Saves the pager's current tab, not pageNum, so a tab chosen after launch survives
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Page", viewPager.getCurrentItem());
    }

    /**
     * Header views found in initNavigationMenu; both the first user read and the account toggle
     * write into them.
     */
    TextView navFullNameTV;
    TextView navUsernameTV;
    CircleImageView profilePicImageView;

    /**
     * Keeps fragments and titles in two parallel lists whose indexes must stay aligned.
     * addFragment is the only way to add, and it appends to both. FragmentPagerAdapter keeps each
     * created page in the FragmentManager, so getItem is called only when a page is first needed.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to size minus 1 throws IndexOutOfBoundsException; the pager
            // asks only for positions below getCount.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so a title always belongs to the fragment added with
            // it.
            return mFragmentTitleList.get(position);
        }
    }
}
