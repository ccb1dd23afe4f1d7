/*
 * Mutable holder for a login id and password; both start null and are read and written only
 * through the getters and setters.
 */
package com.welvovio.SystemSetCloud.def;

public class LoginInfo {
  private String login_id = null;
  private String login_password = null;
  
  public LoginInfo() {
  }
   
  public String get_loginId() {
    return login_id;
  }
  public String get_loginPassword() {
    return login_password;
  }
  
  public void set_loginId(String val) {
    login_id = val;
  }
  public void set_loginPassword(String val) {
    login_password = val;
  }
}
