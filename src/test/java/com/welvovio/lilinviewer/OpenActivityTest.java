package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * OpenActivity: FragmentAlarm starts it only when iVLCBackPlayCount is 0, and iVLCBackPlayCount starts at 1000 and is never set
 * anywhere else, so the Alarm tab opens without it; the Intent that FragmentAlarm.startVLCBackPlay sends opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

    @Test
    public void theAlarmTabDoesNotStartItAndItsIntentOpensTheEmptyPlaybackScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmSteps.tab(main, R.id.tv_tab_Alarm);
        assertTrue(FragmentAlarm.GetInstance().isVisible());
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity())
            assertFalse(i.toString(), OpenActivity.class.getName().equals(i.getComponent().getClassName()));

        FragmentAlarm.GetInstance().startVLCBackPlay();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), started.getComponent().getClassName());
        OpenActivity screen = Robolectric.buildActivity(OpenActivity.class, started).setup().get();
        assertTrue(shadowOf(screen).getContentView() instanceof FrameLayout);
        assertEquals(0, ((ViewGroup) shadowOf(screen).getContentView()).getChildCount());
        assertFalse(screen.isFinishing());
    }
}
