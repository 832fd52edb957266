/*
 * Collects seven profile fields from the form and refuses to save if any is blank. It builds one
 * map that also holds the blank link keys, a score block set to zero and the account's e-mail. The
 * map is merged into the signed-in user's node with updateChildren. Only after that write succeeds
 * is the roll number mapped to the uid and MainActivity opened as a fresh task. A failed write
 * leaves the user on the form with the error message. A signed-in Firebase user must exist when
 * the button is pressed, because its e-mail and uid are read without a check.
 */
package callatro.raj.stabapp2.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import callatro.raj.stabapp2.MainActivity;
import callatro.raj.stabapp2.R;
import callatro.raj.stabapp2.Utils.Tools;

import java.util.HashMap;

/**
 * Completes a new user's record at Users/<uid> with every key the other screens read, and maps the
 * roll number to the uid under RollNoToUID.
 */
public class RegisterInfoActivity extends AppCompatActivity {

    /**
     * KEYS and FIELDS are parallel arrays: KEYS[i] is stored with the text of view FIELDS[i], so
     * both must keep the same length and order.
     */
    private static final String[] KEYS = {"FullName", "UserName", "RollNo", "Year", "Branch", "Gender", "Phone"};
    private static final int[] FIELDS = {R.id.register_full_name, R.id.register_user_name, R.id.register_roll_no,
            R.id.register_year, R.id.register_branch, R.id.register_gender, R.id.register_phone};
    /**
     * Written as empty strings so that every reader of the record finds these keys present, even
     * though this form does not ask for them.
     */
    private static final String[] EMPTY_KEYS = {"ProfilePicURL", "Website", "LinkedIn", "Instagram", "GitHub", "About"};
    /**
     * Each key starts at 0 under the Score child; Total is stored like the others and is not
     * computed from them here.
     */
    private static final String[] SCORES = {"GoMyno", "ER", "Econ", "Posts", "Projects", "QA", "Total"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complete your profile");
        Tools.setSystemBarColor(this);

        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveUserInfo();
            }
        });
    }

    private void SaveUserInfo() {
        HashMap<String, Object> userMap = new HashMap<>();
        // Values are trimmed, so a field holding only spaces counts as blank. The loop returns at
        // the first blank field, so nothing is written unless all seven are filled.
        for (int i = 0; i < KEYS.length; i++) {
            String value = ((EditText) findViewById(FIELDS[i])).getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(this, "Please fill every field.", Toast.LENGTH_SHORT).show();
                return;
            }
            userMap.put(KEYS[i], value);
        }
        for (String key : EMPTY_KEYS)
            userMap.put(key, "");
        HashMap<String, Object> scoreMap = new HashMap<>();
        for (String key : SCORES)
            scoreMap.put(key, 0);
        userMap.put("Score", scoreMap);

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        userMap.put("Email", user.getEmail());
        // Taken from the map, that is the trimmed text, so the index key under RollNoToUID matches
        // the RollNo stored in the record exactly.
        final String rollNo = userMap.get("RollNo").toString();
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // updateChildren merges: keys already under Users/<uid> that are not in this map are kept,
        // and keys in the map overwrite what was there.
        rootRef.child("Users").child(user.getUid()).updateChildren(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // ProfileActivity finds users through this map, and nothing else writes it.
                    rootRef.child("RollNoToUID").child(rollNo).setValue(user.getUid());
                    // The index write above is not awaited; the screen moves on as soon as it has
                    // been issued.
                    SendUserToMainActivity();
                } else {
                    Toast.makeText(RegisterInfoActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void SendUserToMainActivity() {
        Intent mainIntent = new Intent(RegisterInfoActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
