/*
 * Opens four single views in turn and presses the PTZ, preset, auto-pan, autofocus and panoramic
 * controls of each, checking the exact requests each device received. The four are an IP speed
 * dome, an IP fisheye, NVR channel 2 and CMX channel 1. A LiveSteps.Heard is created for each
 * device just before its controls are used. Its next(n) yields the following n requests as one
 * space-separated string, so every press must be matched in order. The keypad helper preset()
 * reads the activity from the main field, which is why the activity is kept there and not in a
 * local.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PTZ and lens controls of the single view send each device's command: IP speed dome and fisheye, NVR channel, CMX. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLivePtzTest {
    /**
     * Assigned in the test and read by preset(), which has no other way to reach the views.
     */
    MainActivity main;

    @Test
    public void heldArrowsRepeatAndStopPresetsAutoPanFocusAndPanoramicGoToTheCamera() throws Exception {
        StandInCamera dome = new StandInCamera("admin", "pass"), fisheye = new StandInCamera("admin", "pass"),
                nvr = new StandInCamera("admin", "pass").nvr(3), cmx = new StandInCamera("admin", "pass").nvr(2);
        fisheye.sysFeature = 1 | 2 | 1 << 7 | 1 << 21; // alarm in/out, autofocus, fisheye: a lens camera, no PTZ head
        cmx.deviceType = "CMX";
        // Every device is started before the activity is built, so each one is listening when the
        // Live tab starts asking for frames.
        for (StandInCamera c : new StandInCamera[] { dome, fisheye, nvr, cmx })
            c.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, dome.port(), "pass", "0", 0);
        LiveSteps.camera(db, 2, fisheye.port(), "pass", "0", 0);
        LiveSteps.camera(db, 3, nvr.port(), "pass", "1", 2);
        LiveSteps.camera(db, 4, cmx.port(), "pass", "1", 1);
        db.close();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // IP speed dome: http://host:port + CGI_PTZ[n]
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView1), dome, "GET /getstream");
        LiveSteps.click(main.findViewById(R.id.ctl_button));
        LiveSteps.Heard heard = new LiveSteps.Heard(dome);
        // Held for 2000 ms with a 900 ms repeat, the tilt is sent at 0, 900 and 1800 ms: three
        // requests, then the stop on release.
        LiveSteps.hold(main.findViewById(R.id.btn_webview_up), 2000); // sent at once, again every 900 ms, stop on release
        assertEquals("GET /PTZControl?camid=1&rtilt=4 GET /PTZControl?camid=1&rtilt=4 GET /PTZControl?camid=1&rtilt=4 "
                + "GET /PTZControl?camid=1&joystickstop=1", heard.next(4));
        // A 300 ms hold ends before the first repeat, so one move is sent and then one stop.
        LiveSteps.hold(main.findViewById(R.id.btn_webview_left), 300);
        assertEquals("GET /PTZControl?camid=1&rpan=-4 GET /PTZControl?camid=1&joystickstop=1", heard.next(2));
        LiveSteps.hold(main.findViewById(R.id.btn_webview_zoomout), 300);
        assertEquals("GET /PTZControl?camid=1&rzoom=-1 GET /PTZControl?camid=1&joystickstop=1", heard.next(2));
        assertEquals("GET /PTZControl?camid=1&goto_preset=4", preset(heard, R.id.p4_button));
        // Digits 2, 5, 5 build preset 255, the highest entry that does not turn into Error.
        assertEquals("GET /PTZControl?camid=1&goto_preset=255", preset(heard, R.id.p2_button, R.id.p5_button, R.id.p5_button));
        for (int key : new int[] { R.id.p2_button, R.id.p5_button, R.id.p6_button })
            LiveSteps.click(main.findViewById(key));
        assertEquals("Error", ((TextView) main.findViewById(R.id.preset_textview)).getText().toString()); // 256 is beyond 255
        // Go is pressed on the Error entry, and again after 7 is typed and cleared back to "_".
        // The next two requests heard must be the auto-pan pair, so neither Go press reached the
        // dome.
        LiveSteps.click(main.findViewById(R.id.preset_button));
        LiveSteps.click(main.findViewById(R.id.p7_button));
        LiveSteps.click(main.findViewById(R.id.clr_button));
        assertEquals("_", ((TextView) main.findViewById(R.id.preset_textview)).getText().toString());
        LiveSteps.click(main.findViewById(R.id.preset_button));
        LiveSteps.click(main.findViewById(R.id.auto_button));
        LiveSteps.click(main.findViewById(R.id.auto_button));
        assertEquals("GET /PTZControl?camid=1&autopan=-1 GET /PTZControl?camid=1&autopan=1", heard.next(2));
        LiveSteps.click(main.findViewById(R.id.autofocus_button));
        assertEquals("GET /PTZControl?camid=1&autofocus=1", heard.next(1));

        // IP fisheye lens camera: lens zoom and stop, panoramic views
        LiveSteps.click(main.findViewById(R.id.web1_back));
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView2), fisheye, "GET /getstream");
        LiveSteps.click(main.findViewById(R.id.ctl_button));
        heard = new LiveSteps.Heard(fisheye);
        LiveSteps.hold(main.findViewById(R.id.btn_webview_zoomin), 300);
        assertEquals("GET /PTZControl?camid=1&rzoom=1 GET /PTZControl?camid=1&joystickstop=1", heard.next(2));
        LiveSteps.click(main.findViewById(R.id.panaromic_button));
        assertEquals("GET /PTZControl?camid=1&ptzmode=2&fedisplay=0&fewindows=18&focusW=3", heard.next(1));

        // NVR channel 3: /PTZControl?camid=3 + CGI_PTZ_CONTROL_NVR[n]
        LiveSteps.click(main.findViewById(R.id.web1_back));
        // Database channel 2 on the NVR is streamed as /getstream02 and addressed as camid=3 in
        // its PTZ requests.
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView3), nvr, "GET /getstream02");
        LiveSteps.click(main.findViewById(R.id.ctl_button));
        heard = new LiveSteps.Heard(nvr);
        // A 1000 ms hold covers the sends at 0 and 900 ms, so two tilts go out before the stop.
        LiveSteps.hold(main.findViewById(R.id.btn_webview_down), 1000);
        assertEquals("GET /PTZControl?camid=3&rtilt=-4 GET /PTZControl?camid=3&rtilt=-4 GET /PTZControl?camid=3&joystickstop=1",
                heard.next(3));
        LiveSteps.hold(main.findViewById(R.id.btn_webview_right), 300);
        assertEquals("GET /PTZControl?camid=3&rpan=4 GET /PTZControl?camid=3&joystickstop=1", heard.next(2));
        LiveSteps.hold(main.findViewById(R.id.btn_webview_zoomin), 300);
        assertEquals("GET /PTZControl?camid=3&rzoom=1 GET /PTZControl?camid=3&joystickstop=1", heard.next(2));
        // Keys 1 then 2 make preset 12.
        assertEquals("GET /PTZControl?camid=3&goto_preset=12", preset(heard, R.id.p1_button, R.id.p2_button));
        LiveSteps.click(main.findViewById(R.id.auto_button));
        LiveSteps.click(main.findViewById(R.id.auto_button));
        assertEquals("GET /PTZControl?camid=3&autopan=-1 GET /PTZControl?camid=3&autopan=1", heard.next(2));
        LiveSteps.click(main.findViewById(R.id.autofocus_button));
        assertEquals("GET /PTZControl?camid=3&autofocus=1", heard.next(1));
        for (int i = 0; i < 4; i++)
            LiveSteps.click(main.findViewById(R.id.panaromic_button)); // the fisheye camera's view went on from 3W: 5W, 4W, 2W, 3W
        // Each of the four presses sends one request, and the fourth returns to the fewindows=18
        // form the fisheye first sent.
        assertEquals("GET /PTZControl?camid=3&ptzmode=2&fedisplay=0&fewindows=8&focusW=3 "
                + "GET /PTZControl?camid=3&ptzmode=2&fedisplay=0&fewindows=17&focusW=1 "
                + "GET /PTZControl?camid=3&ptzmode=2&fedisplay=0&fewindows=20 "
                + "GET /PTZControl?camid=3&ptzmode=2&fedisplay=0&fewindows=18&focusW=3", heard.next(4));

        // CMX recorder channel 1: /cmd=ptz&ch=1&param1=<command>&param2=<speed>
        LiveSteps.click(main.findViewById(R.id.web1_back));
        // Database channel 1 on the CMX gives /getstream01 and ch=1 in its ptz commands.
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView4), cmx, "GET /getstream01");
        LiveSteps.click(main.findViewById(R.id.ctl_button));
        heard = new LiveSteps.Heard(cmx);
        LiveSteps.hold(main.findViewById(R.id.btn_webview_up), 300);
        // On the CMX the release sends param1=0, where the other devices send joystickstop.
        assertEquals("GET /cmd=ptz&ch=1&param1=1&param2=1002 GET /cmd=ptz&ch=1&param1=0&param2=1000", heard.next(2));
        assertEquals("GET /cmd=ptz&ch=1&parammax=3&param1=19&param2=1002&param3=131072", preset(heard, R.id.p3_button));
        for (StandInCamera c : new StandInCamera[] { dome, fisheye, nvr, cmx })
            c.stop();
    }

    /** digits typed on the keypad, then Go; what the camera got */
    String preset(LiveSteps.Heard heard, int... keys) throws InterruptedException {
        // Keys are clicked in array order, so the keys are read as the preset's digits from left
        // to right.
        for (int key : keys)
            LiveSteps.click(main.findViewById(key));
        // Go sends the preset, and exactly one request is taken from the camera for it.
        LiveSteps.click(main.findViewById(R.id.preset_button));
        return heard.next(1);
    }
}
