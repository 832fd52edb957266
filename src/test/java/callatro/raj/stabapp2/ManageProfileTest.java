/*
 * Checks the profile editor for a seeded, signed-in user. One part is an edit dialog that shows
 * the old value and only its own input row, refuses empty input and writes one trimmed key. The
 * other is the picture path from picking a file, through cropping, to the stored URL. open signs
 * up, seeds the user and launches the screen, and sets uid for later path reads. Native graphics
 * mode makes the bitmaps real, and receiveResult feeds each result back so the pick and crop steps
 * run in order.
 */
package callatro.raj.stabapp2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own profile, its edit dialogs and the picture upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageProfileTest extends AppTest {

    /**
     * Set by open; the database paths in the asserts are built from it.
     */
    private String uid;

    private ActivityController<ManageProfileActivity> open() {
        uid = signUp("max@college.example");
        putUser(uid, "501", "max", 20, 2);
        return launch(ManageProfileActivity.class, null);
    }

    @Test
    public void editDialogRefusesEmptyAndWritesItsKey() {
        ActivityController<ManageProfileActivity> screen = open();
        ManageProfileActivity manage = screen.get();
        assertEquals("site.example", text(manage, R.id.profile_website));
        // The website edit button opens the edit dialog set up for the website.
        manage.findViewById(R.id.edit_website_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("site.example", ((android.widget.TextView) edit.findViewById(R.id.old_value)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lyt_new_website).getVisibility());
        // Only the website input row is visible; the phone row stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.lyt_new_phone).getVisibility());

        edit.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please fill new Website", ShadowToast.getTextOfLatestToast());
        // Empty input keeps the dialog open, and only the toast is shown.
        assertTrue(edit.isShowing());

        ((EditText) edit.findViewById(R.id.new_website)).setText(" new.example ");
        edit.findViewById(R.id.bt_submit).performClick();
        idle();
        // Leading and trailing spaces are trimmed before the write.
        assertEquals("new.example", value("Users/" + uid + "/Website"));
        // UserName is unchanged, so only the website child was written, not the whole record.
        assertEquals("max", value("Users/" + uid + "/UserName"));
        assertEquals("new.example", text(manage, R.id.profile_website));

        // Once the screen is closed, later changes no longer reach it.
        screen.pause().stop().destroy();
        db.child("Users/" + uid + "/Website").setValue("later.example");
        idle();
        assertEquals("new.example", text(manage, R.id.profile_website));
    }

    @Test
    public void pickedPictureIsCroppedCompressedAndUploaded() throws Exception {
        ManageProfileActivity manage = open().get();
        File picked = new File(manage.getCacheDir(), "picked.png");
        // The 600 by 400 image has a shorter side of 400, which a square crop must keep.
        Bitmap image = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        manage.findViewById(R.id.edit_profile_image).performClick();
        ShadowActivity shadow = shadowOf(manage);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Returning the picked file's uri as the chooser's result makes the editor start the
        // cropper next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The cropper named in the intent is built and created directly, and it must finish with
        // RESULT_OK at once.
        Activity cropper = Robolectric.buildActivity(
                Class.forName(crop.intent.getComponent().getClassName()).asSubclass(Activity.class), crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri cropped = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        Bitmap square = android.graphics.BitmapFactory.decodeFile(cropped.getPath());
        // The crop is square at the shorter side: 400 by 400 taken from 600 by 400.
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());

        // Handing the crop result to the editor starts the compression and upload.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idle();
        String url = (String) value("Users/" + uid + "/ProfilePicURL");
        // The stored URL must be a file: address ending in ProfilePics/<uid>.jpg, so the upload is
        // named by the uid with a jpg extension.
        assertTrue(url, url.startsWith("file:") && url.endsWith("/ProfilePics/" + uid + ".jpg"));
        Bitmap uploaded = android.graphics.BitmapFactory.decodeFile(Uri.parse(url).getPath());
        // The uploaded picture keeps the cropped width of 400.
        assertEquals(400, uploaded.getWidth());
    }
}
