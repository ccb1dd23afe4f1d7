/*
 * Keeps one TCP connection for a stream: connect opens a socket to url:port with 5 s connect and
 * read timeouts, sends the request text and keeps both streams, while disconnect closes them. url,
 * port and request remember the last target, so a connect with the same three values reuses the
 * open socket. timer_disconnect starts a DisconnectThread that drains input until its time runs
 * out and then closes the socket. A connect or disconnect made in the meantime ends the drain
 * through the shared timer_end_flag, and a new connect also keeps the socket open by changing
 * status.
 */
package com.welvovio.H264;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public class H264SocketData {
	private final String TAG = "[H264SocketData]";
	/**
	 * status values: none after disconnect, connected after connect, disconnect while a timed
	 * disconnect is pending.
	 */
	final static int e_status_none = 0;
	final static int e_status_connected = 1;
	final static int e_status_disconnect = 2;
	
	int read_size = 8*1024;						//socket stream read size
	
	int mode = 0;
	int status = 0;
	/**
	 * True means no drain loop should run; timer_disconnect clears it, and connect or disconnect
	 * set it, which ends a running DisconnectThread loop.
	 */
	boolean timer_end_flag = true;
	/**
	 * Drain limit in milliseconds, compared against elapsed wall-clock time in DisconnectThread.
	 */
	long disconnect_wait_time;
	
	public Socket socket = null;
	public InputStream inputStream = null;
	public OutputStream outputStream = null;
	public String url = "";
	public String port = "";
	public String request = "";
	
	
	public H264SocketData() {

	}

	/**
	 * Forgets the remembered target so the next connect opens a new socket even with identical
	 * arguments, closing the old one first because socket is still set.
	 */
	void reconnect() {
		url = "";
		port = "";
		request = "";
	}
	
	void connect(String init_url, String init_port, String init_request) throws UnknownHostException, IOException {
		this.status = e_status_connected;
		timer_end_flag = true;
	
		
		// Same target as before keeps the current socket; since status and timer_end_flag were
		// reset above, this also cancels a pending timed disconnect.
		if( url.equals(init_url) && port.equals(init_port) && request.equals(init_request)) {
			//do nothing
		}
		else {
			//Disconnect old socket
			if(socket != null) {
				disconnect();
			}
			
			//Create new connect
			url = init_url;
			port = init_port;
			request = init_request;
			
			// A null, empty or non-numeric port becomes 0, e.g. "abc" gives 0.
			int socket_port=0;
			if( port != null && port.length()>0 ) {
				
				try{
					socket_port = Integer.parseInt(port);
				}
				catch( java.lang.NumberFormatException e ) {
					socket_port=0;	
				}
			}

			// Exceptions from creating, connecting or writing propagate to the caller after the
			// new target is already remembered.
			socket = SocketFactory.getDefault().createSocket();
			SocketAddress remoteaddr = new InetSocketAddress(url, socket_port);
			socket.connect(remoteaddr, 5000);				//wait for connect 5s
			socket.setSoTimeout(5000);						//wait for read 5s
			
			outputStream = socket.getOutputStream();
			outputStream.write(request.getBytes());
			
			inputStream=socket.getInputStream();
			if(inputStream==null) {
				disconnect();
			}
		}
	}
	
	
	void disconnect() throws IOException {
		timer_end_flag = true;
		status = e_status_none;

		if(inputStream!=null) {
			inputStream.close();
			inputStream = null;
		}
		
		if(outputStream!=null) {
			outputStream.close();
			outputStream = null;
		}

		if(socket!=null) {
			socket.close();
			socket = null;
		}
		

		url = "";
		port = "";
		request = "";
	}
	
	
	/**
	 * Only acts while a socket and input stream exist; time is the drain limit in milliseconds.
	 */
	void timer_disconnect(long time) {
		if(socket != null && inputStream != null) {
			status = e_status_disconnect;
			timer_end_flag = false;
			
			disconnect_wait_time = time;
			DisconnectThread thread = new DisconnectThread();
		    thread.start();  
		}
	}
	
	InputStream get_inputStream() {
		return inputStream;
	}
	OutputStream get_outputStream() {
		return outputStream;
	}
	
	/**
	 * Sends the first 20 bytes of the control buffer; returns 0 on success or when there is no
	 * stream, -1 on IOException.
	 */
	int write(H264NvrPlaybackControl data) {
		int value=0;
		
		if(this.outputStream!=null) {
			try {
				outputStream.write(data.buffer, 0, 20);
			} 
			catch (IOException e) {
				e.printStackTrace();
				value=-1;
			}
			
		}
		return value;
	}
	
	
	/**
	 * Sends the command string's bytes; same return values as the other write.
	 */
	int write(H264CmxPlaybackControl data) {
		int value=0;
		
		if(this.outputStream!=null) {
			try {
				outputStream.write(data.cmd.getBytes());
			} 
			catch (IOException e) {
				e.printStackTrace();
				value=-1;
			}
		}
		
		return value;
	}
	
	/**
	 * Needs a connected socket: with socket null the NullPointerException is not caught here.
	 */
	void set_socket_read_timeout(int timeout) {
		try {
			this.socket.setSoTimeout(timeout);			//wait for read 
		} 
		catch (SocketException e) {
			e.printStackTrace();
		}
	}

	//Thread for disconnecting stream socket
	class DisconnectThread extends Thread {
		@Override 
		public void run() {
		    try {  
		    	long old_t = System.currentTimeMillis();
		    	
		    	// Each pass discards up to read_size bytes and sleeps 10 ms; with time 300 the
		    	// loop stops after about 300 ms plus any blocking in skip, bounded by the read
		    	// timeout.
		    	while(timer_end_flag==false) {
		    		if(inputStream!=null) {
		    			inputStream.skip(read_size);		//skip stream
		    		}
		    		Thread.sleep(10);				//sleep 10ms

		    		if((System.currentTimeMillis() - old_t)>disconnect_wait_time) {
		    			break;		//timeup leave immediately
		    		}
		    	}
		    	
		    	// If connect ran meanwhile, status is connected and the socket stays open.
		    	if(status == e_status_disconnect) {
		    		disconnect();
		    	}
		    } 
		    catch (IOException e) {  
		        e.printStackTrace();
		        
		        url = "";
				port = "";
				request = "";
		    }
		    catch (InterruptedException e) {  
		        e.printStackTrace();
		        
		        url = "";
				port = "";
				request = "";
		    }  
 
		}		
	}
	
}
