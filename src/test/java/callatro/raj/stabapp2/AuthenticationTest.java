/*
 * Drives the login and registration screens under Robolectric and checks which screen each outcome
 * starts, which toast appears and what is stored. fillLogin starts a fresh login screen and only
 * types into its two fields. Each test then clicks a button, runs queued work with idle() and
 * reads the next started intent or the latest toast. The signed-in state carries over between
 * steps of one test, so signOut is called before a login screen is reused for a user who is not
 * signed in.
 */
package callatro.raj.stabapp2;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import callatro.raj.stabapp2.Authentication.LoginActivity;
import callatro.raj.stabapp2.Authentication.RegisterInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign in or up, and complete the registration. */
public class AuthenticationTest extends AppTest {

    /**
     * Returns the screen without submitting anything, so each caller chooses which button to
     * press.
     */
    private LoginActivity fillLogin(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return login;
    }

    @Test
    public void signUpThenSignInOpensMainAsFreshTask() {
        LoginActivity login = fillLogin("a@college.example", "pw1234");
        login.findViewById(R.id.sign_up_btn).performClick();
        // idle() runs the work posted by the click before the started intent is read.
        idle();
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The bit test passes whatever other flags are set, as long as CLEAR_TASK is among them,
        // so the login screen does not stay beneath the main screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("a@college.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // Without signing out, the next login screen would forward straight on, as
        // signedInUserGoesStraightOn shows, and the login button would never be tested.
        FirebaseAuth.getInstance().signOut();
        login = fillLogin("a@college.example", "pw1234");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void refusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = fillLogin("", "pw1234");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        // An empty e-mail with a valid password is refused before sign-in, so no screen starts and
        // only the toast is shown.
        assertNull(nextStarted(login));
        assertEquals("Please enter your e-mail and password.", ShadowToast.getTextOfLatestToast());

        signUp("b@college.example");
        FirebaseAuth.getInstance().signOut();
        // The account exists, so this reaches the wrong-password message rather than the
        // unknown-user case.
        login = fillLogin("b@college.example", "wrong");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertNull(nextStarted(login));
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUserGoesStraightOn() {
        signUp("c@college.example");
        LoginActivity login = start(LoginActivity.class);
        // Starting the screen, with no click at all, must already forward a signed-in user.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registrationWritesEveryKeyAndMapsRollNo() {
        String uid = signUp("d@college.example");
        MainActivity main = start(MainActivity.class);
        // A new account has no complete user record yet, so the main screen forwards it to
        // registration.
        Intent register = nextStarted(main);
        assertEquals(RegisterInfoActivity.class.getName(), register.getComponent().getClassName());

        RegisterInfoActivity screen = start(RegisterInfoActivity.class, register);
        int[] fields = {R.id.register_full_name, R.id.register_user_name, R.id.register_roll_no, R.id.register_year,
                R.id.register_branch, R.id.register_gender};
        // Every listed field gets "17", but the phone is left out, so the first submit must fail
        // the all-fields check.
        for (int field : fields) ((EditText) screen.findViewById(field)).setText("17");
        screen.findViewById(R.id.register_btn).performClick();
        idle();
        assertEquals("Please fill every field.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));

        ((EditText) screen.findViewById(R.id.register_phone)).setText("5550101");
        // With the phone filled, every field has text and the submit returns to the main screen.
        screen.findViewById(R.id.register_btn).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // What MainActivity, the leaderboard and the profile screens read is all there now.
        MainActivity again = start(MainActivity.class);
        // The record is now complete, so the main screen no longer forwards anywhere.
        assertNull(nextStarted(again));
        // The profile is looked up by the typed roll number "17", so registration must have stored
        // a link from roll number to this account.
        ProfileActivity profile = start(ProfileActivity.class, new Intent().putExtra("RollNum", "17"));
        assertEquals("d@college.example", text(profile, R.id.profile_email));
        // A newly registered user's E and R score is shown as "0".
        assertEquals("0", text(profile, R.id.profile_er_score));
    }
}
