/*
 * Shared constants for the cloud backup feature: file paths under the external storage root for
 * the XML and database files, the HTTP endpoints and form field names, JSON keys and action tags
 * sent in requests, multipart field names and checksum algorithm names. All members are static,
 * and the private constructor keeps the class from being instantiated.
 */
package com.welvovio.SystemSetCloud.def;

import android.os.Environment;

public class Constants {
  public static final String FILE_CRYPT_KEY_16 	= "CHANGE_ME_KEY_16";
  /**
   * Evaluated once when the class loads, so every path built from it is fixed to the storage root
   * at that moment.
   */
  public static final String sdcard = Environment.getExternalStorageDirectory().getPath();
  public static final String xml_decrypted = sdcard + "/de.xml";
  public static final String xml_encrypted = sdcard + "/mobile_camera.xml";
  public static final String xml_fromdb = sdcard + "/src.xml";
  public static final String xml_fromserver = sdcard + "/dn.xml";

  /**
   * Not final and not set here; these stay null until other code assigns them, unlike the fixed
   * paths around them.
   */
  public static String db_read;
  public static String db_write;
  public static String db_backup;
  public static String db_empty;
  public static final String db_write_tmp = sdcard + "/tmp.db";
  
  // http params default datas
  public static final String Url_base          = "https://www.cloud.example/app_login_api/login.php";
  public static final String Url_register      = "https://www.cloud.example/app_login_api/register.php";
  public static final String Field_Txt_cloud_id = "cloud_id";
  public static final String Field_Txt_cloud_password = "cloud_password";

  // _JSON_COLUMN
  public class _JSON_COLUMN {
    public static final String ACT_TAG = "act_tag";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String UNIQUE_ID = "device_id";
    public static final String FILE_MD5 = "file_md5";
  }
  
  // _ACTTAG
  public class _ACTTAG {
    public static final String LOGIN = "login";
	public static final String LOGOUT = "logout";	  
    public static final String FORGET_PASS = "forgetpass";
    public static final String UPLOAD = "fupload";
    public static final String DOWNLOAD = "fdownload";
  }
  
  // _UPLOAD_FIELD
  public class _UPLOAD_FIELD {
    public static final String JSON_DATA = "data";
    public static final String UPLOAD_FILE = "uploadedfile";
  }

  // _CHECKSUM_TYPE
  public class _CHECKSUM_TYPE {
    /**
     * Standard algorithm names accepted by MessageDigest.getInstance.
     */
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA-1";
  }
  
  private Constants(){}
}
