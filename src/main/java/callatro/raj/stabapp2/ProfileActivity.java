/*
 * Shows one user's profile, found from a roll number that arrives in the launching intent or is
 * restored from saved state. onCreate hands that roll number to getProfileID, which maps it to a
 * user id through the RollNoToUID node. A second listener on that user's record fills a shared
 * UserInfo and rebinds the texts, link handlers and picture on every change. When the id matches
 * the signed-in user, isSelfProfile switches the options menu to the one with an edit entry. The
 * menu opens other screens, the store page, or three dialogs that write timestamped entries to the
 * database, and onDestroy detaches both listeners.
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import callatro.raj.stabapp2.DataStructs.UserInfo;
import callatro.raj.stabapp2.Utils.Tools;

import java.util.Calendar;
import java.util.HashMap;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Key looked up under RollNoToUID. It survives activity recreation because onSaveInstanceState
     * stores it under "RollNum" and onCreate reads it back.
     */
    private String rollNum;
    /**
     * User id found for rollNum. It names the child under Users that profileListener reads.
     */
    private String profileID;

    private Context cntx;
    /**
     * rollNoToUID is fixed in onCreate. userRef is replaced on each successful lookup, so
     * onDestroy removes profileListener from whichever user record is current.
     */
    private DatabaseReference rollNoToUID , userRef;
    private FirebaseDatabase database;
    private FirebaseStorage storage;
    private StorageReference userProflePicRef;
    private DatabaseReference scoreRef;
    /**
     * Both listeners are kept so they can be removed later. Each stays null until it is first
     * registered, which the null checks in getProfileID and onDestroy rely on.
     */
    private ValueEventListener rollNoListener, profileListener;
    /**
     * isSelfProfile stays false until a lookup returns the signed-in user's id, so the general
     * menu shows first.
     */
    private boolean isSelfProfile = false, toRate=false;

    /**
     * Replaced with a fresh instance on each id lookup. Within one user's listener the same
     * instance is refilled, and every click handler reads it at click time, so handlers always see
     * the latest snapshot's values.
     */
    private UserInfo profileInfo = new UserInfo();

    private CircleImageView profileImage;
    private TextView QATV , postsTV , projectsTV, usernameTV,nameTV,
            scoreGoMynoTV,scoreERTV,scoreEconTV;
    private TextView aboutTV,websiteTV,emailTV,phoneTV,linkedInTV,
            instagramTV,gitHubTV;

    private ImageButton emailIntentBtn,phoneIntentBtn;

    /**
     * Held apart from profileInfo. When a snapshot has no About child, the earlier value stays,
     * and a null or empty value makes the view show the placeholder "Hello".
     */
    private String about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Both Glide loads receive this application context, so their requests follow the
        // application's lifetime rather than this activity's.
        cntx = getApplicationContext();
        database    =   FirebaseDatabase.getInstance();
        storage     =   FirebaseStorage.getInstance();

        // Root of the roll-number-to-user-id mapping. Each child key is a roll number and its
        // value is the user id.
        rollNoToUID         =   database.getReference().child("RollNoToUID");
        userProflePicRef    =   storage.getReference().child("ProfilePics");


        // A null bundle means a first launch, so the roll number comes from the intent. Otherwise
        // it comes from the state saved before recreation. Calling getProfileID before the views
        // are looked up below is fine, because Firebase delivers its callbacks on the main thread,
        // and they cannot run until onCreate returns.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras no lookup is started, so the profile views keep their layout
            // defaults.
            if(extras == null) {
                rollNum= null;
                Log.d("SUCC", "onCreate: extras null");
            } else {
                rollNum= extras.getString("RollNum");
                getProfileID();
            }
        } else {
            // Restores the value written by onSaveInstanceState under the same "RollNum" key.
            rollNum= (String) savedInstanceState.getSerializable("RollNum");
            getProfileID();
        }


        emailIntentBtn          = (ImageButton)findViewById(R.id.profile_email_intent);
        phoneIntentBtn          = (ImageButton)findViewById(R.id.profile_phone_intent);
        profileImage            = (CircleImageView)findViewById(R.id.profile_image);
        nameTV                   =   (TextView)findViewById(R.id.profile_name);
        usernameTV               =   (TextView)findViewById(R.id.profile_username);
        postsTV                 =   (TextView)findViewById(R.id.profile_posts);
        projectsTV              =   (TextView)findViewById(R.id.profile_projects);
        QATV                    =   (TextView)findViewById(R.id.profile_QA);
        scoreGoMynoTV           = (TextView)findViewById(R.id.profile_go_myno_score);
        scoreERTV               = (TextView)findViewById(R.id.profile_er_score);
        scoreEconTV             = (TextView)findViewById(R.id.profile_econ_score);
        aboutTV                 = (TextView)findViewById(R.id.profile_about);
        websiteTV               = (TextView)findViewById(R.id.profile_website);
        emailTV                 = (TextView)findViewById(R.id.profile_email);
        phoneTV                 = (TextView)findViewById(R.id.profile_phone);
        linkedInTV              =   (TextView)findViewById(R.id.profile_linkedin);
        gitHubTV                =   (TextView)findViewById(R.id.profile_github);
        instagramTV             =   (TextView)findViewById(R.id.profile_instagram);

        setupToolbar();

        // Both buttons read profileInfo when clicked, so a tap before the record arrives uses
        // whatever email or phone value the fresh UserInfo holds at that point.
        emailIntentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailToProfileUser();
            }
        });

        phoneIntentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneToProfileUser();
            }
        });



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("RollNum", rollNum);
    }

    /**
     * Reads the whole RollNoToUID node and looks up rollNum as a child key. The listener stays
     * registered until onDestroy, so any later change under that node runs the lookup again.
     */
    private void getProfileID() {

        rollNoToUID.addValueEventListener(rollNoListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A roll number that is not a key here leaves profileID unset and binds nothing.
                // The listener stays attached, so adding that key later starts the profile load.
                if(dataSnapshot.hasChild(rollNum)){
                        profileID   =   dataSnapshot.child(rollNum).getValue().toString();
                        // The previous lookup's user listener gives way to the one added below.
                        if (profileListener != null) userRef.removeEventListener(profileListener);
                        // The user's record lives at Users/<profileID>. The roll-number listener
                        // can fire again when the node changes, so this reference is rebuilt each
                        // time.
                        userRef     =   database.getReference().child("Users").child(profileID);
                        scoreRef    =   userRef.child("Score");

                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    // This flag picks which menu onCreateOptionsMenu inflates. A match gets
                    // menu_profile, which holds the edit entry; anyone else gets main. The menu was
                    // most likely made before this answer came, so it is made again.
                    if (profileID.equals(currentUser.getUid().toString())){
                        isSelfProfile = true;
                        invalidateOptionsMenu();
                    }

                // A fresh object keeps fields from a previously shown user from carrying over into
                // this one.
                profileInfo = new UserInfo();
                // This listener also stays attached until the next lookup or onDestroy, so every
                // change to the user's record re-reads every field and rebinds all views and click
                // handlers.
                userRef.addValueEventListener(profileListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Each field is copied only when its child exists. An absent field keeps
                        // the value from this user's earlier snapshot, or the UserInfo default on
                        // the first one.
                        if (dataSnapshot.hasChild("FullName")) {
                            profileInfo.setFullname(dataSnapshot.child("FullName").getValue().toString());
                        }

                        if (dataSnapshot.hasChild("UserName")) {
                            profileInfo.setUserName(dataSnapshot.child("UserName").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("RollNo")) {
                            profileInfo.setRollNo(dataSnapshot.child("RollNo").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("Year")) {
                            profileInfo.setYear(dataSnapshot.child("Year").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("Branch")) {
                            profileInfo.setBranch(dataSnapshot.child("Branch").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("Gender")) {
                            profileInfo.setGender(dataSnapshot.child("Gender").getValue().toString());
                        }

                        // Once a Score child exists, six named sub-values are read from it. Three
                        // fill the score views, and the Posts, Projects and QA counts fill the
                        // three summary views.
                        if (dataSnapshot.hasChild("Score")) {
                            profileInfo.setScoreGoMyno(dataSnapshot.child("Score").child("GoMyno").getValue().toString());
                            profileInfo.setScoreER(dataSnapshot.child("Score").child("ER").getValue().toString());
                            profileInfo.setScoreEcon(dataSnapshot.child("Score").child("Econ").getValue().toString());
                            profileInfo.setScorePosts(dataSnapshot.child("Score").child("Posts").getValue().toString());
                            profileInfo.setScoreProjects(dataSnapshot.child("Score").child("Projects").getValue().toString());
                            profileInfo.setScoreQA(dataSnapshot.child("Score").child("QA").getValue().toString());
                        }

                        if (dataSnapshot.hasChild("ProfilePicURL")) {
                            profileInfo.setProfilePicURL(dataSnapshot.child("ProfilePicURL").getValue().toString());
                        }

                        if (dataSnapshot.hasChild("Website")) {
                            profileInfo.setWebsite(dataSnapshot.child("Website").getValue().toString());
                        }

                        if (dataSnapshot.hasChild("LinkedIn")) {
                            profileInfo.setLinkedIn(dataSnapshot.child("LinkedIn").getValue().toString());

                        }
                        if (dataSnapshot.hasChild("Instagram")) {
                            profileInfo.setInstagram(dataSnapshot.child("Instagram").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("GitHub")) {
                            profileInfo.setGitHub(dataSnapshot.child("GitHub").getValue().toString());
                        }

                        if (dataSnapshot.hasChild("Email")) {
                            profileInfo.setEmail(dataSnapshot.child("Email").getValue().toString());
                        }

                        if (dataSnapshot.hasChild("Phone")) {
                            profileInfo.setPhone(dataSnapshot.child("Phone").getValue().toString());
                        }

                        // About goes into the activity field rather than profileInfo, and only the
                        // About view below reads it.
                        if (dataSnapshot.hasChild("About")) {
                            about  =   dataSnapshot.child("About").getValue().toString();
                        }



                            // Rebinding happens on every snapshot, so any change to the record in
                            // the database shows here without a reload.
                            nameTV.setText(profileInfo.getFullname());
                            usernameTV.setText(profileInfo.getUserName());
                            postsTV.setText(profileInfo.getScorePosts());
                            projectsTV.setText(profileInfo.getScoreProjects());
                            QATV.setText(profileInfo.getScoreQA());
                            scoreGoMynoTV.setText(profileInfo.getScoreGoMyno());
                            scoreERTV.setText(profileInfo.getScoreER());
                            scoreEconTV.setText(profileInfo.getScoreEcon());

                            // TextUtils.isEmpty is true for both null and "", so a user who never
                            // set About sees "Hello".
                            if(  TextUtils.isEmpty(about)){
                                    aboutTV.setText("Hello");
                            } else{
                                    aboutTV.setText(about);
                            }

                            // Logs the six contact and link values under the SUCC tag before they
                            // are bound.
                            Log.d("SUCC", "onDataChange: web : "+profileInfo.getWebsite());
                            Log.d("SUCC", "onDataChange: email : "+profileInfo.getEmail());
                            Log.d("SUCC", "onDataChange: phone : "+profileInfo.getPhone());
                            Log.d("SUCC", "onDataChange: linkedin : "+profileInfo.getLinkedIn());
                            Log.d("SUCC", "onDataChange: github : "+profileInfo.getGitHub());
                            Log.d("SUCC", "onDataChange: insta : "+profileInfo.getInstagram());

                            websiteTV.setText(profileInfo.getWebsite());

                            emailTV.setText(profileInfo.getEmail());
                            phoneTV.setText(profileInfo.getPhone());
                            linkedInTV.setText(profileInfo.getLinkedIn());
                            gitHubTV.setText(profileInfo.getGitHub());
                            instagramTV.setText(profileInfo.getInstagram());


                            websiteTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if( !profileInfo.getWebsite().isEmpty() ){
                                       try{
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"+profileInfo.getWebsite()));
                                            startActivity(browserIntent);


                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.co.in/")));

                                        }
                                    }

                                }
                            });


                            // Unlike the website, GitHub and Instagram values, the LinkedIn value
                            // is parsed exactly as stored, so it has to be a full URL for the view
                            // intent to open the right page.
                            linkedInTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if( !profileInfo.getLinkedIn().isEmpty() ){
                                        try{
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileInfo.getLinkedIn()));
                                            startActivity(browserIntent);


                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/feed/")));

                                        }
                                    }

                                }
                            });

                            gitHubTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if( !profileInfo.getGitHub().isEmpty() ){
                                        try{
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/"+profileInfo.getGitHub()));
                                            startActivity(browserIntent);


                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/")));

                                        }
                                    }

                                }
                            });

                            // Same pattern as the GitHub link: the stored handle is appended to
                            // the site root, with the root page as the fallback when nothing
                            // handles the first intent.
                            instagramTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if( !profileInfo.getInstagram().isEmpty() ){
                                        try{
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"+profileInfo.getInstagram()));
                                            startActivity(browserIntent);


                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/")));

                                        }
                                    }

                                }
                            });


                        // Reloads the picture on every snapshot through the app-wide disk cache
                        // setting, so an unchanged URL can be served from the cache.
                        Glide.with(cntx)
                                .load(profileInfo.getProfilePicURL())
                                .asBitmap()
                                .fitCenter()
                                .diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy)
                                .into(profileImage);

                        // The tap passes the values current at click time, so the enlarged view
                        // matches the latest snapshot.
                        profileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OpenImage(profileInfo.getProfilePicURL(),profileInfo.getUserName(),profileInfo.getFullname());
                            }
                        });

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Shows the picture enlarged in a titleless dialog, along with the user name and full name.
     * The transparent window background leaves only the layout's own content visible. Because the
     * dialog is cancelable, the back key or the close button both dismiss it.
     */
    private void OpenImage(String profilePicURL, final String UserName, final String fullname) {

        final Dialog dialog = new Dialog(ProfileActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(R.layout.dialog_show_profile_image_center);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView ci = (ImageView)dialog.findViewById(R.id.dialog_profile_image);



        TextView username = (TextView)dialog.findViewById(R.id.dialog_profile_username);
        TextView name = (TextView)dialog.findViewById(R.id.dialog_profile_fullname);

        username.setText(UserName);
        name.setText(fullname);

        // Uses the same URL and cache strategy as the profile view, so a copy already cached there
        // can be reused.
        Glide.with(cntx)
                .load(profilePicURL)
                .asBitmap()
                .fitCenter()
                .diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy)
                .into(ci);


        ImageButton close_btn = (ImageButton)dialog.findViewById(R.id.dialog_close);


        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Opens a mail app addressed to the profile's email. The resolveActivity check means a device
     * with no app for mailto simply does nothing, instead of startActivity throwing
     * ActivityNotFoundException.
     */
    private void EmailToProfileUser() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",profileInfo.getEmail(), null));
        if (emailIntent.resolveActivity(getPackageManager()) != null)
            startActivity(emailIntent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It places no call, so no call
     * permission is needed. As with email, the button does nothing where no dialer exists.
     */
    private void PhoneToProfileUser(){
        Intent contactIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                "tel",profileInfo.getPhone(), null));
        if (contactIntent.resolveActivity(getPackageManager()) != null)
            startActivity(contactIntent);
    }

    /**
     * Installs the layout's toolbar as the action bar and clears its title. The navigation icon is
     * replaced with ic_menu, but home-as-up stays enabled, so tapping it sends android.R.id.home,
     * and onOptionsItemSelected finishes the activity.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The status bar colour is set through the shared Tools helper after the toolbar is
        // installed.
        Tools.setSystemBarColor(this);
    }

    /**
     * Runs first before the lookup finishes and again after invalidateOptionsMenu, so the inflated
     * menu follows the current isSelfProfile value.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if( isSelfProfile ) {
            getMenuInflater().inflate(R.menu.menu_profile, menu);
        } else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items are matched by id, so an id missing from the inflated menu is simply never
        // delivered. Every branch falls through to the super call, whose result is returned.
        int id = item.getItemId();

        /*noinspection SimplifiableIfStatement*/
        if (id == android.R.id.home) {
            this.finish();
        }
        else if( id == R.id.profile_edit) {

            SendUserToManageProfileActivity();

        } else if (id == R.id.action_report_bug) {

            openReportDialog();

        } else if (id == R.id.action_give_feedback) {

            openFeedbackDialog();

        }  else if (id == R.id.action_suggestions) {

            openSuggestionsDialog();

        }  else if (id == R.id.action_rate_us) {

            // Tries the store app through a market: URI first and falls back to the web store page
            // if nothing handles it. NO_HISTORY keeps the store screen out of the back stack once
            // left. NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task instead of on top of
            // this one.
            toRate= true;
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }  else if (id == R.id.action_about_app) {

            SendUserToAboutApp();

        }  else if (id == R.id.action_app_team) {

            SendUserToAboutAppTeam();

        }  else if (id == R.id.action_stab_team) {

            SendUserToAboutSTABTeam();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The three About helpers each start one fixed screen with an explicit intent and pass no
     * extras.
     */
    private void SendUserToAboutAppTeam() {

        Intent aboutAppTeamIntent = new Intent(ProfileActivity.this,
                AboutAppTeam.class);
        startActivity(aboutAppTeamIntent);

    }

    private void SendUserToAboutSTABTeam() {

        Intent aboutSTABTeamIntent = new Intent(ProfileActivity.this,
                AboutSTABTeamActivity.class);
        startActivity(aboutSTABTeamIntent);

    }

    private void SendUserToAboutApp() {

        Intent aboutAppIntent = new Intent(ProfileActivity.this,
                AboutAppActivity.class);
        startActivity(aboutAppIntent);

    }

    /**
     * Builds a cancelable titleless dialog for a free-text suggestion. The window size is copied
     * and set to WRAP_CONTENT before show(), but applied only after show(), the same order the
     * feedback and report dialogs use.
     */
    private void openSuggestionsDialog() {

        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_suggestions_dialog);
        dialog.setCancelable(true);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        final AppCompatEditText suggestion =(AppCompatEditText)dialog.findViewById(R.id
                .suggestion);


        AppCompatButton cancelBtn = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        AppCompatButton submitBtn = (AppCompatButton)dialog.findViewById(R.id.bt_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Trimming makes input of only spaces count as empty, so the dialog stays open and
                // a toast asks for text.
                String SUGGESTION = suggestion.getText().toString().trim();

                if(SUGGESTION.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please write something in suggestion.",Toast
                            .LENGTH_LONG)
                            .show();
                } else {
                    // The dialog closes at once without waiting for the write. Success is reported
                    // later by the upload's completion listener, and a failed write shows nothing.
                    uploadSuggestion(SUGGESTION);
                    dialog.dismiss();
                }


            }
        });

        dialog.show();
        window.setAttributes(lp);
    }

    /**
     * Stores one suggestion under Suggestions, keyed by the current time in milliseconds written
     * as a decimal string. A time of 12345 ms gives the key "12345", so two submissions in the
     * same millisecond land on the same key. updateChildren then merges them, and the later one's
     * fields overwrite the earlier.
     */
    private void uploadSuggestion(String SUGGESTION) {

        DatabaseReference suggestionRef  =   database.getReference().child("Suggestions");

        String TimeStamp    =String.valueOf(Calendar.getInstance().getTimeInMillis());

        HashMap<String, Object> userMap = new HashMap<>();
        // Records the id of the signed-in user who wrote the entry, not the id of the profile
        // being shown.
        userMap.put("User",FirebaseAuth.getInstance().getCurrentUser().getUid());
        userMap.put("Suggestion Written",SUGGESTION);

        // updateChildren writes only the two given children under the timestamp key, leaving any
        // siblings untouched.
        suggestionRef.child(TimeStamp).updateChildren(userMap).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {

                if ( task.isSuccessful()){

                    Toast.makeText(ProfileActivity.this,"Your suggestion is successfully recorded. " +
                            "\n Thank you.",Toast.LENGTH_SHORT).show();

                }

            }
        });

    }


    /**
     * Same dialog flow as the suggestions dialog, using the feedback layout and field. An empty or
     * whitespace-only entry keeps the dialog open with a toast, and valid text is uploaded and the
     * dialog closed.
     */
    private void openFeedbackDialog() {

        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_give_feedback_dialog);
        dialog.setCancelable(true);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        final AppCompatEditText feedback =(AppCompatEditText)dialog.findViewById(R.id
                .feedback);


        AppCompatButton cancelBtn = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        AppCompatButton submitBtn = (AppCompatButton)dialog.findViewById(R.id.bt_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String FEEDBACK = feedback.getText().toString().trim();

                if(FEEDBACK.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please write something in feedback." +
                            "",Toast
                            .LENGTH_LONG)
                            .show();
                } else {
                    uploadFeedback(FEEDBACK);
                    dialog.dismiss();
                }


            }
        });

        dialog.show();
        window.setAttributes(lp);

    }

    /**
     * Writes under the Feedback node, with the same millisecond timestamp key and user id as
     * suggestions, and stores the text as "Feedback Written".
     */
    private void uploadFeedback(String FEEDBACK) {

        DatabaseReference feedbackRef  =   database.getReference().child("Feedback");

        String TimeStamp    =String.valueOf(Calendar.getInstance().getTimeInMillis());

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("User",FirebaseAuth.getInstance().getCurrentUser().getUid());
        userMap.put("Feedback Written",FEEDBACK);

        feedbackRef.child(TimeStamp).updateChildren(userMap).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {

                if ( task.isSuccessful()){

                    Toast.makeText(ProfileActivity.this,"Your feedback is successfully recorded. " +
                            "\n Thank you.",Toast.LENGTH_SHORT).show();

                }

            }
        });

    }


    /**
     * Same dialog flow again, this time for a bug description, using the report layout and field.
     */
    private void openReportDialog() {

        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_report_dialog);
        dialog.setCancelable(true);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        final AppCompatEditText report =(AppCompatEditText)dialog.findViewById(R.id.report);


        AppCompatButton cancelBtn = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        AppCompatButton submitBtn = (AppCompatButton)dialog.findViewById(R.id.bt_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String REPORTED = report.getText().toString().trim();

                if(REPORTED.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please describe bug encountered by you. ",Toast
                            .LENGTH_LONG)
                            .show();
                } else {
                    uploadReport(REPORTED);

                    dialog.dismiss();
                }


            }
        });

        dialog.show();
        window.setAttributes(lp);

    }

    /**
     * Writes under the "Bugs Reported" node, keyed by millisecond timestamp. The signed-in user's
     * id goes under "User" and the text under "Description", with a toast only when the write
     * succeeds.
     */
    private void uploadReport(String REPORTED) {

        DatabaseReference reportsRef  =   database.getReference().child("Bugs Reported");

        String TimeStamp    =String.valueOf(Calendar.getInstance().getTimeInMillis());

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("User",FirebaseAuth.getInstance().getCurrentUser().getUid());
        userMap.put("Description",REPORTED);

        reportsRef.child(TimeStamp).updateChildren(userMap).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {

                if ( task.isSuccessful()){

                    Toast.makeText(ProfileActivity.this,"Your bug is successfully reported. " +
                            "\n Thank you.",Toast.LENGTH_SHORT).show();

                }

            }
        });

    }



    /**
     * Reached through the edit entry of menu_profile, which is inflated only when the shown
     * profile is the signed-in user's own.
     */
    private void SendUserToManageProfileActivity() {

        Intent manageProfileIntent = new Intent(ProfileActivity.this,
                ManageProfileActivity.class);

        startActivity(manageProfileIntent);

    }

    /**
     * Detaching both listeners keeps later database changes from running callbacks that would
     * touch this destroyed activity's views. Each is removed only if it was ever registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rollNoListener != null) rollNoToUID.removeEventListener(rollNoListener);
        if (profileListener != null) userRef.removeEventListener(profileListener);
    }


}
