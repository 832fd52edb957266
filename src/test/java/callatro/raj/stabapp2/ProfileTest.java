package callatro.raj.stabapp2;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a profile found by roll number, its links and intents, and the own-profile menu. */
public class ProfileTest extends AppTest {

    private ProfileActivity open(String rollNo) {
        return start(ProfileActivity.class, new Intent().putExtra("RollNum", rollNo));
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

        int[] links = {R.id.profile_website, R.id.profile_github, R.id.profile_instagram};
        String[] urls = {"https://site.example", "https://github.com/rae-gh", "https://www.instagram.com/rae_insta"};
        for (int i = 0; i < links.length; i++) {
            profile.findViewById(links[i]).performClick();
            assertEquals(urls[i], nextStarted(profile).getDataString());
        }
        profile.findViewById(R.id.profile_linkedin).performClick();
        assertNull(nextStarted(profile));

        profile.findViewById(R.id.profile_phone_intent).performClick();
        Intent dial = nextStarted(profile);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        profile.findViewById(R.id.profile_email_intent).performClick();
        assertNull(nextStarted(profile));
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        profile.findViewById(R.id.profile_email_intent).performClick();
        assertEquals("rae@college.example", nextStarted(profile).getData().getSchemeSpecificPart());

        profile.findViewById(R.id.profile_image).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals("rae Full", ((android.widget.TextView) picture.findViewById(R.id.dialog_profile_fullname)).getText().toString());
        picture.findViewById(R.id.dialog_close).performClick();
        assertEquals(false, picture.isShowing());
    }

    @Test
    public void onlyOwnProfileMenuOffersEdit() {
        String me = signUp("own@college.example");
        putUser(me, "402", "own", 1, 1);
        putUser("uidO", "403", "other", 1, 1);

        Menu others = ((Toolbar) open("403").findViewById(R.id.toolbar)).getMenu();
        assertNull(others.findItem(R.id.profile_edit));
        assertNotNull(others.findItem(R.id.action_report_bug));

        ProfileActivity own = open("402");
        assertNotNull(((Toolbar) own.findViewById(R.id.toolbar)).getMenu().findItem(R.id.profile_edit));
        shadowOf(own).clickMenuItem(R.id.profile_edit);
        assertEquals(ManageProfileActivity.class.getName(), nextStarted(own).getComponent().getClassName());
    }
}
