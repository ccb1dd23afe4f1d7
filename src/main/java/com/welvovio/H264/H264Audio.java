/*
 * Wraps AudioTrack playback and AudioRecord capture from the microphone, both as 16-bit PCM.
 * Playback and capture each keep their own sample rate. rec_read reads into rec_data, a single
 * shared buffer, so each read overwrites the one before it. While rec_wav_flag is true, every
 * buffer written for playback is also passed to H264RecWav. reset_audio_rate rebuilds both sides
 * at a new rate.
 */
package com.welvovio.H264;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

//
//	Audio 		播放聲音
//					呼叫順序   	audio_init 	=> 	audio_play 	=> 	audio_write	=> 	audio_stop
//					rec_wav_flag 開啟時同時將播放的聲音寫入wav檔
//	Audio_rec	錄製音訊(來源為MIC麥克風)
//					呼叫順序	rec_init	=>	rec_start	=>	rec_read	=>	rec_stop	=>	rec_exit

class H264Audio 
{
	private final String  TAG = "[H264Audio]";
	
	AudioTrack audioTrack = null;
	int frequency = 8000;
	int rec_frequency = 8000;
	int channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	int audioSession;
	
	boolean rec_wav_flag = false;  // 是否要錄音
	H264RecWav rec = new H264RecWav();

	int ret_value;
	
	//增加補錄音訊
	int recBufSize;
	AudioRecord audioRecord = null;
	int rec_channelConfiguration =  AudioFormat.CHANNEL_IN_MONO;
	byte []rec_data = null;
	boolean rec_flag = false;
	
	/**
	 * 取得音訊目前頻率
	 * @return 頻率
	 */
	public int get_audio_rate()
	{
		return frequency;
	}

	/**
	 * 重新設定音訊頻率
	 * @param audio_rate 新的頻率
	 */
	void reset_audio_rate(int audio_rate)
	{
		// Capture is rebuilt only if it was set up, while playback is always rebuilt. Each side is
		// stopped before it is created again, because the sample rate is fixed when the objects
		// are built.
		if (audioRecord != null)
		{
			rec_stop();
			rec_exit();
			rec_init(audio_rate);
			rec_start();
		}
		audio_stop();
		audio_init(audio_rate);
		audio_play();
	}

	/**
	 * 初始化音效輸出
	 * @param audio_rate 頻率
	 */
	void audio_init(int audio_rate)
	{
		frequency = audio_rate;
		
		// On an error code the method returns without creating a track. audio_play and audio_write
		// then do nothing while audioTrack is null.
		int bufferSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);			   
		//判斷有無錯誤
		if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR)
			return;
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,frequency, channelConfiguration, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);

		if (rec_wav_flag)
		   	rec.rec_start("/mnt/sdcard/tmp.wav");

	}

	/**
	 * 停止並結束音效輸出
	 */
	void audio_stop()
	{
		if (rec_wav_flag)
		{
			rec.rec_stop();
		}
		if (audioTrack != null)
		{
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * 開始播放音效
	 */
	void audio_play()
	{
		if (audioTrack != null)
		{
			audioTrack.play();
		}
	}


	/**
	 * 初始化錄音功能
	 * @param audio_rate 頻率
	 */
	void rec_init(int audio_rate)
	{
		try 
		{
			rec_frequency = audio_rate;

			//取得錄音最小buffer大小
			recBufSize = AudioRecord.getMinBufferSize(rec_frequency, rec_channelConfiguration, audioEncoding);
			
			// On an error size the method returns before creating anything, and audioRecord keeps
			// its earlier value.
			if (recBufSize == AudioTrack.ERROR_BAD_VALUE || recBufSize == AudioTrack.ERROR)
				return;
			
			//建立AudioRecord 物件
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rec_frequency,
					rec_channelConfiguration, audioEncoding, recBufSize);

			// 判斷有無建立成功
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
			{
				// The throw jumps to the catch, which sets audioRecord to null so the other
				// capture methods skip it.
				throw new Exception("##################### alex AudioRecord initialization failed recBufSize " + recBufSize);
			}

			//讀取緩衝區至少4096
			if (recBufSize < 4096)
				recBufSize = 4096;
		   	rec_data = new byte[recBufSize];
		}
		catch (Exception e)
		{
			audioRecord = null;
			if (e.getMessage() != null)
			{
				Log.d("[H264Audio]", "#####################" + e.getMessage());
			} 

		}

	}

	/**
	 * 停止並結束錄音
	 */
	void rec_exit()
	{
		rec_stop();
		if (audioRecord != null)
		{
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * 開始錄音
	 */
	void rec_start()
	{
		if (audioRecord != null)
		{
			audioRecord.startRecording();
		}
		// rec_flag is set even when there is no recorder. rec_stop still checks for null before
		// calling stop.
		rec_flag = true;
	}

	/**
	 * 停止錄音
	 */
	void rec_stop()
	{
		// Because of the flag, only the first call to rec_stop stops the recorder. This matters
		// because rec_exit calls rec_stop again after reset_audio_rate has already stopped it.
		if (rec_flag)
		{
			rec_flag = false;
			if (audioRecord != null)
			{
				audioRecord.stop();
			}
		}
	}


	int rec_read(int size)
	{
		ret_value = 0;
		if (audioRecord != null)
		{
			// Reads at most recBufSize bytes into rec_data, starting at offset 0. For example,
			// size 8000 with recBufSize 4096 reads 4096 bytes. The result is the number of bytes
			// read, AudioRecord's negative error code, or 0 when there is no recorder.
			if (size <= recBufSize)
			{
				ret_value = audioRecord.read(rec_data, 0, size);
			}
			else
			{
				ret_value = audioRecord.read(rec_data, 0, recBufSize);
			}
		}
		return ret_value;
	}

	void audio_write(byte[] writedata, int Offset, int size)
	{
		if (audioTrack != null)
		{
			// Copies the same bytes to the WAV file only when a track exists.
			audioTrack.write(writedata, Offset, size);
			if (rec_wav_flag)
			{
				rec.rec_write(writedata, Offset, size);
			}
		}
	}
}
