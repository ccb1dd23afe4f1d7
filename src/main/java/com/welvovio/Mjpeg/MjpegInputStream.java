/*
 * Runs a CameraMjpeg session on a background thread and hands decoded frames to a caller who polls
 * Get_Image. init stores the connection settings and starts GetThread. GetThread reconnects about
 * five seconds after each session that ends without a stop request. StopThread, pause and resume
 * pass their state both to this object and to the running CameraMjpeg.
 */
package com.welvovio.Mjpeg;

import android.graphics.Bitmap;

public class MjpegInputStream
{
	private final String TAG = "[MjpegInputStream]";
	
	//Thread
	private boolean m_bStopThread = false;

	///定义变量
	String stream_http_url;
	String stream_url;
	String stream_username;
	String stream_password;
	String stream_port;
	String stream_socket_ouput_data;
	String stream_channel;
	private boolean pause_flag = false;
	
	Bitmap MjpegBitmap = null;
	
	GetThread get_thread = null;
	CameraMjpeg mjpeg = null;
	
	///获取一幅图片
	public Bitmap Get_Image(){
		
		// Returns a bitmap only once per decoded frame: the flag is cleared here and set again by
		// the next frame, so calls in between return null.
		if((mjpeg != null) && (mjpeg.get_draw_flag())) {
		
			// This is the decoder's own Bitmap object, which later frames of the same size write
			// into in place.
			MjpegBitmap = mjpeg.bitmap;
			
			mjpeg.set_draw_flag(false);
			
			return MjpegBitmap;
		}
		else
			return null;
	}
    	
    ///初始变量
    public void init(String http_url,
			String url,String username,String password,
			String port,String stream_ouput_data,String channel)
	{
		this.stream_http_url = http_url;
		this.stream_url = url;
		this.stream_username = username;
		this.stream_password = password;
		this.stream_port = port;
		this.stream_socket_ouput_data = stream_ouput_data;
		this.stream_channel = channel;
	
		get_thread = new GetThread();
		get_thread.start();
		
	}

	///启动线程
	public class GetThread extends Thread
    {
        @Override
        public void run()
        {
        	boolean stop_flag = false;
        	mjpeg = new CameraMjpeg();
        	// Ends when StopThread is called or when a session reports it was stopped. While
        	// paused, it skips connecting but keeps looping.
        	while(!m_bStopThread && !stop_flag) {
        		if(!pause_flag)
        			stop_flag = mjpeg.MjpegReadInputStream(stream_http_url,stream_url,stream_username,stream_password,stream_port,stream_channel);
        		int count = 0;
        		// Waits 50 x 100 ms, about 5 seconds, before reconnecting, and checks for a stop
        		// between each sleep.
        		while((count < 50) && !m_bStopThread && !stop_flag) {
        			try {
    					Thread.sleep(100);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
        			count++;
        		}
        	}
        }
        
        public void StopStream(){
    		
    		if(mjpeg != null)
    			mjpeg.StopStream();
    		
    	}

    }
	
	///停止线程
	public void StopThread()
	{
		// Sets the flag first so GetThread does not reconnect after the current session is told to
		// stop.
		m_bStopThread = true;
		if (get_thread != null)
			get_thread.StopStream();
	}
	
	public boolean get_m_bStopThread() {
		return m_bStopThread;
	}

	public void set_m_bStopThread(boolean bStop) {
		m_bStopThread = bStop;
	}

	public void pause() {
		if(mjpeg != null)
			mjpeg.pause();
		pause_flag = true;
	}

	public void resume() {
		if(mjpeg != null)
			mjpeg.resume();
		pause_flag = false;
	}

 }
