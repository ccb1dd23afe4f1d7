package com.welvovio.H264;

// One node of the stream / image / audio / record buffers (H264LinkedList).
public class H264Data
{
	public byte[] data;
	public int buffer_size = 0;			// size of data
	public int data_length = 0;			// bytes in use
	public boolean flag = false;		// true: slot filled, not yet consumed
	public int mode = 0;				// record node: 0 key frame, 1 frame, 2 audio
	public int time = 0;				// record time (s)
	public int frame_num = 0;

	public void reset_flag()
	{
		// data and buffer_size are kept, so the node's array is reused when it is filled again.
		flag = false;
		data_length = 0;
	}
}
