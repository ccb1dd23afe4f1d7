package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import com.welvovio.H264.H264MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A URL with /playback/yyyyMMddHHmmss goes straight to the player at that time, with the camera in h264_info_*. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityUrlPlaybackTest {

    @Test
    public void aPlaybackUrlStartsThePlayerAtItsDateAndTime() throws Exception {
        LiveSteps.database(4).close();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("URL", "http://admin:secret@127.0.0.1:8080/playback/20240501103015");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        LiveSteps.waitFor(1000, () -> false);
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(H264MainActivity.class.getName(), player.getComponent().getClassName());
        SharedPreferences info = main.getSharedPreferences("LILIN_H264_INITINFO", 0);
        assertEquals("127.0.0.1", info.getString("h264_info_url", ""));
        assertEquals("8080", info.getString("h264_info_port", ""));
        assertEquals("admin", info.getString("h264_info_username", ""));
        assertEquals("secret", info.getString("h264_info_password", ""));
        assertEquals("2024/05/01", info.getString("h264_info_rec_date", ""));
        assertEquals("10:30:15", info.getString("h264_info_rec_time", ""));
        assertEquals(1, info.getInt("h264_info_play_mode", 0));
    }
}
