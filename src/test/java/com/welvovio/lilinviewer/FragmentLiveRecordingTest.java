/*
 * Opens one camera's single view through LiveSteps.singleView, presses record, lets it run,
 * presses record again and checks the single file written under DCIM/LILINCamera. The file name
 * must be eight digits, an underscore, six digits and .avi, and the latest toast must show the
 * file's path. The file is then read back with the jcodec MP4 demuxer to check its codec, width,
 * frame count and sound length.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welvovio.stubs.StandInCamera;

import java.io.File;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The record button writes the shown stream, video and sound, into DCIM/LILINCamera/yyyyMMdd_HHmmss.avi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveRecordingTest {

    @Test
    public void recordStartAndStopWriteTheStreamIntoTheNamedFile() throws Exception {
        StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        MainActivity main = LiveSteps.singleView(cam);

        LiveSteps.click(main.findViewById(R.id.video_rec_button));
        // The condition is never true, so this only lets about three seconds of recording pass;
        // its result is ignored.
        LiveSteps.waitFor(3000, () -> false);
        LiveSteps.click(main.findViewById(R.id.video_rec_button));
        String[] names = new File(Environment.getExternalStorageDirectory(), "DCIM/LILINCamera").list();
        // There must be exactly one file, so the second press must end the recording and not start
        // another.
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches("\\d{8}_\\d{6}\\.avi"));
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/LILINCamera/" + names[0]);
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());

        // the stand-in recorder writes MP4: 10 frames a second of 320x240 H.264, and the camera's 8 kHz sound
        MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file));
        DemuxerTrackMeta video = mp4.getVideoTrack().getMeta(), audio = mp4.getAudioTracks().get(0).getMeta();
        assertEquals(Codec.H264, video.getCodec());
        assertEquals(320, video.getVideoCodecMeta().getSize().getWidth());
        // At 10 frames a second, the bounds of 15 frames and 1.5 s of sound accept any recording
        // of at least about a second and a half out of the three-second wait.
        assertTrue("frames " + video.getTotalFrames(), video.getTotalFrames() >= 15);
        assertTrue("sound " + audio.getTotalDuration(), audio.getTotalDuration() >= 1.5);
        cam.stop();
    }
}
