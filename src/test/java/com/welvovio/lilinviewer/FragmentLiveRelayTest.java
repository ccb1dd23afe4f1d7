/*
 * Opens an IP camera's single view, then that of NVR channel 2, and checks which relay requests
 * Unlock and Lock send and when. On the IP camera, Unlock sends relay=1 and stays disabled, and
 * relay=0 follows by itself after the default five seconds. On the NVR, the same request is
 * wrapped in a cgiforward call with its uri base64-encoded. Lock sends relay=0 early there and
 * re-enables Unlock.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.welvovio.stubs.StandInCamera;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Unlock opens the door relay and the lock follows after the DoDwell seconds; an NVR forwards both to its camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveRelayTest {

    @Test
    public void unlockRelocksAfterTheDwellTimeAndLockEndsItAtOnce() throws Exception {
        StandInCamera ipcam = new StandInCamera("admin", "pass"), nvr = new StandInCamera("admin", "pass").nvr(3);
        ipcam.start();
        nvr.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, ipcam.port(), "pass", "0", 0);
        LiveSteps.camera(db, 2, nvr.port(), "pass", "1", 2);
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View unlock = main.findViewById(R.id.unlock_button), lock = main.findViewById(R.id.lock_button);

        // IP camera: CGI_PTZ[14], then CGI_PTZ[17] after the default 5 s; Unlock waits meanwhile
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView1), ipcam, "GET /getstream");
        LiveSteps.Heard heard = new LiveSteps.Heard(ipcam);
        LiveSteps.click(unlock);
        assertEquals("GET /io?relay=1", heard.next(1));
        assertFalse(unlock.isEnabled());
        // Nothing new arrives 4000 ms after Unlock. A further 1500 ms passes the 5 s mark, and
        // relay=0 arrives.
        LiveSteps.clock(4000);
        assertEquals("", heard.next(0));
        LiveSteps.clock(1500);
        assertEquals("GET /io?relay=0", heard.next(1));
        assertTrue(unlock.isEnabled());

        // NVR channel 3: the same CGI through the cgiforward request, uri in base64; Lock ends the dwell at once
        LiveSteps.click(main.findViewById(R.id.web1_back));
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView2), nvr, "GET /getstream02");
        heard = new LiveSteps.Heard(nvr);
        // ch:2 matches database channel 2 of this NVR tile, and the whole bracketed detail is
        // compared exactly as sent.
        String forward = "GET /camerasetup?submenu=general&cmd=cgiforward&detail=(cgiforward;ch:2nsbp;method:getnsbp;auth:basicnsbp;uri:";
        LiveSteps.click(unlock);
        // The encoded uri is "io?relay=1" followed by two spaces, so the bytes must match
        // including those spaces.
        assertEquals(forward + Base64.getEncoder().encodeToString("io?relay=1  ".getBytes()) + "nsbp;)", heard.next(1));
        LiveSteps.clock(2000);
        LiveSteps.click(lock);
        assertEquals(forward + Base64.getEncoder().encodeToString("io?relay=0  ".getBytes()) + "nsbp;)", heard.next(1));
        assertTrue(unlock.isEnabled());
        // This is 6 s after Unlock, past the 5 s dwell. No further relay=0 arrives, so Lock
        // cancelled the pending relock.
        LiveSteps.clock(4000);
        assertEquals("", heard.next(0));
        ipcam.stop();
        nvr.stop();
    }
}
