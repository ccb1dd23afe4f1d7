/*
 * Checks both directions of audio against two cameras. An AudioTrack listener collects every
 * buffer the app plays. The microphone source is paced at 8000 samples a second and always gives
 * one fixed sample. The speaker is switched on for the IP camera: it must play at least 8000 bytes
 * with a peak near 8000, and nothing more once it is switched off. talk() then holds the
 * microphone on each camera in turn, first the IP camera in the first tile and then the NVR in the
 * second tile. Each time it checks the request line and that the body holds only that sample and
 * silence.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.welvovio.stubs.StandInCamera;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The speaker button plays the camera's sound; the microphone, while held, talks to the camera over
 * POST /sendaudio (an IP camera on ch=1, an NVR on the shown channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveAudioTest {
    /**
     * The low byte comes first, as in little-endian 16-bit PCM.
     */
    static final byte LOW = 0x34, HIGH = 0x12; // the microphone hears the 16-bit sample 0x1234 over and over

    @Test
    public void theSpeakerPlaysTheCameraAndTheHeldMicrophoneTalksToIt() throws Exception {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Every buffer written to any AudioTrack is appended, so played grows only while something
        // plays.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // size bytes are size / 2 samples, which takes size / 2 / 8000 s, that is size
                    // / 16 ms; for example, 1600 bytes take 100 ms.
                    Thread.sleep(size / 16); // 8000 samples a second
                } catch (InterruptedException e) {
                }
                for (int i = 0; i < size; i++)
                    buffer[offset + i] = i % 2 == 0 ? LOW : HIGH;
                return size;
            }
        });
        StandInCamera ipcam = new StandInCamera("admin", "pass"), nvr = new StandInCamera("admin", "pass").nvr(3);
        ipcam.start();
        nvr.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, ipcam.port(), "pass", "0", 0);
        LiveSteps.camera(db, 2, nvr.port(), "pass", "1", 2);
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View speaker = main.findViewById(R.id.speaker_button), mic = main.findViewById(R.id.microphone_button);

        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView1), ipcam, "GET /getstream");
        // Nothing is played before the speaker is switched on.
        assertEquals(0, played.size());
        LiveSteps.click(speaker);
        LiveSteps.waitFor(1500, () -> false);
        byte[] sound = played.toByteArray();
        int peak = 0;
        // Each byte pair is read as a signed little-endian sample: the low byte is masked to 0 to
        // 255 and the high byte keeps its sign. For example, 0x40, 0x1F gives 8000.
        for (int i = 0; i + 1 < sound.length; i += 2)
            peak = Math.max(peak, Math.abs((short) (sound[i] & 0xff | sound[i + 1] << 8)));
        assertTrue("played " + sound.length, sound.length >= 8000);
        assertTrue("peak " + peak, peak > 7000 && peak < 9000); // the stand-in's tone, amplitude 8000
        LiveSteps.click(speaker);
        // The 500 ms wait lets writes already under way end before the size is noted; the next
        // second must add nothing.
        LiveSteps.waitFor(500, () -> false);
        int off = played.size();
        LiveSteps.waitFor(1000, () -> false);
        assertEquals(off, played.size());

        // The IP camera is talked to on ch=1.
        talk(mic, ipcam, "POST /sendaudio?ch=1&type=pcm&sample_rate=8000");
        // Back leaves the single view, so that the second tile can be opened.
        LiveSteps.click(main.findViewById(R.id.web1_back));
        LiveSteps.open(main.findViewById(R.id.WE16_mjpegView2), nvr, "GET /getstream02");
        // The NVR tile shows channel 2, so its talk request names ch=2.
        talk(mic, nvr, "POST /sendaudio?ch=2&type=pcm&sample_rate=8000");
        ipcam.stop();
        nvr.stop();
    }

    /** the microphone held 1.5 s: the camera hears it, then silence */
    static void talk(View mic, StandInCamera cam, String request) throws Exception {
        assertTrue(mic.isShown() && mic.isEnabled());
        LiveSteps.hold(mic, 1500);
        // If several requests match, the last one is kept.
        StandInCamera.Request talk = null;
        for (StandInCamera.Request r : cam.requests())
            if (r.toString().equals(request))
                talk = r;
        assertTrue(cam.requests().toString(), talk != null);
        LiveSteps.waitFor(300, () -> false); // what was on its way
        int heard = voice(talk.body());
        // Over a 1.5 s hold the source gives about 24000 bytes (16000 a second); at least 8000 of
        // them must arrive.
        assertTrue("heard " + heard, heard >= 8000);
        LiveSteps.waitFor(1000, () -> false);
        // The body still grows after the microphone is let go, but the equal count below shows
        // that only zero bytes were added.
        assertTrue(talk.body().length > heard);
        assertEquals(heard, voice(talk.body()));
    }

    /** bytes of the microphone's sample; fails on any other sound than it or silence */
    static int voice(byte[] body) {
        // Both LOW and HIGH are non-zero, so each sample adds 2; for example, a body of 0, 0,
        // 0x34, 0x12 gives 2.
        int n = 0;
        for (byte b : body) {
            assertTrue(b == 0 || b == LOW || b == HIGH);
            if (b != 0)
                n++;
        }
        return n;
    }
}
