/*
 * Runs the cloud account and backup requests: signup, password reset, backup upload and restore
 * download. Each public entry sets current_mode, shows a progress dialog with a cancel button,
 * builds a JSON payload whose fields pass through the native Encrypt method, and, if a network is
 * connected, starts a background task that posts a multipart form over the shared
 * HttpURLConnection. The task's boolean result goes to processOK or processFail, which close the
 * dialog and call the listener method chosen by current_mode. Error text gathered by processMSG
 * travels to the listener in RETURN_MSG. The mode, connection and message are single fields, so
 * one request must finish before the next starts.
 */
package com.welvovio.SystemSetCloud.cloudapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.welvovio.SystemSetCloud.def.Constants;
import com.welvovio.SystemSetCloud.def.MSG;
import com.welvovio.SystemSetCloud.util.UtilMyAsyncTask;
import com.welvovio.SystemSetCloud.util.Utility;
import com.welvovio.lilinviewer.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {

	private static final String TAG = "[" + CloudApi.class.getSimpleName() + "]";

	private Context mContext;
	/**
	 * Error text for the next failure callback: processMSG writes it and processFail hands it to
	 * the listener. It is only written while a listener is registered, and it keeps its last value
	 * between calls.
	 */
	private String RETURN_MSG;

	/**
	 * The request now open, shared by the three background methods and on_task_cancel so the
	 * cancel button can disconnect it mid-transfer; each background method sets it back to null in
	 * its finally block.
	 */
	private HttpURLConnection connection;
	
	/**
	 * The context supplies system services, string resources and the dialog. Set a listener before
	 * any request: every result, message and cancel path checks for a null listener and delivers
	 * nothing without one.
	 */
	public CloudApi(Context context) {
		mContext = context;
		RETURN_MSG = null;

		fileUploadTask = null;
		fileDnloadTask = null;
		downloadWebpageTask = null;
		pdlog = null;
		
		connection = null;
	}


	
	// For cloud backup & restore API
	private CloudApiListener cloudApiListener = null;
	public void setCloudApiListener(CloudApiListener listener) {
		this.cloudApiListener = listener;
	}
	
	
	// API call mode enum
	public enum MODE {
		UPLOAD,
		DOWNLOAD,
		SIGNUP,
		RESET_PASSWORD
	};
	
	// central message handler
	private void processMSG(MSG.ERROR pass_code, String pass_msg) {
		// Builds RETURN_MSG from the mode's error string resource and the error code. With no
		// text, the resource string is used. Text that comes with that mode's server-response code
		// is wrapped as the server's own message by MSGFromServerWithOrdinal. Any other text, such
		// as the no-connection string, is used in place of the resource. For example, a restore
		// reply with error true and some error_msg takes the MSGFromServerWithOrdinal branch with
		// the restore error string.
		if(cloudApiListener != null) {
			switch(current_mode) {
				case UPLOAD:
					if (pass_msg != null) {
						if (pass_code == MSG.ERROR.error_UPLOAD_SERVER_RESPONSE) {
							RETURN_MSG = MSG.MSGFromServerWithOrdinal(mContext, R.string.popmessage_cloud_error_backup, pass_code, pass_msg);
						} else {
							RETURN_MSG = MSG.MSGWithOrdinal(pass_msg, pass_code);
						}
					} else {
						RETURN_MSG = MSG.MSGWithOrdinal(mContext, R.string.popmessage_cloud_error_backup, pass_code);
					}
					break;
				case DOWNLOAD:
					if(pass_msg != null) {
						if(pass_code == MSG.ERROR.error_DOWNLOAD_SERVER_RESPONSE) {
							RETURN_MSG = MSG.MSGFromServerWithOrdinal(mContext, R.string.popmessage_cloud_error_restore, pass_code, pass_msg);
						} else {
							RETURN_MSG = MSG.MSGWithOrdinal(pass_msg, pass_code);
						}
					} else {
						RETURN_MSG = MSG.MSGWithOrdinal(mContext, R.string.popmessage_cloud_error_restore, pass_code);
					}
					break;
				// Signup and password reset share the generic server-response code that doConnect
				// reports, while upload and download each have their own.
				case SIGNUP:
					if(pass_msg != null) {
						if(pass_code == MSG.ERROR.error_SERVER_RESPONSE) {
							RETURN_MSG = MSG.MSGFromServerWithOrdinal(mContext, R.string.popmessage_cloud_error_signup, pass_code, pass_msg);
						} else {
							RETURN_MSG = MSG.MSGWithOrdinal(pass_msg, pass_code);
						}
					} else {
						RETURN_MSG = MSG.MSGWithOrdinal(mContext, R.string.popmessage_cloud_error_signup, pass_code);
					}
					break;
				case RESET_PASSWORD:
					if(pass_msg != null) {
						if(pass_code == MSG.ERROR.error_SERVER_RESPONSE) {
							RETURN_MSG = MSG.MSGFromServerWithOrdinal(mContext, R.string.popmessage_cloud_error_reset_password, pass_code, pass_msg);
						} else {
							RETURN_MSG = MSG.MSGWithOrdinal(pass_msg, pass_code);
						}
					} else {
						RETURN_MSG = MSG.MSGWithOrdinal(mContext, R.string.popmessage_cloud_error_reset_password, pass_code);
					}
					break;
			}
		}
	}
	
	/**
	 * Closes the dialog, then reports failure with RETURN_MSG to the callback matching
	 * current_mode, so processMSG must run before this to set the text.
	 */
	private void processFail() {
		on_pdlog_off();
		
		if(cloudApiListener != null) {
			switch(current_mode) {
				case UPLOAD:
					cloudApiListener.onUploadCallback(false, RETURN_MSG);
					break;
				case DOWNLOAD:
					cloudApiListener.onDownloadCallback(false, RETURN_MSG);
					break;
				case SIGNUP:
					cloudApiListener.onSignupCallback(false, RETURN_MSG);
					break;
				case RESET_PASSWORD:
					cloudApiListener.onResetPasswordCallback(false, RETURN_MSG);
					break;
			}
		}
		
	}
	
	/**
	 * Success callbacks carry no message; the dialog is closed first, as on failure.
	 */
	private void processOK() {
		on_pdlog_off();
		
		if(cloudApiListener != null) {
			switch(current_mode) {
				case UPLOAD:
					cloudApiListener.onUploadCallback(true, null);
					break;
				case DOWNLOAD:
					cloudApiListener.onDownloadCallback(true, null);
					break;
				case SIGNUP:
					cloudApiListener.onSignupCallback(true, null);
					break;
				case RESET_PASSWORD:
					cloudApiListener.onResetPasswordCallback(true, null);
					break;
			}
		}
	}
	
	/**
	 * Only reached from the dialog's cancel button, after the task is stopped and the dialog
	 * closed. It carries no mode, so all four requests share one cancel callback.
	 */
	private void processCancel() {
		if(cloudApiListener != null) {
			cloudApiListener.onCancelCallback();
		}
	}

	/**
	 * Set first by each public entry; it picks the listener callback, the error string and the
	 * task that on_task_cancel stops.
	 */
	private MODE current_mode;
	
	private ProgressDialog pdlog;
	private void on_pdlog_on() {
		// A new dialog is built for every request. With setCancelable(false) the back key does not
		// close it, so the negative button is the only way for the user to cancel.
		pdlog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
		pdlog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		pdlog.setMessage(mContext.getString(R.string.popmessage_cloud_waiting_alert));
		pdlog.setIndeterminate(false);
		pdlog.setCancelable(false);
		pdlog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.popmessage_cloud_restore_alert_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The null and isShowing checks ignore a press after the dialog is gone. The task
				// is stopped before processCancel runs, so the listener hears of the cancel only
				// after the connection is torn down.
				if(pdlog != null) {
					if(pdlog.isShowing()) {
						on_task_cancel();
						
		    	    	pdlog.dismiss();
		    	    	pdlog = null;
		    	    	processCancel();
					}
				}
			}
		});
		pdlog.show();
	}
	/**
	 * Only a dialog that is still showing is dismissed; after the cancel button has run, pdlog is
	 * already null and nothing happens.
	 */
	private void on_pdlog_off() {
		if(pdlog != null) {
			if(pdlog.isShowing()) {
    	    	pdlog.dismiss();
    	    	pdlog = null;
			}
		}
	}
	
	// AsyncTask
	private void on_task_cancel() {
		// stop the in progress connection
		if(connection != null) {
			// Disconnecting the shared connection ends the transfer in progress, and clearing the
			// field makes the background finally block skip its own disconnect.
			connection.disconnect();
			connection = null;
		}
		
		// clean up the AsyncTask 
		UtilMyAsyncTask<Void, Void, Boolean> task = null;
		// Signup and password reset both run on downloadWebpageTask, so both map to it here.
		switch(current_mode) {
			case UPLOAD:
				task = fileUploadTask;
				break;
			case DOWNLOAD:
				task = fileDnloadTask;
				break;
			case SIGNUP:
			case RESET_PASSWORD:
				task = downloadWebpageTask;
				break;
		}
		
		if(task != null) {
			if(task.getStatus() == AsyncTask.Status.PENDING) {
				// nothing to do while pending
			}
			
			// cancel(true) asks for the running thread to be interrupted, which the
			// Thread.interrupted checks in the background methods look for. A pending or finished
			// task needs no action.
			if(task.getStatus() == AsyncTask.Status.RUNNING) {
				// task is running call cancel
				task.cancel(true);
			}
			
			if(task.getStatus() == AsyncTask.Status.FINISHED) {
				// nothing to do once finished
			}			
		}
	}
	
	/**
	 * Posts the encrypted email and password to the register URL through preConnect and doConnect.
	 * A JSON failure reports error_SIGNUP_JSON and returns before any network check.
	 */
	public void signup(String email, String password) {
		
		current_mode = MODE.SIGNUP;
		
		on_pdlog_on();
		
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("email", MyServerEncrypt(email));
			jsonParam.put("password", MyServerEncrypt(password));
		} catch (JSONException e) {
			e.printStackTrace();
			processMSG(MSG.ERROR.error_SIGNUP_JSON, null);
			processFail();
			return;
		}

		preConnect("http://www.cloudbackup.example/app_login_api/register.php", jsonParam); 

	}

	/**
	 * Same path as signup, but posts to the login URL with an encrypted act_tag added. The reply
	 * is judged only by its error flag.
	 */
	public void reset_password(String email, String password) {
		
		current_mode = MODE.RESET_PASSWORD;
		
		on_pdlog_on();
		
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("email", MyServerEncrypt(email));
			jsonParam.put("password", MyServerEncrypt(password));
			jsonParam.put("act_tag", MyServerEncrypt("forgetpass")); 
		} catch (JSONException e) {
			e.printStackTrace();
			processMSG(MSG.ERROR.error_RESETPASSWROD_JSON, null);
			processFail();
			return;
		}

		preConnect("http://www.cloudbackup.example/app_login_api/login.php", jsonParam); 

	}
	
	
	public void upload(String email, String password) {
		// The backup sent is the file at Constants.xml_encrypted. Its MD5 goes into file_md5 as it
		// is, unlike the other fields, which are encrypted.
		final String data_path = Constants.xml_encrypted;

		current_mode = MODE.UPLOAD;
		
		on_pdlog_on();

		String checksum;
		try {
			checksum = MyFileCheckSum(data_path);
		} catch (Exception e) {
			e.printStackTrace();
			processMSG(MSG.ERROR.error_UPLOAD_FILE_CHECKSUM, null);
			processFail();
			return;
		}
		
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("email", MyServerEncrypt(email));
			jsonParam.put("password", MyServerEncrypt(password));
			jsonParam.put("act_tag", MyServerEncrypt("fupload"));
			jsonParam.put("file_md5", checksum);
			jsonParam.put("device_id", MyServerEncrypt(Utility.getDeviceUniqueID()));
		} catch (JSONException e) {
			e.printStackTrace();
			processMSG(MSG.ERROR.error_UPLOAD_JSON, null);
			processFail();
			return;
		} 

		// preConnectFileUpload checks that the file exists and that a network is up before it
		// starts the upload task.
		preConnectFileUpload("http://www.cloudbackup.example/app_login_api/login.php", jsonParam, data_path);
		
	}
	
	
	public void download(String email, String password) {
		// The restored file is saved to Constants.xml_fromserver, and doConnectFileDnload
		// checksums that same path after saving.
		final String data_path = Constants.xml_fromserver;
		
		current_mode = MODE.DOWNLOAD;
		
		on_pdlog_on();
		
		JSONObject jsonParam = new JSONObject();
		try	{			
			jsonParam.put("email", MyServerEncrypt(email));
			jsonParam.put("password", MyServerEncrypt(password));
			jsonParam.put("act_tag", MyServerEncrypt("fdownload"));
		} catch (JSONException e) {
			e.printStackTrace();
			processMSG(MSG.ERROR.error_DOWNLOAD_JSON, null);
			processFail();
			return;
		} 
		
		preConnectFileDnload("http://www.cloudbackup.example/app_login_api/login.php", jsonParam, data_path);
		
	}
	
	
	
	
    
    
    // server encrypt/decrypt
	public native String Encrypt(String data);
	/**
	 * Encrypt and Decrypt are native methods from the stream-jni library loaded in the static
	 * block. Every outgoing field except the file checksum passes through Encrypt.
	 */
	private String MyServerEncrypt(String data) {
		return Encrypt(data);
	}
	
	
	public native String Decrypt(String data);
	private String MyServerDecrypt(String data) {
		return Decrypt(data);
	}
	
	
	public String MyFileCheckSum(String input_file) {
		String checksum = null;
		try {
			// Any failure is caught here, and the method returns null instead of throwing.
			checksum = CheckSumFile.getChecksum(input_file, "MD5");
		} catch (Exception e) {
			e.printStackTrace();
			checksum = null;
		}
		return checksum;
	}
	
	
    static {
        try {
            // A failed load is only printed, so the class still loads, and the first call to a
            // native method then throws UnsatisfiedLinkError.
            System.loadLibrary("stream-jni");
        } catch (UnsatisfiedLinkError ule) {
            System.out.println("loadLibrary(stream-jni)," + ule.getMessage());
        }
    }

    
    
    
    private FileDnloadTask fileDnloadTask;
	/**
	 * Background task for the restore: doInBackground runs doConnectFileDnload, and onPostExecute
	 * maps its boolean onto processOK or processFail. Any error text is already stored by
	 * processMSG inside the background method.
	 */
	private class FileDnloadTask extends UtilMyAsyncTask<Void, Void, Boolean> {

		String url;
		JSONObject jsonObject;
		File file;
		
		public FileDnloadTask(String url, JSONObject jsonObject, File file) {
			super();
			
			this.url = url;
			this.jsonObject = jsonObject;
			this.file = file;
		}
		
        @Override
        protected Boolean doInBackground(Void... urls) {
        	return doConnectFileDnload(url, jsonObject, file);
        }
		
        @Override
        protected void onPostExecute(Boolean result) {
        	if(result) {
        		processOK();
        	} else {
        		processFail();
        	}
        }
        
        @Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	
	
	/**
	 * The target File object is made even when no network is found; nothing is written to it until
	 * the server answers with a file.
	 */
	private void preConnectFileDnload(String url, JSONObject jsonObject, String filepath) {
		File file = new File(filepath); 

		// check network state
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {  
			fileDnloadTask = new FileDnloadTask(url, jsonObject, file);
			fileDnloadTask.executeContent();  
		} else {
			processMSG(MSG.ERROR.error_DOWNLOAD_NO_NETWORK_CONNECTION, mContext.getString(R.string.popmessage_cloud_error_connection));
			processFail();
		}  
	}
	
	
	// file download use
	private boolean doConnectFileDnload(String URL_str, JSONObject object, File file) {
		
		String md5_str = null;
		
		final String lineEnd = "\r\n";
        final String twoHyphens = "--";
        final String boundary = "*****";
		
		try {

			////////////////////////////////////////////////////////////////////////////////////////
			// start connection task to server
			////////////////////////////////////////////////////////////////////////////////////////
			
			// see if this AsyncTask is cancel
			if(Thread.interrupted()) {
				// An interrupt, as set by cancel(true) in on_task_cancel, stops the task here or
				// at the check after connect(), before the request body is sent.
				processMSG(MSG.ERROR.error_DOWNLOAD_THREAD_INTERRUPT, null);
				return false;
			}
			
			
			// url
			URL url = new URL(URL_str);
			
			// connection
			connection = (HttpURLConnection)url.openConnection();

			// connection parameter
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			// connection request method
			connection.setRequestMethod("POST");
			
			// header
			connection.setRequestProperty("Connection", "Keep-Alive");
			// The boundary declared here must match the one written before the part below. The
			// body holds a single form field named data with the JSON payload.
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" +
					"boundary=" + boundary);
			
			// connect to socket
			connection.connect();
			
			
			
			// see if this AsyncTask is cancel
			if(Thread.interrupted()) {
				processMSG(MSG.ERROR.error_DOWNLOAD_THREAD_INTERRUPT, null);
				return false;
			}

			
			// write data to server
			DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
			// Body layout for boundary *****: the line --*****, the Content-Disposition line, an
			// empty line, the JSON text and a CRLF.
			ds.writeBytes(twoHyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"data\"" + lineEnd);
			ds.writeBytes(lineEnd);
			String output = object.toString();
			ds.writeBytes(output);
			ds.writeBytes(lineEnd);
			ds.flush();
			ds.close();
			


			// get first response
			String headerField = connection.getHeaderField("Content-Disposition"); 
			connection.getContentType();
			connection.getContentLength();
			
			
			// for file 
			if(headerField != null) {

				// get md5, skipping the opening quote after file_md5=
				int file_md5_pos = headerField.indexOf("file_md5=");
				// The Content-Disposition header decides the branch: if present, the body is the
				// backup file, otherwise it is a JSON reply. The checksum is the text between the
				// quote after file_md5= and the first quote-semicolon pair. For example, in x;
				// file_md5="ab"; the key starts at index 3, the text at 3+10=13 and the closing
				// pair at 15, so substring(13, 15) gives ab. The pair must come after file_md5=
				// for md5_str to be set.
				int file_md5_err_pos = headerField.indexOf("\";");
				if(file_md5_pos >= 0 && file_md5_err_pos >= 0 && file_md5_err_pos > file_md5_pos) {
					md5_str = headerField.substring(file_md5_pos + "file_md5=\"".length(), file_md5_err_pos);
				}
				
				// get data
				// opens input stream from the HTTP connection
			    InputStream inputStream = connection.getInputStream();   
			     
			    // opens an output stream to save into file
			    FileOutputStream outputStream = new FileOutputStream(file);
			 
			    // Copies the body in 4096-byte chunks until read returns -1 at the end of the
			    // stream.
			    int bytesRead = -1;
			    int BUFFER_SIZE = 4096;
			    byte[] buffer = new byte[BUFFER_SIZE];
			    while ((bytesRead = inputStream.read(buffer)) > 0) {
			    	outputStream.write(buffer, 0, bytesRead);
			    }
			     
			    outputStream.close();
			    inputStream.close();
			    
			    // check md5
			    String md5 = MyFileCheckSum(Constants.xml_fromserver);
			    if(md5_str.equals(md5)) {
			    	return true;
			    } else {
			    	processMSG(MSG.ERROR.error_DOWNLOAD_FILE_CHECKSUM, null);
			    	return false;
			    }
				
			} 
			// for json reply
			else {
				////////////////////////////////////////////////////////////////////////////////////////
				// get data from server
				////////////////////////////////////////////////////////////////////////////////////////
				BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
				// Only the first line of the reply is read, so the JSON must arrive on one line.
				// An empty body gives null here, and the resulting exception is reported as a
				// connection error.
				String jsonString = reader.readLine();
				reader.close();
				
				// keep only the json part of the reply
				final String find_str_s = "{";
				final String find_str_e = "}";
				// Trims text around the object. In ab{}cd the first { is at 2 and the last } at 3,
				// so substring(2, 4) keeps {} with both braces.
				int json_start_pos = jsonString.indexOf(find_str_s);
				int json_end_pos = jsonString.lastIndexOf(find_str_e);
				if(json_start_pos >= 0 && json_end_pos >= 0 && json_end_pos > json_start_pos) {
					jsonString = jsonString.substring(json_start_pos, json_end_pos+1);

					// we get the json object!
					JSONObject jsonObj;
					jsonObj = new JSONObject(jsonString);
					// getBoolean and getString throw JSONException when error or error_msg is
					// missing, and the catch below reports that as a connection exception.
					Boolean Error = jsonObj.getBoolean("error");
					String Error_msg = jsonObj.getString("error_msg");
					
					if(Error) {
						processMSG(MSG.ERROR.error_DOWNLOAD_SERVER_RESPONSE, Error_msg);
						return false;
					} else {
						// the reply must carry file_md5
						jsonObj.getString("file_md5");
						return true;
					}

				} else {
					// Records the server-error text, then falls through to the final return false.
					processMSG(MSG.ERROR.error_DOWNLOAD_SERVER_JSON, mContext.getString(R.string.popmessage_cloud_error_server));
				}
			}

		} catch(Exception e) {
			processMSG(MSG.ERROR.error_DOWNLOAD_CONNECTION_EXCEPTION, mContext.getString(R.string.popmessage_cloud_error_connection));
			return false;
		} finally {
			// The finally block runs on success, failure and early return alike, so the connection
			// is always released and the field cleared.
			if(connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
		
		return false;
	}
    
    
    
    
    
    
    
    
    
    private FileUploadTask fileUploadTask;
	/**
	 * Upload task, built the same way as FileDnloadTask, but it runs doConnectFileUpload.
	 */
	private class FileUploadTask extends UtilMyAsyncTask<Void, Void, Boolean> {

		String url;
		JSONObject jsonObject;
		File file;
		
		public FileUploadTask(String url, JSONObject jsonObject, File file) {
			super();
			
			this.url = url;
			this.jsonObject = jsonObject;
			this.file = file;
		}
		
        @Override
        protected Boolean doInBackground(Void... urls) {
        	return doConnectFileUpload(url, jsonObject, file);
        }
		
        @Override
        protected void onPostExecute(Boolean result) {
        	if(result) {
        		processOK();
        	} else {
        		processFail();
        	}
        }
        
        @Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	
	
	private void preConnectFileUpload(String url, JSONObject jsonObject, String filepath) {
		// simple parameter check
		File file = new File(filepath); 
		// A missing backup file fails before the network check. It passes no text, so processMSG
		// uses the backup error string.
		if(!file.exists()) {
			processMSG(MSG.ERROR.error_UPLOAD_FILE_NOT_EXIST, null);
			processFail();
		} else {
			// check network state
			ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {  
				fileUploadTask = new FileUploadTask(url, jsonObject, file);
				fileUploadTask.executeContent();  
			} else {
				processMSG(MSG.ERROR.error_UPLOAD_NO_NETWORK_CONNECTION, mContext.getString(R.string.popmessage_cloud_error_connection));
				processFail();
			}  
		}
	}
	
	
	// file upload use
	private boolean doConnectFileUpload(String URL_str, JSONObject object, File file) {
		
		final String lineEnd = "\r\n";
        final String twoHyphens = "--";
        final String boundary = "*****";
		
		try {

			////////////////////////////////////////////////////////////////////////////////////////
			// start connection task to server
			////////////////////////////////////////////////////////////////////////////////////////
			
			// see if this AsyncTask is cancel
			if(Thread.interrupted()) {
				processMSG(MSG.ERROR.error_UPLOAD_THREAD_INTERRUPT, null);
				return false;
			}
			
			
			// url
			URL url = new URL(URL_str);
			
			// connection
			connection = (HttpURLConnection)url.openConnection();

			// connection parameter
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			// connection request method
			connection.setRequestMethod("POST");
			
			// header
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" + 
					"boundary=" + boundary);
			connection.setRequestProperty("uploadedfile","/sdcard/mobile_camera.xml");
			
			// connect to socket
			connection.connect();
			
			
			// write data to server
			DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
			// Body layout: the data part with the JSON payload, then a second part named
			// uploadedfile with the file bytes, then the line --*****-- that ends the form.
			ds.writeBytes(twoHyphens + boundary + lineEnd);
		 
		    ds.writeBytes("Content-Disposition: form-data; name=\"data\"" + lineEnd);
		    ds.writeBytes(lineEnd);
		    String output = object.toString();
			ds.writeBytes(output);
		    ds.writeBytes(lineEnd);
		    
		    ds.writeBytes(twoHyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + "/sdcard/mobile_camera.xml" + "\"" + lineEnd);
			ds.writeBytes(lineEnd);

			FileInputStream fis = new FileInputStream(file);
			// Chunks are at most 1 MB (1048576 bytes) and are sized by available(). A 2.5 MB file
			// is read as 1 MB, 1 MB and 0.5 MB; then available() is 0, the read asks for 0 bytes,
			// returns 0 and ends the loop. The buffer keeps its first size, so later reads never
			// go past it.
			int maxBufferSize = 1024 * 1024;
			int bytesAvailable = fis.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fis.read(buffer,  0,  bufferSize);
			while(bytesRead > 0){
				ds.write(buffer, 0, bufferSize);
				bytesAvailable = fis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			}
			ds.writeBytes(lineEnd);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			fis.close();
			ds.flush();
			ds.close();
			


			////////////////////////////////////////////////////////////////////////////////////////
			// get data from server
			////////////////////////////////////////////////////////////////////////////////////////
			BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
			// Same one-line JSON handling as the download's JSON branch, but success needs only
			// error to be false.
			String jsonString = reader.readLine();
			reader.close();
			
			// keep only the json part of the reply
			final String find_str_s = "{";
			final String find_str_e = "}";
			int json_start_pos = jsonString.indexOf(find_str_s);
			int json_end_pos = jsonString.lastIndexOf(find_str_e);
			if(json_start_pos >= 0 && json_end_pos >= 0 && json_end_pos > json_start_pos) {
				jsonString = jsonString.substring(json_start_pos, json_end_pos+1);

				// we get the json object!
				JSONObject jsonObj;
				jsonObj = new JSONObject(jsonString);
				Boolean Error = jsonObj.getBoolean("error");
				String Error_msg = jsonObj.getString("error_msg");
			
				if(Error) {
					processMSG(MSG.ERROR.error_UPLOAD_SERVER_RESPONSE, Error_msg);
					return false;
				} else {
					return true;
				}

			} else {
				processMSG(MSG.ERROR.error_UPLOAD_SERVER_JSON, mContext.getString(R.string.popmessage_cloud_error_server));
			}

		} catch(Exception e) {
			processMSG(MSG.ERROR.error_UPLOAD_CONNECTION_EXCEPTION, mContext.getString(R.string.popmessage_cloud_error_connection));
			return false;
		} finally {
			if(connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
		
		// Reached only when the reply has no { followed by a later }, after processMSG has stored
		// the server-error text.
		return false;
	}
    
    
    
    
    
    
    private DownloadWebpageTask downloadWebpageTask;
	/**
	 * Background task for both signup and password reset; current_mode tells the shared callbacks
	 * which of the two finished.
	 */
	private class DownloadWebpageTask extends UtilMyAsyncTask<Void, Void, Boolean> {

		String url;
		JSONObject jsonObject;
		
		public DownloadWebpageTask(String url, JSONObject jsonObject) {
			super();
			
			this.url = url;
			this.jsonObject = jsonObject;
		}
		
        @Override
        protected Boolean doInBackground(Void... urls) {

        	return doConnect(url, jsonObject);
        }
		
        @Override
        protected void onPostExecute(Boolean result) {
        	
        	if(result) {
        		processOK();
        	} else {
        		processFail();
        	}
        	
        }
        
        @Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	
	
	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline here,
	 * and failure is reported at once. There is no file check on this path.
	 */
	private void preConnect(String url, JSONObject jsonObject) {
        // check network state
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {  
			downloadWebpageTask = new DownloadWebpageTask(url, jsonObject);
			downloadWebpageTask.executeContent();  
        } else {
        	processMSG(MSG.ERROR.error_NO_NETWORK_CONNECTION, mContext.getString(R.string.popmessage_cloud_error_connection));
			processFail();
        }  
	}
	
	
	// post connection use
	private boolean doConnect(String URL_str, JSONObject object) {

		final String lineEnd = "\r\n";
        final String twoHyphens = "--";
        final String boundary = "*****";
        
		try  {

			////////////////////////////////////////////////////////////////////////////////////////
			// start connection task to server
			////////////////////////////////////////////////////////////////////////////////////////
			
			// see if this AsyncTask is cancel
			if(Thread.interrupted()) {
				processMSG(MSG.ERROR.error_THREAD_INTERRUPT, null);
				return false;
			}
			
			
			// url
			URL url = new URL(URL_str);
			
			// connection
			connection = (HttpURLConnection)url.openConnection();
			
			// connection parameter, connection timeout 10s
			connection.setReadTimeout(10000);
			// Only this request sets 10-second connect and read timeouts; the file transfers keep
			// the connection's defaults. No request method is set, and with setDoOutput(true)
			// HttpURLConnection sends a POST when the output stream is opened.
			connection.setConnectTimeout(10000);

			// Allow Outputs
			connection.setDoOutput(true);
			  
			// Allow Inputs
			connection.setDoInput(true);  
			  
			// Don't use a cached copy.  
			connection.setUseCaches(false);
			

			// header
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" + 
					"boundary=" + boundary);
			
			// connect to socket
			connection.connect();
			
			// http content
			DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
		    // Body layout: a boundary line, the data part with the JSON payload, then a second
		    // --***** boundary line.
		    ds.writeBytes(twoHyphens + boundary + lineEnd);
		    ds.writeBytes("Content-Disposition: form-data; name=\"data\"" + lineEnd);
		    ds.writeBytes(lineEnd);
		    String output = object.toString();
			ds.writeBytes(output);
		    ds.writeBytes(lineEnd);
		    ds.writeBytes(twoHyphens + boundary + lineEnd);
		    ds.flush();
			ds.close();
			

			////////////////////////////////////////////////////////////////////////////////////////
			// get data from server
			////////////////////////////////////////////////////////////////////////////////////////
			
			BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
			String jsonString = reader.readLine();
			reader.close();
			
			
			// keep only the json part of the reply
			final String find_str_s = "{";
			final String find_str_e = "}";
			int json_start_pos = jsonString.indexOf(find_str_s);
			int json_end_pos = jsonString.lastIndexOf(find_str_e);
			if(json_start_pos >= 0 && json_end_pos >= 0 && json_end_pos > json_start_pos) {
				jsonString = jsonString.substring(json_start_pos, json_end_pos+1);

				// we get the json object!
				JSONObject jsonObj;
				jsonObj = new JSONObject(jsonString);
				Boolean Error = jsonObj.getBoolean("error");
				String Error_msg = jsonObj.getString("error_msg");
			
				if(Error) {
					processMSG(MSG.ERROR.error_SERVER_RESPONSE, Error_msg);
					return false;
				} else {
					return true;
				}

			} else {
				processMSG(MSG.ERROR.error_SERVER_JSON, mContext.getString(R.string.popmessage_cloud_error_server));
			}

		} catch (Exception e) {
			// Unlike the file methods, an exception here passes no text, so processMSG falls back
			// to the signup or reset error string.
			processMSG(MSG.ERROR.error_CONNECTION_EXCEPTION, null);
			return false;
		} finally {
			// clean up
			if(connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
		
		// Reached only after the else branch above has stored the server-error text.
		return false;
	}
    
    
}
