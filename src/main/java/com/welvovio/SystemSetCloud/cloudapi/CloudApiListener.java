/*
 * Callbacks through which cloud upload, download, sign-up and reset-password operations report
 * success and a message, plus cancellation.
 */
package com.welvovio.SystemSetCloud.cloudapi;

public interface CloudApiListener {
  // cloud operation result callbacks
  public void onUploadCallback(boolean result, String msg);
  public void onDownloadCallback(boolean result, String msg);
  public void onSignupCallback(boolean result, String msg);
  public void onResetPasswordCallback(boolean result, String msg);
  public void onCancelCallback();
}
