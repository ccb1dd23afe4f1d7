/*
 * Stand-in for the H.264 decoder and recorder of the camera maker's native library stream-jni
 * (libstream-jni.so), shared by the shadows of H264Stream and P2PServer as the one library is.
 * Decoding is handed to jcodec's H264Decoder, one decoder per decoder id, kept between calls (the SPS and
 * PPS come with the first frame). A decoded frame goes to the caller's buffer as planar YUV 4:2:0 (I420:
 * the Y plane, then U, then V, each w x h or w/2 x h/2 with no padding), its size in width[0]/height[0];
 * the return value is the number of bytes written, -1 when no picture came out.
 * Recording writes the H.264 frames and the 16-bit mono PCM audio that the app hands over into the file it
 * names, as an MP4 through jcodec's MP4Muxer (jcodec writes no AVI), finished by StreamRecStop.
 */
package com.welvovio.stubs;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.Frame;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

final class StreamJni {
	private static final Map<Integer, Decoder> decoders = new HashMap<Integer, Decoder>();
	private static final Map<Integer, Recorder> recorders = new HashMap<Integer, Recorder>();

	private StreamJni() {
	}

	static class Decoder {
		final H264Decoder h264 = new H264Decoder();
		byte[][] planes;
	}

	static class Recorder {
		SeekableByteChannel channel;
		MP4Muxer muxer;
		MuxerTrack video;
		PCMMP4MuxerTrack audio;
		int fps;
		long frame_no;
	}

	static synchronized int init(int decoder_id) {
		exit(decoder_id);
		decoders.put(decoder_id, new Decoder());
		return 0;
	}

	static synchronized int exit(int decoder_id) {
		Decoder decoder = decoders.remove(decoder_id);
		if (decoder != null) {
			// the decoder's slice threads
			ExecutorService threads = ReflectionHelpers.getField(decoder.h264, "tp");
			if (threads != null) threads.shutdown();
		}
		return 0;
	}

	static int decode(int decoder_id, byte[] stream, int length, byte[] image, int[] width, int[] height) {
		Decoder decoder;
		synchronized (StreamJni.class) {
			decoder = decoders.get(decoder_id);
			if (decoder == null) {
				decoder = new Decoder();
				decoders.put(decoder_id, decoder);
			}
		}
		List<ByteBuffer> nals = H264Utils.splitFrame(ByteBuffer.wrap(stream, 0, length));
		for (ByteBuffer nal : nals) {
			ByteBuffer payload = nal.duplicate();
			if (NALUnit.read(payload).type == NALUnitType.SPS) {
				Size size = H264Utils.getPicSize(H264Utils.readSPS(payload));
				int luma = ((size.getWidth() + 15) & ~15) * ((size.getHeight() + 31) & ~31);
				if (decoder.planes == null || decoder.planes[0].length < luma)
					decoder.planes = new byte[][] { new byte[luma], new byte[luma / 4], new byte[luma / 4] };
			}
		}
		if (decoder.planes == null)
			return -1;
		Frame frame;
		try {
			frame = decoder.h264.decodeFrameFromNals(nals, decoder.planes);
		} catch (RuntimeException e) {
			return -1;
		}
		if (frame == null)
			return -1;
		int w = frame.getCroppedWidth();
		int h = frame.getCroppedHeight();
		int size = w * h * 3 / 2;
		if (size > image.length)
			return -1;
		int x = frame.getStartX();
		int y = frame.getStartY();
		copy_plane(frame, 0, x, y, w, h, image, 0);
		copy_plane(frame, 1, x / 2, y / 2, w / 2, h / 2, image, w * h);
		copy_plane(frame, 2, x / 2, y / 2, w / 2, h / 2, image, w * h + (w / 2) * (h / 2));
		width[0] = w;
		height[0] = h;
		return size;
	}

	// jcodec keeps 8-bit samples as value - 128
	private static void copy_plane(Frame frame, int plane, int x, int y, int w, int h, byte[] image, int offset) {
		byte[] src = frame.getPlaneData(plane);
		int stride = frame.getPlaneWidth(plane);
		for (int row = 0; row < h; row++) {
			int from = (y + row) * stride + x;
			for (int col = 0; col < w; col++)
				image[offset++] = (byte) (src[from + col] + 128);
		}
	}

	static synchronized int rec_start(int decoder_id, String filename, float fps, int sample_rate) {
		rec_stop(decoder_id);
		Recorder recorder = new Recorder();
		try {
			recorder.channel = NIOUtils.writableChannel(new File(filename));
			recorder.muxer = MP4Muxer.createMP4MuxerToChannel(recorder.channel);
			recorder.video = recorder.muxer.addTrack(new CodecMP4MuxerTrack(recorder.muxer.getNextTrackId(), MP4TrackType.VIDEO, Codec.H264));
			recorder.audio = recorder.muxer.addPCMAudioTrack(AudioFormat.MONO_S16_LE(sample_rate));
		} catch (IOException e) {
			NIOUtils.closeQuietly(recorder.channel);
			return -1;
		}
		recorder.fps = Math.max(1, Math.round(fps));
		recorders.put(decoder_id, recorder);
		return 0;
	}

	static synchronized int rec_video(int decoder_id, byte[] stream, int length, boolean key_frame) {
		Recorder recorder = recorders.get(decoder_id);
		if (recorder == null)
			return -1;
		try {
			recorder.video.addFrame(Packet.createPacket(ByteBuffer.wrap(Arrays.copyOf(stream, length)), recorder.frame_no,
					recorder.fps, 1, recorder.frame_no, key_frame ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
		} catch (IOException e) {
			return -1;
		}
		recorder.frame_no++;
		return length;
	}

	static synchronized int rec_audio(int decoder_id, byte[] pcm, int length) {
		Recorder recorder = recorders.get(decoder_id);
		if (recorder == null)
			return -1;
		try {
			recorder.audio.addSamples(ByteBuffer.wrap(Arrays.copyOf(pcm, length)));
		} catch (IOException e) {
			return -1;
		}
		return length;
	}

	static synchronized int rec_stop(int decoder_id) {
		Recorder recorder = recorders.remove(decoder_id);
		if (recorder == null)
			return -1;
		int ret = 0;
		try {
			recorder.muxer.finish();
		} catch (IOException e) {
			ret = -1;
		} finally {
			NIOUtils.closeQuietly(recorder.channel);
		}
		return ret;
	}
}
