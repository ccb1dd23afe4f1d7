package com.welvovio.SystemSetCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvovio.SystemSetCloud.def.MSG;
import com.welvovio.db.DbAdapter;
import com.welvovio.lilinviewer.FragmentGroup;
import com.welvovio.lilinviewer.MainActivity;
import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.StandInCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityCloudUpDnTest {
    MainActivity main;

    @Test
    public void aBackupOfTwoGroupsComesBackIntoTheEmptiedDatabase() throws Exception {
        StandInCloud cloud = new StandInCloud();
        cloud.start();
        System.setProperty("http.proxyHost", "127.0.0.1");     // CloudApi's URLs reach the stand-in
        System.setProperty("http.proxyPort", Integer.toString(cloud.port()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.tv_tab_Grouping);
        // The new-group dialog is accepted with its default name, which the check below expects to
        // be My Group 2.
        FragmentGroup.btn_New1.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_newdialog_done).performClick();
        assertEquals("[My Home, My Group 2]", groups());

        tab(R.id.tv_tab_SystemSetup);
        ActivityCloudUpDn backup = open(R.id.btn_backup_to_cloud);
        touch(backup.findViewById(R.id.FrameLayout_ActivityCloudUpDn_information));
        assertEquals(backup.getString(R.string.f4_tv_instruction_upload),
                ((TextView) backup.findViewById(R.id.Textview_cloud_instruction_content)).getText().toString());
        for (int page = 0; page < 3; page++)    // upload, sign up, reset password, then back to the form
            touch(backup.findViewById(R.id.Framelayout_cloud_instruction_arrow_right));
        // After the last arrow the instruction pages are gone from the fragment back stack,
        // leaving the form.
        assertEquals(0, backup.getFragmentManager().getBackStackEntryCount());
        type(backup, "anna.example.com", "secret");
        // A malformed email is refused with message #0, before any request reaches the cloud, as
        // the empty request list shows.
        assertEquals("Please enter a valid email address. #0", touch(backup, R.id.RelativeLayout_ActivityCloudUpDn_signup));
        assertEquals("[]", cloud.requests().toString());
        type(backup, "anna@example.com", "secret");
        assertEquals("Sign up completed.\nUse this email and password to back up and restore your cameras.",
                touch(backup, R.id.RelativeLayout_ActivityCloudUpDn_signup));
        type(backup, "anna@example.com", "wrong");
        assertEquals("The account or the password is incorrect.", touch(backup, R.id.Imageview_ActivityCloudUpDn_upload));
        type(backup, "anna@example.com", "secret");
        assertEquals("Backup completed.", touch(backup, R.id.Imageview_ActivityCloudUpDn_upload));
        // ISO-8859-1 maps every byte to one character, so any file decodes. The group name must
        // not appear as plain text in the stored backup.
        assertFalse(new String(cloud.file("anna@example.com"), "ISO-8859-1").contains("My Group 2"));
        touch(backup.findViewById(R.id.FrameLayout_ActivityCloudUpDn_back));
        assertTrue(backup.isFinishing());

        // The groups are emptied so that only the restore can bring them back.
        DbAdapter.GetInstance(main).deleteAllGroupNameDataBase();
        assertEquals("[]", groups());
        ActivityCloudUpDn restore = open(R.id.btn_restore_from_cloud);
        assertEquals("A new password has been sent to your email.", touch(restore, R.id.RelativeLayout_ActivityCloudUpDn_resetpassword));
        // A null email keeps the address the activity filled in from its preferences.
        type(restore, null, cloud.mailed("anna@example.com"));
        assertEquals("Restore completed.", touch(restore, R.id.Imageview_ActivityCloudUpDn_download));
        assertEquals("[My Home, My Group 2]", groups());
        // Five requests in order: sign up, two uploads (the wrong password, then the right one),
        // the reset and the download. The refused bad email sent nothing.
        assertEquals("[register.php  anna@example.com, login.php fupload anna@example.com, login.php fupload anna@example.com, "
                + "login.php forgetpass anna@example.com, login.php fdownload anna@example.com]", cloud.requests().toString());

        // a damaged backup: the restore says that it failed, and the cameras stay as they are
        touch(restore.findViewById(R.id.FrameLayout_ActivityCloudUpDn_back));
        // The stored backup is filled with zeros, so the download arrives but cannot be decrypted.
        Arrays.fill(cloud.file("anna@example.com"), (byte) 0);
        restore = open(R.id.btn_restore_from_cloud);
        type(restore, null, cloud.mailed("anna@example.com"));
        // The number after # is the ordinal of the MSG.ERROR constant for a failed decrypt after
        // download.
        assertEquals("Backup failed. #" + MSG.ERROR.error_AFTERWARD_DOWNLOAD_XML_DECRYPT_FAIL.ordinal(),
                touch(restore, R.id.Imageview_ActivityCloudUpDn_download));
        // The failed restore leaves the groups restored earlier in place.
        assertEquals("[My Home, My Group 2]", groups());
    }

    void tab(int id) throws InterruptedException {
        Thread.sleep(510);      // MainActivity.ButtonClick ignores a tap within 500 ms of the last
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The System tab's button starts ActivityCloudUpDn; it is built with that intent. */
    ActivityCloudUpDn open(int button) {
        main.findViewById(button).performClick();
        // The click only queues the intent, and shadowOf(main) hands it over so that the activity
        // can be built from it.
        return Robolectric.buildActivity(ActivityCloudUpDn.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** email null: the one the activity filled in from its preferences. */
    void type(ActivityCloudUpDn cloud, String email, String password) {
        if (email != null)
            ((EditText) cloud.findViewById(R.id.Edittext_ActivityCloudUpDn_email_input)).setText(email);
        ((EditText) cloud.findViewById(R.id.Edittext_ActivityCloudUpDn_password_input)).setText(password);
    }

    /** The activity's buttons act on touch down and up. */
    void touch(View v) {
        // A down and an up at (1,1), inside the view, count as one touch for the activity's
        // handlers.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Touches a button of the activity, confirms the question an upload or download asks, and waits for the message shown. */
    String touch(ActivityCloudUpDn cloud, int id) throws InterruptedException {
        // The last dialog before the touch is kept so that the wait loop ignores it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        touch(cloud.findViewById(id));
        if (id == R.id.Imageview_ActivityCloudUpDn_upload || id == R.id.Imageview_ActivityCloudUpDn_download) {
            // An upload or download first asks a question, and that question dialog becomes the
            // one to ignore after it is confirmed.
            before = ShadowAlertDialog.getLatestAlertDialog();
            before.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The network work ends on the main looper, so the loop idles it and polls up to 100 times
        // at 100 ms, about ten seconds.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // The progress dialog shown while a request runs is skipped, and the result must be
            // new and showing.
            if (shown != before && !(shown instanceof ProgressDialog) && shown.isShowing())
                return shadowOf(shown).getMessage().toString();
            Thread.sleep(100);
        }
        // No new message within ten seconds gives null, which fails the caller's assertEquals.
        return null;
    }

    String groups() {
        List<String> names = new ArrayList<String>();
        Cursor c = DbAdapter.GetInstance(main).fetchAllGroupNameDataBase();
        // moveToPosition returns false past the last row, which ends the loop, so an empty table
        // gives [].
        for (int i = 0; c.moveToPosition(i); i++)
            names.add(c.getString(c.getColumnIndex("GroupName")));
        c.close();
        return names.toString();
    }
}
