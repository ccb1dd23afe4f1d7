package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.welvovio.command.BaseCommand;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentSystemSetTest {
    MainActivity main;

    @Test
    public void eachChoiceIsSavedAndReadBackAfterARestartAndSetReturnsToLive() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // the push service's answer to the app's registration reaches GCMIntentService, as on the phone
        Intent registration = shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        SharedPreferences input = main.getSharedPreferences("IPcam_Input", 0);
        for (int i = 0; i < 50 && !input.contains("GCM_REGISTER_ID"); i++)
            Thread.sleep(100);
        String regId = input.getString("GCM_REGISTER_ID", "");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/LILINCamera");
        dcim.mkdirs();
        for (String name : new String[] {"20240101_090000.jpg", "20240102_090000.jpg", "20240101_090000.avi", "20240103_090000.avi"})
            new File(dcim, name).createNewFile();

        tab(R.id.tv_tab_SystemSetup);
        assertEquals("1.0", text(R.id.tv_Version_Number));
        assertEquals(regId.substring(regId.length() - 4), text(R.id.tv_RegID_Data));
        click(R.id.btn_Snap_Path);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + new File(dcim, "20240102_090000.jpg").getAbsolutePath() + " image/*", view.getData() + " " + view.getType());
        click(R.id.btn_Backup_Path);
        view = shadowOf(main).getNextStartedActivity();
        assertEquals("file://" + new File(dcim, "20240103_090000.avi").getAbsolutePath() + " video/*", view.getData() + " " + view.getType());

        click(R.id.btn_Language);
        choose(2);              // Français
        click(R.id.btn_DoDwell);
        choose(7);              // 15 seconds
        click(R.id.btn_FullScreen);
        click(R.id.btn_FullHD);
        click(R.id.btn_Notification);
        click(R.id.btn_Vibration);
        click(R.id.btn_Sound);
        Thread.sleep(510);      // MainActivity.ButtonClick ignores a tap within 500 ms of the last
        click(R.id.btn_Set);
        assertTrue(FragmentLive.GetInstance().isVisible());
        assertEquals("Système", text(R.id.tv_tab_SystemSetup));
        // vibration and sound, which GCMIntentService reads for each push
        assertEquals(1, input.getInt(BaseCommand._iVibration, 0));
        assertEquals(1, input.getInt(BaseCommand._iSound, 0));

        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        tab(R.id.tv_tab_SystemSetup);
        assertEquals("Système", text(R.id.tv_tab_SystemSetup));
        assertEquals("15", text(R.id.btn_DoDwell));
        assertEquals(R.drawable.ttbtn_on, shadowOf(main.findViewById(R.id.btn_FullScreen).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ttbtn_on, shadowOf(main.findViewById(R.id.btn_FullHD).getBackground()).getCreatedFromResId());
        click(R.id.btn_Language);
        assertEquals("Français", text(R.id.btn_Language));
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    void tab(int id) throws InterruptedException {
        Thread.sleep(510);
        click(id);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void choose(int row) {
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        list.getListView().performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
