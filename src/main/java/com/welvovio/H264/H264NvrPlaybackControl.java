package com.welvovio.H264;

// Control packet written on the NVR playback socket (getpbstream), 20 bytes, little-endian ints
// like the record header: startcode "WW\0\0", length 20, function, speed, channel mask (1 << channel).
// Functions as in P2PServer's CMD_SetPlayBackCommand: PLAY, FAST_FORWARD, REWIND, PAUSE.
public class H264NvrPlaybackControl
{
	static final int PLAY = 1;
	static final int FAST_FORWARD = 2;
	static final int REWIND = 3;
	static final int PAUSE = 4;

	public byte[] buffer = new byte[20];
	int channel = 0;

	// play the channel at normal speed
	public void set(int ch)
	{
		channel = ch;
		set_command(PLAY, 1);
	}

	public void set_ff(int speed)
	{
		set_command(FAST_FORWARD, speed);
	}

	public void set_fr(int speed)
	{
		set_command(REWIND, speed);
	}

	public void set_pause()
	{
		set_command(PAUSE, 1);
	}

	public void set_resume()
	{
		set_command(PLAY, 1);
	}

	void set_command(int function, int speed)
	{
		// Bytes 0..3 are the startcode 'W' 'W' 0 0, the same as the record header's.
		buffer[0] = 0x57;
		buffer[1] = 0x57;
		buffer[2] = 0;
		buffer[3] = 0;
		// buffer.length is always 20, so bytes 4..7 are 14 00 00 00.
		put_int(4, buffer.length);
		put_int(8, function);
		put_int(12, speed);
		// This is the channel mask, for example channel 3 gives 8. Java shifts by channel mod 32,
		// so channels are 0..31.
		put_int(16, 1 << channel);
	}

	void put_int(int offset, int value)
	{
		// The low byte goes first (little-endian); for example, 0x0102 becomes 02 01 00 00.
		for (int i = 0; i < 4; i++)
			buffer[offset + i] = (byte) (value >> (i * 8));
	}
}
