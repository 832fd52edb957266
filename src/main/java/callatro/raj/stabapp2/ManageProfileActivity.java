/*
 * Shows the signed-in user's profile from the Realtime Database node Users/<uid> and lets them
 * edit it. A single value listener copies that node into profileInfo and the about field and
 * redraws every view; each edit writes back to the same node, so the listener also refreshes the
 * screen afterwards. Text fields are edited through one shared dialog keyed by the database child
 * name, which updateWhat writes. A new picture goes through several steps in order: pick, crop,
 * compress to a 480-pixel-bounded JPEG, upload to Storage, fetch its download URL, then write
 * ProfilePicURL. The toolbar menu also opens bug, feedback and suggestion dialogs, each storing
 * one entry under a timestamp key, plus store-rating and about screens.
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import callatro.raj.stabapp2.DataStructs.UserInfo;
import callatro.raj.stabapp2.Utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Assumes a signed-in Firebase user for its whole life, because onCreate reads the current uid
 * without a null check and every write targets that user's node.
 */
public class ManageProfileActivity extends AppCompatActivity {

    /**
     * The picker result and the crop result both arrive in onActivityResult, and this code is how
     * the picker result is told apart from the cropper's own request code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Set only after a successful crop. uploadImage reads it again to choose the file extension,
     * so it must be assigned before CompressImage runs.
     */
    private Uri profilePicUri;
    private CircleImageView profileImage;
    private TextView nameTV, usernameTV, postsTV, emailTV, projectsTV, phoneTV,
            QATV, websiteTV, scoreGoMynoTV, linkedInTV, scoreERTV, gitHubTV,
            instagramTV, scoreEconTV, aboutTV;

    private ImageButton editFullname, editUsername, editAbout, editProfileImage, editWebsite,
            editPhone, editLinkedIn, editInsta, editGithub;

    private boolean toRate = false;
    /**
     * Kept outside profileInfo. It stays null until the snapshot has an About child, and while it
     * is null or empty the screen shows "Hello" and the edit dialog shows an empty old value.
     */
    private String about;
    /**
     * Both hold the same signed-in uid. profileID names the database node, and currentUserID names
     * the Storage object for the picture.
     */
    private String profileID, currentUserID;
    private DatabaseReference userRef;
    private DatabaseReference scoreRef;
    /**
     * Kept so that onDestroy can detach exactly the listener instance added in onCreate.
     */
    private ValueEventListener userListener;
    private FirebaseDatabase database;
    private FirebaseStorage storage;
    private StorageTask mUploadTask;
    /**
     * Points at the ProfilePics folder. Each user's object there is named <uid>.<extension>, so a
     * new upload with the same extension lands on the same path as the previous one.
     */
    private StorageReference userProflePicRef;
    private String downloadImageUrl;
    /**
     * One instance is reused for the activity's life. The listener only calls a setter when the
     * matching child exists, so a child that disappears from the database keeps its last copied
     * value here.
     */
    private UserInfo profileInfo;
    /**
     * This is the application context, so Glide loads and toasts started with it are not bound to
     * this activity's lifecycle.
     */
    private Context cntx;

    /**
     * Set to true once a new picture's download URL has been obtained and written to
     * ProfilePicURL.
     */
    private boolean picIncluded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_profile);
        cntx = getApplicationContext();
        // Throws NullPointerException if no user is signed in. Nothing guards this, so the
        // activity must only be started after authentication.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        editProfileImage = (ImageButton) findViewById(R.id.edit_profile_image);
        nameTV = (TextView) findViewById(R.id.profile_name);
        usernameTV = (TextView) findViewById(R.id.profile_username);
        editFullname = (ImageButton) findViewById(R.id.edit_fullname_btn);
        editUsername = (ImageButton) findViewById(R.id.edit_username_btn);

        postsTV = (TextView) findViewById(R.id.profile_posts);
        projectsTV = (TextView) findViewById(R.id.profile_projects);
        QATV = (TextView) findViewById(R.id.profile_QA);
        scoreGoMynoTV = (TextView) findViewById(R.id.profile_go_myno_score);
        scoreERTV = (TextView) findViewById(R.id.profile_er_score);
        scoreEconTV = (TextView) findViewById(R.id.profile_econ_score);
        aboutTV = (TextView) findViewById(R.id.profile_about);
        websiteTV = (TextView) findViewById(R.id.profile_website);
        emailTV = (TextView) findViewById(R.id.profile_email);
        phoneTV = (TextView) findViewById(R.id.profile_phone);
        linkedInTV = (TextView) findViewById(R.id.profile_linkedin);
        gitHubTV = (TextView) findViewById(R.id.profile_github);
        instagramTV = (TextView) findViewById(R.id.profile_instagram);

        editAbout = (ImageButton) findViewById(R.id.edit_about_btn);
        editWebsite = (ImageButton) findViewById(R.id.edit_website_btn);
        editPhone = (ImageButton) findViewById(R.id.edit_phone_btn);
        editLinkedIn = (ImageButton) findViewById(R.id.edit_linkedin_btn);
        editGithub = (ImageButton) findViewById(R.id.edit_github_btn);
        editInsta = (ImageButton) findViewById(R.id.edit_insta_btn);

        database = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();
        // The child is a path inside the app's default Storage bucket. Uploads later add one child
        // per user under it.
        userProflePicRef = storage.getReference().child("ProfilePics");
        setupToolbar();

        profileID = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

        // userRef must exist before the listener is attached below and before any edit dialog can
        // call updateWhat, which both use it.
        userRef = database.getReference().child("Users").child(profileID);
        scoreRef = userRef.child("Score");
        profileInfo = new UserInfo();
        // This listener stays attached until onDestroy and fires on every change under Users/<uid>,
        // including the writes made by updateWhat and uploadImage. That is how the screen
        // refreshes after each edit.
        userRef.addValueEventListener(userListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child is copied only when present. For example, a snapshot holding just
                // FullName and Email updates those two fields, and the rest of profileInfo keeps
                // its earlier values.
                if (snapshot.hasChild("FullName")) {
                    profileInfo.setFullname(snapshot.child("FullName").getValue().toString());
                }
                if (snapshot.hasChild("UserName")) {
                    profileInfo.setUserName(snapshot.child("UserName").getValue().toString());
                }
                if (snapshot.hasChild("RollNo")) {
                    profileInfo.setRollNo(snapshot.child("RollNo").getValue().toString());
                }
                if (snapshot.hasChild("Year")) {
                    profileInfo.setYear(snapshot.child("Year").getValue().toString());
                }
                if (snapshot.hasChild("Branch")) {
                    profileInfo.setBranch(snapshot.child("Branch").getValue().toString());
                }
                if (snapshot.hasChild("Gender")) {
                    profileInfo.setGender(snapshot.child("Gender").getValue().toString());
                }
                // Once Score exists, all six children (GoMyno, ER, Econ, Posts, Projects and QA)
                // are read unconditionally. A missing child yields a null getValue(), and toString
                // on it throws, so all six must be present together.
                if (snapshot.hasChild("Score")) {
                    profileInfo.setScoreGoMyno(snapshot.child("Score").child("GoMyno").getValue().toString());
                    profileInfo.setScoreER(snapshot.child("Score").child("ER").getValue().toString());
                    profileInfo.setScoreEcon(snapshot.child("Score").child("Econ").getValue().toString());
                    profileInfo.setScorePosts(snapshot.child("Score").child("Posts").getValue().toString());
                    profileInfo.setScoreProjects(snapshot.child("Score").child("Projects").getValue().toString());
                    profileInfo.setScoreQA(snapshot.child("Score").child("QA").getValue().toString());
                }
                if (snapshot.hasChild("ProfilePicURL")) {
                    profileInfo.setProfilePicURL(snapshot.child("ProfilePicURL").getValue().toString());
                }
                if (snapshot.hasChild("Website")) {
                    profileInfo.setWebsite(snapshot.child("Website").getValue().toString());
                }
                if (snapshot.hasChild("LinkedIn")) {
                    profileInfo.setLinkedIn(snapshot.child("LinkedIn").getValue().toString());
                }
                if (snapshot.hasChild("Instagram")) {
                    profileInfo.setInstagram(snapshot.child("Instagram").getValue().toString());
                }
                if (snapshot.hasChild("GitHub")) {
                    profileInfo.setGitHub(snapshot.child("GitHub").getValue().toString());
                }
                if (snapshot.hasChild("Email")) {
                    profileInfo.setEmail(snapshot.child("Email").getValue().toString());
                }
                if (snapshot.hasChild("Phone")) {
                    profileInfo.setPhone(snapshot.child("Phone").getValue().toString());
                }
                if (snapshot.hasChild("About")) {
                    about = snapshot.child("About").getValue().toString();
                }

                // Views are refreshed only after every present child has been copied. Scores are
                // shown as their string form, exactly as stored.
                nameTV.setText(profileInfo.getFullname());
                usernameTV.setText(profileInfo.getUserName());
                postsTV.setText(profileInfo.getScorePosts());
                projectsTV.setText(profileInfo.getScoreProjects());
                QATV.setText(profileInfo.getScoreQA());
                scoreGoMynoTV.setText(profileInfo.getScoreGoMyno());
                scoreERTV.setText(profileInfo.getScoreER());
                scoreEconTV.setText(profileInfo.getScoreEcon());
                if (TextUtils.isEmpty(about)) {
                    aboutTV.setText("Hello");
                } else {
                    aboutTV.setText(about);
                }
                websiteTV.setText(profileInfo.getWebsite());
                emailTV.setText(profileInfo.getEmail());
                phoneTV.setText(profileInfo.getPhone());
                linkedInTV.setText(profileInfo.getLinkedIn());
                gitHubTV.setText(profileInfo.getGitHub());
                instagramTV.setText(profileInfo.getInstagram());

                // Loads whatever URL profileInfo holds at this moment. After uploadImage writes
                // ProfilePicURL, this listener runs again and replaces the local crop preview with
                // the uploaded image.
                Glide.with(cntx)
                        .load(profileInfo.getProfilePicURL())
                        .asBitmap()
                        .fitCenter()
                        .diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy)
                        .into(profileImage);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Tapping the picture and tapping its edit button start the same pick, crop and upload
        // sequence.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileChooser();
            }
        });
        editProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileChooser();
            }
        });
        // Each string passed here does two jobs. It picks the input group in showCustomDialog, and
        // updateWhat uses it as the database child key, so it must match the key names the
        // listener reads.
        editAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("About");
            }
        });

        editWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("Website");
            }
        });
        editUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("UserName");
            }
        });
        editFullname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("FullName");
            }
        });
        editInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("Instagram");
            }
        });
        editGithub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("GitHub");
            }
        });
        editLinkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("LinkedIn");
            }
        });
        editPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog("Phone");
            }
        });
    }

    /**
     * Asks any app that serves image content for one item. The chosen URI comes back to
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void openFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first of two stages. A picked image immediately opens the cropper with guidelines,
        // and the cropper later returns to this same method with its own request code. A cancelled
        // pick or an empty result matches neither branch.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }

        // Reached only on the second pass, when the cropper returns. The result is read before
        // checking resultCode, but it is only used on success, so a cancelled crop leaves the
        // current picture untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                // The cropper's output URI. CompressImage treats its path as a local file path.
                profilePicUri = result.getUri();

                // Shows the cropped file at once as a preview, with no disk caching for this local
                // image. The uploaded version arrives later through the listener.
                Glide.with(this)
                        .load(profilePicUri)
                        .asBitmap()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(profileImage);

                // Compression and upload begin straight after the crop, with no further
                // confirmation step.
                CompressImage(profilePicUri);
            }
        }
    }

    /**
     * Turns the URI path into a File, so it only works for URIs whose path names a real file, as
     * the cropper's output does here. Compressor scales the image to fit within 480 by 480 pixels
     * at quality 75. The resulting bitmap is then encoded again as a JPEG at quality 100 into
     * memory, and those bytes are handed to uploadImage.
     */
    private void CompressImage(Uri imageUri) {

        File actualImageFile = new File(imageUri.getPath());
        Bitmap thumb_bitmap = null;

        try {
            thumb_bitmap = new Compressor(this)
                    .setMaxWidth(480)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .compressToBitmap(actualImageFile);

            // The JPEG is built in a byte array rather than a temporary file, and putBytes uploads
            // that array directly.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            final byte[] thumb_byte = baos.toByteArray();
            uploadImage(thumb_byte);
        } catch (IOException e) {
            // When compression fails, nothing is uploaded. The crop preview drawn just before
            // stays on screen until the listener next loads the stored URL.
            Toast.makeText(cntx, "Error in Compressing : " + e, Toast.LENGTH_SHORT).show();
            Log.d("SUCC", "CompressImage: Error : " + e);
        }

    }

    /**
     * The object name joins the uid and an extension from getFileExtension. For example, a uid of
     * <uid> with a JPEG crop gives ProfilePics/<uid>.jpg.
     */
    private void uploadImage(byte[] thumb_byte) {
        if (thumb_byte != null) {
            final StorageReference fileReference = userProflePicRef.child(currentUserID + "." + getFileExtension(profilePicUri));

            // The returned task is stored in mUploadTask. Success, failure and progress are all
            // handled through listeners on that task.
            mUploadTask = fileReference.putBytes(thumb_byte)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 500);
                            // A successful upload does not include the public URL, so a second
                            // request fetches it. Only after that does the database get the new
                            // ProfilePicURL.
                            fileReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {

                                    downloadImageUrl = uri.toString();
                                    picIncluded = true;
                                    // This write changes Users/<uid>, which fires the value
                                    // listener and reloads the profile image from the new URL.
                                    userRef.child("ProfilePicURL").setValue(downloadImageUrl);
                                    Log.d("URL1", "onSuccess: " + downloadImageUrl);
                                }
                            });

                        }

                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // An upload failure only shows the exception message. The database
                            // keeps its old ProfilePicURL.
                            Toast.makeText(ManageProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Works out the percentage sent. For example, 150 bytes of 600 gives
                            // 100.0 × 150 / 600 = 25.0.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        }
                    });
        }
    }

    /**
     * Looks up the URI's MIME type through the ContentResolver and maps it to an extension, such
     * as image/png to png. When the type is unknown or has no mapping, the lookup gives null and
     * "jpg" is used instead.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        if (mime.getExtensionFromMimeType(cr.getType(uri)) == null) {
            return "jpg";
        }
        return (mime.getExtensionFromMimeType(cr.getType(uri)));
    }

    /**
     * Must run after setContentView, because it looks up the toolbar from the inflated layout. It
     * hides the title and turns the navigation icon into the up button that onOptionsItemSelected
     * handles as android.R.id.home.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Matches the item id against each menu action in turn. The result always comes from super,
     * whichever branch ran.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_report_bug) {
            openReportDialog();
        } else if (itemId == R.id.action_give_feedback) {
            openFeedbackDialog();
        } else if (itemId == R.id.action_suggestions) {
            openSuggestionsDialog();
        } else if (itemId == R.id.action_rate_us) {
            // Tries the store app first through the market scheme. The flags keep the store out of
            // this activity's back stack and open it as a separate document task.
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
        } else if (itemId == R.id.action_about_app) {
            SendUserToAboutApp();
        } else if (itemId == R.id.action_app_team) {
            SendUserToAboutAppTeam();
        } else if (itemId == R.id.action_stab_team) {
            SendUserToAboutSTABTeam();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of these three helpers starts one screen by explicit class and leaves this activity in
     * the back stack.
     */
    private void SendUserToAboutAppTeam() {
        Intent about = new Intent(ManageProfileActivity.this, AboutAppTeam.class);
        startActivity(about);
    }

    private void SendUserToAboutSTABTeam() {
        Intent about = new Intent(ManageProfileActivity.this, AboutSTABTeamActivity.class);
        startActivity(about);
    }

    private void SendUserToAboutApp() {
        Intent about = new Intent(ManageProfileActivity.this, AboutAppActivity.class);
        startActivity(about);
    }

    /**
     * Builds the dialog without a title and copies its window attributes, setting width and height
     * to wrap content. Those attributes are applied just after show(). The same pattern is
     * repeated in the feedback, report and edit dialogs.
     */
    private void openSuggestionsDialog() {
        Dialog dialog = new Dialog(ManageProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_suggestions_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Read when Submit is clicked, not when the dialog opens, so it picks up whatever the user
        // typed.
        AppCompatEditText suggestion = (AppCompatEditText) dialog.findViewById(R.id.suggestion);

        AppCompatButton bt_cancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close dialog
                dialog.dismiss();
            }
        });

        AppCompatButton bt_submit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suggestionS = suggestion.getText().toString().trim();
                // Text that is blank after trimming keeps the dialog open with a hint. Otherwise
                // the dialog closes straight away, before the database write finishes.
                if (suggestionS.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please write something in suggestion.", Toast.LENGTH_LONG).show();
                } else {
                    // save data to firebase
                    uploadSuggestion(suggestionS);
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Each suggestion is stored under a key made from the current time in milliseconds, holding
     * the uid and the text. Two submissions in the same millisecond share a key, and
     * updateChildren then overwrites the earlier fields.
     */
    private void uploadSuggestion(String suggestion) {
        DatabaseReference suggestionRef = database.getReference().child("Suggestions");
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("User", FirebaseAuth.getInstance().getCurrentUser().getUid());
        userMap.put("Suggestion Written", suggestion);

        suggestionRef.child(timeStamp).updateChildren(userMap)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@android.support.annotation.NonNull Task task) {
                        // Only success gives feedback. A failed write closes with no message,
                        // since the dialog is already gone.
                        if (task.isSuccessful()) {

                            Toast.makeText(ManageProfileActivity.this, "Your suggestion is successfully recorded. \n Thank you.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same dialog flow as the suggestions dialog, but it uses the feedback layout and sends its
     * trimmed text to uploadFeedback.
     */
    private void openFeedbackDialog() {
        Dialog dialog = new Dialog(ManageProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_give_feedback_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatEditText feedback = (AppCompatEditText) dialog.findViewById(R.id.feedback);

        AppCompatButton bt_cancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close dialog
                dialog.dismiss();
            }
        });

        AppCompatButton bt_submit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackS = feedback.getText().toString().trim();
                if (feedbackS.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please write something in feedback.", Toast.LENGTH_LONG).show();
                } else {
                    // save data to firebase
                    uploadFeedback(feedbackS);
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Writes one Feedback entry under a millisecond timestamp key, storing the uid and the text
     * under "Feedback Written".
     */
    private void uploadFeedback(String feedback) {
        DatabaseReference feedbackRef = database.getReference().child("Feedback");
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("User", FirebaseAuth.getInstance().getCurrentUser().getUid());
        userMap.put("Feedback Written", feedback);

        feedbackRef.child(timeStamp).updateChildren(userMap)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@android.support.annotation.NonNull Task task) {
                        if (task.isSuccessful()) {

                            Toast.makeText(ManageProfileActivity.this, "Your feedback is successfully recorded. \n Thank you.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same dialog flow again, this time for bug descriptions. Blank input is refused with its own
     * hint.
     */
    private void openReportDialog() {
        Dialog dialog = new Dialog(ManageProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_report_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatEditText report = (AppCompatEditText) dialog.findViewById(R.id.report);

        AppCompatButton bt_cancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close dialog
                dialog.dismiss();
            }
        });

        AppCompatButton bt_submit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reportS = report.getText().toString().trim();
                if (reportS.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please describe bug encountered by you. ", Toast.LENGTH_LONG).show();
                } else {
                    // save data to firebase
                    uploadReport(reportS);
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Stores the uid and the description under "Bugs Reported" using a millisecond timestamp key.
     * The toast appears only after the write succeeds.
     */
    private void uploadReport(String report) {
        DatabaseReference reportsRef = database.getReference().child("Bugs Reported");
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("User", FirebaseAuth.getInstance().getCurrentUser().getUid());
        userMap.put("Description", report);

        reportsRef.child(timeStamp).updateChildren(userMap)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@android.support.annotation.NonNull Task task) {
                        if (task.isSuccessful()) {

                            Toast.makeText(ManageProfileActivity.this, "Your bug is successfully reported. \n Thank you.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * One layout holds a hidden input group for every editable field. The chain below reveals
     * exactly one group, binds new_value to its EditText and fills in the old value from
     * profileInfo or about, as of the last snapshot.
     */
    private void showCustomDialog(final String what) {
        Dialog dialog = new Dialog(ManageProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inner_edit_value);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView value_of_what = (TextView) dialog.findViewById(R.id.value_of_what);
        TextView old_what = (TextView) dialog.findViewById(R.id.old_what);
        TextView old_value = (TextView) dialog.findViewById(R.id.old_value);

        final AppCompatEditText new_value;
        // The dialog title, old-value label and input group are picked by plain string equality
        // with the key passed from the edit buttons.
        if (what.equals("Website")) {
            value_of_what.setText("Edit Website ?");
            old_what.setText("Old Website");
            old_value.setText(profileInfo.getWebsite());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_website);
            (dialog.findViewById(R.id.lyt_new_website)).setVisibility(View.VISIBLE);
        } else if (what.equals("LinkedIn")) {
            value_of_what.setText("Edit LinkedIn Account ?");
            old_what.setText("Old LinkedIn Account");
            old_value.setText(profileInfo.getLinkedIn());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_linkedin);
            (dialog.findViewById(R.id.lyt_new_linkedin)).setVisibility(View.VISIBLE);
        } else if (what.equals("Instagram")) {
            value_of_what.setText("Edit Instagram Account ?");
            old_what.setText("Old Instagram Account");
            old_value.setText(profileInfo.getInstagram());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_insta);
            (dialog.findViewById(R.id.lyt_new_insta)).setVisibility(View.VISIBLE);
        } else if (what.equals("GitHub")) {
            value_of_what.setText("Edit GitHub Account ?");
            old_what.setText("Old GitHub Account");
            old_value.setText(profileInfo.getGitHub());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_github);
            (dialog.findViewById(R.id.lyt_new_github)).setVisibility(View.VISIBLE);
        } else if (what.equals("Phone")) {
            value_of_what.setText("Edit Phone Number ?");
            old_what.setText("Old Phone Number");
            old_value.setText(profileInfo.getPhone());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_phone);
            (dialog.findViewById(R.id.lyt_new_phone)).setVisibility(View.VISIBLE);
        } else if (what.equals("FullName")) {
            value_of_what.setText("Edit Full Name ?");
            old_what.setText("Old Full Name");
            old_value.setText(profileInfo.getFullname());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_fullname);
            (dialog.findViewById(R.id.lyt_new_fullname)).setVisibility(View.VISIBLE);
        } else if (what.equals("About")) {
            // This branch leaves old_what unchanged, so it shows whatever text the layout gives
            // it.
            value_of_what.setText("About");
            if (TextUtils.isEmpty(about)) {
                old_value.setText("");
            } else {
                old_value.setText(about);
            }
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_about);
            (dialog.findViewById(R.id.lyt_new_about)).setVisibility(View.VISIBLE);
        } else {
            // Reached for "UserName" and for any other key that the branches above do not match.
            value_of_what.setText("Edit UserName ?");
            old_what.setText("Old UserName");
            old_value.setText(profileInfo.getUserName());
            new_value = (AppCompatEditText) dialog.findViewById(R.id.new_username);
            (dialog.findViewById(R.id.lyt_new_username)).setVisibility(View.VISIBLE);
        }

        AppCompatButton bt_cancel = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close dialog
                dialog.dismiss();
            }
        });

        AppCompatButton bt_edit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so text of only spaces counts as empty. An empty value
                // keeps the dialog open and names the key in the hint.
                String newV = new_value.getText().toString().trim();
                if (newV.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please fill new " + what, Toast.LENGTH_SHORT).show();
                } else {
                    // Every branch makes the same updateWhat call. Only these eight keys lead to a
                    // write.
                    if (what.equals("Website")) {
                        updateWhat(what, newV);
                    } else if (what.equals("LinkedIn")) {
                        updateWhat(what, newV);
                    } else if (what.equals("Instagram")) {
                        updateWhat(what, newV);
                    } else if (what.equals("GitHub")) {
                        updateWhat(what, newV);
                    } else if (what.equals("Phone")) {
                        updateWhat(what, newV);
                    } else if (what.equals("FullName")) {
                        updateWhat(what, newV);
                    } else if (what.equals("UserName")) {
                        updateWhat(what, newV);
                    } else if (what.equals("About")) {
                        updateWhat(what, newV);
                    }
                    // The dialog closes and "Submitted" appears right away. A second toast from
                    // updateWhat reports the real outcome once the write completes.
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Submitted", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * updateChildren with a one-entry map changes only that child and leaves the rest of
     * Users/<uid> alone. For example, ("Phone", "12345") writes only Users/<uid>/Phone, and the
     * value listener then redraws the screen.
     */
    private void updateWhat(String what, String newV) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.put(what, newV);
        userRef.updateChildren(hm).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful()) {
                    Toast.makeText(cntx, "Successfully Updated.", Toast.LENGTH_SHORT).show();
                } else {
                    // The failure toast includes the task's exception text, which updateChildren
                    // supplies when the task fails.
                    Toast.makeText(cntx, "Something Went Wrong \n" + task.getException().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void EmailToProfileUser() {

    }

    private void PhoneToProfileUser() {

    }

    /**
     * Detaching here stops the listener, added in onCreate, from updating this activity's views
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        userRef.removeEventListener(userListener);
    }
}
