package com.welvovio.H264;

// Record header (24 bytes, little-endian) in front of each frame of the camera stream:
// [0-3] startcode "WW\0\0", [4-7] rh_length (header + frame), [8] User_level, [9-12] time (s),
// [13-16] prev_rh_length, [17] ch_id, [18] v_format, [19] v_res, [20] frame_type, [21] gop,
// [22] data_type (0 video, 1 audio), [23] reserved2 (time zone of the recorder, 0 = none).
public class H264RhData
{
	public int startcode;
	public int rh_length;
	public byte User_level;
	public int time;
	public int prev_rh_length;
	public byte ch_id;
	public byte v_format;
	public byte v_res;
	public byte frame_type;
	public byte gop;
	public byte data_type;
	public byte reserved2;

	// reserved2 holds the recorder's UTC offset as a signed count of quarter hours; returns it in seconds
	public long GetTZOffset(byte tz)
	{
		// tz is signed, so 32 gives 28800 s (+8 h) and -20 gives -18000 s. The 60L keeps the
		// product a long.
		return tz * 15 * 60L;
	}
}
