/*
 * Builds user-facing error text. ERROR lists client, upload, download, sign-up and reset-password
 * failures, and the MSGWithOrdinal overloads append the code's ordinal to a given string or string
 * resource. MSGFromServerWithOrdinal instead turns a numeric result code from the server, passed
 * as text, into a fixed English sentence.
 */
package com.welvovio.SystemSetCloud.def;

import android.content.Context;

public class MSG {
  private static final String TAG = "[" + MSG.class.getSimpleName() + "]";
  
  // error codes
  public enum ERROR {
    // private on client side
    error_INVALID_EAMIL,
    error_INVALID_PASSWORD,    
    error_PREPARE_UPLOAD_DBread_NOT_EXIST,
    error_PREPARE_UPLOAD_DBread_SQLTOXML_FAIL,
    error_PREPARE_UPLOAD_DBread_CONVERT_XML_NOT_EXIST,	  
    error_PREPARE_UPLOAD_XML_ENCRYPT_FAIL,
    error_AFTERWARD_DOWNLOAD_DBempty_NOT_EXIST,  
    error_AFTERWARD_DOWNLOAD_DBtemp_NOT_EXIST,  
    error_AFTERWARD_DOWNLOAD_XMLfromserver_NOT_EXIST,
    error_AFTERWARD_DOWNLOAD_XML_DECRYPT_FAIL,
    error_AFTERWARD_DOWNLOAD_CONVERT_XMLTOSQL_FAIL,
    
    // upload codes
    error_UPLOAD_JSON,
    error_UPLOAD_FILE_CHECKSUM,
    error_UPLOAD_FILE_NOT_EXIST,
    error_UPLOAD_NO_NETWORK_CONNECTION,
    error_UPLOAD_THREAD_INTERRUPT,
    error_UPLOAD_SERVER_RESPONSE,
    error_UPLOAD_SERVER_JSON,
    error_UPLOAD_CONNECTION_EXCEPTION,
    
    // download codes
    error_DOWNLOAD_JSON,
    error_DOWNLOAD_FILE_CHECKSUM,
    error_DOWNLOAD_NO_NETWORK_CONNECTION,
    error_DOWNLOAD_THREAD_INTERRUPT,
    error_DOWNLOAD_SERVER_RESPONSE,
    error_DOWNLOAD_SERVER_JSON,
    error_DOWNLOAD_CONNECTION_EXCEPTION,
    
    // signup codes
    error_SIGNUP_JSON,
    error_NO_NETWORK_CONNECTION,
    error_THREAD_INTERRUPT,
    error_SERVER_RESPONSE,
    error_SERVER_JSON,
    error_CONNECTION_EXCEPTION,
    
    error_RESETPASSWROD_JSON
  };

  /**
   * Appends " #" and the enum ordinal, which depends on declaration order: ("Upload failed",
   * error_UPLOAD_JSON) gives "Upload failed #11", so inserting or reordering ERROR entries changes
   * the numbers users see.
   */
  public static String MSGWithOrdinal(String msg, ERROR code) {
    String msg_str = "";
    msg_str = msg + " #" + code.ordinal();
    return msg_str;
  }
  /**
   * Same format, with the text looked up from a string resource id through the Context.
   */
  public static String MSGWithOrdinal(Context context, int id, ERROR code) {
    String msg_str = "";
    msg_str = context.getString(id) + " #" + code.ordinal();
    return msg_str;
  }
  
  // maps a server result code to its message
  public static String MSGFromServerWithOrdinal(Context context, int id, ERROR code, String pass_value) {
    String msg_str = "";
    // Integer.valueOf throws NumberFormatException when pass_value is null or not a decimal
    // integer; the text is chosen by pass_value alone, so "9" gives "The account has been
    // registered."
    switch(Integer.valueOf(pass_value)) {
      case 1:
        msg_str = "The email formation is incorrect.";             	
        break;
      case 2:
        msg_str ="The email or password can not be empty.";
        break;
      case 3:
        msg_str = "No config file is sent.";
        break;
      case 4:
        msg_str = "The MD5 encryption of this file is incorrect.";
        break;
      case 5:
        msg_str ="Config file uploading failed.";
        break;
      case 6:
        msg_str ="The config file can not be opened.";
        break;
      case 7:
        msg_str = "The data can not be found.";
        break;
      case 8:
        msg_str = "Network error on action.";
        break;
      case 9:
        msg_str = "The account has been registered.";
        break;
      case 10:
        msg_str = "Registration error.";
        break;
      case 11:
        msg_str = "Database query error.";
        break;
      case 12:
        msg_str = "Insert database error.";
        break;
      case 13:
        msg_str = "Process ID error.";
        break;
      case 14:
        msg_str = "The email account is wrong.";
        break;
      case 15:
        msg_str = "Please register an account at www.cloud.example via the App or web.";
        break;
      case 16:
        msg_str ="The account or the password is incorrect.";
        break;
      case 17:
        msg_str = "The account or the password is incorrect.";
        break;
      case 18:
        msg_str = "The account is not exist.";
        break;
      case 19:
        msg_str = "A password will be sent to your account.  Please try it later.";
        break;        
       
      // Codes outside 1 to 19, such as "0" or "20", fall through and return the empty string, so
      // callers get no message rather than an error.
      default:
        break;
     }
     return msg_str;
   }
}
