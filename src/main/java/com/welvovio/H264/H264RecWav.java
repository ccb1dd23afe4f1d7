package com.welvovio.H264;

import java.io.IOException;
import java.io.RandomAccessFile;

// Writes the played audio (H264Audio: PCM 16-bit mono, 8000 Hz) to a WAV file.
class H264RecWav
{
	static final int SAMPLE_RATE = 8000;

	RandomAccessFile file = null;
	int data_size = 0;

	void rec_start(String path)
	{
		// Any recording already open is finished first, so its header gets its final sizes.
		rec_stop();
		try
		{
			file = new RandomAccessFile(path, "rw");
			// This cuts off an older, longer file at the same path.
			file.setLength(0);
			data_size = 0;
			// The header is written with data_size 0 for now. rec_stop rewrites it with the real
			// sizes.
			write_header();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			file = null;
		}
	}

	void rec_write(byte[] data, int offset, int size)
	{
		if (file == null)
			return;
		try
		{
			file.write(data, offset, size);
			// data_size counts only writes that succeeded.
			data_size += size;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	void rec_stop()
	{
		if (file == null)
			return;
		try
		{
			// Rewrites the 44-byte header in place over the first header.
			file.seek(0);
			write_header();
			file.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		file = null;
	}

	// 44-byte RIFF/WAVE header, sizes from the data written so far
	void write_header() throws IOException
	{
		file.writeBytes("RIFF");
		// The RIFF size counts everything after its first 8 bytes: 44 - 8 = 36, plus the data. One
		// second of audio gives 16000 data bytes and 16036 here.
		write_int(36 + data_size);
		file.writeBytes("WAVEfmt ");
		write_int(16);
		write_short(1);						// PCM
		write_short(1);						// mono
		write_int(SAMPLE_RATE);
		// 8000 samples a second at 2 bytes each gives 16000 bytes a second.
		write_int(SAMPLE_RATE * 2);			// byte rate
		write_short(2);						// block align
		write_short(16);					// bits per sample
		file.writeBytes("data");
		write_int(data_size);
	}

	void write_int(int value) throws IOException
	{
		// The low 16 bits go first, then the high 16 bits, so the whole int is little-endian.
		write_short(value);
		write_short(value >> 16);
	}

	void write_short(int value) throws IOException
	{
		file.write(value & 0xff);
		file.write((value >> 8) & 0xff);
	}
}
