/*
 * Stand-in for the native methods of com.welvovio.H264.H264Stream (libstream-jni.so, and the static block
 * that loads it with ntil-android-c2c, coder and xmlsqlconvert): H.264 decoding and recording, done by
 * StreamJni. The callers' arguments, as H264Stream passes them: StreamInit(display width, display height,
 * decoder id); StreamDecode(frame, frame length, image buffer, width[], height[], mode, decoder id);
 * StreamRecYuvStart(file, fps, audio sample rate, decoder id, width, height); StreamRecVideo(frame, length,
 * 1 for an I frame, decoder id); StreamRecAudio(16-bit PCM, length, decoder id).
 */
package com.welvovio.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.welvovio.H264.H264Stream", isInAndroidSdk = false)
public class ShadowH264Stream {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int StreamInit(int display_width, int display_height, int decoder_id) {
		return StreamJni.init(decoder_id);
	}

	@Implementation
	protected int StreamDecode(byte[] stream_data, int stream_len, byte[] image_data, int[] image_width, int[] image_height,
			int mode, int decoder_id) {
		return StreamJni.decode(decoder_id, stream_data, stream_len, image_data, image_width, image_height);
	}

	// frames keep the size they are decoded at; the display scales them
	@Implementation
	protected int StreamChangeSize(int width, int height) {
		return 0;
	}

	@Implementation
	protected int StreamExit(int decoder_id) {
		return StreamJni.exit(decoder_id);
	}

	// the stream carries no corridor (rotated) view
	@Implementation
	protected int StreamGetCorridorMode(int decoder_id) {
		return 0;
	}

	@Implementation
	protected int StreamRecYuvStart(String filename, float fps, int sample_rate, int decoder_id, int width, int height) {
		return StreamJni.rec_start(decoder_id, filename, fps, sample_rate);
	}

	@Implementation
	protected int StreamRecVideo(byte[] stream_data, int stream_len, int key_frame, int decoder_id) {
		return StreamJni.rec_video(decoder_id, stream_data, stream_len, key_frame == 1);
	}

	@Implementation
	protected int StreamRecAudio(byte[] audio_data, int audio_len, int decoder_id) {
		return StreamJni.rec_audio(decoder_id, audio_data, audio_len);
	}

	@Implementation
	protected int StreamRecStop(int decoder_id) {
		return StreamJni.rec_stop(decoder_id);
	}
}
