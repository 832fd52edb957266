/*
 * Reads an e-mail and a password from two fields and passes them to Firebase Authentication. Which
 * button was pressed decides whether that signs in or creates an account. Both buttons funnel into
 * Authenticate, whose completion callback either opens MainActivity or shows the failure message
 * carried by the task. onStart checks for a user who is already signed in, so reopening the app
 * skips the form. MainActivity is started as the root of a fresh task and this screen finishes, so
 * Back never lands on the form again.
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
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import callatro.raj.stabapp2.MainActivity;
import callatro.raj.stabapp2.R;
import callatro.raj.stabapp2.Utils.Tools;

/**
 * The launcher. Signs a user in with e-mail and password, or creates the account, and sends a
 * signed-in user on to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate, which Android always runs before onStart, so the check in onStart never
     * sees this as null.
     */
    private FirebaseAuth mAuth;
    private EditText emailET, passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        Tools.setSystemBarColor(this);

        mAuth = FirebaseAuth.getInstance();
        emailET = findViewById(R.id.login_email);
        passwordET = findViewById(R.id.login_password);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Authenticate(false);
            }
        });
        findViewById(R.id.sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Authenticate(true);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MainActivity needs a signed-in user, so one who is already signed in goes straight on.
        if (mAuth.getCurrentUser() != null)
            SendUserToMainActivity();
    }

    /**
     * newAccount picks between creating the account and signing in; both calls return a Task that
     * is handled the same way. An empty e-mail or password stops here with a toast and makes no
     * network call. The e-mail is trimmed, but the password is passed exactly as typed, so leading
     * or trailing spaces stay part of it.
     */
    private void Authenticate(boolean newAccount) {
        String email = emailET.getText().toString().trim();
        String password = passwordET.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter your e-mail and password.", Toast.LENGTH_SHORT).show();
            return;
        }
        Task<AuthResult> task = newAccount
                ? mAuth.createUserWithEmailAndPassword(email, password)
                : mAuth.signInWithEmailAndPassword(email, password);
        // Passing this activity ties the listener to its lifecycle, so the callback is dropped if
        // the activity stops before the task completes.
        task.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // On failure, getException holds the cause, and its message is shown to the user
                // as is.
                if (task.isSuccessful())
                    SendUserToMainActivity();
                else
                    Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void SendUserToMainActivity() {
        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so MainActivity becomes the
        // only screen and Back leaves the app instead of returning here.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
