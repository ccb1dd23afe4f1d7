package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another app starts MainActivity with the extra URL scheme://user:pass@host:port: that camera alone, live. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityUrlTest {

    @Test
    public void aUrlOpensItsCameraLiveWithoutTheTabs() throws Exception {
        StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        LiveSteps.database(4).close();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("URL", "http://admin:pass@127.0.0.1:" + cam.port());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final FragmentLive live = FragmentLive.GetInstance();
        assertTrue(LiveSteps.waitFor(20000, () -> live.yuv_image_width == 320 && live.yuv_image_height == 240));
        assertTrue(cam.requests().toString().contains("GET /getstream"));
        assertFalse(main.findViewById(R.id.linearLayout1).isShown()); // the tab bar
        assertFalse(main.findViewById(R.id.group_right_button).isShown());
        assertTrue(main.findViewById(R.id.web1_back).isShown()); // which returns return_value and ends the app: not pressed here
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        cam.stop();
    }
}
