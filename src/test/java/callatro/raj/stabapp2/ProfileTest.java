/*
 * Opens the profile screen for the roll number in the RollNum extra and checks the fields shown
 * for users seeded with putUser, the intents its link, phone, e-mail and picture buttons start,
 * and that the edit menu item appears only on the signed-in user's own profile. A button whose
 * intent no app on the device handles is expected to start nothing, so install registers a handler
 * activity and filter with Robolectric's package manager before those clicks. The last test checks
 * that the screen survives recreation and stops updating once destroyed.
 */
package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A profile found by roll number, its links and intents, and the own-profile menu. */
public class ProfileTest extends AppTest {

    private ProfileActivity open(String rollNo) {
        return start(ProfileActivity.class, new Intent().putExtra("RollNum", rollNo));
    }

    /** An app on the device that handles the action for links of the scheme. */
    private static void install(ProfileActivity profile, String action, String scheme) {
        // Package and class only need to differ per scheme; the activity must exist before a
        // filter can be attached to it.
        ComponentName app = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Main");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void showsFieldsAndOpensLinksAndPicture() {
        signUp("me@college.example");
        putUser("uidR", "401", "rae", 70, 8);
        ProfileActivity profile = open("401");
        assertEquals("rae Full", text(profile, R.id.profile_name));
        assertEquals("rae", text(profile, R.id.profile_username));
        assertEquals("8", text(profile, R.id.profile_er_score));
        assertEquals("5", text(profile, R.id.profile_QA));
        assertEquals("Hello", text(profile, R.id.profile_about));

        // The three arrays line up by index: each link button must start an intent whose data is
        // exactly the matching URL, the GitHub and Instagram ones built on the handles stored for
        // rae.
        int[] links = {R.id.profile_website, R.id.profile_github, R.id.profile_instagram};
        String[] urls = {"https://site.example", "https://github.com/rae-gh", "https://www.instagram.com/rae_insta"};
        for (int i = 0; i < links.length; i++) {
            profile.findViewById(links[i]).performClick();
            assertEquals(urls[i], nextStarted(profile).getDataString());
        }
        // rae's seeded data yields no LinkedIn link, so this click must start nothing.
        profile.findViewById(R.id.profile_linkedin).performClick();
        assertNull(nextStarted(profile));

        // The tel handler is installed first; the dial intent then carries the stored number as
        // tel:5550100.
        install(profile, Intent.ACTION_DIAL, "tel");
        profile.findViewById(R.id.profile_phone_intent).performClick();
        Intent dial = nextStarted(profile);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // With no mailto handler installed yet, the e-mail button must start nothing; after
        // install it starts a SENDTO whose address is rae's e-mail.
        profile.findViewById(R.id.profile_email_intent).performClick();
        assertNull(nextStarted(profile));
        install(profile, Intent.ACTION_SENDTO, "mailto");
        profile.findViewById(R.id.profile_email_intent).performClick();
        assertEquals("rae@college.example", nextStarted(profile).getData().getSchemeSpecificPart());

        profile.findViewById(R.id.profile_image).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals("rae Full", ((android.widget.TextView) picture.findViewById(R.id.dialog_profile_fullname)).getText().toString());
        picture.findViewById(R.id.dialog_close).performClick();
        // The dialog's close button must dismiss it.
        assertEquals(false, picture.isShowing());
    }

    @Test
    public void onlyOwnProfileMenuOffersEdit() {
        String me = signUp("own@college.example");
        putUser(me, "402", "own", 1, 1);
        putUser("uidO", "403", "other", 1, 1);

        // Another user's profile gets the report-bug item but no edit item.
        Menu others = ((Toolbar) open("403").findViewById(R.id.toolbar)).getMenu();
        assertNull(others.findItem(R.id.profile_edit));
        assertNotNull(others.findItem(R.id.action_report_bug));

        // The roll number's entry comes after the screen and its menu are up; until then the
        // e-mail and phone buttons start nothing.
        db.child("RollNoToUID/402").setValue(null);
        ProfileActivity own = open("402");
        own.findViewById(R.id.profile_email_intent).performClick();
        own.findViewById(R.id.profile_phone_intent).performClick();
        assertNull(nextStarted(own));
        // Before the roll number maps to the signed-in uid, the own profile shows no edit item
        // either.
        assertNull(((Toolbar) own.findViewById(R.id.toolbar)).getMenu().findItem(R.id.profile_edit));
        // Writing the mapping late must still add the edit item, so the screen has to keep
        // watching RollNoToUID and rebuild its menu when the entry arrives.
        db.child("RollNoToUID/402").setValue(me);
        idle();
        assertNotNull(((Toolbar) own.findViewById(R.id.toolbar)).getMenu().findItem(R.id.profile_edit));
        shadowOf(own).clickMenuItem(R.id.profile_edit);
        // Choosing edit must start ManageProfileActivity.
        assertEquals(ManageProfileActivity.class.getName(), nextStarted(own).getComponent().getClassName());
    }

    @Test
    public void keepsItsRollNumberWhenRecreatedAndLetsGoOnceClosed() {
        signUp("me@college.example");
        putUser("uidR", "401", "rae", 70, 8);
        ActivityController<ProfileActivity> screen =
                launch(ProfileActivity.class, new Intent().putExtra("RollNum", "401"));
        // recreate destroys the activity and builds a new one from the same intent; the roll
        // number must still reach the new instance and be shown after idle().
        screen.recreate();
        idle();
        ProfileActivity profile = screen.get();
        assertEquals("rae Full", text(profile, R.id.profile_name));

        // Another roll number is registered, then the screen is closed: it shows no later change.
        putUser("uidS", "404", "sam", 1, 1);
        idle();
        // After destroy, a rename of the shown user must not reach the old views, so the screen's
        // listeners have to be dropped when it closes.
        screen.pause().stop().destroy();
        db.child("Users/uidR/FullName").setValue("Rae Renamed");
        idle();
        assertEquals("rae Full", text(profile, R.id.profile_name));
    }
}
