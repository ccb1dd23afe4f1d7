package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheLiveTabAndEachTabButtonShowsItsFragment() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentLive.GetInstance().isVisible());
        int[] tabs = {R.id.tv_tab_CameraSetup, R.id.tv_tab_Grouping, R.id.tv_tab_SystemSetup, R.id.tv_tab_Alarm, R.id.tv_tab_Live};
        Fragment[] shown = {FragmentCameraSet.GetInstance(), FragmentGroup.GetInstance(), FragmentSystemSet.GetInstance(),
                FragmentAlarm.GetInstance(), FragmentLive.GetInstance()};
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(510); // MainActivity.ButtonClick ignores a tap within 500 ms of the last
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shown[i] + " shown", shown[i].isVisible());
        }

        // back asks whether to leave, and the key goes no further
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.main_backDialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(main.isFinishing());
        assertTrue(FragmentLive.GetInstance().isVisible());
    }
}
