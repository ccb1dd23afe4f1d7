/*
 * Pulls an MJPEG stream over HTTP with Basic authentication, cuts it into single JPEG frames and
 * decodes each one into a shared Bitmap. MjpegReadInputStream runs the whole session on the
 * calling thread. It reads into a 4096-byte buffer, uses find to locate the part header and its
 * Content-Length, and uses byteToInt to parse the length. It then collects exactly that many bytes
 * from the FF D8 marker onward and decodes them, first with the native JpegDecode and otherwise
 * with BitmapFactory. Other threads stop, pause or poll it only through mStopStream, pause_flag
 * and draw_flag.
 */
package com.welvovio.Mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.welvovio.lilinviewer.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import org.apache.http.client.ClientProtocolException;

class CameraMjpeg
{
	private final String TAG = "[CameraMjpeg]";

	/**
	 * Starts true and is cleared when a read session begins; StopStream sets it again, and both
	 * read loops test it to end the session.
	 */
	boolean mStopStream = true;
	
	///定义变量
	int display_width = 0,display_height = 0;
	/**
	 * Used only on the BitmapFactory fallback path to choose inSampleSize.
	 */
	int scale,xRatio,yRatio;
	BitmapFactory.Options options2;
	Bitmap bitmap;
	int image_size = 0;
	/**
	 * Raw output of JpegDecode, sized width*height*4 to match an ARGB_8888 bitmap, and copied
	 * straight into bitmap.
	 */
	byte[] image_data;
	int[] image_width;
	int[] image_height;
	
	/**
	 * While set, frames are still read off the stream so it stays in sync, but they are not
	 * decoded.
	 */
	boolean pause_flag = false;
	/**
	 * Set after each decoded frame except the first; the consumer clears it through set_draw_flag
	 * once it has taken the bitmap.
	 */
	boolean draw_flag = false;
	/**
	 * Makes the first decoded frame go to save_jpeg instead of being flagged for drawing.
	 */
	boolean first_flag = true;
	
	/**
	 * Loop state of find, kept in fields rather than locals.
	 */
	int find_i,find_j,find_value;
	boolean find_flag;

	///图片解码内存
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Called with one-element width and height arrays; the caller treats both still being zero
	 * afterwards as a failed decode.
	 */
	public native int JpegDecode(byte[] src,int inSize,byte[] dst,int[] width,int[] height);
	
	static {
	  // Runs once when the class loads, so the native JpegDecode can be linked before any instance
	  // uses it.
	  System.loadLibrary("jpeg");
	  }
	
	///Init decode options
	public CameraMjpeg()
	{
		// With inJustDecodeBounds set, decodeByteArray returns no pixels and only fills outWidth
		// and outHeight, which are used to detect size changes.
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		// One-element arrays act as out-parameters for JpegDecode.
		image_width = new int[1];
		image_height = new int[1];
	}
	
	///Stop Draw images
	void StopStream()
	{
		// Takes effect at the next check in either read loop, so a blocked read still finishes or
		// times out first.
		mStopStream = true;
	}
    	
    ///Read the data stream, construct a picture
	boolean MjpegReadInputStream(String http_url, String url, 
	                             String username,String password,
	                             String port,String channel)
    {
		///网络超时,主要针对远程使用
        int setHttpConnectTimeout = 4*1000;
        int setHttpReadTimeout = 10*1000;
        
	    ///取得数据流
	    InputStream in = null;
		HttpURLConnection conn = null;
		int iRet = 0;
		byte[] temp_buffer;
		int temp_offset = 0,temp_len = 0;
	    
	    byte[] Jpg_buffer;
	    int Jpg_offset = 0,Jpg_len;
	    int iJpg_Len = 0;
	    int iJpg_Size;
	    
	    int type_index = -1;
	    int start_index = -1;
	    int end_index = -1;
	    int crlf_index = -1;
	    int data_index1 = -1,data_index2 = -1;
	    
	    byte[] start_mjpeg;
	    byte[] start_mjpeg2;
	    byte[] start_jpeg;
		byte[] end_jpeg;
		byte[] x_width;	   
		byte[] x_height;
		
		int start_mjpeg_len,start_mjpeg2_len,start_jpeg_len;
		int end_jpeg_len;
		
		int err_cnt = 0;
		
	    mStopStream = false;
	    
	    ///////////////////////////////////////////////
	    ///读取数据流,construct a picture
	    ///////////////////////////////////////////////
		try {
			URL mUrl = new URL(http_url);
			conn = (HttpURLConnection)mUrl.openConnection();
			conn.setConnectTimeout(setHttpConnectTimeout);  
            conn.setReadTimeout(setHttpReadTimeout);  
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            
            String strBeforeBase64Enc = username + ":" + password;  
            // NO_WRAP keeps the Base64 text free of a trailing newline, which would break the
            // header value.
            String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(),Base64.NO_WRAP)); 
            String strBasicAuth = "Basic " + strAfterBase64Enc; 
            conn.setRequestProperty("Authorization", strBasicAuth);  
            
			int responseCode = conn.getResponseCode();
	        if (responseCode == HttpURLConnection.HTTP_OK)  
	        {
				in = conn.getInputStream();
				// temp_buffer holds raw stream data for header parsing; Jpg_buffer starts at 15000
				// bytes and only grows.
				temp_len = 4096;
				temp_buffer = new byte[temp_len];
				
				Jpg_len = 150 * 100;
				Jpg_buffer = new byte[Jpg_len];
				
				// The header tokens are a single space and CRLF, which both end the length digits,
				// and FF D8, which marks the start of the JPEG data.
				start_mjpeg = "Content-Length: ".getBytes();
				x_height = " ".getBytes();
				start_mjpeg2 = "\r\n".getBytes();
				end_jpeg = new byte[] {(byte) 0xff, (byte) 0xd8};
				start_jpeg= "Content-Type: image/jpeg".getBytes();
				x_width = "Content-Type: video/mjpg".getBytes();
				
				start_mjpeg_len = "Content-Length: ".length();
				start_mjpeg2_len = "\r\n".length();
				start_jpeg_len = "Content-Type: image/jpeg".length();
				end_jpeg_len = 2;
			while(!mStopStream)
			{
				// Reads after any bytes kept from the last pass at temp_offset, so a header split
				// across two reads can be found whole.
				iRet = in.read(temp_buffer,temp_offset,temp_len-temp_offset);
				if(iRet < 0)
				{
					break;
				}
				// iRet now counts every valid byte in temp_buffer from index 0, and the kept-byte
				// offset is used up.
				iRet += temp_offset;
				temp_offset = 0;
				
				if(iRet <= 0)
				{
					continue;
				}
				
				//////////////////////////////////////////////////////////////////////////
		        ///find data
		        //////////////////////////////////////////////////////////////////////////
		        type_index = find(temp_buffer,0,iRet ,start_jpeg,start_jpeg_len);
		        // Falls back to the video/mjpg header; both header strings are 24 bytes long, so
		        // start_jpeg_len also serves this case.
		        if(type_index == -1)
		        {
		        	type_index = find(temp_buffer,0,iRet ,x_width,x_width.length);
		        }
				// Needs room for the type header plus "Content-Length: " before it searches
				// further.
				if((type_index != -1) && (type_index+start_jpeg_len+start_mjpeg_len <= iRet))
				{
					//////////////////////////////////////////////////////////////////////////
					///find data length
					//////////////////////////////////////////////////////////////////////////
			        data_index1 = find(temp_buffer, type_index+start_jpeg_len, iRet-(type_index+start_jpeg_len), start_mjpeg,start_mjpeg_len);
			        if((data_index1 != -1) && (data_index1 + start_mjpeg_len+x_height.length <= iRet))
			        {
			        	// find returns a position relative to the offset it was given, so each
			        	// result is turned back into an absolute index.
			        	data_index1 += type_index+start_jpeg_len;
			        	data_index2 = find(temp_buffer, data_index1+start_mjpeg_len, iRet-(data_index1+start_mjpeg_len), x_height,x_height.length);
			        	crlf_index = find(temp_buffer, data_index1+start_mjpeg_len, iRet-(data_index1+start_mjpeg_len), start_mjpeg2,start_mjpeg2_len);
			        	end_index = find(temp_buffer, data_index1+start_mjpeg_len, iRet-(data_index1+start_mjpeg_len), end_jpeg,end_jpeg_len);
			        	// The length digits end at whichever comes first, CRLF or a space;
			        	// data_index2 becomes that end position.
			        	if((crlf_index != -1) && (data_index2 != -1)&&(crlf_index < data_index2))
			        	{
			        		crlf_index += data_index1+start_mjpeg_len;
			        		end_index += data_index1+start_mjpeg_len;
			        		data_index2 = crlf_index;
			        	}
			        	else if((data_index2 != -1) && (data_index1+start_mjpeg_len+data_index2+x_height.length+start_mjpeg2_len <= iRet))
			        	{
							data_index2 += data_index1+start_mjpeg_len;
							if(crlf_index != -1)
							{
								crlf_index += data_index1+start_mjpeg_len;
								end_index += data_index1+start_mjpeg_len;
							}
			        	}
			        	else
			        	{
				        	crlf_index = -1;
				        	end_index = -1;
				        	type_index = -1;
			        	}
			        }
			        else
			        {
			        	data_index2 = -1;
			        	crlf_index = -1;
			        	end_index = -1;
			        	type_index = -1;
			        }
				}
		        //////////////////////////////////////////////////////////////////////////
		        ///find data start 0xff 0xd8
		        //////////////////////////////////////////////////////////////////////////
				if((type_index == -1) || (data_index1 == -1) || (data_index2 == -1) || (crlf_index == -1) || (iRet <= crlf_index+4))
				{
					///header incomplete, keep the data and read more
		        	if(iRet < temp_len){
		        		// Keeps the partial header so the next read appends to it; if the buffer
		        		// is already full, the data is dropped and reading restarts at index 0.
		        		temp_offset = iRet;
		        	}
		        	continue;
				}
				
				// Parses the digits between "Content-Length: " and the terminator, for example
				// "10000" gives 10000.
				iJpg_Len = byteToInt(temp_buffer, data_index1+start_mjpeg_len,data_index2-data_index1-start_mjpeg_len);
				iJpg_Size = iJpg_Len;
				if(iJpg_Len <= 0)
				{
					continue;
				}
				
				// Grows Jpg_buffer to the frame size; if the allocation fails, it requests a GC
				// and skips the frame.
				if (iJpg_Len > Jpg_len)
				{
					try {
						Jpg_buffer = new byte[iJpg_Len];
						Jpg_len = iJpg_Len;
					} catch (OutOfMemoryError e) {
						System.gc();
						continue;
					}
				}
	        	
	        	Jpg_offset = 0;

	        	// start_index+end_jpeg_len equals end_index, so the copy begins with the FF D8
	        	// bytes themselves.
	        	start_index = end_index-2;
				if(start_index+end_jpeg_len < iRet)
	        	{
					// Case where every byte after the marker belongs to the frame: copy them all
					// and read the rest from the stream. For example, with Content-Length 10000
					// and 3000 bytes already present, 7000 bytes remain to read.
					if(iJpg_Len >= iRet-start_index-end_jpeg_len)
					{
						System.arraycopy(temp_buffer, start_index+end_jpeg_len,Jpg_buffer,0, iRet-start_index-end_jpeg_len);
						Jpg_offset = iRet-start_index-end_jpeg_len;

						iJpg_Len -= iRet-start_index-end_jpeg_len;
					}
					else
					{
						// Case where the whole frame already sits in temp_buffer: copy it, then
						// move the leftover bytes to the front and set temp_offset so the next
						// header search includes them.
						System.arraycopy(temp_buffer,start_index+end_jpeg_len,Jpg_buffer,0, iJpg_Len);
						start_index += end_jpeg_len+iJpg_Len;
						
						Jpg_offset = iJpg_Len;
						iJpg_Len = 0;
						if(iRet-(start_index) > 0)
						{
							///keep the rest for the next frame
							System.arraycopy(temp_buffer,start_index,temp_buffer,0, iRet-(start_index));
							temp_offset = iRet-(start_index);
						}
					}
	        	}
				while((!mStopStream) && (iJpg_Len > 0))
				{
					// Reads straight into Jpg_buffer in chunks of at most 4096 bytes until the
					// declared length has arrived; end of stream leaves the frame short.
					if(iJpg_Len > temp_len)
						iRet = in.read(Jpg_buffer,Jpg_offset,temp_len);
					else
						iRet = in.read(Jpg_buffer,Jpg_offset,iJpg_Len);
					if(iRet < 0)
					{
						break;
					}
					Jpg_offset += iRet;
					iJpg_Len -= iRet;
				}
				if(mStopStream)
				{
					break;
				}
				
				// -1 and -40 are the signed bytes 0xFF and 0xD8, the JPEG start marker.
				if((!pause_flag) && (iJpg_Size > 4) &&(Jpg_buffer[0] == -1) && (Jpg_buffer[1] == -40) ) {
					 
					///解码头
					boolean find_all_flag = false;
					
					// A frame counts as complete if it ends in FF D9 (-1, -39), ends in FF D9
					// followed by two bytes, or ends in CR LF CR LF.
					if( (Jpg_buffer[iJpg_Size-4] == -1) && (Jpg_buffer[iJpg_Size-3] == -39))
						find_all_flag = true;
					else if( (Jpg_buffer[iJpg_Size-2] == -1) && (Jpg_buffer[iJpg_Size-1] == -39))
						find_all_flag = true;
					else if( (Jpg_buffer[iJpg_Size-4] == 13) && (Jpg_buffer[iJpg_Size-3] == 10) && (Jpg_buffer[iJpg_Size-2] == 13) && (Jpg_buffer[iJpg_Size-1] == 10))
						find_all_flag = true;
					
					if(find_all_flag) {
						try {
							// Only reads the image size, because options has inJustDecodeBounds
							// set.
							BitmapFactory.decodeByteArray(Jpg_buffer, 0, iJpg_Size, options); 
							
							if((options.outWidth != display_width) || (options.outHeight != display_height)) {
								
								display_width = options.outWidth;
								display_height = options.outHeight;
								
								bitmap = Bitmap.createBitmap(display_width,display_height, Bitmap.Config.ARGB_8888);
								
								// At 4 bytes per pixel, a 640x480 frame needs 1,228,800 bytes.
								image_size = display_width*display_height*4;
								
								image_data = new byte[image_size];
								
							}
							
							// After three failed native decodes in a row, err_cnt stays at 3 and
							// JpegDecode is no longer tried in this session.
							if(err_cnt < 3) {
								image_width[0] = 0;
								image_height[0] = 0;
								
								iRet = JpegDecode(Jpg_buffer,iJpg_Size,image_data,image_width,image_height);
								if((image_width[0] == 0) && (image_height[0] == 0))
									err_cnt++;
								else
									err_cnt = 0;
							}
							
							// The native result is used only if it reports the same size that
							// BitmapFactory found; otherwise the frame is decoded again with
							// BitmapFactory.
							if((err_cnt < 3) &&
							  ((options.outWidth == image_width[0]) && (options.outHeight == image_height[0]))) {
								
								if((bitmap == null) || !bitmap.isMutable() || (bitmap.getWidth() != display_width) || (bitmap.getHeight() != display_height))
									bitmap = Bitmap.createBitmap(display_width,display_height, Bitmap.Config.ARGB_8888);
								bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(image_data));
								
							} else {
								
								// Integer division makes the ceil call no-op. For 640x480,
								// yRatio=480/720+1=1 and xRatio=640/480+1=2, so scale is 2.
								yRatio = (int) Math.ceil((options.outHeight)/720)+1;
				    			xRatio = (int) Math.ceil((options.outWidth)/480)+1;
								scale = 1;
				    			if(yRatio > 1||xRatio>1)
				    			{
				    				if(yRatio > xRatio)
				    				{
				    					scale = yRatio;
				    				}
				    				else
					    			{
				    					scale = xRatio;
					    			}
				    			}
								
								options2 = new BitmapFactory.Options();
				    			options2.inSampleSize = scale;
								
				    			bitmap = BitmapFactory.decodeByteArray(Jpg_buffer, 0, iJpg_Size, options2); 
								
							}
							
							///check snap jpeg
							if(first_flag) {
								// The first frame is only saved as a snapshot; continue skips both
								// draw_flag and the 33 ms sleep.
								first_flag = false;
								check_snap(url,port,channel);
								continue;
							}
							
							///set flag
							draw_flag = true;
							 
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				}
				// Waits about 33 ms after each frame before parsing the next header.
				Thread.sleep(33);
	        }
	        }
			
			try {  
                if (in != null) {  
                    in.close();  
                }  
            } catch (ClientProtocolException e) {  
            } catch (IOException e) {  
            }catch (Exception e) {  
            }  
		} catch (ClientProtocolException e1) {
		} catch (IOException e1) {
		} catch (Exception e1) {
        }  
		if(conn != null)
			conn.disconnect();
		
		// Returns true only when StopStream ended the session; a closed stream, bad response code
		// or exception returns false, and the caller reconnects in that case.
		return mStopStream;
    }

	///check snap
	void check_snap(String url,String port,String channel) {
		
		save_jpeg(url,port,channel);

	}
	void save_jpeg(String url,String port,String channel) {

		// The snapshot path is <external files dir>/snap/<url>-<port>-<channel>.tmp.
		String external_data_path = MainActivity.GetInstance().getExternalFilesDir(null).getAbsolutePath()+"/snap/";
		String filename = external_data_path+String.format("%s-%s-%s.tmp", url,port,channel);
				
		File jpgfile = new File(filename); 
		// An existing snapshot is never overwritten, so only the first one per camera is kept; the
		// image is written as JPEG at quality 100.
		if(!jpgfile.exists()) {
			try { 
				FileOutputStream fos = new FileOutputStream(jpgfile); 	
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);    
				fos.close(); 
			} catch (IOException e) { 
				
			} 
		}
	}
		
	/**
	 * Does the same snapshot write as save_jpeg, taking url, port and channel as params[0..2], off
	 * the UI thread.
	 */
	class SaveJpegTask extends AsyncTask<String, Integer, String> {   
	    //该方法不运行在UI线程当中， 主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改 
	    //但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作  
	    @Override   
	        protected String doInBackground(String... params) {   

			String external_data_path = MainActivity.GetInstance().getExternalFilesDir(null).getAbsolutePath()+"/snap/";
			String filename = external_data_path+String.format("%s-%s-%s.tmp", params[0],params[1],params[2]);
					
			File jpgfile = new File(filename); 
			if(!jpgfile.exists()) {
				try { 
					FileOutputStream fos = new FileOutputStream(jpgfile); 	
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);    
					fos.close(); 
				} catch (IOException e) { 
					
				} 
			}
			
		    return null;   
	    }   

	    //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，           
	    //后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户. 
	    @Override   
	    protected void onPostExecute(String result) {   
	    }
	          
	         
	    //onProgressUpdate方法用于更新进度信息      
	    @Override   
	    protected void onProgressUpdate(Integer... progresses) {   
	    }   
	          
	    //方法在操作开始前调用，该方法运行在UI线程当中，可以对UI空间进行设置    
        @Override   
        protected void onPreExecute() {   
        }   
        
        @Override
        protected void onCancelled() {
        	super.onCancelled();
        }
	}
	
	public boolean get_draw_flag() {
		return draw_flag;
	}

	public void set_draw_flag(boolean bflag) {
		draw_flag = bflag;
	}
	
	
	///精确查找字符串,暂时只用算法精确查找
	int find(byte[] src_str,int offset, int size,byte[] find_str,int len) {
		
		// Returns the first match position relative to offset, or -1. A match must fit fully
		// within size bytes, and an empty pattern returns -1.
		find_value = -1;
		if(len <= 0)
			return -1;
		find_i = 0;
		while(find_i < size) {
			if((src_str[find_i + offset] == find_str[0]) && ((find_i + len) <= size)) {
				find_flag = false;
		        
				find_j = 1;
				while (find_j < len)
				{
					if(src_str[find_i + offset + find_j] != find_str[find_j])
					{
						find_flag = true;
						break;
					}
					find_j++;
				}
		        
				if(find_flag == false)
				{
					find_value = find_i;
					break;
				}
			}
			find_i++;
		}
		
		return find_value;
	}
	
	///byte字符串转 Int,只支持正数
	int byteToInt(byte[] str,int offset,int size)
	{
		// Each digit d at position i adds d*10^(size-i-1), so "352" gives 300+50+2; any non-digit
		// adds nothing but still counts as a position.
		int iRet = 0;
		byte data;
		
		for (int i = 0; i < size; i++) 
		{
			///判断是不是0-9
			data = str[offset + i];
			if((data >= '0') && (data <= '9'))
			{
				data -= '0';
				if(data != 0)
				{
					int loop = size - i -1;
					int radix = 1;
					for(int j = 0;j < loop;j++)
						radix *= 10;
					
					iRet += data * radix;
				}
			}
		}

		return iRet;
	}

	public void pause() {
		// Reading continues while paused; only decoding stops.
		pause_flag = true;
	}

	public void resume() {
		pause_flag = false;
	}

}
